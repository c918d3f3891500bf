/*
 * A black FrameLayout that claims every touch that reaches its own handler. Views beneath it in
 * the same parent get no touches that land on it.
 */
package app.webview;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galrerix.rallyz.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

public final class TouchBlockerLayout extends FrameLayout {
    public TouchBlockerLayout(MainActivity mainActivity) {
        super(mainActivity);
        Intrinsics.checkNotNullParameter(mainActivity, "ctx");
        // The opaque background keeps the covered content from showing through.
        setBackgroundColor(ContextCompat.getColor(mainActivity, android.R.color.black));
    }

    // Consumes every touch so nothing beneath receives it.
    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "evt");
        // Returning true also claims the DOWN event, so the rest of each gesture is delivered
        // here.
        return true;
    }
}
