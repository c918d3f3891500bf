package com.galrerix.rallyz;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences holder: the app's SharedPreferences ("RallyzPref"). */
public final class AppPreferences {
    public final SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.preferences = context.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE);
    }
}
