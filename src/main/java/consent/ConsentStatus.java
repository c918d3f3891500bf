/*
 * The three consent answers stored: unanswered, granted or declined.
 */
package consent;

public enum ConsentStatus {
    NOT_ANSWERED,
    GRANTED,
    DECLINED
}
