/*
 * Serializable holder of a task's integer type and its content text.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class GlodTaskEntity implements Serializable{

    public int type;
    public String content;

    public GlodTaskEntity() {
    }
}
