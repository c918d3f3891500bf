// Stand-in for the login/share SDK's approval type setting. The app builds the default one and
// reads nothing from it.
package com.kakao.sdk.common.model;

public final class ApprovalType {
    public ApprovalType() {
    }
}
