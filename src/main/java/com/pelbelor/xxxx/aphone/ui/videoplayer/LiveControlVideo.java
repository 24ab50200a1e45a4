package com.pelbelor.xxxx.aphone.ui.videoplayer;

// SKELETON
public class LiveControlVideo {
}
