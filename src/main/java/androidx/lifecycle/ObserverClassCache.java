package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The cache of observer classes. INSTANCE is the one instance; hasLifecycleMethods maps each class
 * to whether it has methods annotated with OnLifecycleEvent.
 */
public final class ObserverClassCache {
    public static final ObserverClassCache INSTANCE = new ObserverClassCache();
    public final HashMap hasLifecycleMethods = new HashMap();

    /**
     * Records a class found with annotated methods. The served lifecycle library's info cache
     * builds the class's callback info from the same declared methods, and refuses annotated
     * methods with wrong parameters with an IllegalArgumentException.
     */
    public void record(Class cls, Method[] declaredMethods) {
        ClassesInfoCache.sInstance.getInfo(cls);
        hasLifecycleMethods.put(cls, Boolean.TRUE);
    }
}
