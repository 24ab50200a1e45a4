/*
 * Reads and writes the app's key-value settings in one private SharedPreferences file. The many
 * get, put, save and read names are aliases for a few typed accessors over that file. Writes use
 * apply, so they return before the disk write finishes. putObject stores an object as Base64 text,
 * and getObject reverses it, giving null for a missing or unreadable entry. The same file also
 * holds the installation id that getUtdid creates, while the access token is read from
 * TokenManager instead.
 */
package zhl.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenManager;

/**
 * The application's saved settings (one SharedPreferences file). Objects are saved as their Java
 * serialized form, so they come back as the class they were saved as.
 */
public class SharedPrefUtil {

    /**
     * Every read and write goes to this one file name; changing it leaves values saved earlier
     * stranded in the old file.
     */
    private static final String PREFS_NAME = "zhl_common_prefs";
    /**
     * Shares the file with callers' keys, so a caller writing under this same key would replace
     * the installation id.
     */
    private static final String KEY_UTDID = "KEY_COMMON_UTDID";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        // With this overload, a missing key reads as an empty string, not null.
        return getString(context, key, "");
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static String getTips(Context context, String key) {
        return getString(context, key);
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory preferences at once, so a read straight after sees the new
        // value even before it reaches disk.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putValue(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    /** Whether the flag under the key has been set to true. */
    public static boolean isSet(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long readLong(Context context, String key, long defValue) {
        return getLong(context, key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        putLong(context, key, value);
    }

    /** The object saved under the key, or null. */
    public static Object getObject(Context context, String key) {
        // The null default tells a key that was never saved apart from a saved empty text.
        String saved = prefs(context).getString(key, null);
        if (saved == null) {
            return null;
        }
        try {
            // Reverses putObject's steps: Base64 text back to bytes, then Java deserialization
            // into the class that was saved.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                // Closing in finally releases the stream even when readObject throws.
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            // Corrupt data, or a class changed or removed since the value was saved, reads as null
            // instead of failing the caller.
            e.printStackTrace();
            return null;
        }
    }

    public static Object readObject(Context context, String key) {
        return getObject(context, key);
    }

    public static void putObject(Context context, String key, Serializable value) {
        // Saving null removes the key, so a later getObject returns null just as for a key never
        // saved.
        if (value == null) {
            remove(context, key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffer into bytes; reading bytes before this
            // could give an incomplete serialized form.
            out.close();
            // SharedPreferences holds no raw bytes, so the form is kept as Base64 text; the line
            // breaks DEFAULT adds are accepted by the decode in getObject.
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            // An object graph holding a non-serializable field fails with
            // NotSerializableException, an IOException, and surfaces here as an unchecked
            // exception.
            throw new IllegalArgumentException("Cannot save " + value.getClass().getName(), e);
        }
    }

    public static void saveObject(Context context, String key, Serializable value) {
        putObject(context, key, value);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** The device's id (Android id). */
    public static String getDeviceId(Context context) {
        // Read from the system settings on each call; unlike the installation id, it is not stored
        // in this file.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** This installation's unique id, made on first use. */
    public static synchronized String getUtdid(Context context) {
        // The method is synchronized so two threads on first use cannot each create and store a
        // different id.
        String utdid = getString(context, KEY_UTDID, null);
        if (utdid == null) {
            // A UUID of 36 characters loses its 4 hyphens, leaving 32 lower-case hex digits.
            utdid = UUID.randomUUID().toString().replace("-", "");
            // Clearing the app's data deletes this file, so a fresh id is made on the next call.
            putString(context, KEY_UTDID, utdid);
        }
        return utdid;
    }

    /** The signed-in user's access token, or "". */
    public static String getToken(Context context) {
        TokenEntity token = TokenManager.getInstance(context).getToken();
        // A missing token and a token without access_token both give an empty string, never null.
        return token != null && token.access_token != null ? token.access_token : "";
    }
}
