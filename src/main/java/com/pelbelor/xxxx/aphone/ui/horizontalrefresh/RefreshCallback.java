package com.pelbelor.xxxx.aphone.ui.horizontalrefresh;

// SKELETON
public interface RefreshCallback {
}
