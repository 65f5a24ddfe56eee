// Stand-in for the Android Autowire library (Cardinal Solutions), which no registry serves:
// only the calls this project makes. Walks the class of an object up to a base class and
// saves/restores its @SaveInstance fields, finds its @AndroidLayout and sets its @AndroidView fields.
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

    /** Sets the object's @SaveInstance fields from the bundle (no-op for a null bundle). */
    public static void loadFieldsFromBundle(Bundle bundle, Object obj, Class<?> baseClass) {
        if (bundle == null) {
            return;
        }
        for (Field field : fields(obj.getClass(), baseClass, SaveInstance.class)) {
            String key = key(field);
            if (!bundle.containsKey(key)) {
                continue;
            }
            set(field, obj, bundle.get(key));
        }
    }

    /** Puts the object's @SaveInstance fields into the bundle. */
    public static void saveFieldsToBundle(Bundle bundle, Object obj, Class<?> baseClass) {
        if (bundle == null) {
            return;
        }
        for (Field field : fields(obj.getClass(), baseClass, SaveInstance.class)) {
            Object value = get(field, obj);
            String key = key(field);
            if (value == null) {
                bundle.remove(key);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                throw new IllegalArgumentException("cannot save " + key + ": " + value.getClass());
            }
        }
    }

    /** @return the id of the @AndroidLayout of the object's class or a superclass up to baseClass, 0 if none */
    public static int getLayoutResourceByAnnotation(Object obj, Context context, Class<?> baseClass) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            AndroidLayout layout = c.getAnnotation(AndroidLayout.class);
            if (layout != null) {
                return layout.value();
            }
            if (c == baseClass) {
                break;
            }
        }
        return 0;
    }

    /** Sets the fragment's @AndroidView fields to the views of the content view with those ids. */
    public static void autowireFragment(Fragment fragment, Class<?> baseClass, View contentView, Context context) {
        if (contentView == null) {
            return;
        }
        for (Field field : fields(fragment.getClass(), baseClass, AndroidView.class)) {
            int id = field.getAnnotation(AndroidView.class).value();
            View view = contentView.findViewById(id);
            if (view == null) {
                throw new IllegalStateException("no view " + context.getResources().getResourceName(id)
                        + " for " + key(field));
            }
            set(field, fragment, view);
        }
    }

    private static List<Field> fields(Class<?> type, Class<?> baseClass, Class<? extends java.lang.annotation.Annotation> annotation) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(annotation)) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
            if (c == baseClass) {
                break;
            }
        }
        return result;
    }

    private static String key(Field field) {
        return field.getDeclaringClass().getName() + "." + field.getName();
    }

    private static Object get(Field field, Object obj) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object obj, Object value) {
        try {
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
