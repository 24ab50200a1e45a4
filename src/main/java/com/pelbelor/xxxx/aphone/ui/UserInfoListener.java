package com.pelbelor.xxxx.aphone.ui;

// SKELETON
public interface UserInfoListener {
}
