/*
 * String helpers for random UUID text, first-letter capitalization, reversal, and checks for
 * arguments that are null or the empty string.
 */
package com.gardanex.util;

import java.util.UUID;

public class StringUtil
{
    public static String randomUuid()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Throws for an empty string, since substring(0, 1) needs a character. Only the first
     * character is upper-cased; the rest stays as given.
     */
    public static String capitalize(String str)
    {
        String frist = str.substring(0, 1);
        String remained = str.substring(1);

        return frist.toUpperCase() + remained;
    }

    public static String reverse(String str)
    {
        return new StringBuffer(str).reverse().toString();
    }

    /**
     * True for a null array or no arguments, or when each argument is null or a String equal to
     * the empty string. Any other empty object counts as non-empty.
     */
    public static boolean isAllEmpty(Object... objects)
    {
        boolean result = true;
        if(objects == null)
            return true;
        for(Object obj : objects)
        {
            if(!(obj == null || (obj != null && "".equals(obj))))
            {
                result = false;
            }
        }

        return result;
    }
    /**
     * False for a null array; with no arguments it returns true, as isAllEmpty also does.
     */
    public static boolean isNoneEmpty(Object... objects)
    {
        if(objects == null)
            return false;
        for(Object obj : objects)
        {
            if(obj == null || (obj != null && "".equals(obj)))
            {
                return false;
            }
        }
        return true;
    }

}
