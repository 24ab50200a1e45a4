/*
 * Serializable wrapper around a list of icon page configurations.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

public class IconConfig implements Serializable{
    public List<IconConfigEntity> data;

    public IconConfig() {
    }

}
