/*
 * Hashes the text's UTF-8 bytes with MD5 and writes each of the 16 result bytes as two hex digits.
 */
package zhl.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest of a text, as 32 lower-case hex digits.
 */
public class DigestUtil {

    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // The mask turns a negative byte such as -1 into 255, so it prints as ff rather
                // than as a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
