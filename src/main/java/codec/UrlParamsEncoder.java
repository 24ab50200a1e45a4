package codec;

import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Puts an entity's public fields on a page address as query parameters, e.g.
 * ("http://h/p", {id=5, teacher_uid=7}) gives "http://h/p?id=5&teacher_uid=7".
 * Fields holding null are left out.
 */
public class UrlParamsEncoder {

    public static String encode(String url, Object entity) throws IllegalAccessException {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Field field : entity.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value = field.get(entity);
            if (value == null) {
                continue;
            }
            builder.append(separator).append(field.getName()).append('=').append(Uri.encode(String.valueOf(value)));
            separator = '&';
        }
        return builder.toString();
    }
}
