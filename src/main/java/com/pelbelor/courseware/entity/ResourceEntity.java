package com.pelbelor.courseware.entity;

/** A file a courseware needs: its address and its size in KB. */
public class ResourceEntity {
    public String url;
    public long size;

    public ResourceEntity(String url, long size) {
        this.url = url;
        this.size = size;
    }
}
