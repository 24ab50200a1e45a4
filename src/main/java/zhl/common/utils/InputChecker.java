package zhl.common.utils;

/**
 * Checks of what the user typed.
 */
public class InputChecker {

    /** A real name: 2 to 7 Chinese characters. */
    public static boolean isRealName(String name) {
        return CommonUtils.isChineseName(name);
    }
}
