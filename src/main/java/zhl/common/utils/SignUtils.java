package zhl.common.utils;

/**
 * Signatures, as the callers that name SignUtils reach them; see {@link SignUtil}.
 */
public class SignUtils extends SignUtil {
}
