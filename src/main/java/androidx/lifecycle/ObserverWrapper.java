package androidx.lifecycle;

import com.galrerix.rallyz.activity.MainActivity;

public abstract class ObserverWrapper {
    public boolean active;
    public final ActivityLiveData liveData;
    public final Observer observer;
    public int lastVersion;

    public abstract boolean shouldBeActive();

    public boolean isAttachedTo(MainActivity activity) {
        return false;
    }

    public void detachObserver() {
    }

    public ObserverWrapper(ActivityLiveData liveData, Observer observer) {
        this.liveData = liveData;
        this.lastVersion = -1;
        this.observer = observer;
    }

    // Adjusts the active count and notifies on transitions between zero and non-zero.
    public final void activeStateChanged(boolean active) {
        // Returns early unless the state changes, so the count moves by at most one per call.
        if (active == this.active) {
            return;
        }
        this.active = active;
        int previous = liveData.activeCount;
        int delta = active ? 1 : -1;
        liveData.activeCount = previous + delta;
        // changingActiveState stops re-entry: if onActive() or onInactive() toggles another observer,
        // the nested call only changes the count and this loop picks it up, e.g. 0 to 1 runs
        // onActive, a drop back to 0 then runs onInactive.
        if (!liveData.changingActiveState) {
            liveData.changingActiveState = true;
            try {
                while (true) {
                    int current = liveData.activeCount;
                    if (previous == current) {
                        break;
                    }
                    boolean becameActive = previous == 0 && current > 0;
                    boolean becameInactive = previous > 0 && current == 0;
                    if (becameActive) {
                        liveData.onActive();
                    } else if (becameInactive) {
                        liveData.onInactive();
                    }
                    previous = current;
                }
            } finally {
                liveData.changingActiveState = false;
            }
        }
        // Only an active observer is dispatched to.
        if (this.active) {
            liveData.dispatchingValue(this);
        }
    }
}
