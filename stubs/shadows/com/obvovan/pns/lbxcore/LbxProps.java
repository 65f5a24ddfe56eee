// Stand-in for the native label engine (lbxcore): copies the engine's property holders field by field,
// as the native side fills them through JNI field access. Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Point;
import android.graphics.Rect;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

final class LbxProps {
    private LbxProps() {}

    /** Copies every public field of src into dst (same class), deep for Rects, Points, arrays and nested holders. */
    static <T> T copy(T src, T dst) {
        if (src == null || dst == null) return dst;
        for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                try {
                    f.setAccessible(true);
                    f.set(dst, dup(f.get(src), f.get(dst)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return dst;
    }

    private static Object dup(Object v, Object old) {
        if (v == null || v instanceof String || v instanceof Enum || v instanceof Number || v instanceof Boolean
                || v instanceof Character) {
            return v;
        }
        if (v instanceof Rect) return new Rect((Rect) v);
        if (v instanceof Point) return new Point((Point) v);
        if (v instanceof byte[]) return ((byte[]) v).clone();
        if (v instanceof int[]) return ((int[]) v).clone();
        if (v.getClass().getPackage() == LbxProps.class.getPackage()) {
            try {
                Object target = old != null && old != v ? old : v.getClass().getDeclaredConstructor().newInstance();
                return copy(v, target);
            } catch (ReflectiveOperationException e) {
                return v;
            }
        }
        return v;
    }
}
