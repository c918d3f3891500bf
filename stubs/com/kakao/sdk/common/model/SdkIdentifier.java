// Stand-in for the login/share SDK's SDK identifier: an optional custom identifier added to the
// client description (KA header). Built the way Kotlin builds it with defaults
// (value, mask of defaulted parameters, marker).
package com.kakao.sdk.common.model;

public final class SdkIdentifier {
    private final String customIdentifier;

    public SdkIdentifier(String customIdentifier, int defaults, Object marker) {
        this.customIdentifier = (defaults & 1) != 0 ? null : customIdentifier;
    }

    public String getCustomIdentifier() {
        return customIdentifier;
    }
}
