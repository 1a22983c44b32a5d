/*
 * Turns any observer object into a GenericLifecycleObserver. getCallback returns the object
 * unchanged if it already implements the interface. Otherwise it takes a constructor cached for
 * the object's class, or resolves one through getGeneratedAdapterConstructor, which builds an
 * adapter class name and walks up the superclasses while that class cannot be loaded. If no
 * adapter exists anywhere in the chain, the reflective constructor loaded in the static block is
 * used. The chosen constructor is cached before the new instance is built.
 */
package android.arch.lifecycle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 为目标对象（Observer）创建GenericLifecycleObserver。
 * 如果目标对象本身就是GenericLifecycleObserver，则直接返回
 * 否则查找按类名拼接出的适配器类（类名_LifecycleAdapter），找到则通过其构造函数创建实例，
 * 当前类找不到时沿父类向上查找，都找不到则使用ReflectiveGenericLifecycleObserver
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class c {
    /**
     * 后备构造函数（直接构造）
     */
    private static Constructor<? extends GenericLifecycleObserver> fallbackConstructor;
    /**
     * 适配器缓存，用于缓存某一实现类，对应的adapter类
     */
    private static Map<Class, Constructor<? extends GenericLifecycleObserver>> adapterCache;

    static {
        // If the reflective constructor is absent, fallbackConstructor stays null and any class without an adapter
        // later fails with a NullPointerException at newInstance.
        Constructor<? extends GenericLifecycleObserver> fallBack = null;
        try {
            fallBack = ReflectiveGenericLifecycleObserver.class.getDeclaredConstructor(Object.class);
        } catch (NoSuchMethodException e) {
        }
        fallbackConstructor = fallBack;
        adapterCache = new HashMap<>();
    }

    @NonNull
    static GenericLifecycleObserver getCallback(Object object) {
        Class<?> klass;
        // Objects that already implement the interface are returned before any cache lookup, so
        // their classes never enter adapterCache.
        if (object instanceof GenericLifecycleObserver) {
            return (GenericLifecycleObserver) object;
        }
        try {
            klass = object.getClass();
            Constructor<? extends GenericLifecycleObserver> constructor;
            // The cache holds the chosen constructor per observer class, so the adapter lookup and
            // superclass walk run once per class; adapterCache is a plain HashMap with no locking.
            if ((constructor = adapterCache.get(klass)) != null) {
                // A constructor found on a superclass is cached under the subclass key, and it
                // accepts the subclass instance because its parameter type is the superclass.
                return constructor.newInstance(object);
            } else {
                constructor = getGeneratedAdapterConstructor(klass);
                if (constructor != null) {
                    // getDeclaredConstructor also returns non-public constructors, so access is
                    // opened before newInstance can call it.
                    if (!constructor.isAccessible()) {
                        constructor.setAccessible(true);
                    }
                } else {
                    constructor = fallbackConstructor;
                }
                // The fallback is cached as well, so a class with no adapter skips the name lookup
                // and superclass walk on later calls.
                adapterCache.put(klass, constructor);
                return constructor.newInstance(object);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    private static Constructor<? extends GenericLifecycleObserver> getGeneratedAdapterConstructor(Class<?> klass) {
        Package pc = klass.getPackage();
        String pkg = pc != null ? pc.getName() : "";
        String canonicalName = klass.getCanonicalName();
        // Anonymous and local classes have no canonical name; they get null here without any
        // superclass search and so end up with the fallback.
        if (canonicalName == null) {
            return null;
        }
        // For com.example.Outer.Inner the package is com.example (11 chars), so substring(12)
        // leaves Outer.Inner, giving the adapter com.example.Outer_Inner_LifecycleAdapter.
        if (!pkg.isEmpty()) {
            canonicalName = canonicalName.substring(pkg.length() + 1);
        }
        String adaptName = getAdapterName(canonicalName);
        Constructor<? extends GenericLifecycleObserver> constructor;
        try {
            String adapterName;
            //包名不为空的情况下就拼接上包名，反之则直接以adaptName即类名命名
            adapterName = pkg.isEmpty() ? adaptName : pkg + "." + adaptName;
            @SuppressWarnings("unchecked") //得到适配器类
                    Class<? extends GenericLifecycleObserver> aClass = (Class<? extends GenericLifecycleObserver>) Class.forName(adapterName);
            //反射拿到适配器的构造方法
            constructor = aClass.getDeclaredConstructor(klass);
        } catch (ClassNotFoundException e) {
            // The walk stops at Object, whose superclass is null.
            Class<?> superClass = klass.getSuperclass();
            //递归
            constructor = superClass != null ? getGeneratedAdapterConstructor(superClass) : null;
        } catch (NoSuchMethodException e) {
            // An adapter class that exists but lacks the expected constructor is an error, not a
            // reason to fall back.
            throw new RuntimeException(e);
        }
        return constructor;
    }

    /**
     * Outer.Inner becomes Outer_Inner_LifecycleAdapter.
     */
    static String getAdapterName(String className) {
        //全局替换，将类名的"."替换成"_"
        return className.replace(".", "_") + "_LifecycleAdapter";
    }
}
