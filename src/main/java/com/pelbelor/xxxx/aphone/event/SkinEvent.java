/*
 * Holds one RspSkin reference passed to the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.tsdvideo.entity.RspSkin;

/**
 *  皮肤事件
 **/
public class SkinEvent {


    public RspSkin skin;

    public SkinEvent(RspSkin skin) {
        this.skin = skin;
    }

}
