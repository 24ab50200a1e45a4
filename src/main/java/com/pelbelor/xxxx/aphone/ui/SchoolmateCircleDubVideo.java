package com.pelbelor.xxxx.aphone.ui;

// SKELETON
public class SchoolmateCircleDubVideo {
}
