package zhl.common.request;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The User-Agent the app's web views and API calls send: the platform's agent with the app's
 * package and version added.
 */
public class UserAgentUtil {

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent", "");
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return agent + " " + context.getPackageName() + "/" + version;
    }
}
