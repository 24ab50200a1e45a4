package com.pelbelor.xxxx.aphone.common.poc;

// SKELETON
public class GradePeriodPoc {
}
