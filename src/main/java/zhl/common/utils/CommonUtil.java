package zhl.common.utils;

import android.view.View;

/**
 * The common helpers, as the callers that name CommonUtil reach them (see {@link CommonUtils}),
 * and ids for views made in code.
 */
public class CommonUtil extends CommonUtils {

    /** An id no other view of the app uses. */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
