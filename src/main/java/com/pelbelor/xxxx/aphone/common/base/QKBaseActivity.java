package com.pelbelor.xxxx.aphone.common.base;

// SKELETON
public class QKBaseActivity {
}
