package androidx.lifecycle;

import observer.ObserverRegistry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * callbackCache maps each observer class to its cached kind (1 or 2); classToAdapters maps kind-2
 * classes to their adapter constructors.
 */
public abstract class ObserverAdapters {
    public static final HashMap callbackCache = new HashMap();
    public static final HashMap classToAdapters = new HashMap();

    /**
     * Wraps the checked reflection exceptions unchecked; an exception thrown by the constructor
     * itself arrives wrapped in InvocationTargetException.
     */
    public static void createGeneratedAdapter(Constructor constructor, Object obj) {
        try {
            ObserverRegistry.register(constructor.newInstance(obj));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    public static String getAdapterName(String str) {
        // Only the dots are replaced, e.g. "Outer.Inner" becomes "Outer_Inner_LifecycleAdapter";
        // getObserverConstructorType strips the package before calling this.
        return str.replace(".", "_") + "_LifecycleAdapter";
    }

    // Returns 2 when adapter constructors for the class are stored in classToAdapters, else 1; results
    // are cached in callbackCache.
    public static int getObserverConstructorType(Class cls) {
        HashMap hashMap = callbackCache;
        Integer num = (Integer) hashMap.get(cls);
        if (num != null) {
            return num.intValue();
        }
        int kind = 1;
        // Anonymous and local classes have no canonical name, so they get 1 and no entry in
        // classToAdapters.
        if (cls.getCanonicalName() != null) {
            List list = null;
            Constructor declaredConstructor;
            try {
                Package pkg = cls.getPackage();
                String canonicalName = cls.getCanonicalName();
                String name = pkg != null ? pkg.getName() : "";
                if (!name.isEmpty()) {
                    // The +1 also drops the separating dot, e.g. "com.x.Foo.Bar" in package
                    // "com.x" leaves "Foo.Bar".
                    canonicalName = canonicalName.substring(name.length() + 1);
                }
                String adapterClassName = getAdapterName(canonicalName);
                if (!name.isEmpty()) {
                    adapterClassName = name + "." + adapterClassName;
                }
                // A missing adapter class falls back to annotation scanning, but an adapter
                // without a constructor taking cls is an error.
                declaredConstructor = Class.forName(adapterClassName).getDeclaredConstructor(cls);
                if (!declaredConstructor.isAccessible()) {
                    declaredConstructor.setAccessible(true);
                }
            } catch (ClassNotFoundException unused) {
                declaredConstructor = null;
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
            HashMap constructors = classToAdapters;
            if (declaredConstructor != null) {
                constructors.put(cls, Collections.singletonList(declaredConstructor));
                kind = 2;
            } else {
                ObserverClassCache infoCache = ObserverClassCache.INSTANCE;
                HashMap annotatedClasses = infoCache.hasLifecycleMethods;
                Boolean cached = (Boolean) annotatedClasses.get(cls);
                boolean hasAnnotatedMethods;
                if (cached == null) {
                    Method[] declaredMethods;
                    try {
                        declaredMethods = cls.getDeclaredMethods();
                    } catch (NoClassDefFoundError e) {
                        // Loading the method signatures resolves every referenced type, so one
                        // unavailable type fails the whole lookup.
                        throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.",
                                e);
                    }
                    hasAnnotatedMethods = false;
                    for (Method method : declaredMethods) {
                        if (method.getAnnotation(OnLifecycleEvent.class) != null) {
                            // Runs once, for the first annotated method found; the break stops
                            // further checks.
                            infoCache.record(cls, declaredMethods);
                            hasAnnotatedMethods = true;
                            break;
                        }
                    }
                    if (!hasAnnotatedMethods) {
                        // Only the negative result is stored here.
                        annotatedClasses.put(cls, Boolean.FALSE);
                    }
                } else {
                    hasAnnotatedMethods = cached;
                }
                if (!hasAnnotatedMethods) {
                    Class superclass = cls.getSuperclass();
                    if (superclass != null && LifecycleObserver.class.isAssignableFrom(superclass)) {
                        // If any observer supertype resolves to 1, cls is 1 too and gets no entry
                        // in classToAdapters.
                        if (getObserverConstructorType(superclass) == 1) {
                            hashMap.put(cls, Integer.valueOf(kind));
                            return kind;
                        }
                        // Copied into a new list because the stored list may be an immutable
                        // singletonList, and addAll below would fail on it.
                        list = new ArrayList((Collection) constructors.get(superclass));
                    }
                    for (Class iface : cls.getInterfaces()) {
                        if (iface != null && LifecycleObserver.class.isAssignableFrom(iface)) {
                            if (getObserverConstructorType(iface) == 1) {
                                hashMap.put(cls, Integer.valueOf(kind));
                                return kind;
                            }
                            if (list == null) {
                                list = new ArrayList();
                            }
                            // The entry exists because getObserverConstructorType returned 2
                            // for iface, and 2 is only returned after classToAdapters is filled.
                            list.addAll((Collection) constructors.get(iface));
                        }
                    }
                    // list stays null when no supertype is a LifecycleObserver, so cls keeps kind
                    // 1.
                    if (list != null) {
                        constructors.put(cls, list);
                        kind = 2;
                    }
                }
            }
        }
        hashMap.put(cls, Integer.valueOf(kind));
        return kind;
    }
}
