package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The live lesson a screen is opened for.
 */
public class LiveSkipEntity implements Serializable {
    public int live_id;
    public int subject_id;
    public String title;
    public String share_url;
    /** The layout of the live screen (2 the video template). */
    public int template;
}
