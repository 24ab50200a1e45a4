package com.pelbelor.xxxx.aphone.ui.horizontalrefresh;

/**
 * Told by a HorizontalRefreshLayout when the user pulled past its start (onEnterForeground) or
 * past its end (isAppForeground) and let go.
 */
public interface RefreshCallback {
    void onEnterForeground();

    void isAppForeground();
}
