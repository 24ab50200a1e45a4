package zhl.common.utils;

/**
 * The server addresses, as the callers that name UrlUtil reach them; see {@link AppConfig}.
 */
public class UrlUtil extends ServerConfig {
}
