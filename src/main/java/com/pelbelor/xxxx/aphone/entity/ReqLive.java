package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The parameters of a live-lesson request: the lesson and the kind of action.
 */
public class ReqLive implements Serializable {
    public int live_id;
    public int type;
}
