package zhl.common.utils;

/**
 * The server addresses, as the callers that name UrlUtils reach them; see {@link AppConfig}.
 */
public class UrlUtils extends ServerConfig {
}
