// Stand-in for Android Autowire (com.cardinalsolutions.android.arch.autowire), which no registry serves.
// Binds the fields annotated @AndroidView to their views, finds the @AndroidLayout of a class, and keeps the
// fields annotated @SaveInstance in a Bundle, for the class of the object and its superclasses up to baseClass.
package com.cardinalsolutions.android.arch.autowire;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import androidx.fragment.app.Fragment;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class AndroidAutowire {
    private AndroidAutowire() {
    }

    private static List<Class<?>> classes(Object obj, Class<?> baseClass) {
        List<Class<?>> r = new ArrayList<>();
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            r.add(c);
            if (c == baseClass) break;
        }
        return r;
    }

    public static int getLayoutResourceByAnnotation(Object obj, Context context, Class<?> baseClass) {
        for (Class<?> c : classes(obj, baseClass)) {
            AndroidLayout layout = c.getAnnotation(AndroidLayout.class);
            if (layout != null) return layout.value();
        }
        return 0;
    }

    public static void autowireFragment(Fragment fragment, Class<?> baseClass, View contentView, Context context) {
        for (Class<?> c : classes(fragment, baseClass)) {
            for (Field f : c.getDeclaredFields()) {
                AndroidView v = f.getAnnotation(AndroidView.class);
                if (v == null) continue;
                View view = contentView.findViewById(v.value());
                if (view == null) {
                    throw new IllegalStateException("no view " + v.value() + " for field " + f.getName());
                }
                set(f, fragment, view);
            }
        }
    }

    public static void saveFieldsToBundle(Bundle bundle, Object obj, Class<?> baseClass) {
        for (Class<?> c : classes(obj, baseClass)) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.isAnnotationPresent(SaveInstance.class)) continue;
                f.setAccessible(true);
                try {
                    Object value = f.get(obj);
                    String key = key(c, f);
                    if (value instanceof Parcelable) {
                        bundle.putParcelable(key, (Parcelable) value);
                    } else if (value == null || value instanceof Serializable) {
                        bundle.putSerializable(key, (Serializable) value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static void loadFieldsFromBundle(Bundle bundle, Object obj, Class<?> baseClass) {
        if (bundle == null) return;
        for (Class<?> c : classes(obj, baseClass)) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(SaveInstance.class) && bundle.containsKey(key(c, f))) {
                    set(f, obj, bundle.get(key(c, f)));
                }
            }
        }
    }

    private static String key(Class<?> c, Field f) {
        return c.getName() + "." + f.getName();
    }

    private static void set(Field f, Object obj, Object value) {
        f.setAccessible(true);
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
