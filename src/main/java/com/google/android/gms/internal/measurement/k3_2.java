package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Holds two values, b and c. Built from a context (the app passes kind 6) it is the app's
 * preferences holder: b the context, c the app's SharedPreferences ("RallyzPref"). Built by
 * CustomTabsBuilder it is the custom-tabs intent: b the intent, c its start bundle (may be null).
 */
public final class k3_2 {
    public final Object b;
    public final Object c;

    public k3_2(Context context, int kind) {
        this.b = context;
        this.c = context.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE);
    }

    public k3_2(Intent intent, Bundle startBundle) {
        this.b = intent;
        this.c = startBundle;
    }
}
