/*
 * Invisible pass-through screen: copies the launching intent's extras into JSON marked
 * pushAppStatus background, opens MainActivity with that JSON as pushData, then finishes.
 */
package com.galrerix.rallyz.activity;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.helpers.CompatHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundPushActivity extends AppCompatActivity {

    @Override
    public final void finish() {
        super.finish();
        // Zero animations on enter and on finish keep this screen from showing any transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        CompatHelper.logInfo("BackgroundPushActivity onCreate()");

        Intent intent = new Intent(this, MainActivity.class);
        // Together with CLEAR_TOP, an existing MainActivity is brought back and receives the
        // intent, instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // create push data json object
        JSONObject pushDataJson = new JSONObject();

        // set 'pushAppStatus'
        try {
            pushDataJson.put("pushAppStatus", "background");
        }
        catch (JSONException e) { CompatHelper.logError("put pushAppStatus JSON error : " + e); }

        // set bundle data
        BaseBundle bundle = getIntent().getExtras();
        // With no extras, the JSON holds only pushAppStatus.
        if (bundle != null) {
            for (String key: bundle.keySet()) {
                try {
                    // An extra named pushAppStatus overwrites background, and a failing extra is
                    // skipped alone.
                    pushDataJson.put(key, bundle.get(key));
                }
                catch (JSONException e) { CompatHelper.logError("put bundle item JSON error : " + e); }
            }
        }

        // start activity
        String strPushDataJson = pushDataJson.toString();
        intent.putExtra("pushData", strPushDataJson);
        startActivity(intent);
        finish();
    }
}
