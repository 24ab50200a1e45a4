/*
 * Holds one spoken config entry as a key, value and tag.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.io.Serializable;

public class SpokenConfigEntity implements Serializable {
    public String key_name;
    public String value;
    public String tag;
}
