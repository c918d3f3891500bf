/*
 * Converts each incoming push message into one flat JSON object and broadcasts it inside the app.
 * c builds the object in three steps: a fixed pushAppStatus, a nested notification object holding
 * title and body, and then every data entry copied in as a top-level key. Each step catches its
 * own JSONException, so a failure in one step does not drop the others. d only checks and logs the
 * new token.
 */
package com.galrerix.rallyz;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.helpers.CompatHelper;

import androidx.collection.ArrayMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import shared.PushMessage;
import shared.PushNotification;

/**
 * Turns each received push into a JSON string with pushAppStatus foreground. It is broadcast, to
 * this app only, as the pushData extra of the push_intent action.
 */
public final class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public final void c(PushMessage message) {
        CompatHelper.logInfo("FcmMessagingService, onMessageReceived()");
        // String.valueOf turns a missing notification into the text null instead of throwing.
        String notification = String.valueOf(message.getNotification());
        CompatHelper.logError("notification : " + notification);
        CompatHelper.logError("data : " + message.getData());

        String intentId = "com.galrerix.rallyz.push_intent";
        Intent pushIntent = new Intent(intentId);

        // create push data json object
        JSONObject pushDataJson = new JSONObject();

        // set 'pushAppStatus'
        try {
            pushDataJson.put("pushAppStatus", "foreground");
        }
        catch (JSONException e) { CompatHelper.logError("put pushAppStatus JSON error : " + e); }

        // set 'notification'
        JSONObject notificationJson = new JSONObject();
        try {
            String title = null;
            PushNotification notificationInfo = message.getNotification();
            if (notificationInfo != null) {
                title = notificationInfo.title;
            }
            // Android's JSONObject.put removes the key when the value is null, so a message
            // without a notification yields an empty notification object.
            notificationJson.put("title", title);

            String body = null;
            notificationInfo = message.getNotification();
            if (notificationInfo != null) {
                body = notificationInfo.body;
            }
            notificationJson.put("body", body);

            pushDataJson.put("notification", notificationJson);
        }
        catch (JSONException e) { CompatHelper.logError("put notification JSON error : " + e); }

        // set 'data'
        Map data = message.getData();
        Intrinsics.checkNotNullExpressionValue(data, "message.data");
        // Data keys land at the top level, so a data key named pushAppStatus or notification
        // replaces the value set above.
        for (Object entry : ((ArrayMap) data).entrySet()) {
            String key = (String) ((Map.Entry) entry).getKey();
            Object value = ((Map.Entry) entry).getValue();
            // Each entry has its own try, so a failing entry is skipped without losing the others.
            try {
                pushDataJson.put(key, value);
            }
            catch (JSONException e) { CompatHelper.logError("put data JSON error : " + e); }
        }

        CompatHelper.logInfo("pushDataJson : " + pushDataJson);

        String strPushDataJson = pushDataJson.toString();
        pushIntent.putExtra("pushData", strPushDataJson);
        // Only this app's receiver gets the payload.
        pushIntent.setPackage(getPackageName());
        // A receiver registered for the push_intent action reads the pushData extra as a JSON
        // string.
        sendBroadcast(pushIntent);
    }

    @Override
    public final void d(String token) {
        // Throws on a null token before anything is logged.
        Intrinsics.checkNotNullParameter(token, "token");
        CompatHelper.logInfo("FcmMessagingService, onNewToken : ".concat(token));
    }
}
