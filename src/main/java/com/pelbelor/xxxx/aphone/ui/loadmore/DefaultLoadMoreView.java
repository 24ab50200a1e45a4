package com.pelbelor.xxxx.aphone.ui.loadmore;

// SKELETON
public class DefaultLoadMoreView {
}
