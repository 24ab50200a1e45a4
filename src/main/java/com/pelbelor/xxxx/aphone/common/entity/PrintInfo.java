package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * What is to be printed: the picture file and where the print was asked for (sourceType, e.g. 7
 * for a photo just taken).
 */
public class PrintInfo implements Serializable {
    public String picPath;
    public int sourceType;
}
