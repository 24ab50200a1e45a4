package com.pelbelor.xxxx.aphone.common.share;

/**
 * What a share is about, for its tracking: the shared resource's id and the name of its kind
 * (e.g. "智能课件", "视频直播").
 */
public class ShareContent {
    public String sourceId;
    public String sourceName;

    public ShareContent(String sourceId, String sourceName) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }
}
