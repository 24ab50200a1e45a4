/*
 * Two book volumes, each pairing a numeric value with a display label.
 */
package com.pelbelor.xxxx.aphone.config;

public enum BookVolume{
    VolumeFirst(1,"上册"),
    VolumeSecond(2,"下册");

    private int value;
    private String label;

    BookVolume(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Linear scan of values(); e.g. 2 gives VolumeSecond, and any value but 1 or 2 gives null.
     */
    public static BookVolume fromValue(int status) {
        for (BookVolume sex : BookVolume.values()) {
            if (sex.value == status) {
                return sex;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
