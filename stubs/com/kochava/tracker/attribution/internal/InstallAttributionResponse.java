// Stand-in for the tracker SDK's install-attribution answer (the SDK and its server are not
// served): a() is the answer "not retrieved".
package com.kochava.tracker.attribution.internal;

public final class InstallAttributionResponse {
    private InstallAttributionResponse() {
    }

    public static InstallAttributionResponse a() {
        return new InstallAttributionResponse();
    }
}
