// Stand-in for the tracker SDK's install-referrer result (the SDK is not served): what one
// gathering of the install referrer found, with its status.
package com.kochava.tracker.installreferrer.internal;

import app.install.ReferrerStatus;

public final class InstallReferrer {
    public final int attemptCount;
    public final double duration;
    public final ReferrerStatus status;
    public final String referrer;

    public InstallReferrer(int attemptCount, double duration, ReferrerStatus status, String referrer, Long installBeginTime, String installVersion, Long referrerClickTime, Long installBeginServerTime, Boolean googlePlayInstant) {
        this.attemptCount = attemptCount;
        this.duration = duration;
        this.status = status;
        this.referrer = referrer;
    }
}
