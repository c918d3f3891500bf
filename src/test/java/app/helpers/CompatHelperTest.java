/*
 * Tests CompatHelper's helpers. The log calls print nothing in this build, and callerTag builds a
 * tag from the calling file, method and line. Constructor variants select which object create,
 * construct or get returns. deleteEmojiAroundCursor removes whole emoji spans at a collapsed
 * cursor and refuses in every other case. Package signatures are read for an installed package,
 * and a missing package fails.
 */
package app.helpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.*;
import android.graphics.*;
import android.text.*;
import android.view.View;
import android.view.inputmethod.*;
import androidx.emoji2.text.EmojiSpan;
import androidx.fragment.app.RetainedStateViewModel;
import com.google.gson.internal.LinkedTreeMap;
import java.util.*;
import java.util.concurrent.*;
import mode.ModeFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import transport.*;

@RunWith(RobolectricTestRunner.class)
public class CompatHelperTest {
    @Test
    public void logsNothingInThisFlavorAndTagsTheCaller() {
        CompatHelper.logInfo("compat-i");
        CompatHelper.logDebug("compat-d");
        CompatHelper.logError("compat-e");
        // ShadowLog collects every android.util.Log call, so no entry with the prefix means the
        // calls logged nothing.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.startsWith("compat-")));
        // The JVM's stack lacks Android's VMStack frame: two wrappers stand for logInfo's path.
        assertTrue(log().matches("\\[CompatHelperTest\\.java > logsNothingInThisFlavorAndTagsTheCaller\\(\\) > #\\d+]"));
    }

    /**
     * Together with tag, adds the two frames the stack needs so callerTag reports this test
     * method.
     */
    private static String log() { return tag(); }

    private static String tag() { return CompatHelper.callerTag(); }

    @Test
    public void factoryVariants() {
        // Variant 0 creates a RetainedStateViewModel with automatic state saving; the no-argument
        // helper creates the plain DefaultViewModel.
        assertTrue(((RetainedStateViewModel) new CompatHelper(0).create(Object.class, null)).stateAutomaticallySaved);
        assertTrue(new CompatHelper().create(Object.class, null) instanceof viewmodels.DefaultViewModel);
        Class<?>[] containers = {ConcurrentHashMap.class, TreeMap.class, LinkedHashMap.class, LinkedTreeMap.class,
                TreeSet.class, LinkedHashSet.class, ArrayDeque.class, ArrayList.class, ConcurrentSkipListMap.class};
        for (int variant = 0; variant < 9; variant++) {
            // Variant 8 is not checked; the ninth container, ConcurrentSkipListMap, is requested
            // as variant 9.
            assertEquals(containers[variant], new CompatHelper(variant == 8 ? 9 : variant).construct().getClass());
        }
        assertTrue(new CompatHelper(24).get() instanceof executors.ThreadPoolWrapper);
        assertEquals("com.google.android.datatransport.events", new CompatHelper(25).get());
        assertSame(TransportConstants.DEFAULT, new CompatHelper(26).get());
        // Variant 27 reads TransportRuntime.instance at call time, so a null instance throws.
        TransportRuntime.instance = null;
        assertThrows(NullPointerException.class, () -> new CompatHelper(27).get());
        TransportRuntime.instance = new TransportRuntime();
        assertSame(TransportRuntime.instance, new CompatHelper(27).get());
        // Reset so later tests again start with no runtime.
        TransportRuntime.instance = null;
        // Variant 28 gives a ModeFactory in mode 1, and the no-argument helper one in mode 0.
        assertEquals(1, ((ModeFactory) new CompatHelper(28).get()).mode);
        assertEquals(0, ((ModeFactory) new CompatHelper().get()).mode);
    }

    @Test
    public void deletesWholeEmojiSpansAroundTheCursorAndRefusesOtherwise() {
        // A real input connection over a plain view; the helper refuses to work without one.
        InputConnection ic = new BaseInputConnection(new View(RuntimeEnvironment.getApplication()), true);
        // Checked both with lengths in chars and in code points.
        for (boolean inCodePoints : new boolean[] {false, true}) {
            Editable text = emojiText();
            // Deleting one unit before the cursor at 3 reaches into the span over indexes 1 to 3,
            // so the whole emoji goes and "ab" remains.
            assertTrue(CompatHelper.deleteEmojiAroundCursor(ic, text, 1, 0, inCodePoints));
            assertEquals("ab", text.toString());
        }
        Editable text = emojiText();
        assertFalse(CompatHelper.deleteEmojiAroundCursor(null, text, 1, 0, false));
        // A negative length is refused.
        assertFalse(CompatHelper.deleteEmojiAroundCursor(ic, text, -1, 0, false));
        assertFalse(CompatHelper.deleteEmojiAroundCursor(ic, text, 0, 1, false)); // no span after the cursor
        Selection.setSelection(text, 1, 3);
        // A non-empty selection is refused.
        assertFalse(CompatHelper.deleteEmojiAroundCursor(ic, text, 1, 0, false));
        Selection.setSelection(text, 2); // inside the surrogate pair
        // A cursor between the two surrogates is refused in code-point mode, and the text stays
        // intact.
        assertFalse(CompatHelper.deleteEmojiAroundCursor(ic, text, 1, 0, true));
        assertEquals("a\uD83D\uDE00b", text.toString());
    }

    /** "a", an emoji span over a surrogate pair, "b"; the cursor after the emoji. */
    private static Editable emojiText() {
        // Index 0 is "a", 1 and 2 hold the surrogate pair, 3 is "b".
        SpannableStringBuilder text = new SpannableStringBuilder("a\uD83D\uDE00b");
        text.setSpan(new EmojiSpan() {
            @Override public int getSize(Paint p, CharSequence t, int s, int e, Paint.FontMetricsInt fm) { return 0; }
            @Override public void draw(Canvas c, CharSequence t, int s, int e, float x, int top, int y, int b, Paint p) { }
        }, 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Selection.setSelection(text, 3);
        return text;
    }

    @Test
    public void packageSignaturesOfAnInstalledPackageElseNotFound() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.provider";
        info.signatures = new Signature[] {new Signature("0a0b")};
        // The shadow package manager makes the package look installed.
        shadowOf(pm).installPackage(info);
        assertArrayEquals(info.signatures, new CompatHelper().getPackageSignatures(pm, "com.example.provider"));
        assertThrows(PackageManager.NameNotFoundException.class,
                () -> new CompatHelper().getPackageSignatures(pm, "com.example.absent"));
    }
}
