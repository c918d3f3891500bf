/*
 * Bundles several unrelated factory and compatibility roles in one class, and the integer variant
 * fixed at construction picks what create, construct and get return: view models, empty
 * collections and maps, or transport and mode objects. The other instance methods are defaults
 * that hand back their input, do nothing, return an empty result or throw. Static helpers write
 * log lines tagged with the calling file, method and line. deleteEmojiAroundCursor edits an
 * Editable so that emoji spans near a collapsed cursor are removed whole. Instances hold only the
 * variant, so calls need no particular order.
 */
package app.helpers;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;
import androidx.fragment.app.RetainedStateViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelFactory;

import com.google.gson.internal.ObjectConstructor;

import extras.CreationExtras;

import kotlin.text.StringsKt;

import javax.inject.Provider;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;

import mode.ModeFactory;

import transport.TransportConstants;
import transport.TransportRuntime;

import executors.ThreadPoolWrapper;

import viewmodels.DefaultViewModel;

/**
 * One class serves several factory roles. The variant fixed at construction chooses what b, construct and
 * get return, and each method reads it on its own.
 */
public class CompatHelper implements
        MenuPresenter.Callback,
        Provider,
ViewModelFactory,
ObjectConstructor {

    public static CompatHelper instance;
    /**
     * Selects the branch in each switch below: 0 to 7 pick distinct collections in construct, 24
     * to 28 pick distinct objects in get, and only 0 differs in create; any other value falls to
     * each default.
     */
    public final int variant;

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allClosing) { }

    /**
     * Returning false tells the menu code that this callback did not handle the submenu.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) { return false; }

    public static void logInfo(String msg) {
        // The gate compares two fixed literals, so whether any of these helpers logs never depends
        // on the message or the caller.
        if (StringsKt.contains("googlePlayProduction", "googlePlayStage", false)) {
            Log.i(callerTag(), msg);
        }
    }

    public static void logDebug(String msg) {
        if (StringsKt.contains("googlePlayProduction", "googlePlayStage", false)) {
            Log.d(callerTag(), msg);
        }
    }

    public static void logError(String msg) {
        if (StringsKt.contains("googlePlayProduction", "googlePlayStage", false)) {
            Log.e(callerTag(), msg);
        }
    }

    public static String callerTag() {
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        String tag = "[" + element.getFileName() + " > " + element.getMethodName() + "() > #" + element.getLineNumber() + "]";
        return tag;
    }

    @Override
    public ViewModel create(Class cla) {
        // cla is ignored. Variant 0 gives RetainedStateViewModel(true), and every other variant gives
        // DefaultViewModel.
        switch (this.variant) {
            case 0: return new RetainedStateViewModel(true);
            default: return new DefaultViewModel();
        }
    }

    /**
     * Returns the given array itself and adds no filter.
     */
    public InputFilter[] filterInputs(InputFilter[] inputFilters) { return inputFilters; }

    /**
     * Throws IllegalStateException for every argument, including null, so it never returns.
     */
    public ProviderInfo getProviderInfoLegacy(ResolveInfo resolveInfo) {
        throw new IllegalStateException("Unable to get provider info prior to API 19");
    }

    /**
     * Requests the signatures flag so that PackageInfo.signatures is filled in; a package that is
     * not installed reaches the caller as NameNotFoundException.
     */
    public Signature[] getPackageSignatures(PackageManager pkgManager, String providerPkg) throws PackageManager.NameNotFoundException {
        PackageInfo pkgInfo = pkgManager.getPackageInfo(providerPkg, PackageManager.GET_SIGNATURES);
        return pkgInfo.signatures;
    }

    /**
     * Reports for any text that no span removal is needed.
     */
    public boolean isSpanRemovalNeeded(Spannable s) { return false; }

    /**
     * Both setters ignore their argument and store nothing.
     */
    public void setTracingEnabled(boolean pol) { }

    public void setDebugEnabled(boolean pol) { }

    /**
     * Like wrapInputConnection below, returns its argument unwrapped, so key and input-method
     * behaviour stays that of the original.
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) { return keyListener; }

    public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        return inputConnection;
    }

    /**
     * Deletes the text covered by emoji spans that touch the range around a collapsed cursor,
     * widening to whole spans so none is cut in half. Returns false without editing on null
     * arguments, negative lengths, a missing or non-empty selection, a broken surrogate pair in
     * code-point mode, or when no span is found.
     */
    public static boolean deleteEmojiAroundCursor(InputConnection ic, Editable compEditable, int backLength, int forwardLength, boolean inCodePoints) {
        if (compEditable != null && ic != null && backLength >= 0 && forwardLength >= 0) {
            boolean differentSel;
            int selectionStart = Selection.getSelectionStart(compEditable);
            int selectionEnd = Selection.getSelectionEnd(compEditable);
            // Selection reports -1 when the text has no selection span, and that case is treated
            // like a non-collapsed selection.
            if (selectionStart == -1 || selectionEnd == -1) {
                differentSel = true;
            } else {
                differentSel = selectionStart != selectionEnd;
            }
            if (differentSel) return false;
            // Code-point mode walks backLength code points left and forwardLength code points
            // right from the cursor, so a surrogate pair counts once and the range never splits
            // one.
            if (inCodePoints) {
                int newBackLength = Math.max(backLength, 0);
                int textLength = compEditable.length();
                int checkBackStart = -1;
                // A cursor outside the text leaves checkBackStart at -1, which ends in return
                // false below.
                if (0 <= selectionStart && selectionStart <= textLength) {
                    if (newBackLength >= 0) {
                        boolean isSurrogate = false;
                        // Walking left meets the low surrogate of a pair first, and isSurrogate
                        // then requires a high surrogate next. For "a" followed by one emoji pair,
                        // with the cursor at 3 and backLength 1: index 2 is low, index 1 is high,
                        // so one code point is counted and the start becomes 1.
                        while (newBackLength != 0) {
                            selectionStart--;
                            // Running past the start clamps to 0 between code points, but fails in
                            // the middle of a pair.
                            if (selectionStart < 0) {
                                if (isSurrogate) return false;
                                selectionStart = 0;
                                break;
                            }
                            char c = compEditable.charAt(selectionStart);
                            if (isSurrogate) {
                                if (!Character.isHighSurrogate(c)) return false;
                                newBackLength--;
                                isSurrogate = false;
                            } else if (!Character.isSurrogate(c)) {
                                newBackLength--;
                            } else if (Character.isHighSurrogate(c)) {
                                // A high surrogate reached without its low half is a broken pair.
                                return false;
                            } else {
                                isSurrogate = true;
                            }
                        }
                        checkBackStart = selectionStart;
                    }
                }
                selectionStart = checkBackStart;
                // backLength is reused here to count the forward code points still to walk.
                backLength = Math.max(forwardLength, 0);
                int textLength2 = compEditable.length();
                int checkForwardEnd = -1;
                if (0 <= selectionEnd && selectionEnd <= textLength2) {
                    if (backLength >= 0) {
                        boolean isSurrogate2 = false;
                        // Walking right meets the high surrogate first and needs a low surrogate
                        // next; a low surrogate met on its own fails.
                        while (true) {
                            if (backLength == 0) {
                                checkForwardEnd = selectionEnd;
                                break;
                            }
                            // Reaching the end of the text clamps to its length, unless a pair was
                            // left open.
                            if (selectionEnd >= textLength2) {
                                if (isSurrogate2) return false;
                                checkForwardEnd = textLength2;
                                break;
                            }
                            char c2 = compEditable.charAt(selectionEnd);
                            if (isSurrogate2) {
                                if (!Character.isLowSurrogate(c2)) return false;
                                backLength--;
                                selectionEnd++;
                                isSurrogate2 = false;
                            } else if (!Character.isSurrogate(c2)) {
                                backLength--;
                                selectionEnd++;
                            } else if (Character.isLowSurrogate(c2)) {
                                return false;
                            } else {
                                selectionEnd++;
                                isSurrogate2 = true;
                            }
                        }
                    }
                }
                selectionEnd = checkForwardEnd;
                // A -1 from either walk means the cursor lay outside the text.
                if (selectionStart == -1 || selectionEnd == -1) return false;
            } else {
                // Char mode only clamps: cursor 5 with backLength 10 and forwardLength 2 on 6
                // chars gives the range 0 to 6.
                selectionStart = Math.max(selectionStart - backLength, 0);
                selectionEnd = Math.min(selectionEnd + forwardLength, compEditable.length());
            }

            EmojiSpan[] spans = compEditable.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
            if (spans != null && spans.length > 0) {
                // Widens the range to its union with every overlapping span, so range 3 to 4
                // touching a span from 2 to 6 becomes 2 to 6 and the whole emoji goes, along with
                // any plain text already in the range.
                for (EmojiSpan span : spans) {
                    int start = compEditable.getSpanStart(span);
                    int end = compEditable.getSpanEnd(span);
                    selectionStart = Math.min(start, selectionStart);
                    selectionEnd = Math.max(end, selectionEnd);
                }
                // Keeps both bounds within 0 and the text length before delete, which rejects
                // positions outside the text.
                selectionStart = Math.max(selectionStart, 0);
                selectionEnd = Math.min(selectionEnd, compEditable.length());

                // The batch edit groups the deletion so that the input connection reports it as
                // one update.
                ic.beginBatchEdit();
                compEditable.delete(selectionStart, selectionEnd);
                ic.endBatchEdit();
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores both arguments and returns an immutable empty list.
     */
    public List queryResolvers(PackageManager pkgManager, Intent intent) {
        return Collections.emptyList();
    }

    // Map,Set,Deque,List
    @Override public Object construct() {
        // Returns a fresh empty container on each call; every variant outside 0 to 7, including
        // the no-argument constructor's 9, reaches the default ConcurrentSkipListMap.
        switch (this.variant) {
            case 0: return new ConcurrentHashMap<>();
            case 1: return new TreeMap<>();
            case 2: return new LinkedHashMap<>();
            case 3: return new com.google.gson.internal.LinkedTreeMap<>();
            case 4: return new TreeSet<>();
            case 5: return new LinkedHashSet<>();
            case 6: return new ArrayDeque<>();
            case 7: return new ArrayList<>();
            default: return new ConcurrentSkipListMap<>();
        }
    }

    @Override
    public ViewModel create(Class cla, CreationExtras creationExtras) {
        // creationExtras is ignored, and both branches delegate to create(cla).
        switch (this.variant) {
            case 0: return create(cla);
            default: return create(cla);
        }
    }

    @Override
    public Object get() {
        // Builds a new object on each call, except variants 25 and 26, which return fixed values,
        // and 27, which returns the shared runtime.
        switch (this.variant) {
            // A new single-thread executor is created on each call, so each result holds its own
            // executor.
            case 24: return new ThreadPoolWrapper(Executors.newSingleThreadExecutor());
            case 25: return "com.google.android.datatransport.events";
            case 26: return TransportConstants.DEFAULT;
            case 27: {
                TransportRuntime runtime = TransportRuntime.instance;
                // TransportRuntime.instance must be set before variant 27's get runs; otherwise
                // this throws NullPointerException instead of returning null.
                if (runtime == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return runtime;
            }
            case 28: return new ModeFactory(1);
            // Every variant outside 24 to 28, including 9, yields ModeFactory(0).
            default: return new ModeFactory(0);
        }
    }

    /**
     * Accepts any int without a range check; values that no case matches take each default branch.
     */
    public CompatHelper(int variant) { this.variant = variant; }

    /**
     * 9 matches no explicit case in b, construct or get, so every factory falls to its default branch.
     */
    public CompatHelper() { this.variant = 9; }
}
