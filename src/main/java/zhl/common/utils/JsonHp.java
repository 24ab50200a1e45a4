package zhl.common.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Gson the program reads and writes JSON with. Fields marked {@link Exclude} (local fields such
 * as a database key) are left out of the JSON both ways.
 */
public class JsonHp {

    /** Marks a field that stays out of the JSON. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Exclude {
    }

    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    /** The object the JSON holds; JSON that cannot be read is reported as a JSONException. */
    public static <T> T fromJson(String json, Class<T> type) throws JSONException {
        return parse(json, type);
    }

    /** Like fromJson. */
    public static <T> T parse(String json, Class<T> type) throws JSONException {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** The JSON of the value; a value that cannot be written is reported as a JSONException. */
    public static String toJson(Object value) throws JSONException {
        try {
            return GSON.toJson(value);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static String toJsonString(Object value) throws JSONException {
        return toJson(value);
    }
}
