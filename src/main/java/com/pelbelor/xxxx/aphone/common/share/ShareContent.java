package com.pelbelor.xxxx.aphone.common.share;

/**
 * What a share is about, for its tracking: the shared resource's id and the name of its kind
 * (e.g. "智能课件", "视频直播"); a share listener that tracks under them.
 */
public class ShareContent extends ShareResultListener {

    public ShareContent(String sourceId, String sourceName) {
        super(sourceId, sourceName);
    }
}
