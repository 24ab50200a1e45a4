/*
 * Shows the result of an oral-arithmetic round from a MouthCalculateSubmitEntity passed in the
 * launch intent, and lets the user share it as an image. initComponentValue fills two lists from
 * the same questions. listView is the one shown on screen. svShoot has its own header and a footer
 * holding a QR code and app texts, and it is the view drawn into the shared bitmap. onResume
 * refreshes both adapters and shows the gold dialog at most once. shareToMoments fetches share
 * text, fills the footer, then captures svShoot after a delay posted on the handler, whose
 * callbacks onDestroy clears.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.event.ClearEvent;
import com.pelbelor.xxxx.aphone.request.CalculationCatalogRequest;
import com.pelbelor.xxxx.aphone.math.adapter.MouthResultFinalAdapter;
import com.pelbelor.xxxx.aphone.math.dialog.MouthResultDialog;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateSubmitEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.ListViewForScrollView;
import com.pelbelor.xxxx.aphone.util.BitmapUtil;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 口算答题结果页
 */

public class MouthCalculateResultActivity extends StatisticsBaseActivity implements RequestCallback {

    /**
     * Key of the Serializable entity inside the nested "bundle" extra; startWithEntity writes it
     * and initComponentValue reads it back.
     */
    public static final String SUBMIT_ENTITY_KEY = "CARRY_CATALOG_SUBMIT_ENTITY_KEY";

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_next)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvNext;
    @BindView(R.id.tv_share)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvShare;
    @BindView(R.id.list_view)
    ListViewForScrollView listView;
    /**
     * Second list that mirrors listView's data but is only used as the source of the shared
     * screenshot.
     */
    @BindView(R.id.sv_shoot)
    ListViewForScrollView svShoot;

    private MouthCalculateSubmitEntity submitEntity;
    private MouthResultFinalAdapter finalAdapter;
    /**
     * Separate adapter over shootQuestions, so changes made for the screenshot list are notified
     * without going through the visible adapter.
     */
    private MouthResultFinalAdapter shootAdapter;
    private List<MouthCalculateDetailEntity.QuestionsBean> questions;
    private List<MouthCalculateDetailEntity.QuestionsBean> shootQuestions;
    private UserEntity userEntity;
    ImageView headImage;
    TextView nameText;
    com.pelbelor.xxxx.aphone.ui.normal.TextView rightText;
    TextView typeText;
    com.pelbelor.xxxx.aphone.ui.normal.TextView timeText;
    /**
     * Views inside the screenshot list's own header, filled with the same avatar, name, score,
     * type and time as the visible header.
     */
    private ImageView headImage2;
    private TextView nameText2;
    private com.pelbelor.xxxx.aphone.ui.normal.TextView rightText2;
    private TextView typeText2;
    private com.pelbelor.xxxx.aphone.ui.normal.TextView timeText2;
    /**
     * Views in the screenshot footer, filled from the first share entity just before the capture.
     */
    private TextView appTitleText;
    private TextView appContentText;
    private ImageView qrCodeImage;
    /**
     * Ink size copied from the submit entity and passed to setScale on both adapters.
     */
    private int inkWidth;
    private int inkHeight;

    /**
     * Runs the delayed capture in shareToMoments; its pending callbacks are removed in onDestroy
     * so a capture cannot run after the activity is destroyed.
     */
    private Handler handler;
    /**
     * Row offset handed to both adapters; stays 0 unless an entity with rule_type 0 was passed.
     */
    private float itemWidth;

    /**
     * Opens the page with no entity, so submitEntity stays null and the lists get no content. The
     * new-task flag is added for any context that is not a BaseActivity, since Android requires it
     * when starting an activity from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MouthCalculateResultActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same launch as start, but nests the entity in a Bundle stored under the "bundle" extra,
     * which is the only shape initComponentValue reads.
     */
    public static void startWithEntity(Context context, MouthCalculateSubmitEntity submitEntity) {
        Intent intent = new Intent(context, MouthCalculateResultActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(SUBMIT_ENTITY_KEY, submitEntity);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouth_result_delete);
        ButterKnife.bind(this);
        // initComponentValue must run after bind because it adds headers, footers and adapters to
        // the bound list views.
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
    }

    /**
     * Builds both adapters, inflates a separate header and footer for each list because one view
     * can have only one parent, loads the user's avatar and name, and fills the lists and texts
     * only when an entity with questions is present.
     */
    @Override
    public void initComponentValue() {
        handler = new Handler();
        userEntity = OwnApplicationLike.getUserInfo();
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            submitEntity = (MouthCalculateSubmitEntity) bundle
                    .getSerializable(SUBMIT_ENTITY_KEY);
            // rule_type 为 0 时按最大文字宽度计算条目偏移
            if (submitEntity != null && submitEntity.rule_type == 0) {
                // Scales maxWidth, measured at maxWidthTextSize, to 16sp text, subtracts 121dp and
                // halves what is left of the screen width. For example, a 720px screen, maxWidth
                // 150 at size 30, 16sp = 32px and 121dp = 242px give (720 - 150*32/30 - 242)/2 =
                // (720 - 160 - 242)/2 = 159.
                itemWidth = (CommonUtils.getScreenWidth(this) - submitEntity.maxWidth * CommonUtils.sp2px(this, 16.0F) / submitEntity.maxWidthTextSize - CommonUtils.dp2px(this, 121.0F)) / 2;
            }
        }
        questions = new ArrayList<>();
        // The constant 1 and the rule type (0 when there is no entity) are passed the same way to
        // both adapters, so the two lists build their rows alike.
        finalAdapter = new MouthResultFinalAdapter(questions, this, 1, submitEntity != null ? submitEntity.rule_type : 0, itemWidth);

        shootQuestions = new ArrayList<>();
        shootAdapter = new MouthResultFinalAdapter(shootQuestions, this, 1, submitEntity != null ? submitEntity.rule_type : 0, itemWidth);

        View topView = LayoutInflater.from(this).inflate(R.layout.mouth_result_top_layout, null, false);
        headImage = (ImageView) topView.findViewById(R.id.iv_head);
        nameText = (TextView) topView.findViewById(R.id.tv_name);
        rightText = (com.pelbelor.xxxx.aphone.ui.normal.TextView) topView.findViewById(R.id.tv_right);
        typeText = (TextView) topView.findViewById(R.id.tv_type);
        timeText = (com.pelbelor.xxxx.aphone.ui.normal.TextView) topView.findViewById(R.id.tv_time);

        View shootTopView = LayoutInflater.from(this).inflate(R.layout.mouth_result_top_layout, null, false);
        headImage2 = (ImageView) shootTopView.findViewById(R.id.iv_head);
        nameText2 = (TextView) shootTopView.findViewById(R.id.tv_name);
        rightText2 = (com.pelbelor.xxxx.aphone.ui.normal.TextView) shootTopView.findViewById(R.id.tv_right);
        typeText2 = (TextView) shootTopView.findViewById(R.id.tv_type);
        timeText2 = (com.pelbelor.xxxx.aphone.ui.normal.TextView) shootTopView.findViewById(R.id.tv_time);


        // The visible list uses a different footer layout from the screenshot list; only
        // shootBottomView holds the QR code and app texts.
        View bottomView = LayoutInflater.from(this).inflate(R.layout.mouth_result_bottom_item, null, false);

        View shootBottomView = LayoutInflater.from(this).inflate(R.layout.mouth_result_bottom_layout, null, false);
        qrCodeImage = (ImageView) shootBottomView.findViewById(R.id.iv_qr_code);
        appTitleText = (TextView) shootBottomView.findViewById(R.id.tv_app_title);
        appContentText = (TextView) shootBottomView.findViewById(R.id.tv_app_content);

        if (userEntity != null) {

            // Circle-cropped 300x300 avatar with a default head placeholder, applied to both
            // headers.
            RequestOptions options = RequestOptions
                    .bitmapTransform(new CircleCrop())
                    .override(300, 300)
                    .placeholder(R.drawable.default_head);

            Glide.with(mContext)
                    .load(userEntity.avatar_url)
                    .apply(options)
                    .into(headImage);
            Glide.with(mContext)
                    .load(userEntity.avatar_url)
                    .apply(options)
                    .into(headImage2);
            nameText.setText(userEntity.real_name);
            nameText2.setText(userEntity.real_name);
        }
        if (submitEntity != null) {
            // A null or empty question list skips everything below, leaving both lists without
            // header, footer or adapter. The tracked wrong count is questions.size() minus
            // correct_cnt, and gold is divided by 100 before it is reported.
            if (submitEntity.questions != null && !submitEntity.questions.isEmpty()) {
                /*统计上报*/
                SensorsEventTracker.trackMathOralCalculateGameResult(String.valueOf(submitEntity.correct_cnt), String.valueOf(submitEntity.questions.size() - submitEntity.correct_cnt),
                        String.valueOf(submitEntity.cost_time), submitEntity.gold / 100, CalculationCatalogRequest.getCalculationTypeName(submitEntity.rule_type));
                // The displayed correct count comes from countCorrect over the question statuses,
                // not from correct_cnt.
                rightText.setText("答对" + countCorrect(submitEntity.questions) + "题");
                timeText.setText("用时" + formatDuration(submitEntity.cost_time));
                typeText.setText(submitEntity.catalog_name);

                rightText2.setText("答对" + countCorrect(submitEntity.questions) + "题");
                timeText2.setText("用时" + formatDuration(submitEntity.cost_time));
                typeText2.setText(submitEntity.catalog_name);

                inkHeight = submitEntity.inkHeight;
                inkWidth = submitEntity.inkWidth;

                finalAdapter.setScale(inkWidth, inkHeight);
                // The adapters hold these list objects, so the lists are cleared and refilled in
                // place rather than replaced.
                questions.clear();
                questions.addAll(submitEntity.questions);
                // Header and footer are added before setAdapter, which older Android versions
                // require.
                listView.addHeaderView(topView);
                listView.addFooterView(bottomView);
                listView.setAdapter(finalAdapter);

                shootAdapter.setScale(inkWidth, inkHeight);
                shootQuestions.clear();
                shootQuestions.addAll(submitEntity.questions);
                svShoot.addHeaderView(shootTopView);
                svShoot.addFooterView(shootBottomView);
                svShoot.setAdapter(shootAdapter);
                shootAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onResume() {
        // Adapters are refreshed only when an entity was passed, because that is the only case in
        // which they were attached to the lists.
        if (submitEntity != null) {
            finalAdapter.notifyDataSetChanged();
            shootAdapter.notifyDataSetChanged();
        }
        super.onResume();
        // The flag is set before the gold check, so the dialog is considered only on the first
        // resume and later resumes skip it; with gold 0 or no entity nothing is shown.
        if (!dialogShown) {
            dialogShown = true;
            if (submitEntity != null && submitEntity.gold > 0) {
                MouthResultDialog dialog = MouthResultDialog.newInstance(submitEntity.gold);
                dialog.show(getSupportFragmentManager());
            }
        }
    }

    /**
     * The only request made here passes its own anonymous callback, and these bodies are left
     * empty.
     */
    @Override
    public void onSuccess(Request request, Response response) {

    }

    @Override
    public void onFailure(Request request, String rspDesc) {

    }

    /**
     * Set on the first onResume and never reset.
     */
    private boolean dialogShown;

    @Override
    protected void onDestroy() {
        // A null token removes every pending post, including a scheduled capture.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Back and next behave the same: post a ClearEvent through EventBus, then finish.
     */
    @OnClick({R.id.tv_back, R.id.tv_share, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                EventBus.getDefault().post(new ClearEvent());
                finish();
                break;
            case R.id.tv_share:
                // Share is the only button that leaves the page open.
                shareToMoments();
                break;
            case R.id.tv_next:
                EventBus.getDefault().post(new ClearEvent());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Posts the same ClearEvent as the back and next buttons after the default back handling.
        super.onBackPressed();
        EventBus.getDefault().post(new ClearEvent());
        finish();
    }

    /**
     * Maps rule_type to the argument of the share-content request: 0 gives 42, 2 gives 44, and any
     * other value gives -1, which is passed on unchanged.
     */
    private int getShareType() {
        if (submitEntity.rule_type == 0) {
            return 42;
        } else if (submitEntity.rule_type == 2) {
            return 44;
        }
        return -1;
    }

    private void shareToMoments() {
        // Tracking is wrapped so an exception there cannot stop the share.
        try {
            SensorsEventTracker.trackMathOralCalculateShare(String.valueOf(submitEntity.catalog_id), submitEntity.catalog_name, CalculationCatalogRequest.getCalculationTypeName(submitEntity.rule_type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading dialog stays up until the capture runs or the request fails; each branch
        // below hides it.
        showLoadingDialog();
        execute(RequestFactory.getRequest(27, getShareType()), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                // Only the first entity of the returned list is used.
                List<SocializeShareEntity> entityList = (List<SocializeShareEntity>) response.getData();
                if (entityList != null && !entityList.isEmpty()) {
                    SocializeShareEntity entity = entityList.get(0);
                    appTitleText.setText(entity.title);
                    appContentText.setText(entity.content);
                    Glide.with(MouthCalculateResultActivity.this)
                            .load(entity.image_url)
                            .into(qrCodeImage);
                    // Refreshes the screenshot list so it lays out again with the new footer
                    // content.
                    shootAdapter.notifyDataSetChanged();

                    // The 500 ms delay gives layout and the asynchronous QR image load a window to
                    // finish before the capture; nothing checks that they have.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Draws all of svShoot, header and footer included, into a bitmap,
                            // passing 40dp converted to pixels.
                            Bitmap bitmap = BitmapUtil.createViewBitmap(svShoot, CommonUtils.dp2px(MouthCalculateResultActivity.this, 40.0F));
                            UMImage mUmImage = new UMImage(MouthCalculateResultActivity.this, bitmap);
                            hideLoadingDialog();
                            ShareAction shareAction = new ShareAction(MouthCalculateResultActivity.this);
                            // Shares to WEIXIN_CIRCLE with a null callback, so success or cancel
                            // is not reported back to this page.
                            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(null)
                                    .withMedia(mUmImage)
                                    .share();
                        }
                    }, 500L);
                } else {
                    // A null or empty share list is treated as a failure.
                    hideLoadingDialog();
                    toast("分享内容获取失败，请重试");
                }
            }

            @Override
            public void onFailure(Request request, String rspDesc) {
                hideLoadingDialog();
                toast(rspDesc);
            }
        });
    }

    /**
     * Counts questions whose status is 1; a null or empty list gives 0. For example, statuses [1,
     * 0, 1] give 2.
     */
    private int countCorrect(List<MouthCalculateDetailEntity.QuestionsBean> questions) {
        int correct = 0;
        if (questions != null && !questions.isEmpty()) {
            for (MouthCalculateDetailEntity.QuestionsBean questionsBean : questions) {
                if (questionsBean.status == 1) {
                    correct++;
                }
            }
        }

        return correct;
    }

    /**
     * Splits seconds into hours, minutes and seconds, leaving out zero hours or minutes but always
     * showing seconds. For example, 3725 gives "1小时2分钟5秒", 65 gives "1分钟5秒", 3600 gives "1小时0秒"
     * and 0 gives "0秒".
     */
    private String formatDuration(int duration) {
        String durationText = "";
        int hour = duration / 3600;
        int minute = ((duration - hour * 3600) / 60);
        int second = duration - hour * 3600 - minute * 60;

        if (hour != 0) {
            durationText += hour + "小时";
        }
        if (minute != 0) {
            durationText += minute + "分钟";
        }
        durationText += second + "秒";
        return durationText;
    }

}
