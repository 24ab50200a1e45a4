/*
 * Prepares a listen-and-write dictation session before it starts. The activity reads a subject id
 * and either a list of course units or a list of words from a nested "bundle" extra. Units are
 * flattened into one word list, and each word is tagged with its unit. initComponentValue then
 * sets the subject-specific title, hints and layout, and posts a delayed guide audio clip. The
 * parent-mode and student-mode buttons stop that audio and hand the words and the current
 * LWSettingEntity to the matching during activity. The settings are restored from the Hawk cache
 * at creation, written back on every onPause, and replaced when the settings dialog is confirmed.
 * Any BackEvent on EventBus closes the screen.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.dialog.ChooseListenerWriteTypeDialog;
import com.pelbelor.xxxx.aphone.dialog.LWSettingsDialog;
import com.pelbelor.xxxx.aphone.english.activity.study.WordHandwritingActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.BackEvent;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.AppContext;
import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response;

public class LWStartActivity extends StatisticsBaseActivity implements RequestCallback {

    /**
     * Hawk cache key for the last LWSettingEntity. It is written in onPause and read back in
     * initComponentValue, so the values chosen in the settings dialog survive to the next visit.
     */
    public final static String settingCacheKey = "LW_SETTING_START_CACHE_KEY";

    public final static String operateTypeKey = "OPERATE_TYPE_KEY";
    /**
     * wordListKey, unitListKey and subjectIdKey name entries inside the nested Bundle stored under
     * the "bundle" extra. They are not top-level Intent extras.
     */
    public final static String wordListKey = "WORD_LIST_KEY";
    public final static String unitListKey = "UNIT_LIST_KEY";
    public final static String subjectIdKey = "SUBJECT_ID_KEY";

    public final static String wlwByUnitKey = "WLW_BY_UNIT_KEY";

    public final static String wlwTypeByUnit = "WLW_TYPE_BY_UNIT";
    public final static String wlwTypeRandomFive = "WLW_TYPE_RANDOM_FIVE";
    public final static String wlwTypeRandomTen = "WLW_TYPE_RANDOM_TEN";

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_lw_title)
    AppCompatTextView tvLwTitle;
    @BindView(R.id.tv_lw_count)
    TextView tvLwCount;
    @BindView(R.id.iv_mode)
    SimpleDraweeView ivMode;
    @BindView(R.id.ll_hint)
    LinearLayout llHint;
    @BindView(R.id.iv_broadcast)
    ImageView ivBroadCast;
    @BindView(R.id.ll_en_hint)
    LinearLayout llEnHint;
    @BindView(R.id.ll_cn_hint)
    LinearLayout llCnHint;
    @BindView(R.id.iv_paper_bottom)
    ImageView ivPaperBottom;
    @BindView(R.id.v_bottom)
    View vBottom;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;

    /**
     * Stays -1 when the Intent has no bundle. With -1 neither the English nor the Chinese branch
     * runs, so no title, hint layout or guide audio is set up.
     */
    private int subjectId = -1;
    /**
     * Null when the screen is started by words. It decides whether the title lists unit names or
     * shows the fixed fallback text, and it is passed on unchanged to the during activities.
     */
    private List<CourseCatalogEntity> unitList;
    /**
     * Never null once initComponentValue has run, because every path ends with at least an empty
     * ArrayList. The start and type buttons rely on this when they call size().
     */
    private List<ReciteWordEntity> wordList;
    /**
     * Inserted into the "nothing to dictate" toasts, and switched per subject in
     * initComponentValue.
     */
    private String wordLabel = "单词";

    /**
     * Carries the delayed guide-audio playback. onDestroy removes every callback on it, so the
     * clip cannot start after the screen has closed.
     */
    private Handler handler = new Handler();
    /**
     * Used when no cached settings exist. The same object is handed to the settings dialog and to
     * the during activities.
     */
    private LWSettingEntity settings = new LWSettingEntity(3000L,1,1);
    /**
     * Replaced on every onResume, so onDestroy can only cancel the most recent animator.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Holds the shared AudioPlayer instance. The click handlers and onDestroy reach the same
     * instance through AudioPlayer.getInstance().
     */
    private AudioPlayer mediaPlayer = AudioPlayer.getInstance();

    /**
     * Wraps the subject id and the unit list in a Bundle under the "bundle" extra.
     * FLAG_ACTIVITY_NEW_TASK is added whenever the context is not a BaseActivity, because Android
     * needs that flag to start an activity from a non-activity context. The list must be a
     * Serializable implementation, such as ArrayList, or the cast throws ClassCastException.
     */
    public static void startByUnits(Context context, List<CourseCatalogEntity> unitList, int subjectId) {

        Intent intent = new Intent(context, LWStartActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(subjectIdKey, subjectId);
        bundle.putSerializable(unitListKey, (Serializable) unitList);

        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Like startByUnits, but passes the words directly. With no unit list, the title falls back to
     * the fixed text and the words keep whatever catalog fields they already carry.
     */
    public static void startByWords(Context context, int subjectId, List<ReciteWordEntity> wordList) {
        Intent intent = new Intent(context, LWStartActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(subjectIdKey, subjectId);
        bundle.putSerializable(wordListKey, (Serializable) wordList);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lw_write_start_layout);
        // Views must be bound before initComponentValue writes to them. The EventBus registration
        // here is matched by the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Starts the preparation timer. onDestroy ends it with a subject name, but only for
        // English or Chinese.
        SensorsEventTracker.startDictationPrepareTimer();
        initComponentValue();
        initComponentEvent();
    }


    @Override
    public void initComponentValue() {

        // A cached value replaces the defaults only when one exists. Otherwise the field
        // initializer's entity is kept.
        LWSettingEntity settingsCache  = HawkCacheUtil.getOrDefault(settingCacheKey, null);
        if (settingsCache != null) {
            settings = settingsCache;
        }

        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            // Flattens the units in order. Each word gets its unit's catalog id and English text,
            // and word_count is set to the size of its own unit. For example, units of 3 and 5
            // words give an 8-word list: the first 3 entries have word_count 3 and the rest have
            // 5. These entity objects are the same ones held by unitList.
            unitList = (List<CourseCatalogEntity>) bundle.getSerializable(unitListKey);
            wordList = new ArrayList<>();
            // A non-empty unit list takes priority. The word-list extra is read only when units
            // are missing or empty.
            if (unitList != null && !unitList.isEmpty()) {
                for (CourseCatalogEntity unit : unitList) {
                    if (unit.word_list != null && !unit.word_list.isEmpty()) {
                        for (ReciteWordEntity entity : unit.word_list) {
                            entity.catalog_id = unit.catalog_id;
                            entity.catalog_en_text = unit.catalog_en_text;
                            entity.word_count = unit.word_list.size();
                        }
                        wordList.addAll(unit.word_list);
                    }
                }
            } else {
                // A missing word-list extra leaves an empty list, because size() is called on
                // wordList further down.
                wordList = (List<ReciteWordEntity>) bundle.getSerializable(wordListKey);
                if (wordList == null) {
                    wordList = new ArrayList<>();
                }
            }
            // Bundle.getInt returns 0 when the key is absent.
            subjectId = bundle.getInt(subjectIdKey);
        } else {
            wordList = new ArrayList<>();
            subjectId = -1;
        }
        Logger.debugDefault("yy--- wordList:" + wordList);
        // The English layout shows the English hint and the tv_type button and hides vBottom. The
        // Chinese branch hides tv_type, so the handwriting choice can only be reached for English.
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            tvTitle.setText(getString(R.string.lw_title_en));
            tvLwCount.setText(String.format(getString(R.string.lw_word_count_en), String.valueOf(wordList.size())));
            wordLabel = "单词";
            llEnHint.setVisibility(View.VISIBLE);
            llCnHint.setVisibility(View.GONE);
            tvType.setVisibility(View.VISIBLE);
            vBottom.setVisibility(View.GONE);

            // The guide clip is played 500 ms after setup, and playback already in progress is
            // stopped first. An IOException from opening the asset is only printed, leaving the
            // screen silent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaPlayer.stop();
                        AssetFileDescriptor assetFileDescriptor = getAssets().openFd("wordslisten_eng_guide.mp3");
                        mediaPlayer.play(assetFileDescriptor, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, 500L);

        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            tvTitle.setText(getString(R.string.lw_title_cn));
            tvLwCount.setText(String.format(getString(R.string.lw_word_count_cn), String.valueOf(wordList.size())));
            wordLabel = "汉字";
            llEnHint.setVisibility(View.GONE);
            llCnHint.setVisibility(View.VISIBLE);
            tvType.setVisibility(View.GONE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaPlayer.stop();
                        AssetFileDescriptor assetFileDescriptor = getAssets().openFd("wordslisten_chn_guide.mp3");
                        mediaPlayer.play(assetFileDescriptor, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, 500L);

            // For Chinese, the broadcast icon is aligned to the right edge of ll_hint and the
            // bottom of the paper image. The negative 15 dp margins push it half outside those
            // edges.
            RelativeLayout.LayoutParams broadcastLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            broadcastLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ll_hint);
            broadcastLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_paper_bottom);
            broadcastLayoutParams.rightMargin = -CommonUtils.dp2px(this, 15.0F);
            broadcastLayoutParams.bottomMargin = -CommonUtils.dp2px(this, 15.0F);
            ivBroadCast.setLayoutParams(broadcastLayoutParams);
        }
        // Joins the unit names with "、" and puts no separator after the last one. Units A, B and C
        // give "A、B、C"; a single unit A gives "A".
        if (unitList != null && !unitList.isEmpty()) {
            String lwTitle = "";
            for (int i = 0; i < unitList.size(); i++) {
                if (i == unitList.size() - 1) {
                    lwTitle += unitList.get(i).catalog_en_text;
                } else {
                    lwTitle = lwTitle + unitList.get(i).catalog_en_text + "、";
                }
            }
            tvLwTitle.setText(lwTitle);
        } else {
            tvLwTitle.setText("精选收藏-生词库");
        }

        // Auto-sizes the title between 4 sp and 28 sp in 2 sp steps, so a long joined list of unit
        // names shrinks to fit.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvLwTitle, 4, 28, 2, TypedValue.COMPLEX_UNIT_SP);
    }

    @Override
    public void initComponentEvent() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, which captures settings changed through the dialog before a during
        // activity is launched.
        HawkCacheUtil.put(settingCacheKey,settings);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DraweeController controller = ivMode.getController();
        // A new controller is built only when no animation is running. This restarts the demo
        // animation after returning to the screen without interrupting one that is still playing.
        if (controller == null || controller.getAnimatable() == null || !controller.getAnimatable().isRunning()) {

            AbstractDraweeController build = Fresco.newDraweeControllerBuilder()
                    .setUri(ImageUrlHelper.getResourceUrl(R.drawable.wlw_mode_demo))
                    .setAutoPlayAnimations(true)
                    .build();
            ivMode.setController(build);
        }

        // Runs once per resume. The icon rotates through 0, -18, 18, -18 and back to 0 degrees
        // over one second with a bounce, and does not repeat.
        startBroadcastWobble();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        hideLoadingDialog();
    }

    @Override
    public void onRequestFailure(Request request, String msg) {
        hideLoadingDialog();
        toast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Ends the timer started in onCreate with the subject name. For any other subject id the
        // timer is left unended.
        if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
            SensorsEventTracker.endDictationPrepareTimer("英语");
        } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
            SensorsEventTracker.endDictationPrepareTimer("语文");
        }
        // Stops and releases the shared player. Clearing the handler afterwards keeps a pending
        // guide runnable from calling the player once the screen has closed.
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    private void startBroadcastWobble() {
        rotateAnimator = ObjectAnimator.ofFloat(ivBroadCast, "rotation", 0f, -18f, 18f, -18f, 0f);
        rotateAnimator.setDuration(1000L);
        rotateAnimator.setInterpolator(new BounceInterpolator());
        rotateAnimator.start();
    }

    /**
     * EventBus calls this on the main thread for every posted BackEvent, which closes this screen.
     */
    public void onEventMainThread(BackEvent event) {
        finish();
    }

    @OnClick({R.id.tv_back, R.id.iv_setting, R.id.ll_parent_start, R.id.ll_student_start, R.id.tv_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.iv_setting:
                // The dialog opens with the current settings. Confirming replaces the field, which
                // onPause then persists. The dialog is shown on the fragment manager of the
                // activity that AppContext reports as current.
                LWSettingsDialog.newInstance(settings, new LWSettingsDialog.SettingsListener() {
                    @Override
                    public void onConfirm(LWSettingEntity setting) {
                        settings = setting;
                        if (settings != null) {

                        }
                    }
                }).show(AppContext.getInstance().getCurrentActivity().getSupportFragmentManager());
                break;

            case R.id.ll_parent_start:
                // Taps on the same view id within 1000 ms are ignored, so only one during activity
                // is launched per burst of taps.
                if (!CommonUtils.isFastDoubleClick(R.id.ll_parent_start, 1000L)) {
                    if (wordList.size() == 0) {
                        toast("暂时没有可听写的" + wordLabel);
                        return;
                    }

                    // The guide audio is stopped and released before leaving, so it does not play
                    // over the dictation.
                    AudioPlayer.getInstance().stop();
                    AudioPlayer.getInstance().release();

                    if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                        SensorsEventTracker.trackEnglishListenWriteParentsModeClick();
                    } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                        SensorsEventTracker.trackChnListenWriteParentsModeClick();
                    }
                    // Parent mode receives the possibly null unit list along with the flattened
                    // words and the current settings.
                    LWParentDuringActivity.start(this, unitList, wordList, subjectId, settings);
                }

                break;

            case R.id.ll_student_start:
                if (!CommonUtils.isFastDoubleClick(R.id.ll_student_start, 1000L)) {
                    // Student mode applies the same empty-list toast, audio stop and tracking as
                    // parent mode, then launches LWDuringActivity.
                    if (wordList.size() == 0) {
                        toast("暂时没有可听写的" + wordLabel);
                        return;
                    }
                    AudioPlayer.getInstance().stop();
                    AudioPlayer.getInstance().release();

                    if (subjectId == SubjectEnum.ENGLISH.getSubjectId()) {
                        SensorsEventTracker.trackEnglishListenWriteStudentsModeClick();
                    } else if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                        SensorsEventTracker.trackChnListenWriteStudentsModeClick();
                    }

                    LWDuringActivity.start(this, unitList, wordList, subjectId, settings);
                }

                break;

            case R.id.tv_type:
                // This button has no fast-double-click guard. It only refuses to open when there
                // are no words.
                if (wordList.size() == 0) {
                    toast("暂时无" + wordLabel + "，不能进行操作");
                    return ;
                }
                ChooseListenerWriteTypeDialog.newInstance(new ChooseListenerWriteTypeDialog.SwitchTypeListener() {
                    @Override
                    public void onTypeSelected() {
                        // The cast relies on wordList being an ArrayList. The unit path and the
                        // empty paths create one; the word path uses the list exactly as it was
                        // read from the bundle.
                        WordHandwritingActivity.start(LWStartActivity.this, (ArrayList<ReciteWordEntity>) wordList,null);
                    }
                }).show(this);
                break;
        }
    }
}
