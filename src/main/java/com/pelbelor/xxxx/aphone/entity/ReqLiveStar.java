package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * Praise (status 1) a live lesson or take the praise back.
 */
public class ReqLiveStar implements Serializable {
    public int live_id;
    public int status;
}
