// Stand-in for Umeng share (com.umeng.socialize), a share / third-party sign-in service that can't be had here: what is shared (an image or a web page), with its thumbnail.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    protected UMImage thumb;

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
