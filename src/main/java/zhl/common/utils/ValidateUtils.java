package zhl.common.utils;

/**
 * The common helpers, as the callers that name ValidateUtils reach them; see {@link CommonUtils}.
 */
public class ValidateUtils extends CommonUtils {
}
