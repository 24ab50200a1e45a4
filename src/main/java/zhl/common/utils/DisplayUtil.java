package zhl.common.utils;

/**
 * The common helpers, as the callers that name DisplayUtil reach them; see {@link CommonUtils}.
 */
public class DisplayUtil extends CommonUtils {
}
