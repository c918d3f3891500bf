// Stand-in for the install-referrer client library (not served). No referrer service runs on this
// machine: startConnection reports at once that the service is unavailable, nothing retries, and
// building a client without a context fails as the library's builder does.
package com.android.installreferrer.api;

import android.content.Context;

public final class InstallReferrerClient {
    public static final int SERVICE_UNAVAILABLE = 1;
    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
    }

    /** No connection is ever open, so there is nothing to close. */
    public void endConnection() {
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new InstallReferrerClient();
        }
    }
}
