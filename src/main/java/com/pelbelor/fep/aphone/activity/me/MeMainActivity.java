/*
 * Shows the student's personal page: profile, membership, balances, counters for coupons, stars
 * and dub records, and entries that open other screens. Coupon, star and dub counts are fetched by
 * requests whose replies arrive in onRequestFinished. There each number is stored in preferences
 * and read back into its view by a refresh method, so cached values appear at once from initData
 * and fresh ones after the reply. onResume reloads these counts and the user info only while
 * needsRefresh is set, but redraws member info, the message icon, the update flag and the unread
 * count on every resume. EventBus events and the Unicorn unread listener keep the page current
 * until onDestroy unregisters them.
 */
package com.pelbelor.fep.aphone.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.activity.discover.CommonWebViewActivity;
import com.pelbelor.fep.aphone.activity.discover.WebViewActivity;
import com.pelbelor.fep.aphone.activity.dubbing.MyDubbingListActivity;
import com.pelbelor.fep.aphone.activity.home.MultipleChooseBookActivity;
import com.pelbelor.fep.aphone.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.fep.aphone.activity.mclass.StudentStarActivity;
import com.pelbelor.fep.aphone.activity.recharge.RechargeMoneyActivity;
import com.pelbelor.fep.aphone.activity.study.HomeworkHistoryActivity;
import com.pelbelor.fep.aphone.paper.CacheManager;
import com.pelbelor.fep.aphone.paper.GradeHelper;
import com.pelbelor.fep.aphone.paper.PageType;
import com.pelbelor.fep.aphone.paper.VolumeHelper;
import com.pelbelor.fep.aphone.event.LoginEvent;
import com.pelbelor.fep.aphone.entity.MessageEn;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.entity.dubbing.UserDubCountEntity;
import com.pelbelor.fep.aphone.entity.mclass.StudentStarCountEntity;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.util.PreferenceUtils;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.ServiceUtil;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Acts as the callback for every request it sends, and as the click listener for both its own rows
 * and the score dialog's buttons, dispatching on request type and view id.
 */
public class MeMainActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.ll_help)
    private LinearLayout helpLayout;


    @ViewInject(R.id.ll_score)
    private LinearLayout scoreLayout;

    @ViewInject(R.id.ll_setting)
    private LinearLayout settingLayout;

    @ViewInject(R.id.iv_new_flag)
    private ImageView newFlagImage;

    @ViewInject(R.id.tv_msg_count)
    private TextView msgCountView;

    private String avatarUrl; //上次显示的头像地址

    /**
     * Opens this page with a plain explicit intent and no extras; the page reads all its data from
     * the logged-in user.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MeMainActivity.class));
    }

    /**
     * Built on the first score click and then reused, so its text reflects the membership at the
     * time it was created.
     */
    private Dialog scoreDialog;

    @ViewInject(R.id.tv_coupon)
    TextView couponView;

    @ViewInject(R.id.ll_coupon)
    LinearLayout couponLayout;

    @ViewInject(R.id.tv_star)
    TextView starView;

    @ViewInject(R.id.ll_star)
    LinearLayout starLayout;

    @ViewInject(R.id.tv_dub)
    TextView dubView;

    @ViewInject(R.id.ll_dub)
    LinearLayout dubLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_main_ft);
        // Fills every @ViewInject field; it must run before setListeners, which would otherwise
        // dereference null views.
        ViewUtils.inject(this);
        // Registers the onEventMainThread handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        setListeners();
        // Shows the counts cached in preferences right away; fresh values are requested in
        // onResume.
        initData();
    }


    @ViewInject(R.id.tv_back)
    private TextView backView;

    @ViewInject(R.id.ib_message)
    private ImageButton messageButton;

    @ViewInject(R.id.iv_head)
    private SimpleDraweeView headImage;

    @ViewInject(R.id.tv_realname)
    private TextView realNameView;

    @ViewInject(R.id.iv_sign_in)
    private ImageView signInImage;

    @ViewInject(R.id.ll_member)
    private LinearLayout memberLayout;

    @ViewInject(R.id.tv_member_tip)
    private TextView memberTipView;

    @ViewInject(R.id.tv_member)
    private TextView memberView;

    @ViewInject(R.id.ll_money)
    private View moneyLayout;

    @ViewInject(R.id.tv_money)
    private TextView moneyView;

    @ViewInject(R.id.ll_gold)
    private LinearLayout goldLayout;

    @ViewInject(R.id.tv_gold)
    private TextView goldView;

    @ViewInject(R.id.ll_gold_store)
    private LinearLayout goldStoreLayout;

    @ViewInject(R.id.ll_hongbao)
    private LinearLayout hongbaoLayout;

    @ViewInject(R.id.ll_book)
    private LinearLayout bookLayout;

    @ViewInject(R.id.tv_book)
    private TextView bookView;

    @ViewInject(R.id.ll_class)
    private LinearLayout classLayout;

    @ViewInject(R.id.tv_class)
    private TextView classView;

    @ViewInject(R.id.ll_homework)
    private LinearLayout homeworkLayout;

    @Override
    public void setListeners() {
        settingLayout.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        homeworkLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        goldStoreLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        backView.setOnClickListener(this);
        signInImage.setOnClickListener(this);
        hongbaoLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        starLayout.setOnClickListener(this);
        dubLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);

        // The second argument true adds the listener, and onDestroy passes false to remove the
        // same instance. The field's initializer runs before onCreate, so it is non-null here.
        Unicorn.addUnreadCountChangeListener(unreadListener, true);
    }

    @Override
    public void initData() {
        refreshCouponCount();
        refreshStarCount();
        refreshDubCount();
    }

    // 为 true 时下次 onResume 重新请求会员、优惠券、星星和配音数据
    private boolean needsRefresh = true;

    @Override
    protected void onResume() {
        if (needsRefresh) {
            // Set before requestUserInfo so the reply finds the listener. The callback redraws
            // only the two membership labels, using the same member_type branches as
            // refreshMemberInfo.
            CacheManager.setUserInfoListener(new CacheManager.UserInfoListener() {
                @Override
                public void onUserInfoUpdated() {
                    UserEntity entity = OwnApplicationLike.getUserInfo();
                    if (entity.memberInfo != null && entity.memberInfo.member_type == 2) {
                        memberTipView.setText("普通会员");
                        memberView.setText(entity.memberInfo.expiration_time_str + "到期");
                    } else if (entity.memberInfo != null && entity.memberInfo.member_type == 3) {
                        memberTipView.setText(getString(R.string.me_main_member));
                        memberView.setText(entity.memberInfo.expiration_time_str + "到期");
                    } else {
                        memberTipView.setText("开通会员");
                        memberView.setText("未开通");
                    }
                }
            });
            CacheManager.requestUserInfo();

            // Each reply lands in onRequestFinished, which stores the number and redraws its view.
            loadCouponCount();
            loadStarCount();
            loadDubCount();

            // Cleared so later resumes only redraw from cached data until a click sets it again.
            needsRefresh = false;
        }
        // Runs on every resume with whatever user info is cached now, before the user-info request
        // above has replied.
        refreshMemberInfo();
        refreshMessageIcon();
        refreshApkUpdateFlag();
        // Reads the current count directly, since the listener only reports changes.
        updateUnreadCount(Unicorn.getUnreadCount());
        super.onResume();
    }

    private void updateUnreadCount(int unReadCount) {
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is zero
        // or less.
        msgCountView.setText(String.valueOf(unReadCount));
        if (unReadCount > 0) {
            msgCountView.setVisibility(View.VISIBLE);
        } else {
            msgCountView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadCouponCount() {
        // The number passed to RequestFactory is the request type that onRequestFinished switches
        // on; type 174 also carries the user id.
        execute(RequestFactory.getRequest(173), this);
    }

    private void loadStarCount() {
        execute(RequestFactory.getRequest(174, OwnApplicationLike.getUserId()), this);
    }

    private void loadDubCount() {
        execute(RequestFactory.getRequest(215), this);
    }

    /**
     * Fills the header from the cached user. member_type 2 and 3 show an expiry date, while any
     * other type or a missing memberInfo shows the not-opened text; gold, money, book, class,
     * avatar and name follow.
     */
    private void refreshMemberInfo() {
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        if (userEntity.memberInfo != null && userEntity.memberInfo.member_type == 2) {
            memberTipView.setText("普通会员");
            memberView.setText(userEntity.memberInfo.expiration_time_str + "到期");
        } else if (userEntity.memberInfo != null && userEntity.memberInfo.member_type == 3) {
            memberTipView.setText(getString(R.string.me_main_member));
            memberView.setText(userEntity.memberInfo.expiration_time_str + "到期");
        } else {
            memberTipView.setText("开通会员");
            memberView.setText("未开通");
        }
        if (userEntity.memberInfo != null) {
            // Integer division truncates: a stored 250 shows as 2, and 99 shows as 0.
            goldView.setText(String.valueOf(userEntity.memberInfo.gold / 100));
        } else {
            goldView.setText("0");
        }
        if (userEntity.memberInfo != null) {
            // Uses the same truncating division, then appends the suffix; for example, 1050 gives
            // "10元".
            moneyView.setText(userEntity.memberInfo.remain_money / 100 + "元");
        } else {
            moneyView.setText("0元");
        }

        // Both grade and volume must be non-zero; if either is 0, the book label is blanked.
        if (userEntity.grade_id != 0 && userEntity.volume != 0) {
            bookView.setText(GradeHelper.fromId(userEntity.grade_id).getName() + "(" + VolumeHelper.fromId(userEntity.volume).getName() + ")");
        } else {
            bookView.setText("");
        }

        if (!ObjectUtils.isEmpty((Object) userEntity.class_name)) {
            classView.setText(userEntity.class_name);
        } else {
            classView.setText("未加入");
        }

        // An empty avatar URL leaves the current image and avatarUrl untouched.
        if (!ObjectUtils.isEmpty((Object) userEntity.avatar_url)) {

            // The placeholder is dropped only when switching from one shown URL to a different
            // one; the first load keeps it.
            if (!ObjectUtils.isEmpty((Object) avatarUrl) && !ObjectUtils.isEmpty((Object) userEntity.avatar_url) && !avatarUrl.equals(userEntity.avatar_url)) {
                GenericDraweeHierarchy hierarchy = headImage.getHierarchy();
                hierarchy.setPlaceholderImage(null);
                headImage.setHierarchy(hierarchy);
            }
            headImage.setImageURI(ImageUrlUtil.getUri(userEntity.avatar_url));
            // Remembered so the next refresh can tell whether the URL changed.
            avatarUrl = userEntity.avatar_url;
        }
        if (!ObjectUtils.isEmpty((Object) userEntity.real_name)) {
            realNameView.setText(userEntity.real_name);
        } else {
            realNameView.setText("");
        }
    }

    private void refreshApkUpdateFlag() {
        // The flag is written elsewhere; this only mirrors it, hiding the marker with GONE.
        if (PreferenceUtils.getBoolean(this, "KEY_IS_APK_UPDATE", false)) {
            newFlagImage.setVisibility(View.VISIBLE);
        } else {
            newFlagImage.setVisibility(View.GONE);
        }
    }

    private void refreshMessageIcon() {
        // Null when nothing has been stored, which falls through to the plain icon.
        MessageEn.MsgReadInfo msgReadInfo = (MessageEn.MsgReadInfo) PreferenceUtils.getObject(this, "KEY_ME_MESSAGE_INFO");
        if (msgReadInfo != null) {
            // Only these three counters are summed; for example, 0, 2 and 0 give 2, which selects
            // the dotted icon and returns early.
            int unreadCount = msgReadInfo.unread_count_1 + msgReadInfo.unread_count_5 + msgReadInfo.unread_count_6;
            if (unreadCount > 0) {
                messageButton.setImageDrawable(getResources().getDrawable(R.drawable.main_message_point));
                return;
            }
        }
        messageButton.setImageDrawable(getResources().getDrawable(R.drawable.main_message));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Passing false removes the listener added in setListeners.
        Unicorn.addUnreadCountChangeListener(unreadListener, false);
        // Clears the user-info listener set in onResume, whose callback writes to this activity's
        // views.
        CacheManager.setUserInfoListener((CacheManager.UserInfoListener) null);
        super.onDestroy();
    }

    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int unreadCount) {
            // Shares the badge logic with onResume, which passes the count read directly from
            // Unicorn.
            updateUnreadCount(unreadCount);
        }
    };

    @Override
    public void onRequestFinished(Request request, Response response) {
        // hideLoadingDialog runs on every path, because the class request is sent through
        // executeWithLoading.
        if (response.isSuccess()) {
            hideLoadingDialog();
            switch (request.getType()) {
                case 2: //修改班级
                    hideLoadingDialog();
                    // Stores the returned user as the logged-in user before opening the class
                    // chooser.
                    OwnApplicationLike.loginUser((UserEntity) response.getData());
                    ChooseClassActivity.launch(this);
                    break;
                case 173:
                    try {
                        // The reply is an untyped Gson map in which JSON numbers become Double,
                        // hence the cast and intValue. Any cast failure or missing key is only
                        // logged, and the previously stored count is shown.
                        LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) response.getData();
                        PreferenceUtils.putInt(this, "KEY_ME_COUPON_COUNT", ((Double) map.get("count")).intValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    refreshCouponCount();
                    break;
                case 174:
                    // Stores the term star count, which refreshStarCount then reads back.
                    PreferenceUtils.putInt(this, "KEY_ME_STAR_COUNT", ((StudentStarCountEntity) response.getData()).term_star_count);
                    refreshStarCount();
                    break;
                case 215:
                    PreferenceUtils.putInt(this, "KEY_ME_DUB_COUNT", ((UserDubCountEntity) response.getData()).dub_record_count);
                    refreshDubCount();
                    break;
            }
        } else {
            hideLoadingDialog();
            // Coupon and star failures stay silent; any other type, including 2 and 215, toasts
            // the server message.
            switch (request.getType()) {
                case 173:
                case 174:
                    break;
                default:
                    showToast(response.getMsg());

                    break;
            }
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMessage) {
        hideLoadingDialog();
        // Follows the same rule as an unsuccessful reply: types 173 and 174 fail silently, and the
        // others show the error text.
        switch (request.getType()) {
            case 173:
            case 174:
                break;
            default:
                showToast(errorMessage);
                break;
        }
    }

    private void refreshCouponCount() {
        // Defaults to 0 when no reply has been stored yet; the star and dub readers below follow
        // the same pattern.
        int couponCount = PreferenceUtils.getInt(this, "KEY_ME_COUPON_COUNT", 0);
        couponView.setText(String.valueOf(couponCount));
    }

    private void refreshStarCount() {
        int starCount = PreferenceUtils.getInt(this, "KEY_ME_STAR_COUNT", 0);
        starView.setText(String.valueOf(starCount));
    }

    private void refreshDubCount() {
        int dubCount = PreferenceUtils.getInt(this, "KEY_ME_DUB_COUNT", 0);
        dubView.setText(String.valueOf(dubCount));
    }

    @Override
    public void onClick(View view) {
        // Handles the page rows and also the score dialog's close, score and service buttons,
        // which createScoreDialog wires to this activity.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_class:
                // Sends request type 2 with a loading dialog; the class chooser opens only from
                // its successful reply.
                executeWithLoading(RequestFactory.getRequest(2), this);
                break;
            case R.id.ll_score:
                showScoreDialog();
                break;
            case R.id.iv_head:
                StudentInfoFragmentActivity.start(this, OwnApplicationLike.getUserId());
                break;
            case R.id.iv_close:
                // The close handler checks the dialog. The score and service handlers below
                // dismiss without a check because their clicks can only come from a dialog that
                // exists.
                if (scoreDialog != null && scoreDialog.isShowing()) {
                    scoreDialog.dismiss();
                }
                break;
            case R.id.btn_score:
                openAppStore();
                scoreDialog.dismiss();
                break;
            case R.id.btn_online_service:
                // Passes member_type, or 0 when the user has no memberInfo, to build the consult
                // source.
                Unicorn.openServiceActivity(MeMainActivity.this, ServiceUtil.getTitle(), ServiceUtil.getConsultSource(this, OwnApplicationLike.getUserInfo().memberInfo != null ? OwnApplicationLike.getUserInfo().memberInfo.member_type : 0));
                scoreDialog.dismiss();
                break;
            case R.id.ll_star:
                // Entries that set needsRefresh make the next onResume reload user info and the
                // counts. Dub, gold, book and the remaining entries leave the cached values.
                needsRefresh = true;
                StudentStarActivity.start(mContext, OwnApplicationLike.getUserId());
                break;
            case R.id.ib_message:
                MessageMainActivity.start(MeMainActivity.this);
                break;
            case R.id.iv_sign_in:
                MeSignInActivity.start(MeMainActivity.this);
                break;
            case R.id.ll_gold:
                WebViewActivity.start(this, PageType.ZHIHUIBI);
                break;
            case R.id.ll_coupon:
                needsRefresh = true;
                CommonWebViewActivity.start(mContext, "https://parent.app.example/paycenter/mycoupon.html", true);
                break;
            case R.id.ll_dub:
                MyDubbingListActivity.start(this);
                break;
            case R.id.ll_member:
                needsRefresh = true;
                CommonWebViewActivity.start(MeMainActivity.this, "https://parent.app.example/paycenter/index.html", true);
                break;
            case R.id.ll_money:
                needsRefresh = true;
                RechargeMoneyActivity.start(this);
                break;
            case R.id.ll_gold_store:
                WebViewActivity.start(this, PageType.MALL);
                break;
            case R.id.ll_hongbao:
                needsRefresh = true;
                CommonWebViewActivity.start(mContext, "https://student.app.example/hongbao/hb.html", true);
                break;
            case R.id.ll_book:
                MultipleChooseBookActivity.start(this, 2);
                break;
            case R.id.ll_homework:
                HomeworkHistoryActivity.start(MeMainActivity.this);
                break;
            case R.id.ll_help:
                CommonWebViewActivity.start(this, "https://student.app.example/feedback/feedback.html", true);
                break;
            case R.id.ll_setting:
                MeSettingActivity.start(MeMainActivity.this);
                break;
        }
    }

    private void showScoreDialog() {
        if (scoreDialog == null) {
            createScoreDialog();
        }
        // The isShowing check avoids calling show on a dialog that is already visible.
        if (scoreDialog != null && !scoreDialog.isShowing()) {
            scoreDialog.show();
        }
    }

    private void createScoreDialog() {
        // Uses mContext as the owner; the buttons below report clicks to this activity's onClick.
        scoreDialog = new Dialog(mContext, R.style.TalkPauseDialog);
        scoreDialog.setContentView(R.layout.score_dialog);

        // The width is written into the window attributes before the first show, so the dialog
        // spans the screen width.
        scoreDialog.getWindow().getAttributes().width = ObjectUtils.getScreenWidth(mContext);

        ImageView closeView = (ImageView) scoreDialog.findViewById(R.id.iv_close);

        SimpleDraweeView headerView = (SimpleDraweeView) scoreDialog.findViewById(R.id.iv_header);

        TextView titleView = (TextView) scoreDialog.findViewById(R.id.tv_score_title);

        TextView contentView = (TextView) scoreDialog.findViewById(R.id.tv_score_content);

        Button scoreButton = (Button) scoreDialog.findViewById(R.id.btn_score);

        Button serviceButton = (Button) scoreDialog.findViewById(R.id.btn_online_service);

        UserEntity userEntity = OwnApplicationLike.getUserInfo();

        // member_type 3 gets the coin-reward header and text; every other case, including no
        // memberInfo, gets the membership-reward version.
        if (userEntity.memberInfo != null && userEntity.memberInfo.member_type == 3) {
            ImageUrlUtil.displayImage(headerView, ImageUrlUtil.getResUri(R.drawable.score_dialog_coin_header));
            titleView.setText("好评送智慧币");
            contentView.setText(buildScoreText(true));
        } else {
            ImageUrlUtil.displayImage(headerView, ImageUrlUtil.getResUri(R.drawable.score_dialog_vip_header));
            titleView.setText("好评送会员");
            contentView.setText(buildScoreText(false));
        }

        closeView.setOnClickListener(this);
        scoreButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        scoreDialog.setCanceledOnTouchOutside(true);
    }

    private void openAppStore() {
        try {
            // Builds a market URI from this app's package name. If no app can handle it,
            // startActivity throws and the catch shows a toast instead.
            String str = "market://details?id=" + getPackageName();
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            startActivity(localIntent);
        } catch (Exception e) {
            showToast("您的手机不支持打开应用商店！");
        }
    }

    /**
     * Colors two ranges red, the second also bold, by locating characters in the fixed text.
     */
    private SpannableStringBuilder buildScoreText(Boolean reward) {
        ColorStateList redColors = getResources().getColorStateList(R.color.text_key_content_red);

        TextAppearanceSpan redSpan = new TextAppearanceSpan(null, 0, 0, redColors, null);

        TextAppearanceSpan boldRedSpan = new TextAppearanceSpan(null, Typeface.BOLD, 0, redColors, null);

        SpannableStringBuilder spannableStringBuilder;

        if (reward) {
            String text = "将好评截图发送给在线客服即可领取 1000 智慧币奖励。";

            spannableStringBuilder = new SpannableStringBuilder(text);

            // In this text the first 在 is at index 8 and the last 服 at 11, so the span runs from 8
            // to 12, covering the four-character service phrase.
            spannableStringBuilder.setSpan(redSpan, text.indexOf("在"), text.lastIndexOf("服") + 1, 34);

            // The only 1 is at index 17, after the space at 16, and the last 币 is at 24, so 17 to
            // 25 covers "1000 智慧币".
            spannableStringBuilder.setSpan(boldRedSpan, text.lastIndexOf("1"), text.lastIndexOf("币") + 1, 34);
        } else {
            String text = "将好评截图发送给在线客服即可领取 7 天金牌会员奖励。";

            spannableStringBuilder = new SpannableStringBuilder(text);

            spannableStringBuilder.setSpan(redSpan, text.indexOf("在"), text.lastIndexOf("服") + 1, 34);

            // 7 sits at index 17 and the last 员 at 23, so 17 to 24 covers "7 天金牌会员"; the first
            // span is 8 to 12, as in the coin text.
            spannableStringBuilder.setSpan(boldRedSpan, text.lastIndexOf("7"), text.lastIndexOf("员") + 1, 34);
        }
        return spannableStringBuilder;
    }

    /**
     * The posted entity is ignored; the header is redrawn from the user cached in
     * OwnApplicationLike.
     */
    public void onEventMainThread(UserEntity userEntity) {
        refreshMemberInfo();
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        // Only LOGIN_OUT closes the page; other login event types are ignored.
        switch (loginEvent.type) {
            case LOGIN_OUT:
                finish();
                break;
            default:
                break;
        }
    }
}
