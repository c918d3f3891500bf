package util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import kotlin.text.StringsKt;

/** Small string, list, file and view helpers that the Java files share. */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isBlank(String value) {
        return value == null || StringsKt.isBlank(value);
    }

    public static String orDefault(String value, String fallback) {
        return value != null ? value : fallback;
    }

    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }

    /** A copy taken under the collection's lock, so callers can walk it while others change it. */
    public static ArrayList copyList(Collection items) {
        synchronized (items) {
            return new ArrayList(items);
        }
    }

    /** Makes sure the named folder exists in the app's cache folder. */
    public static File prepareDirectory(Context context, String name) {
        File directory = new File(context.getCacheDir(), name);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /** Finds the view with the id among the root's direct children and their descendants. */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
