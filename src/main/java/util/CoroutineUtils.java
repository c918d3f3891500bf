package util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import kotlin.ResultKt;
import kotlin.text.StringsKt;

/** Small helpers of the Kotlin runtime and of view binding that the Java files share. */
public final class CoroutineUtils {
    private CoroutineUtils() {
    }

    /** Rethrows the exception of a failed coroutine result. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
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

    /** Cuts text to at most maxLength characters. */
    public static String truncate(String text, int maxLength) {
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** A copy taken under the collection's lock, so callers can walk it while others change it. */
    public static ArrayList copyList(Collection items) {
        synchronized (items) {
            return new ArrayList(items);
        }
    }

    public static ArrayList snapshotList(Collection items) {
        return copyList(items);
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
