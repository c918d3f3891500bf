package consent;

/** Told when a privacy flag of the consent manager changed. */
public interface ConsentListener {
    void onConsentChecked();
}
