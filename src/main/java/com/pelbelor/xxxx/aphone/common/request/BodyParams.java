package com.pelbelor.xxxx.aphone.common.request;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * The parameters of a request whose body is one entity: each of the entity's fields under its own
 * name (null fields left out), and the operation path.
 */
public class BodyParams {

    public static HashMap<String, Object> of(String opPath, Object body) {
        HashMap<String, Object> params = new HashMap<>();
        for (Class<?> c = body.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || params.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(body);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        params.put("op_path", opPath);
        return params;
    }
}
