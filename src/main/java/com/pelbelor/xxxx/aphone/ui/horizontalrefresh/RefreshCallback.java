package com.pelbelor.xxxx.aphone.ui.horizontalrefresh;

/**
 * Told by a HorizontalRefreshLayout when the user pulled past its start (onLeftRefreshing) or
 * past its end (onRightRefreshing) and let go.
 */
public interface RefreshCallback {
    void onLeftRefreshing();

    void onRightRefreshing();
}
