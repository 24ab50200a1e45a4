package zhl.common.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * The common helpers, as the callers that name AppUtils reach them (see {@link CommonUtils}), and
 * a guard against clicks that come too fast.
 */
public class AppUtils extends CommonUtils {

    private static final SparseArray<Long> LAST_CLICKS = new SparseArray<>();

    /** Whether the view was clicked less than interval milliseconds after its last click. */
    public static boolean isFastClick(int viewId, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(viewId);
        LAST_CLICKS.put(viewId, now);
        return last != null && now - last < interval;
    }
}
