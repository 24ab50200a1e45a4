package zhl.common.utils;

/**
 * Texts made from other texts: an encoded key and a hash, both the MD5 digest.
 */
public class StringUtils {

    public static String encode(String text) {
        return DigestUtil.digest(text);
    }

    public static String hash(String text) {
        return DigestUtil.digest(text);
    }
}
