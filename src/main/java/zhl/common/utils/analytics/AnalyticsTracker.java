package zhl.common.utils.analytics;

import android.util.Log;

/**
 * Records the program's page events (key and value pairs). Stand-in for the maker's analytics
 * service, which can't be had here: the events go to the log.
 */
public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /** Records one event; the array holds key, value, key, value ... */
    public void track(String[] keyValues) {
        StringBuilder event = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            event.append(keyValues[i]).append('=').append(keyValues[i + 1]).append(' ');
        }
        Log.i("AnalyticsTracker", event.toString().trim());
    }
}
