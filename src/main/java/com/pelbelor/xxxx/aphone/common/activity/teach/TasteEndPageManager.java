package com.pelbelor.xxxx.aphone.common.activity.teach;

// SKELETON
public class TasteEndPageManager {
}
