package zhl.common.utils;

/**
 * The common helpers, as the callers that name StorageUtils reach them; see {@link CommonUtils}.
 */
public class StorageUtils extends CommonUtils {
}
