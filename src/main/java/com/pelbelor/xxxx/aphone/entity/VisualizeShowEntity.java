package com.pelbelor.xxxx.aphone.entity;

/**
 * One layer of a drawn figure: an image address, or a drawable when it has none.
 */
public class VisualizeShowEntity {
    public String netUrl;
    public int resId;
}
