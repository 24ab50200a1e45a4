package com.pelbelor.xxxx.aphone.common.adapter;

// SKELETON
public class ExaminationPaperAdapter {
}
