package com.pelbelor.xxxx.aphone.common.util;

// SKELETON
public class RecommendBookUtil {
}
