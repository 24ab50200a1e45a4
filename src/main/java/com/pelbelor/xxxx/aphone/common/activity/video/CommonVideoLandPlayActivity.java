package com.pelbelor.xxxx.aphone.common.activity.video;

/**
 * 横屏播放时使用的视频播放界面
 */

public class CommonVideoLandPlayActivity extends CommonVideoPlayActivity {
}
