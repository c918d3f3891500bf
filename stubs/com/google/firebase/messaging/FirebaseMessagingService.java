// Stand-in for the push service's app-side service: the system (or a test acting for it) starts
// the app's subclass with an Intent; a message Intent carries the data entries as string extras and
// the notification as a Bundle extra (see shared.PushMessage), a new-token Intent carries the token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import shared.PushMessage;

public abstract class FirebaseMessagingService extends Service {
    /** Action of a new-token Intent; the token is in EXTRA_TOKEN. */
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                d(intent.getStringExtra(EXTRA_TOKEN));
            } else {
                c(new PushMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** A message arrived. */
    public void c(PushMessage message) {
    }

    /** A new registration token was made. */
    public void d(String token) {
    }
}
