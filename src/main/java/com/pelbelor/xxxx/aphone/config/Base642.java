/*
 * Converts between byte arrays and standard Base64 text using two lookup tables that the static
 * block builds once. encode turns each 3-byte group into 4 characters and pads a last partial
 * group with '='. decode first removes whitespace from a character copy of its input, then maps
 * each 4-character group back to 3 bytes, with special handling for a padded final group. Both
 * methods are static and share only the read-only tables, so they can be called in any order; most
 * malformed input to decode yields null.
 */
package com.pelbelor.xxxx.aphone.config;

/**
 * Base64 编码与解码
 */

public final class Base642 {

    /**
     * BYTE_RANGE为了方便查找数组索引而定义
     */
    private static final int BYTE_RANGE = (1 << 7);

    /**
     * SIX_BIT_RANGE：64，用于6-bit判断
     */
    private static final int SIX_BIT_RANGE = (1 << 6);

    /**
     * 每组（3个字节）的位数
     */
    private static final int BITS_PER_GROUP = 3 * 8;

    private static final int BITS_PER_BYTE = 8;

    /**
     * A remainder of 16 bits means two trailing bytes, which encode writes as three characters
     * plus one pad; a remainder of 8 means one byte, written as two characters plus two pads.
     */
    private static final int BITS_PER_TWO_BYTES = 2 * 8;

    private static final int NIBBLE_BITS = 4;

    /**
     * 符号位掩码，用于判断byte是否为负数
     */
    private static final int SIGN_BIT_MASK = -128;

    /**
     * 填充字符
     */
    private final static char PAD_CHAR = '=';

    /**
     * 是否安全url，默认为false
     */
    private final static boolean URL_SAFE = false;

    /**
     * 解码表：字符到6位值的映射，非Base64字符为-1
     */
    private static final byte[] DECODE_TABLE;

    /**
     * <code>DECODE_TABLE</code> 的逆向表（编码表）
     */
    private static final char[] ENCODE_TABLE;

    static {
        // DECODE_TABLE is indexed directly by the char value, so it covers only 0..127;
        // isBase64Char checks that range before it indexes.
        DECODE_TABLE = new byte[BYTE_RANGE];
        ENCODE_TABLE = new char[SIX_BIT_RANGE];

        // Every entry starts at -1, so any char not assigned below is rejected by isBase64Char,
        // including '=' and whitespace.
        for (int i = 0; i < BYTE_RANGE; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }

        // 'A'..'Z' map to 0..25, for example 'C' maps to 2; the loop direction does not affect the
        // result.
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        // 'a'..'z' map to 26..51, for example 'c' maps to 28.
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        // '0'..'9' map to 52..61, for example '5' maps to 57.
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // ENCODE_TABLE is the inverse mapping, from a 6-bit value to its char, so
        // ENCODE_TABLE[DECODE_TABLE[c]] == c for each Base64 char c.
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        // URL_SAFE is a constant false, so 62 and 63 encode as '+' and '/'. DECODE_TABLE maps only
        // '+' and '/', so any output that used '-' and '_' would not decode here.
        ENCODE_TABLE[62] = URL_SAFE ? '-' : '+';
        ENCODE_TABLE[63] = URL_SAFE ? '_' : '/';
    }

    /**
     * Only space, CR, LF and tab count as whitespace; stripWhitespace removes only these.
     */
    private static boolean isWhitespace(char octect) {
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }

    private static boolean isPadding(char octect) {
        return (octect == PAD_CHAR);
    }

    /**
     * The range check runs first so that chars of 128 and above never index past the end of
     * DECODE_TABLE.
     */
    private static boolean isBase64Char(char octect) {
        return (octect < BYTE_RANGE) && (DECODE_TABLE[octect] != (byte) -1);
    }

    /**
     * 编码
     */
    public static String encode(byte[] binaryData) {
        // A null input returns null, and an empty array returns "" at the next check.
        if (binaryData == null) {
            return null;
        }

        int lengthDataBits = binaryData.length * BITS_PER_BYTE;
        if (lengthDataBits == 0) {
            return "";
        }

        // For example, 5 bytes give 40 bits: 1 full triplet, a remainder of 16, and 2 quartets, so
        // the result has 8 chars.
        int fewerThan24bits = lengthDataBits % BITS_PER_GROUP;
        int numberTriplets = lengthDataBits / BITS_PER_GROUP;
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        char encodedData[] = new char[numberQuartet * 4];

        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // On a negative byte, >> fills with sign bits; XOR with 0xc0 clears the two top bits,
            // so val1 stays in 0..63. For example, b1 = -1 gives 0x3F = 63.
            byte val1 = (b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & SIGN_BIT_MASK) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = (b3 & SIGN_BIT_MASK) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // The second char joins the low 2 bits of b1 (k), moved to the top, with the high 4
            // bits of b2. The third char joins the low 4 bits of b2 with the top 2 bits of b3. For
            // example, "Man" (77, 97, 110) gives 19, 22, 5, 46, which is "TWFu".
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == BITS_PER_BYTE) {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);

            byte val1 = (b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == BITS_PER_TWO_BYTES) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = (b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & SIGN_BIT_MASK) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }
        return new String(encodedData);
    }

    /**
     * 解码
     */
    public static byte[] decode(String encoded) {
        byte[] output = null;
        if (encoded != null) {
            // toCharArray returns a new array, so stripWhitespace can compact it in place without
            // changing the caller's string.
            char[] base64Data = encoded.toCharArray();
            // 去掉空白字符
            int len = stripWhitespace(base64Data);

            // The length is counted after whitespace is removed, so "TW Fu" counts as 4; unpadded
            // input whose length is not a multiple of 4 returns null.
            if (len % 4 != 0) {
                return null;// should be divisible by four
            }

            int numberQuadruple = len / 4;
            // Empty or whitespace-only input decodes to an empty array.
            if (numberQuadruple == 0) {
                return new byte[0];
            }

            byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;
            char d1 = 0, d2 = 0, d3 = 0, d4 = 0;

            int i = 0;
            int encodedIndex = 0;
            int dataIndex = 0;
            // The buffer holds 3 bytes per quad; only the unpadded case returns it directly, and
            // the padded cases copy its contents into a shorter array.
            byte[] decodedData = new byte[numberQuadruple * 3];
            // Every quad except the last must be four data chars, so an '=' anywhere earlier
            // returns null.
            for (; i < numberQuadruple - 1; i++) {
                d1 = base64Data[dataIndex++];
                d2 = base64Data[dataIndex++];
                d3 = base64Data[dataIndex++];
                d4 = base64Data[dataIndex++];
                if (!isBase64Char(d1) || !isBase64Char(d2) || !isBase64Char(d3) || !isBase64Char(d4)) {
                    return null;//if found "no data" just return null
                }

                b1 = DECODE_TABLE[d1];
                b2 = DECODE_TABLE[d2];
                b3 = DECODE_TABLE[d3];
                b4 = DECODE_TABLE[d4];

                // Reverses encode: "TWFu" gives 19, 22, 5, 46, which become 77, 97, 110. The cast
                // to byte drops bits shifted above 8.
                decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
            }

            // 末尾一个QUAD
            d1 = base64Data[dataIndex++];
            d2 = base64Data[dataIndex++];
            // The first two chars of the final quad must always be data, so an input ending in
            // "T===" returns null.
            if (!isBase64Char(d1) || !isBase64Char(d2)) {
                return null;// if found "no data" just return null
            }

            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            d3 = base64Data[dataIndex++];
            d4 = base64Data[dataIndex++];
            // Only the padded forms "xx==" and "xxx=" are accepted; forms such as "x=x=" return
            // null.
            if (!isBase64Char(d3) || !isBase64Char(d4)) {// Check if they are
                // PAD characters
                if (isPadding(d3) && isPadding(d4)) {// Two PAD
                    // With two pads, only 8 of the 12 bits become output, so the low 4 bits of the
                    // second char must be zero; for example, "TQ==" has Q = 16, and 16 & 0xf = 0,
                    // giving the single byte 77.
                    if ((b2 & 0xf) != 0)// last 4 bits should be zero
                    {
                        return null;
                    }
                    // After the loop, i is numberQuadruple - 1 and encodedIndex equals i * 3, so
                    // the final byte lands directly after the copied bytes.
                    output = new byte[i * 3 + 1];
                    System.arraycopy(decodedData, 0, output, 0, i * 3);
                    output[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                    return output;
                } else if (!isPadding(d3) && isPadding(d4)) {// One PAD
                    b3 = DECODE_TABLE[d3];
                    // With one pad, 16 of the 18 bits become output, so the low 2 bits of the
                    // third char must be zero; for example, "TWE=" has E = 4, and 4 & 3 = 0,
                    // giving 77, 97.
                    if ((b3 & 3) != 0)// last 2 bits should be zero
                    {
                        return null;
                    }
                    output = new byte[i * 3 + 2];
                    System.arraycopy(decodedData, 0, output, 0, i * 3);
                    output[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                    output[encodedIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                    return output;
                } else {
                    return null;// data format error
                }
            } else {// No PAD e.g 3cQl
                b3 = DECODE_TABLE[d3];
                b4 = DECODE_TABLE[d4];
                decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
                return decodedData;
            }
        }

        return output;
    }

    /**
     * Shifts each non-whitespace char left over any whitespace before it and returns the new
     * count. Chars past that count are left in place and ignored by decode, and a null array gives
     * 0.
     */
    private static int stripWhitespace(char data[]) {
        if (data != null) {
            int newSize = 0;
            int len = data.length;
            for (int i = 0; i < len; i++) {
                if (!isWhitespace(data[i])) {
                    data[newSize++] = data[i];
                }
            }

            return newSize;
        }
        return 0;
    }
}
