package cn.xuhao.android.lib.utils;

import java.lang.reflect.Method;

/**
 * Calls methods by name through reflection, including non-public ones declared by a superclass
 * (for example View's protected computeHorizontalScrollRange()).
 */
public class ReflectUtils {

    /**
     * Calls {@code target.name(args)}. The result goes into {@code out[0]}.
     *
     * @return true if the method was found and returned normally, false otherwise
     */
    public static boolean invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args,
                                       Object[] out) {
        // getDeclaredMethod sees only a class's own methods, so superclasses are searched up to
        // Object; the first match wins.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            Method method;
            try {
                // Parameter types must match exactly; a subtype or a boxed primitive does not
                // match.
                method = cls.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                // Needed for private and protected methods, which invoke otherwise rejects with
                // IllegalAccessException.
                method.setAccessible(true);
                // out needs at least one slot; a void method stores null.
                out[0] = method.invoke(target, args);
                return true;
            } catch (Exception e) {
                // A method that throws, or wrong arguments, also give false; the search does not
                // continue upward.
                return false;
            }
        }
        return false;
    }

    /** Calls the no-argument method {@code target.name()}; see the other form. */
    public static boolean invokeMethod(Object target, String name, Object[] out) {
        return invokeMethod(target, name, new Class<?>[0], new Object[0], out);
    }
}
