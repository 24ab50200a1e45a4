package com.pelbelor.xxxx.aphone.common.viewmodel;

// SKELETON
public class UploadViewModel {
}
