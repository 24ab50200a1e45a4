package zhl.common.utils;

/**
 * The saved settings, as the screens that name PrefsUtil reach them; see {@link SharedPrefUtil}.
 */
public class PrefsUtil extends SharedPrefUtil {
}
