package zhl.common.utils;

/**
 * The saved settings, as the screens that name PreferenceUtils reach them; see {@link SharedPrefUtil}.
 */
public class PreferenceUtils extends SharedPrefUtil {
}
