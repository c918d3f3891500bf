package app.install;

import com.kochava.tracker.installreferrer.internal.InstallReferrer;

/** Takes the one install-referrer result of an InstallReferrerHelper. */
public interface ReferrerListener {
    void onReferrerResult(InstallReferrer referrer);
}
