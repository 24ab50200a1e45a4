/*
 * Shows the app's small, fixed notices: a mobile-data warning, a missing recording-permission
 * notice, and membership upsell prompts. Every membership prompt follows the same path: refresh
 * the user session, fetch permissions, test one membership tier, then build a non-cancelable
 * MessageDialog. Its join button opens the membership web page and its continue button only
 * closes, and both can finish the calling screen. The only state kept between calls is two boolean
 * preferences behind the mobile-data warning. The later short-named methods forward straight to
 * the tier-specific builders.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import zhl.common.utils.NetworkUtils;

/**
 * Every member is static and the class holds no fields; callers get back the MessageDialog,
 * already shown, or null from the data warning when nothing is shown.
 */
public class DialogHelper {

    /**
     * Writes the flag that isWifiNotify reads; passing false silences both the first-time dialog
     * and the later toast in showMobileDataTip.
     */
    public static void setWifiNotify(Context context, boolean display) {
        PreferenceKeys.setBoolean(context, "KEY_IF_WIFI_NOTIFY", display);
    }

    public static boolean isWifiNotify(Context context) {
        // Defaults to true, so the warning is on until setWifiNotify(context, false) is stored.
        return PreferenceKeys.getBoolean(context, "KEY_IF_WIFI_NOTIFY", true);
    }

    /**
     * Warns that mobile data is in use: a dialog the first time, a toast afterwards.
     */
    public static MessageDialog showMobileDataTip(final Context context) {
        // The warning runs only on a connection that is up and is not Wi-Fi; on Wi-Fi or with no
        // connection the method falls through to return null.
        if (!NetworkUtils.isWifi(context) && NetworkUtils.isConnected(context)) {
            boolean notify = isWifiNotify(context);
            if (notify) {
                // Defaults to false and is set to true only by the dialog's button below, so this
                // is what separates the first warning from later ones.
                Boolean hasNotice = PreferenceKeys.getBoolean(context, "KEY_HAS_WIFI_NOTIFY", false);
                if (hasNotice) {
                    // Guards only the toast; the network checks above already received this same
                    // context.
                    if (context != null) {
                        Toast toast = Toast.makeText(context, "当前使用的是数据流量(可以在“设置”中关闭提示)", Toast.LENGTH_SHORT);
                        // Shows the toast at the bottom edge, raised 30 pixels, with no horizontal
                        // offset.
                        toast.setGravity(Gravity.BOTTOM, 0, 30);
                        toast.show();
                    }
                } else {
                    final MessageDialog dialog = new MessageDialog(context);
                    dialog.setMessage("建议切换到WIFI环境下使用，继续使用将会耗费流量哦！(可以在“设置”中关闭提示)");
                    // Both cancel paths are turned off so the button is the way the dialog closes,
                    // which is also the only place the seen-flag gets written.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setNegativeButton("知道了", new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialog.dismiss();

                            // The flag is stored only after a tap, so if the dialog goes away any
                            // other way, the next call shows the dialog again instead of the
                            // toast.
                            PreferenceKeys.setBoolean(context, "KEY_HAS_WIFI_NOTIFY", true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.show();
                    // Only the dialog path returns an object; the toast path reaches the final
                    // return null.
                    return dialog;
                }
            }
        }
        // Null means one of: on Wi-Fi, not connected, the warning is turned off, or only a toast
        // was shown.
        return null;
    }

    /**
     * Variant for any Context: its single button just dismisses, so the calling screen stays open.
     */
    public static MessageDialog showRecordPermissionTip(Context context) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle("没有录音权限");
        dialog.setMessageRes(R.string.record_permision_tip);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton("知道了", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Activity variant: the same notice, but the button is the positive one and it can also close
     * the activity.
     */
    public static MessageDialog showRecordPermissionTip(final Activity activity, final boolean finishThis) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle("没有录音权限");
        dialog.setMessageRes(R.string.record_permision_tip);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before finish() so it is closed before its activity is.
                if (finishThis) {
                    activity.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Basic-tier upsell: the check uses PurviewUtil.hasBasicMember, and the join link carries
     * wechatName, or a fixed label when wechatName is empty.
     */
    public static MessageDialog showJoinMemberDialog(final Context context, final boolean finishThis, String book, final String wechatName) {
        // Session refresh and permission fetch both run before the tier check below, and in this
        // order.
        UserSessionSync.refreshUserSession();
        PurviewUtil.fetchPurviews();
        // Despite its name, advanced holds the basic-membership result.
        boolean advanced = PurviewUtil.hasBasicMember();
        final MessageDialog dialog = new MessageDialog(context);
        // CommonUtils.isEmpty runs before equals, so a null or empty book skips the comparison.
        // Both branches set the same title and message, so the text depends only on the tier
        // check. When the user is a member, neither branch runs and no title or message is set
        // here.
        if (!advanced && !CommonUtils.isEmpty((Object) book) && book.equals("ZHL_DIANDU_BOOK")) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        } else if (!advanced) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        }
        // Non-cancelable, so one of the two buttons must be tapped to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("加入会员", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // TextUtils.isEmpty is true for both null and "", so wechatName "abc" is passed to
                // buildUrl while null or "" sends the fixed label instead.
                if (!TextUtils.isEmpty(wechatName)) {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), wechatName), true);
                } else {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(),"广告和其他"), true);
                }
                // This cast means finishThis may be true only when context is an Activity.
                if (finishThis) {
                    ((Activity) context).finish();
                }
                // Each click handler reports the click to the analytics SDK last, after its own
                // work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续体验", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Continue path: no page is opened; the screen is closed only if finishThis asks
                // for it.
                dialog.dismiss();
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Same as the four-argument showJoinMemberDialog, plus a dismiss listener supplied by the
     * caller.
     */
    public static MessageDialog showJoinMemberDialog(final Context context, final boolean finishThis, String book, final String wechatName, DialogInterface.OnDismissListener onDismissListener) {
        UserSessionSync.refreshUserSession();
        PurviewUtil.fetchPurviews();
        boolean advanced = PurviewUtil.hasBasicMember();
        final MessageDialog dialog = new MessageDialog(context);
        if (!advanced && !CommonUtils.isEmpty((Object) book) && book.equals("ZHL_DIANDU_BOOK")) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        } else if (!advanced) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("加入会员", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // The test is written the other way round from the four-argument form, but the
                // outcome is the same: an empty wechatName gets the label and any other value is
                // passed through.
                if (TextUtils.isEmpty(wechatName)) {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(),"广告和其他"), true);
                } else {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), wechatName), true);
                }
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续体验", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The listener is attached before show(), so it also fires for the dismiss() each button
        // calls, and it fires before any finish().
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * Advanced-tier upsell; it is identical to showJoinMemberDialog except for the membership
     * check.
     */
    public static MessageDialog showAdvancedMemberDialog(final Context context, final boolean finishThis, String book, final String wechatName) {
        UserSessionSync.refreshUserSession();
        PurviewUtil.fetchPurviews();
        // Despite its name, basic holds the result of hasAdvancedMember.
        boolean basic = PurviewUtil.hasAdvancedMember();
        final MessageDialog dialog = new MessageDialog(context);
        if (!basic && !CommonUtils.isEmpty((Object) book) && book.equals("ZHL_DIANDU_BOOK")) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        } else if (!basic) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("加入会员", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(wechatName)) {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(),"广告和其他"), true);
                } else {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), wechatName), true);
                }
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续体验", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Advanced-tier upsell with a caller-supplied dismiss listener.
     */
    public static MessageDialog showAdvancedMemberDialog(final Context context, final boolean finishThis, String book, final String wechatName, DialogInterface.OnDismissListener onDismissListener) {
        UserSessionSync.refreshUserSession();
        PurviewUtil.fetchPurviews();
        boolean basic = PurviewUtil.hasAdvancedMember();
        final MessageDialog dialog = new MessageDialog(context);
        if (!basic && !CommonUtils.isEmpty((Object) book) && book.equals("ZHL_DIANDU_BOOK")) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        } else if (!basic) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("加入会员", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(wechatName)) {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(),"广告和其他"), true);
                } else {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), wechatName), true);
                }
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续体验", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // As in the basic variant, both buttons pass through dismiss(), so the listener sees
        // either choice.
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * Standard-tier upsell; only the membership check differs from the other tier builders.
     */
    public static MessageDialog showStandardMemberDialog(final Context context, final boolean finishThis, String book, final String wechatName) {
        UserSessionSync.refreshUserSession();
        PurviewUtil.fetchPurviews();
        // A false result sets the trial title and message below; a true result leaves the dialog
        // without them.
        boolean standard = PurviewUtil.hasStandardMember();
        final MessageDialog dialog = new MessageDialog(context);
        if (!standard && !CommonUtils.isEmpty((Object) book) && book.equals("ZHL_DIANDU_BOOK")) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        } else if (!standard) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("加入会员", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(wechatName)) {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(),"广告和其他"), true);
                } else {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), wechatName), true);
                }
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续体验", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Standard-tier upsell with a caller-supplied dismiss listener.
     */
    public static MessageDialog showStandardMemberDialog(final Context context, final boolean finishThis, String book, final String wechatName, DialogInterface.OnDismissListener onDismissListener) {
        UserSessionSync.refreshUserSession();
        PurviewUtil.fetchPurviews();
        boolean standard = PurviewUtil.hasStandardMember();
        final MessageDialog dialog = new MessageDialog(context);
        if (!standard && !CommonUtils.isEmpty((Object) book) && book.equals("ZHL_DIANDU_BOOK")) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        } else if (!standard) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("加入会员", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(wechatName)) {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(),"广告和其他"), true);
                } else {
                    CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), wechatName), true);
                }
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续体验", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Set just before show(), like the other listener variants.
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * Premium-tier upsell. It takes no wechatName, so the join link has no source label.
     */
    public static MessageDialog showPremiumMemberDialog(final Context context, final boolean finishThis, String book) {
        UserSessionSync.refreshUserSession();
        PurviewUtil.fetchPurviews();
        boolean premium = PurviewUtil.hasPremiumMember();
        final MessageDialog dialog = new MessageDialog(context);
        if (!premium && !CommonUtils.isEmpty((Object) book) && book.equals("ZHL_DIANDU_BOOK")) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        } else if (!premium) {
            dialog.setTitle("提示");
            dialog.setMessage("当前为体验账户，加入会员可免费使用完整版！");
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("加入会员", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // buildUrl is given only the page and the English subject id, unlike the tier
                // builders above, which also add wechatName or the fallback label.
                CommonWebViewActivity.start(context, UrlParamUtil.buildUrl(AppConfig.MEMBER_PAGE_URL,SubjectEnum.ENGLISH.getSubjectId()), true);
                // Same Activity requirement as the other finishThis paths.
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续体验", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (finishThis) {
                    ((Activity) context).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    // ---- the names the screens call these dialogs by ----

    /** The standard-membership prompt (showStandardMemberDialog). */
    public static MessageDialog showJoinMemberDialogB(Context context, boolean finishThis, String book, String wechatName) {
        // Forwards unchanged, so the session refresh and permission fetch still run on every call.
        return showStandardMemberDialog(context, finishThis, book, wechatName);
    }

    public static MessageDialog showJoinMemberDialogB(Context context, boolean finishThis, String book, String wechatName, DialogInterface.OnDismissListener onDismissListener) {
        // Forwards the listener too, so it behaves like the five-argument standard builder.
        return showStandardMemberDialog(context, finishThis, book, wechatName, onDismissListener);
    }

    /** The advanced-membership prompt (showAdvancedMemberDialog). */
    public static MessageDialog showJoinMemberDialogC(Context context, boolean finishThis, String book, String wechatName) {
        // Advanced-tier prompt under a second name; the arguments pass through unchanged.
        return showAdvancedMemberDialog(context, finishThis, book, wechatName);
    }

    public static MessageDialog showJoinMemberDialogC(Context context, boolean finishThis, String book, String wechatName, DialogInterface.OnDismissListener onDismissListener) {
        // Listener-taking form of the alias above.
        return showAdvancedMemberDialog(context, finishThis, book, wechatName, onDismissListener);
    }

    /**
     * A third name for the same advanced-tier builder.
     */
    public static MessageDialog showAdvancedJoinMemberDialog(Context context, boolean finishThis, String book, String wechatName) {
        return showAdvancedMemberDialog(context, finishThis, book, wechatName);
    }

    /** The basic-membership prompt for a feature the user has no right to (showJoinMemberDialog). */
    public static MessageDialog showPurviewDialog(Context context, boolean finishThis, String book, String wechatName) {
        // Forwards to the basic-tier builder; its check is hasBasicMember.
        return showJoinMemberDialog(context, finishThis, book, wechatName);
    }

    /**
     * Same target and arguments as showPurviewDialog.
     */
    public static MessageDialog showNoPurviewDialog(Context context, boolean finishThis, String book, String wechatName) {
        return showJoinMemberDialog(context, finishThis, book, wechatName);
    }

    /**
     * Same target again, so all three of these names give the same dialog.
     */
    public static MessageDialog showMouthPurviewDialog(Context context, boolean finishThis, String book, String wechatName) {
        return showJoinMemberDialog(context, finishThis, book, wechatName);
    }

    /** The missing-permission notice (showRecordPermissionTip). */
    public static MessageDialog showRecordPermissionDialog(Activity activity, boolean finishThis) {
        // Closes the activity on tap only when finishThis is true.
        return showRecordPermissionTip(activity, finishThis);
    }

    /** The recorder could not record (no permission): the notice, without closing the screen. */
    public static MessageDialog showRecordErrorDialog(Activity activity) {
        // Uses the Context overload, whose negative button only dismisses.
        return showRecordPermissionTip(activity);
    }
}
