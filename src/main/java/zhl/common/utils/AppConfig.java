package zhl.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import zhl.common.oauth.OauthApplicationLike;

/**
 * The server setting: the address of the maker's server (API endpoint and web pages), read from
 * the application's manifest meta-data "SERVER_URL"; the system property "server.url", where set,
 * takes its place. The object storage's setting: the system property "storage.url", where set, takes the place of the
 * storage endpoints that the program names.
 */
public class AppConfig {

    /** 1: the released build's environment. */
    public static final int NET_ENV = 1;
    public static final int envType = NET_ENV;
    /** 1: sign-in checks the device limit the server reports. */
    public static final int deviceCheck = 1;
    public static final int deviceLimitSwitch = deviceCheck;

    private static String serverUrl;

    /** The server's address, without a trailing slash. */
    public static synchronized String getBaseUrl() {
        if (serverUrl == null) {
            String url = System.getProperty("server.url");
            if (url == null) {
                Context context = OauthApplicationLike.getOauthApplicationContext();
                try {
                    ApplicationInfo info = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle metaData = info.metaData;
                    url = metaData != null ? metaData.getString("SERVER_URL") : null;
                } catch (PackageManager.NameNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                if (url == null) {
                    throw new IllegalStateException("No SERVER_URL meta-data in the manifest");
                }
            }
            serverUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
        return serverUrl;
    }

    /** The one API endpoint; the operation travels in the request's "op_path". */
    public static String getApiUrl() {
        return getBaseUrl() + "/api";
    }

    /** The object storage's address that takes the place of the named endpoints; null where none is set. */
    public static String getStorageUrl() {
        return System.getProperty("storage.url");
    }

    /** The host of the program's web pages. */
    public static String getWebHost() {
        return getBaseUrl();
    }

    public static String getWebBaseUrl() {
        return getBaseUrl();
    }

    /** The folder that downloads of the given type are kept in. */
    public static String getDownloadDir(int type) {
        return CommonUtils.getExternalStoragePath() + "/zhljjyy/file/" + type + "/";
    }

    /** Where the analytics events are sent. */
    public static String getSensorsServerUrl() {
        return getBaseUrl() + "/sa";
    }
}
