package com.pelbelor.courseware.entity;

/**
 * A courseware video kept on the device, with the time it was last needed; two entries are the
 * same video when their paths are.
 */
public class LocalVideoEntity {
    public String name;
    public String path;
    public long timestamp;

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalVideoEntity && path != null && path.equals(((LocalVideoEntity) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
