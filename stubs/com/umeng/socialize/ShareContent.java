// Stand-in for Umeng share (com.umeng.socialize), a share / third-party sign-in service that can't be had here: the content shared to one platform.
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareContent {
    public BaseMediaObject mMedia;
    public String mText;
}
