package androidx.lifecycle;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.internal.SafeIterableMap;

import com.galrerix.rallyz.activity.MainActivity;

import java.util.Iterator;
import java.util.Map;

/**
 * Holds a value and hands it to its observers while their activity is at least started.
 * activeCount counts the active observers (ObserverWrapper keeps it), changingActiveState is true
 * while onActive() or onInactive() runs. onActive() runs when the first observer becomes active,
 * onInactive() when the last one stops.
 */
public abstract class ActivityLiveData<T> {
    static final Object NOT_SET = new Object();

    final Object dataLock = new Object();
    private final SafeIterableMap<Observer<? super T>, ObserverWrapper> observers = new SafeIterableMap<>();
    public int activeCount;
    public boolean changingActiveState;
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
            setValue((T) newValue);
        }
    };

    @SuppressWarnings("unchecked")
    private void considerNotify(ObserverWrapper observer) {
        if (!observer.active) {
            return;
        }
        // The activity may have stopped before its lifecycle event reached the wrapper.
        if (!observer.shouldBeActive()) {
            observer.activeStateChanged(false);
            return;
        }
        if (observer.lastVersion >= version) {
            return;
        }
        observer.lastVersion = version;
        ((Observer<Object>) observer.observer).onChanged(data);
    }

    /** Hands the value to initiator alone, or to every observer when initiator is null. */
    void dispatchingValue(ObserverWrapper initiator) {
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
                for (Iterator<Map.Entry<Observer<? super T>, ObserverWrapper>> iterator = observers.iteratorWithAdditions();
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
    public void observe(MainActivity owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(this, owner, observer);
        ObserverWrapper existing = observers.putIfAbsent(observer, wrapper);
        if (existing != null && !existing.isAttachedTo(owner)) {
            throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        owner.getLifecycle().addObserver(wrapper);
    }

    void removeObserver(Observer<? super T> observer) {
        ObserverWrapper removed = observers.remove(observer);
        if (removed == null) {
            return;
        }
        removed.detachObserver();
        removed.activeStateChanged(false);
    }

    /** Sets the value from any thread: it is set on the main thread, the last of quick posts wins. */
    protected void postValue(T value) {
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
    protected void setValue(T value) {
        version++;
        data = value;
        dispatchingValue(null);
    }

    /** The first observer became active. */
    protected void onActive() {
    }

    /** The last active observer stopped. */
    protected void onInactive() {
    }

    /** Ties an observer to the activity's lifecycle: active from started, removed when destroyed. */
    static final class LifecycleBoundObserver extends ObserverWrapper implements LifecycleEventObserver {
        final MainActivity owner;

        LifecycleBoundObserver(ActivityLiveData<?> liveData, MainActivity owner, Observer<?> observer) {
            super(liveData, observer);
            this.owner = owner;
        }

        @Override
        public boolean shouldBeActive() {
            return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State currentState = owner.getLifecycle().getCurrentState();
            if (currentState == Lifecycle.State.DESTROYED) {
                ((ActivityLiveData<Object>) liveData).removeObserver(observer);
                return;
            }
            Lifecycle.State prevState = null;
            while (prevState != currentState) {
                prevState = currentState;
                activeStateChanged(shouldBeActive());
                currentState = owner.getLifecycle().getCurrentState();
            }
        }

        @Override
        public boolean isAttachedTo(MainActivity activity) {
            return owner == activity;
        }

        @Override
        public void detachObserver() {
            owner.getLifecycle().removeObserver(this);
        }
    }
}
