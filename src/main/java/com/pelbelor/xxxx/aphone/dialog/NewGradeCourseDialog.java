package com.pelbelor.xxxx.aphone.dialog;

// SKELETON
public class NewGradeCourseDialog {
}
