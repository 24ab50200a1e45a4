// Stand-in for Umeng share (com.umeng.socialize), a share / third-party sign-in service that can't be had here: a share to one platform, or through the platform panel. No platform client can be reached, so
// share() and open() report onStart and then onError to the callback, as the SDK does when the client
// is missing.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private ShareContent[] contentList;
    private final ShareContent content = new ShareContent();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setContentList(ShareContent... list) {
        this.contentList = list;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        content.mMedia = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public void share() {
        fail(platform);
    }

    public void open() {
        fail(displayList != null && displayList.length > 0 ? displayList[0] : platform);
    }

    private void fail(SHARE_MEDIA target) {
        if (callback != null && target != null) {
            callback.onStart(target);
            callback.onError(target, new IllegalStateException(target + " client is not installed"));
        }
    }
}
