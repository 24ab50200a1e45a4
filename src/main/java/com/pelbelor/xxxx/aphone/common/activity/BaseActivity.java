package com.pelbelor.xxxx.aphone.common.activity;

// SKELETON
public class BaseActivity {
}
