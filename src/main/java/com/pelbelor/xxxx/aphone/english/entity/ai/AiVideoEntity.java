/*
 * Serializable wrapper around a single video URL string.
 */
package com.pelbelor.xxxx.aphone.english.entity.ai;

import java.io.Serializable;

public class AiVideoEntity implements Serializable {
    public String video_url;
}
