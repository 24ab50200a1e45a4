/*
 * Fills a SocializeShareEntity for sharing an English-subject record. buildShareUrl appends a
 * URL-encoded JSON query holding the record id and a hash of the user id joined to it, then the
 * English subject id. Each prepare method rewrites the URL, sets title and content from the app
 * name and a volume name, sets the share drawable, and calls ShareUrlUtil.appendShareParams last,
 * after every other field is set. The remaining methods forward to prepareShare or
 * prepareChallengeShare.
 */
package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.config.BookVolume;
import com.pelbelor.xxxx.aphone.config.GradeLevel;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.text.PlaceholderText;

import java.net.URLEncoder;

import zhl.common.utils.StringUtils;

/**
 * Util for preparing social share content
 */
public class ShareContentBuilder {

    /**
     * For id 42 and user 7 the JSON is {"record_id":"42","sign":...} with sign the hash of "7_42",
     * UTF-8 encoded and added after "?". If building or encoding throws, base_url keeps its
     * original value and still gets the subject id.
     */
    public static String buildShareUrl(int id, String base_url) {
        StringBuffer data = new StringBuffer();
        try {
            data.append("{\"record_id\":\"").append(id).append("\",\"sign\":\"").append(StringUtils.hash(OwnApplicationLike.getUserId() + "_" + id)).append("\"}");
            base_url = base_url + "?" + URLEncoder.encode(data.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UrlParamUtil.appendSubjectId(base_url, SubjectEnum.ENGLISH.getSubjectId());
    }

    public static SocializeShareEntity prepareShare(SocializeShareEntity entity, int id, String volumeName) {
        // On input share_url holds the base address; it is replaced by the signed one.
        entity.share_url = buildShareUrl(id, entity.share_url);
        entity.share_url = UrlParamUtil.appendSubjectId(entity.share_url, SubjectEnum.ENGLISH.getSubjectId());
        String appName = OwnApplicationLike.getOauthApplicationContext().getResources().getString(R.string.zhl_app_name);
        // The app name fills placeholder 1 of title and content, and volumeName fills placeholder
        // 2 of content.
        entity.title = PlaceholderText.replacePlaceholder(entity.title, appName, 1);
        entity.content = PlaceholderText.replacePlaceholder(entity.content, appName, 1);
        entity.content = PlaceholderText.replacePlaceholder(entity.content, volumeName, 2);
        entity.drawable = R.drawable.share_img;
        entity.image_url = "";
        ShareUrlUtil.appendShareParams(entity);
        return entity;
    }

    //口语闯关成功分享
    public static SocializeShareEntity prepareChallengeShare(SocializeShareEntity entity, int id, String volumeName) {
        entity.share_url = buildShareUrl(id, entity.share_url);
        entity.title = "";
        // Content is assembled directly from the app name, volumeName and fixed text rather than
        // through placeholders.
        entity.content = "" + OwnApplicationLike.getOauthApplicationContext().getResources().getString(R.string.zhl_app_name) + "" + volumeName + "口语闯关成功。我已经练了这么久，大家来挑战我吧";
        entity.drawable = R.drawable.share_img;
        entity.image_url = "";
        ShareUrlUtil.appendShareParams(entity);
        return entity;
    }


    public static SocializeShareEntity prepareBookShare(SocializeShareEntity entity, int id, String volumeName) {
        entity.share_url = buildShareUrl(id, entity.share_url);
        entity.share_url = UrlParamUtil.appendSubjectId(entity.share_url, SubjectEnum.ENGLISH.getSubjectId());
        String appName = OwnApplicationLike.getOauthApplicationContext().getResources().getString(R.string.zhl_app_name);
        entity.title = PlaceholderText.replacePlaceholder(entity.title, appName, 1);
        // Joins the grade label and volume label of the current English book, looked up through
        // GradeLevel and BookVolume, with volumeName.
        String volume = GradeLevel.fromValue(OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id).getLabel() + BookVolume.fromValue(OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume).getLabel() + volumeName;
        // The order is reversed from prepareShare: the volume text fills placeholder 1 of content
        // and the app name placeholder 2.
        entity.content = PlaceholderText.replacePlaceholder(entity.content, volume, 1);
        entity.content = PlaceholderText.replacePlaceholder(entity.content, appName, 2);
        entity.drawable = R.drawable.share_img;
        entity.image_url = "";
        ShareUrlUtil.appendShareParams(entity);
        return entity;
    }

    /** Same as prepareShare. */
    public static SocializeShareEntity build(SocializeShareEntity entity, int id, String volumeName) {
        return prepareShare(entity, id, volumeName);
    }

    /** Same as prepareShare. */
    public static SocializeShareEntity buildLessonResultContent(SocializeShareEntity entity, int id, String volumeName) {
        return prepareShare(entity, id, volumeName);
    }

    /** Same as prepareShare. */
    public static SocializeShareEntity createLessonShare(SocializeShareEntity entity, int id, String volumeName) {
        return prepareShare(entity, id, volumeName);
    }

    /** Same as prepareChallengeShare. */
    public static SocializeShareEntity buildPkResultContent(SocializeShareEntity entity, int id, String volumeName) {
        return prepareChallengeShare(entity, id, volumeName);
    }
}
