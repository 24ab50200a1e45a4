/*
 * Keeps promotional ads in a local table keyed by an integer type and decides when to show one as
 * a full-screen dialog. showAd looks up a stored ad through getAvailableAd. An ad whose interval
 * has elapsed is shown at once only if its last_show_time holds the value -100123. Otherwise a
 * request is sent, and its callback saves or clears that type's rows and then calls
 * showAdWithFallback with revert true, so the available ad is shown and stamped by markShown.
 * Tapping the dialog image goes to handleDialogAction, which follows a JSON jump_op or maps
 * op_type to a web page, a browser view or an openByType screen.
 */
package com.pelbelor.xxxx.aphone.dao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.model.ModeFlags;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.english.activity.course.UnitPartListActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.feedback.FeedbackMainActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.ClassMainActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.ClassMessageActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.PaperTestActicity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookCampaignActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenMainActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.TabChangeEvent;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeUserInfoActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;
import com.pelbelor.xxxx.aphone.util.ActionLogger;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;
import com.pelbelor.xxxx.aphone.util.Logger;

public class CourseAdManager extends BaseDao<CourseAdEntity> {

    /**
     * Created on the first getInstance call and reused after that; every path here, including the
     * request callback, goes through this one instance.
     */
    private static CourseAdManager instance;

    /**
     * Private so that instances come only from getInstance; the entity class passed to BaseDao is
     * what the classT selectors below query against.
     */
    private CourseAdManager() {
        super(CourseAdEntity.class);
    }


    public static CourseAdManager getInstance() {
        if (instance == null) {
            instance = new CourseAdManager();
        }
        return instance;
    }


    /**
     * Maps a numeric target code to a screen or tab switch, and codes outside 1 to 16 do nothing.
     * Cases 2 and 6 open only when the permission check passes and otherwise do nothing, while
     * case 3 falls back to a campaign page. Cases 12 to 14 post a TabChangeEvent on the default
     * EventBus instead of starting an activity. handleDialogAction calls this with redirect_url
     * parsed as an int, so "9" opens MyClassActivity.
     */
    public static void openByType(int type, final Activity activity, int subject_id) {
        switch (type) {
            case 1:
                CommonWebViewActivity.start(activity, UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), "广告和其他"), true);
                break;
            case 2:
                if (PurviewUtil.hasPurviewOrBasic("ZHL_ORALTEST")) {
                    SpokenMainActivity.start(activity);
                }

                break;
            case 3:
                if (PurviewUtil.hasPurviewOrBasic("ZHL_DIANDU_BOOK")) {
                    ReadBookActivity.start(activity);
                } else {
                    ReadBookCampaignActivity.start(activity);
                }
                break;
            case 4:
                // A class_id of 0 only shows the toast, and the tab is opened only for a nonzero
                // class_id.
                if (OwnApplicationLike.getUserInfo().class_info.class_id == 0) {
                    CommonUtils.showToast(activity, "你还未加入任何班级，赶快去“我”——“我的班级”中加入班级吧");
                } else {
                    FrameHomeActivity.startWithTab(activity, 0, 18);
                }
                break;
            case 5:
                UnitPartListActivity.start(activity, 10);
                break;
            case 6:
                if (PurviewUtil.hasPurviewOrBasic("ZHL_EXAMINATION")) {
                    PaperTestActicity.start(activity);
                }
                break;
            case 7:
                ClassMainActivity.start(activity);
                break;
            case 8:
                MeUserInfoActivity.start(activity);
                break;
            case 9:
                MyClassActivity.start(activity);
                break;
            case 10:
                MeSettingActivity.start(activity);
                break;
            case 11:
                FeedbackMainActivity.start(activity, subject_id);
                break;
            case 12:
                EventBus.getDefault().post(new TabChangeEvent(TabChangeEvent.TabType.Tab_Outward));
                break;
            case 13:
                EventBus.getDefault().post(new TabChangeEvent(TabChangeEvent.TabType.Tab_Junior));
                break;
            case 14:
                EventBus.getDefault().post(new TabChangeEvent(TabChangeEvent.TabType.Tab_Teacher));
                break;
            case 15:
                StudentInfoFragmentActivity.start(activity, OwnApplicationLike.getUserId());
                break;
            case 16:
                // With class_id 0 the user session is refreshed before the class list opens;
                // otherwise class messages open directly.
                if (OwnApplicationLike.getUserInfo().class_info.class_id == 0) {
                    UserSessionSync.refreshUserSession();
                    MyClassActivity.start(activity);
                } else {
                    ClassMessageActivity.start(activity);
                }
                break;


        }
    }

    /**
     * 保存广告
     */
    public void saveAds(List<CourseAdEntity> courseAdEntities) {
        try {
            // Only the type of the first incoming ad is used to find the stored rows to replace,
            // so the list is handled as a single type.
            if (courseAdEntities != null && courseAdEntities.size() > 0) {
                //按类型查找广告
                List<CourseAdEntity> temps = findAllByType(courseAdEntities.get(0).type);
                if (temps != null && temps.size() > 0) {
                    // New ads inherit the first stored ad's last_show_time, so replacing rows does
                    // not reset the interval: if the stored ad was shown at 1000 with interval
                    // 3600, the new ads still wait until 4600.
                    CourseAdEntity first = temps.get(0);
                    for (CourseAdEntity ad : courseAdEntities) {
                        ad.last_show_time = first.last_show_time;
                    }
                    // Old rows of that type are removed before the new list is written, so the
                    // table holds only the latest set.
                    deleteEntities(temps);

                }
                super.saveOrUpdateAll(courseAdEntities);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /***
     * 当设置了图片和时间间隔，满足时间间隔则视为有效广告，否则视为无效广告.
     */
    public CourseAdEntity getAvailableAd(int type) {
        CourseAdEntity ad = findFirstByType(type);
        if (ad != null && !TextUtils.isEmpty(ad.image_url) && ad.interval_time > 0) {
            // The gap is taken with Math.abs, so a last_show_time in the future also blocks. With
            // interval 3600 and last shown at 10000, now 12000 gives 2000 < 3600 and returns null,
            // while now 14000 gives 4000 and returns the ad. A last_show_time of -100123 gives a
            // very large gap, so that ad passes.
            return Math.abs(currentTimeSeconds() - ad.last_show_time) < ad.interval_time ? null : ad;
        }
        return null;
    }

    /***
     * 记录该条广告已经被展示
     */
    public void markShown(CourseAdEntity ad) {
        if (ad != null) {
            // Stamping the current epoch seconds and saving starts the next interval that
            // getAvailableAd checks.
            ad.last_show_time = currentTimeSeconds();
            try {
                super.saveOrUpdate(ad);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求并展示广告
     */
    private void requestAds(final BaseActivity activity, final int type) {
        // Sends the request built by RequestFactory for code 200 with the ad type; both callbacks
        // below end in showAdWithFallback.
        RequestSender.send(RequestFactory.create(200, type), new RequestCallback() {
            @Override
            public void onRequestResult(Request request, Response response) {
                if (response.isSuccess()) {
                    // The response data is cast straight to a list of CourseAdEntity.
                    List<CourseAdEntity> ads = (List<CourseAdEntity>) response.getData();
                    if (ads != null && !ads.isEmpty()) {
                        //保存
                        getInstance().saveAds(ads);

                    } else {
                        // A null or empty result clears this type's rows, so getAvailableAd
                        // returns null until new ads arrive.
                        deleteByType(type);
                        Logger.log("暂无广告");
                    }
                }
                //每次请求完广告，记录时间
                ActionLogger.markRequested(200, type);
                //请求完成后尝试展示广告
                if (activity != null) {
                    // revert true makes showAdWithFallback show a locally available ad at once
                    // instead of taking the request branch again.
                    showAdWithFallback(activity, type, true);
                }
            }

            @Override
            public void onRequestFailed(Request request, String errorMsg) {
                // On failure the request time and the fallback display are handled only when an
                // activity was given.
                if (activity != null) {
                    ActionLogger.markRequested(200, type);
                    showAdWithFallback(activity, type, true);
                }

            }
        });

    }


    /**
     * Epoch milliseconds divided by 1000 and truncated to int, the same unit as last_show_time and
     * interval_time.
     */
    private int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Returns null both when no row matches and when the query throws.
     */
    public CourseAdEntity findFirstByType(int type) {
        CourseAdEntity ad = null;
        try {
            ad = super.findFirst(Selector.from(classT).where("type", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ad;
    }

    @Override
    public void deleteAll() {
        try {
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The type is taken as Object and passed straight into the where clause; the success log runs
     * only when delete does not throw.
     */
    public void deleteByType(Object type) {
        try {
            super.delete(WhereBuilder.b("type", "=", type));
            Log.e("deleteByType", "success");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the query throws, and callers check for both null and an empty list.
     */
    public List<CourseAdEntity> findAllByType(int type) {

        List<CourseAdEntity> ums = null;
        try {
            ums = super.findAll(Selector.from(classT).where("type", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return ums;
    }

    public void deleteEntities(List<CourseAdEntity> entities) {

        try {
            super.deleteAll(entities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示广告
     */
    public void showAd(BaseActivity activity, int type) {
        // Calls with revert false, so a stored ad shows only when its last_show_time is -100123;
        // otherwise a request is sent first.
        showAdWithFallback(activity, type, false);
    }

    /**
     * 显示广告
     *
     * @param revert 为 true 时直接展示本地可用广告，不再先请求
     */
    private void showAdWithFallback(BaseActivity activity, int type, boolean revert) {
        CourseAdEntity courseAdEntity = CourseAdManager.getInstance().getAvailableAd(type);
        if (courseAdEntity != null) {
            // The dialog is shown and the ad stamped only after a request (revert true) or for an
            // ad marked -100123; every other available ad triggers a fresh request whose callback
            // shows it.
            if (revert || courseAdEntity.last_show_time == -100123) {
                showPromotionDialog(activity, courseAdEntity);
                CourseAdManager.getInstance().markShown(courseAdEntity);
            } else {
                ActionLogger.markRequested(200, type);
                requestAds(activity, type);
            }
        }
        // This check runs even after a branch above, and a request is sent whenever ActionLogger
        // says one is due for code 200 and this type.
        if (ActionLogger.shouldRequest(200, type)) {
            requestAds(activity, type);
        }
    }

    private void showPromotionDialog(final BaseActivity activity, final CourseAdEntity entity) {
        // Ads without an image are not shown, which matches the image check in getAvailableAd.
        if (entity == null || TextUtils.isEmpty(entity.image_url)) {
            return;
        }
        // The dialog is sized to the screen and cannot be cancelled by the back key or an outside
        // touch, so the close icon and the image actions are the only ways it closes.
        final Dialog dialog = new Dialog(activity, R.style.TalkPauseDialog);
        dialog.getWindow().getAttributes().width = CommonUtils.getScreenWidth(activity);
        dialog.getWindow().getAttributes().height = CommonUtils.getScreenHeight(activity);
        dialog.setContentView(R.layout.dialog_main_promotion);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        SimpleDraweeView iv_content = (SimpleDraweeView) dialog.findViewById(R.id.iv_img);
        ImageUrlHelper.loadImage(iv_content, ImageUrlHelper.parseUrl(entity.image_url));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing posts ModeFlags(2) before dismissing.
                if (dialog != null && dialog.isShowing()) {
                    EventBus.getDefault().post(new ModeFlags(2));
                    dialog.dismiss();
                }
            }
        });

        iv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image tap posts ModeFlags(2, true) and passes action 0, so any positive
                // op_type is acted on.
                EventBus.getDefault().post(new ModeFlags(2, true));
                handleDialogAction(activity, dialog, entity, 0);
            }
        });
        //设置标记，表示有弹窗
        try {
            ((FrameHomeActivity) activity).hintSuppressed = true;
        } catch (Exception e) {
            //非 FrameHomeActivity 时忽略
        }
        dialog.show();

    }


    /**
     * @param action 只有 op_type 大于 action 时才执行相应功能。
     */
    private void handleDialogAction(BaseActivity activity, Dialog dialog, CourseAdEntity entity, int action) {
        if (entity == null || dialog == null) {
            return;
        }
        //优先处理新消息跳转格式数据
        if (!TextUtils.isEmpty(entity.jump_op)) {

            try {
                JumpOpEntity op = JsonHp.getGson().fromJson(entity.jump_op, JumpOpEntity.class);
                if (op != null && op.op_type != -1) {
                    MessageJumper.jumpByOp(activity, op, false);
                }
                dialog.dismiss();
            } catch (Exception e) {

            }
        } else {
            // With action 0, only positive codes act; values such as 2 or 5 match no case and
            // leave the dialog open.
            if (entity.op_type > action) {
                switch (entity.op_type) {
                    case 6:
                        dialog.dismiss();
                        break;
                    case 7:
                        if (!TextUtils.isEmpty(entity.redirect_url)) {
                            // Cases 7 and 3 differ only in the boolean passed to
                            // CommonWebViewActivity.start.
                            CommonWebViewActivity.start(activity, entity.redirect_url, false);
                        }
                        dialog.dismiss();
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(entity.redirect_url)) {
                            try {
                                // Here redirect_url holds an openByType code, and non-numeric text
                                // throws NumberFormatException, which is caught while the dialog
                                // is still dismissed.
                                CourseAdManager.openByType(Integer.parseInt(entity.redirect_url), activity, entity.subject_id);
                            } catch (Exception e) {
                            }
                        }
                        dialog.dismiss();
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(entity.redirect_url)) {
                            CommonWebViewActivity.start(activity, entity.redirect_url, true);
                        }
                        dialog.dismiss();
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(entity.redirect_url)) {
                            Intent intent = new Intent();
                            // Hands the URL to the system VIEW action, so whichever app handles
                            // the URI opens it.
                            intent.setAction("android.intent.action.VIEW");

                            Uri content_url = Uri.parse(entity.redirect_url);
                            intent.setData(content_url);
                            activity.startActivity(intent);
                        }
                        dialog.dismiss();
                        break;
                }
            }
        }
        // Tracking runs on every tap that passes the null check, even when no case matched and
        // nothing opened.
        SensorsEventTracker.trackAdvertisement(String.valueOf(entity.id), entity.title, "首页");
    }
}
