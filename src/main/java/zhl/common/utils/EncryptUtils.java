package zhl.common.utils;

/**
 * A text encoded for a share link; see {@link EncodeUtils}.
 */
public class EncryptUtils {

    public static String encrypt(String text) {
        return EncodeUtils.encode(text);
    }
}
