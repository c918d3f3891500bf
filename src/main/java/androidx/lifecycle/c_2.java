package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The cache of observer classes under its short name. c is the one instance; b maps each class to
 * whether it has methods annotated with OnLifecycleEvent.
 */
public final class c_2 {
    public static final c_2 c = new c_2();
    public final HashMap b = new HashMap();

    /**
     * Records a class found with annotated methods. The served lifecycle library's info cache
     * builds the class's callback info from the same declared methods, and refuses annotated
     * methods with wrong parameters with an IllegalArgumentException.
     */
    public void a(Class cls, Method[] declaredMethods) {
        ClassesInfoCache.sInstance.getInfo(cls);
        b.put(cls, Boolean.TRUE);
    }
}
