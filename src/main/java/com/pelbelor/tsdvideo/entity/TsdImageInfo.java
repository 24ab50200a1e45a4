package com.pelbelor.tsdvideo.entity;

/**
 * An image for the ImageLoader: its url, an optional local copy, and its type (2 is a watermark,
 * shown uncropped).
 */
public class TsdImageInfo {
    public int img_type;
    public String img_url;
    public String img_local_path;

    public TsdImageInfo(int img_type, String img_url) {
        this.img_type = img_type;
        this.img_url = img_url;
    }

    public TsdImageInfo(String img_url, String img_local_path) {
        this.img_url = img_url;
        this.img_local_path = img_local_path;
    }
}
