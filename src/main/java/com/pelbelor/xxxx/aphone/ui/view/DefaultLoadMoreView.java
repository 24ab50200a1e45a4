package com.pelbelor.xxxx.aphone.ui.view;

// SKELETON
public class DefaultLoadMoreView {
}
