package com.pelbelor.xxxx.aphone.common.event;

// SKELETON
public class MenuVersionEvent {
}
