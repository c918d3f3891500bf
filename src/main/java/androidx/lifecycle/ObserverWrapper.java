package androidx.lifecycle;

import com.galrerix.rallyz.activity.MainActivity;

public abstract class v_2 {
    public boolean b;
    public final w_2 d;
    public final Observer a;
    public int c;

    public abstract boolean f();

    public boolean e(MainActivity activity) {
        return false;
    }

    public void d() {
    }

    public v_2(w_2 liveData, Observer observer) {
        this.d = liveData;
        this.c = -1;
        this.a = observer;
    }

    // Adjusts the active count and notifies on transitions between zero and non-zero.
    public final void c(boolean active) {
        // Returns early unless the state changes, so the count moves by at most one per call.
        if (active == this.b) {
            return;
        }
        this.b = active;
        w_2 liveData = this.d;
        int previous = liveData.c;
        int delta = active ? 1 : -1;
        liveData.c = previous + delta;
        // d stops re-entry: if f() or g() toggles another observer, the nested call only changes
        // the count and this loop picks it up, e.g. 0 to 1 runs f, a drop back to 0 then runs g.
        if (!liveData.d) {
            liveData.d = true;
            try {
                while (true) {
                    int current = liveData.c;
                    if (previous == current) {
                        break;
                    }
                    boolean becameActive = previous == 0 && current > 0;
                    boolean becameInactive = previous > 0 && current == 0;
                    if (becameActive) {
                        liveData.f();
                    } else if (becameInactive) {
                        liveData.g();
                    }
                    previous = current;
                }
            } finally {
                liveData.d = false;
            }
        }
        // Only an active observer is dispatched to.
        if (this.b) {
            liveData.c(this);
        }
    }
}
