/*
 * Serializable OCR result holding word_name and word, which toString prints as a JSON-like object.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;


public class MemberCardOcrEntity implements Serializable {
    
    public String word_name;
    public String word;
    
    @Override
    public String toString() {
        
        // Values are appended as they are, so a null field prints as "null" inside quotes, for
        // example {"word_name":"null","word":"x"}.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"word_name\":\"")
                .append(word_name).append('"');
        sb.append(",\"word\":\"")
                .append(word).append('"');
        sb.append('}');
        return sb.toString();
    }
}
