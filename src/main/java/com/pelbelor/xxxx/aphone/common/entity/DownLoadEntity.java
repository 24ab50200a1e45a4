/*
 * Immutable-by-convention pair of a download URL and its target save path.
 */
package com.pelbelor.xxxx.aphone.common.entity;

public class DownLoadEntity {
    public String url;
    public String savePath;

    public DownLoadEntity(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }
}
