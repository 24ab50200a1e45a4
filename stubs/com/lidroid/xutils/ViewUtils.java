// Stand-in for xUtils 2 (com.lidroid.xutils.ViewUtils): sets each @ViewInject field of the handler (and of
// its own superclasses) to the view of that id, and makes each @OnClick method the click listener of its
// views. Views are looked up in the given view or activity.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(View view) {
        injectObject(view, view, null);
    }

    public static void inject(Activity activity) {
        injectObject(activity, null, activity);
    }

    public static void inject(Object handler, View view) {
        injectObject(handler, view, null);
    }

    public static void inject(Object handler, Activity activity) {
        injectObject(handler, null, activity);
    }

    private static View find(View root, Activity activity, int id) {
        return root != null ? root.findViewById(id) : activity.findViewById(id);
    }

    private static void injectObject(final Object handler, View root, Activity activity) {
        for (Class<?> type = handler.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = find(root, activity, inject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    // A failed field set is rethrown here as a RuntimeException, which ends the
                    // injection; xUtils 2 catches it, logs it and goes on with the next field.
                    throw new RuntimeException(e);
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(handler, v);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    View view = find(root, activity, id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
