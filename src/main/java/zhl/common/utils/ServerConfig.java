package zhl.common.utils;

/**
 * The server addresses, as the screens that name ServerConfig reach them; see {@link AppConfig}.
 */
public class ServerConfig {

    public static String getBaseUrl() {
        return AppConfig.getBaseUrl();
    }

    public static String getWebHost() {
        return AppConfig.getWebHost();
    }

    /** The address the web pages of the program start from. */
    public static String getEntryUrl() {
        return AppConfig.getWebHost();
    }
}
