/*
 * Listener handed to the install referrer client's startConnection; it takes no action on setup
 * completion or on disconnection.
 */
package app.install;

import com.android.installreferrer.api.InstallReferrerStateListener;

public final class InstallReferrerCallback implements InstallReferrerStateListener {

    @Override
    public void onInstallReferrerSetupFinished(int code) {
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
