// Stand-in for the share SDK's sharing result: the intent that hands the share to the share app,
// with the warning and argument messages of the template validation.
package com.kakao.sdk.share.model;

import android.content.Intent;

import com.google.gson.JsonObject;

public final class SharingResult {
    private final Intent intent;
    private final JsonObject warningMsg;
    private final JsonObject argumentMsg;

    public SharingResult(Intent intent, JsonObject warningMsg, JsonObject argumentMsg) {
        this.intent = intent;
        this.warningMsg = warningMsg;
        this.argumentMsg = argumentMsg;
    }

    public Intent getIntent() {
        return intent;
    }

    public JsonObject getWarningMsg() {
        return warningMsg;
    }

    public JsonObject getArgumentMsg() {
        return argumentMsg;
    }
}
