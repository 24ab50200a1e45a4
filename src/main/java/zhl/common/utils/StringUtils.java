package zhl.common.utils;

// SKEL
public class StringUtils {
}
