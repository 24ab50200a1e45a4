/*
 * Holds a type string given at construction, which always replaces the field's default.
 */
package com.pelbelor.xxxx.aphone.common.model;

public class ContentType {
    private String type = "type0_15";

    public ContentType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
