/*
 * Opens the star honour web page for a given user in the shared web view activity, with the
 * English subject id added to the link.
 */
package com.pelbelor.xxxx.aphone.english.activity.mclass;

import android.content.Context;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

public class StarHonourLauncher {
    public static void openStarHonour(Context context,long uid){
        // The signed-in user's id goes in lid and the given uid in uid; the subject id is added
        // after both.
        String urlStr = "https://parent.learning.example/star-honour.html?lid=" + OwnApplicationLike.getUserId() + "&uid=" + uid;
        urlStr = UrlParamUtil.appendSubjectId(urlStr, SubjectEnum.ENGLISH.getSubjectId());
        CommonWebViewActivity.start(context,urlStr,true);
    }
}
