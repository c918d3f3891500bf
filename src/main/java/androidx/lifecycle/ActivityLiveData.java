package androidx.lifecycle;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.internal.SafeIterableMap;

import com.galrerix.rallyz.activity.MainActivity;

import java.util.Iterator;
import java.util.Map;

/**
 * Holds a value and hands it to its observers while their activity is at least started. c counts
 * the active observers (v_2.c keeps it), d is true while f() or g() runs. f() runs when the first
 * observer becomes active, g() when the last one stops.
 */
public abstract class w_2<T> {
    static final Object NOT_SET = new Object();

    final Object dataLock = new Object();
    private final SafeIterableMap<Observer<? super T>, v_2> observers = new SafeIterableMap<>();
    public int c;
    public boolean d;
    private volatile Object data = NOT_SET;
    volatile Object pendingData = NOT_SET;
    private int version = -1;
    private boolean dispatching;
    private boolean dispatchInvalidated;

    private final Runnable postValueRunnable = new Runnable() {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Object newValue;
            synchronized (dataLock) {
                newValue = pendingData;
                pendingData = NOT_SET;
            }
            i((T) newValue);
        }
    };

    @SuppressWarnings("unchecked")
    private void considerNotify(v_2 observer) {
        if (!observer.b) {
            return;
        }
        // The activity may have stopped before its lifecycle event reached the wrapper.
        if (!observer.f()) {
            observer.c(false);
            return;
        }
        if (observer.c >= version) {
            return;
        }
        observer.c = version;
        ((Observer<Object>) observer.a).onChanged(data);
    }

    /** Hands the value to initiator alone, or to every observer when initiator is null. */
    void c(v_2 initiator) {
        if (dispatching) {
            dispatchInvalidated = true;
            return;
        }
        dispatching = true;
        do {
            dispatchInvalidated = false;
            if (initiator != null) {
                considerNotify(initiator);
                initiator = null;
            } else {
                for (Iterator<Map.Entry<Observer<? super T>, v_2>> iterator = observers.iteratorWithAdditions();
                        iterator.hasNext(); ) {
                    considerNotify(iterator.next().getValue());
                    if (dispatchInvalidated) {
                        break;
                    }
                }
            }
        } while (dispatchInvalidated);
        dispatching = false;
    }

    /**
     * Observes for as long as owner is not destroyed; the observer gets values while owner is at
     * least started. The same observer cannot be added for two owners.
     */
    public void launch(MainActivity owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(this, owner, observer);
        v_2 existing = observers.putIfAbsent(observer, wrapper);
        if (existing != null && !existing.e(owner)) {
            throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        owner.getLifecycle().addObserver(wrapper);
    }

    void removeObserver(Observer<? super T> observer) {
        v_2 removed = observers.remove(observer);
        if (removed == null) {
            return;
        }
        removed.d();
        removed.c(false);
    }

    /** Sets the value from any thread: it is set on the main thread, the last of quick posts wins. */
    protected void h(T value) {
        boolean postTask;
        synchronized (dataLock) {
            postTask = pendingData == NOT_SET;
            pendingData = value;
        }
        if (!postTask) {
            return;
        }
        ArchTaskExecutor.getInstance().postToMainThread(postValueRunnable);
    }

    /** Sets the value on the main thread and hands it to the active observers. */
    protected void i(T value) {
        version++;
        data = value;
        c(null);
    }

    /** The first observer became active. */
    protected void f() {
    }

    /** The last active observer stopped. */
    protected void g() {
    }

    /** Ties an observer to the activity's lifecycle: active from started, removed when destroyed. */
    static final class LifecycleBoundObserver extends v_2 implements LifecycleEventObserver {
        final MainActivity owner;

        LifecycleBoundObserver(w_2<?> liveData, MainActivity owner, Observer<?> observer) {
            super(liveData, observer);
            this.owner = owner;
        }

        @Override
        public boolean f() {
            return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State currentState = owner.getLifecycle().getCurrentState();
            if (currentState == Lifecycle.State.DESTROYED) {
                ((w_2<Object>) d).removeObserver(a);
                return;
            }
            Lifecycle.State prevState = null;
            while (prevState != currentState) {
                prevState = currentState;
                c(f());
                currentState = owner.getLifecycle().getCurrentState();
            }
        }

        @Override
        public boolean e(MainActivity activity) {
            return owner == activity;
        }

        @Override
        public void d() {
            owner.getLifecycle().removeObserver(this);
        }
    }
}
