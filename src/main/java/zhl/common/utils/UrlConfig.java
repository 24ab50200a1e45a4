package zhl.common.utils;

/**
 * The server addresses, as the callers that name UrlConfig reach them; see {@link AppConfig}.
 */
public class UrlConfig extends ServerConfig {
}
