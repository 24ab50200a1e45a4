package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A payment channel the server offers.
 */
public class ChannelEntity implements Serializable {
    public int channel_id;
    public String channel_name;
    public String icon_url;
}
