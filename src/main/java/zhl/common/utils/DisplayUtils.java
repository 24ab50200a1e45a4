package zhl.common.utils;

/**
 * The common helpers, as the callers that name DisplayUtils reach them; see {@link CommonUtils}.
 */
public class DisplayUtils extends CommonUtils {
}
