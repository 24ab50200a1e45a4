/*
 * Serializable carrier for a local image path, view width and height, and a right-answer count.
 */
package com.pelbelor.xxxx.aphone.english.entity.ai;

import java.io.Serializable;

public class AiShareCarryEntity implements Serializable{

    public String localImgPath;
    public int vpWidth;
    public int vpHeight;
    public int rightCount;
}
