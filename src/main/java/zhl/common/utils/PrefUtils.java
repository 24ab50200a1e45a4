package zhl.common.utils;

/**
 * The saved settings, as the screens that name PrefUtils reach them; see {@link SharedPrefUtil}.
 */
public class PrefUtils extends SharedPrefUtil {
}
