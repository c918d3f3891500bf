/*
 * Holds a process-wide loading URL and meta data, and returns the meta data's white-list URLs,
 * first restoring the meta data from the private RallyzPref preferences when the list in memory is
 * empty.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import app.helpers.CompatHelper;

import com.galrerix.rallyz.activity.MainActivity;
import com.galrerix.rallyz.net.dto.MetaData;
import com.google.gson.Gson;

import kotlin.text.StringsKt;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WhiteListLoader {
    public static String loadingUrl = "https://app-host.example/loading";
    public static MetaData metaData = new MetaData(null, null, 3, null);

    // Falls back to the meta data cached in preferences while no white list is loaded.
    public static List loadWhiteListUrls(MainActivity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Once a stored copy with entries is loaded, later calls skip the preferences read.
        if (metaData.getWhiteListUrlList().isEmpty()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE);
            String string = sharedPreferences.getString("META_DATA", "");
            // Turns a null string into an empty one so the blank check below never sees null.
            if (string == null) {
                string = "";
            }
            // A missing or whitespace-only entry keeps the current meta data, so the result can
            // stay empty.
            if (!StringsKt.isBlank(string)) {
                Gson gson = new Gson();
                MetaData _metaData = gson.fromJson(string, MetaData.class);
                Intrinsics.checkNotNullExpressionValue(_metaData, "Gson().fromJson(jsonString, MetaData::class.java)");
                metaData = _metaData;
            }
        }
        CompatHelper.logDebug("whiteListUrl list : " + metaData.getWhiteListUrlList());
        return metaData.getWhiteListUrlList();
    }
}
