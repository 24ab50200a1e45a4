/*
 * Serializable OCR result holding car_number, sec_content and dead_line_date strings, which
 * toString prints as a JSON-like object.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;


public class OCRResultEntity implements Serializable {
    public String car_number;
    public String sec_content;
    public String dead_line_date;

    @Override
    public String toString() {
        // Each value is quoted as it is, so a null field prints as "null" inside quotes.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"car_number\":\"")
                .append(car_number).append('"');
        sb.append(",\"sec_content\":\"")
                .append(sec_content).append('"');
        sb.append(",\"dead_line_date\":\"")
                .append(dead_line_date).append('"');
        sb.append('}');
        return sb.toString();
    }
}
