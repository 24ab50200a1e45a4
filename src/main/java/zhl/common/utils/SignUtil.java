package zhl.common.utils;

/**
 * The signature a share link carries: the MD5 digest of the signed text.
 */
public class SignUtil {

    public static String sign(String text) {
        return DigestUtil.digest(text);
    }
}
