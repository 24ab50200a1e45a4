package com.pelbelor.xxxx.aphone.common.dialog;

// SKELETON
public class SelectAreaDialog {
}
