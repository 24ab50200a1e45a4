package zhl.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * A text in URL-safe Base64, for a link's parameter.
 */
public class EncodeUtils {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
