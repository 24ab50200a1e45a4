package com.pelbelor.xxxx.aphone.util;

/**
 * Coin counts as shown (see CountFormatter).
 */
public class CoinFormatUtil {

    public static String format(int coins) {
        return CountFormatter.formatCount(coins);
    }
}
