package com.pelbelor.xxxx.aphone.common.activity.recharge;

// SKELETON
public class PayResult {
}
