/*
 * Shows the result list at the end of a word-recitation session. It receives the unit list, word
 * list, subject id and settings in a bundle built by start(), and plays a completion sound once
 * that sound has loaded. The words are listed in a RecyclerView, where each word can be collected
 * or uncollected on the server, or all of them removed at once. Every collect change is copied
 * onto the matching words inside unitList, so restarting by units carries the new state. The back,
 * restart and photo-check buttons route through onViewClicked, and exitPage picks where to return
 * based on whether unitList has entries.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.english.adapter.LWResultAdapter;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.LWAddCollectParamsEntity;
import com.pelbelor.xxxx.aphone.entity.LWDataSingleton;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.BackEvent;
import com.pelbelor.xxxx.aphone.event.StopEvent;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

//背单词结果activity
public class LWResultActivity extends StatisticsBaseActivity implements RequestCallback {

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.top_white)
    View topWhite;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;
    @BindView(R.id.tv_back)
    ImageView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_re_start)
    TextView tvReStart;
    @BindView(R.id.tv_photo_check)
    TextView tvPhotoCheck;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    /**
     * Words shown in the list, in adapter order; click positions index straight into it.
     */
    private List<ReciteWordEntity> wordList;

    private LWResultAdapter adapter;

    /**
     * Units the session came from; null or empty means the session was started from a bare word
     * list, which changes restart and exit routing.
     */
    private List<CourseCatalogEntity> unitList;

    /**
     * Stays -1 only if the intent has no bundle, because Bundle.getInt returns 0 when the key is
     * missing.
     */
    private int subjectId = -1;

    /**
     * Set only after remove-all succeeds; from then on a remove-all tap just repeats the success
     * toast and sends no request.
     */
    private boolean allCollectsRemoved;

    private LWSettingEntity setting;

    private SoundPool soundPool;

    /**
     * Sample id returned by SoundPool.load; the load-complete listener plays it only when this is
     * not -1.
     */
    private int loadedSoundId = -1;

    /**
     * Packs all arguments into one nested bundle under "bundle"; both lists must be Serializable
     * implementations at runtime, or the casts throw ClassCastException.
     */
    public static void start(Context context, List<CourseCatalogEntity> unitList, List<ReciteWordEntity> wordList, int subjectId, LWSettingEntity settingEntity) {
        Intent intent = new Intent(context, LWResultActivity.class);
        // Android requires NEW_TASK when starting an activity from a non-activity context, and any
        // context that is not a BaseActivity gets the flag.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("SUBJECT_ID_KEY", subjectId);
        bundle.putSerializable("UNIT_LIST_KEY", (Serializable) unitList);
        bundle.putSerializable("WORD_LIST_KEY", (Serializable) wordList);
        bundle.putSerializable("LW_SETTING_ENTITY_KEY", settingEntity);

        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so they are already set while the base class's
        // onCreate executes.
        useDefaultWindowStyle = false;
        useDefaultStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lw_result_layout);
        getWindow().setBackgroundDrawable(null);
        // Binding must follow setContentView so the views exist; initComponentValue must run
        // before initComponentEvent because the adapter is built from the fields it reads.
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentValue() {
        // The dialog stays up until the completion sound finishes loading, and is hidden whatever
        // the load status is.
        showLoadingDialog();
        Intent intent = getIntent();
        Bundle bundle;
        if (intent != null && intent.hasExtra("bundle")) {
            bundle = intent.getBundleExtra("bundle");
            unitList = (List<CourseCatalogEntity>) bundle.getSerializable("UNIT_LIST_KEY");
            subjectId = bundle.getInt("SUBJECT_ID_KEY");
            wordList = (List<ReciteWordEntity>) bundle.getSerializable("WORD_LIST_KEY");
            setting = (LWSettingEntity) bundle.getSerializable("LW_SETTING_ENTITY_KEY");
            // The photo-check button is hidden for the Chinese subject, so the camera path only
            // ever runs for other subjects.
            if (subjectId == SubjectEnum.CHINESE.getSubjectId()) {
                tvPhotoCheck.setVisibility(View.GONE);
            }
        }
        // At most 10 simultaneous streams on the music stream; SoundPool ignores the quality
        // argument.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        loadedSoundId = soundPool.load(this, R.raw.wlw_done, 1); //音频ID
        // load is asynchronous, so playback waits for this callback and not the return of load.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                hideLoadingDialog();
                // onDestroy nulls soundPool, so a load that completes after the activity is
                // destroyed skips playback.
                if (LWResultActivity.this.soundPool != null && loadedSoundId != -1) {
                    // Full left and right volume, priority 0, loop 0 (plays once), normal rate 1.
                    LWResultActivity.this.soundPool.play(loadedSoundId, 1, 1, 0, 0, 1); //播放音频
                }
            }
        });

    }

    @Override
    public void initComponentEvent() {
        // The adapter is created and attached even when there are no words, so the list still has
        // an adapter and simply shows nothing.
        adapter = new LWResultAdapter(R.layout.lw_result_item_layout, subjectId, setting, unitList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);
        // With no words, the click listener is never registered, so collect and remove-all taps do
        // nothing.
        if (wordList == null || wordList.isEmpty()) {
            return;
        }
        adapter.setNewData(wordList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_add_collect) {
                    ReciteWordEntity entity = wordList.get(position);
                    // Any if_collect above 0 counts as collected, so the tap toggles the word:
                    // collected words are cancelled and others are added.
                    if (entity.if_collect > 0) {
                        cancelCollect(position);
                    } else {
                        SensorsEventTracker.trackCollectWord(entity.english_text);
                        addCollect(position);
                    }
                } else if (view.getId() == R.id.tv_remove_all) {
                    if (allCollectsRemoved) {
                        CommonUtils.showLayoutToast(LWResultActivity.this, R.layout.lw_cancel_success_layout);
                        return;
                    }
                    removeAllCollects();
                }
            }
        });
    }

    /**
     * Sends one 663 request with every word's material id; with a null or empty wordList the id
     * list is empty.
     */
    private void removeAllCollects() {
        showLoadingDialog();
        List<Integer> materialIds = new ArrayList<>();
        if (wordList != null && !wordList.isEmpty()) {
            for (ReciteWordEntity entity : wordList) {
                materialIds.add(entity.material_id);
            }
        }
        execute(RequestFactory.create(663, subjectId, materialIds), new RequestCallback() {
            @Override
            public void onResult(Request request, Response response) {
                hideLoadingDialog();
                if (response.isSuccess()) {
                    allCollectsRemoved = true;
                    CommonUtils.showLayoutToast(LWResultActivity.this, R.layout.lw_cancel_success_layout);
                    // The server call covered every word, so every local flag is cleared, in both
                    // wordList and unitList.
                    resetCollectState();
                } else {
                    toast(response.getMsg());
                }
            }

            @Override
            public void onError(Request request, String msg) {
                hideLoadingDialog();
                toast(msg);
            }
        });
    }

    /**
     * Uses the same request type as removeAllCollects, but with a one-element id list. The
     * position is captured and reused when the reply arrives.
     */
    private void cancelCollect(final int position) {
        final ReciteWordEntity entity = wordList.get(position);
        showLoadingDialog();
        List<Integer> materialIds = new ArrayList<>();
        materialIds.add(entity.material_id);
        execute(RequestFactory.create(663, subjectId, materialIds), new RequestCallback() {
            @Override
            public void onResult(Request request, Response response) {
                hideLoadingDialog();
                if (response.isSuccess()) {
                    CommonUtils.showLayoutToast(LWResultActivity.this, R.layout.lw_cancel_success_layout);
                    wordList.get(position).if_collect = 0;
                    // Redraws only the changed row; updateCollectState then brings the copies of
                    // this word inside unitList in line with it.
                    adapter.notifyItemChanged(position);
                    updateCollectState(entity.material_id, 0);
                } else {
                    toast(response.getMsg());
                }
            }

            @Override
            public void onError(Request request, String msg) {
                hideLoadingDialog();
                toast(msg);
            }
        });
    }

    /**
     * Builds the add-collect parameters. Grade and volume come from the shared LWDataSingleton,
     * unless the word itself came from a collection, in which case they come from the word.
     */
    private void addCollect(final int position) {
        showLoadingDialog();
        final ReciteWordEntity entity = wordList.get(position);
        int grade = LWDataSingleton.getInstance().grade;
        int volume = LWDataSingleton.getInstance().volume;
        if (entity.isFromCollect) {
            grade = entity.grade;
            volume = entity.volume;
        }
        LWAddCollectParamsEntity paramsEntity = new LWAddCollectParamsEntity(grade, volume, subjectId, entity.catalog_id, entity.material_id, entity.english_text, entity.audio_url);
        execute(RequestFactory.create(662, paramsEntity), new RequestCallback() {
            @Override
            public void onResult(Request request, Response response) {
                hideLoadingDialog();
                if (response.isSuccess()) {
                    CommonUtils.showLayoutToast(LWResultActivity.this, R.layout.lw_add_collect_success_layout);
                    // Example: tapping row 2, whose if_collect is 0, ends with if_collect set to
                    // 1, row 2 redrawn, and every unit word with the same material_id set to 1.
                    wordList.get(position).if_collect = 1;
                    adapter.notifyItemChanged(position);
                    updateCollectState(entity.material_id, 1);
                } else {
                    toast(response.getMsg());
                }
            }

            @Override
            public void onError(Request request, String msg) {
                hideLoadingDialog();
                toast(msg);
            }
        });
    }

    /**
     * Scans every unit and sets every word whose material_id matches, so duplicates of the word
     * across units all change together; a null or empty unitList is a no-op.
     */
    private void updateCollectState(int materialId, int if_collect) {
        if (unitList == null || unitList.isEmpty()) {
            return;
        }
        for (CourseCatalogEntity entity : unitList) {
            List<ReciteWordEntity> wordList = entity.word_list;
            if (wordList != null && !wordList.isEmpty()) {
                for (ReciteWordEntity wordEntity : wordList) {
                    if (wordEntity.material_id == materialId) {
                        wordEntity.if_collect = if_collect;
                    }
                }
            }
        }
    }

    private void resetCollectState() {
        if (unitList != null && !unitList.isEmpty()) {
            for (CourseCatalogEntity entity : unitList) {
                List<ReciteWordEntity> wordList = entity.word_list;
                if (wordList != null && !wordList.isEmpty()) {
                    for (ReciteWordEntity wordEntity : wordList) {
                        wordEntity.if_collect = 0;
                    }
                }
            }
        }
        if (wordList != null && !wordList.isEmpty()) {
            for (ReciteWordEntity entity : wordList) {
                entity.if_collect = 0;
            }
        }
        // A full refresh, since any number of rows may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Callback for requests sent with the activity itself as the listener. A successful response
     * hides the loading dialog only for request type 662; a failed one hides it and toasts the
     * server message.
     */
    @Override
    public void onResult(Request request, Response response) {
        if (response.isSuccess()) {
            int code = request.getType();
            switch (code) {
                case 662:
                    hideLoadingDialog();
                    break;
            }
        } else {
            hideLoadingDialog();
            toast(response.getMsg());
        }
    }

    @Override
    public void onError(Request request, String msg) {
        toast(msg);
        hideLoadingDialog();
    }

    @OnClick({R.id.tv_back, R.id.tv_re_start, R.id.tv_photo_check})
    public void onViewClicked(View view) {
        // All three buttons come here through the binding's click listeners.
        switch (view.getId()) {
            case R.id.tv_back:
                // exitPage runs before finish, so the return navigation is started from a live
                // activity.
                exitPage();
                finish();
                break;
            case R.id.tv_re_start:
                // BackEvent is posted before the new start screen opens. Unit-based sessions
                // restart from unitList, which already carries the updated collect flags.
                de.greenrobot.event.EventBus.getDefault().post(new BackEvent());
                if (unitList != null && !unitList.isEmpty()) {
                    LWStartActivity.startByUnits(this, unitList, subjectId);
                } else {
                    LWStartActivity.startByWords(this, subjectId, wordList);
                }
                finish();
                break;
            case R.id.tv_photo_check:
                // Without the required purview the user gets the join-member dialog, and the
                // camera is never touched.
                if (PurviewUtil.hasPurviewOrBasic("ZHL_BEI_WORD")) {
                    tryTakePhoto();
                } else {
                    DialogHelper.showJoinMemberDialog(this, false, "ZHL_BEI_WORD", "单词课程");
                }
                break;
        }
    }

    private void tryTakePhoto() {
        // The camera flow needs a back camera, so without one the user only sees a toast.
        if (!CameraUtils.hasBackCamera()) {
            toast("没有检查到后置摄像头");
            return;
        }
        openCameraWithPermissions();
    }

    public void openCameraWithPermissions() {
        // Runtime permission checks exist from Android M onward; below that, permissions are
        // granted at install and the picture screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int selfPermission1 = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            int selfPermission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only the permissions still missing are requested; request code 10 is matched in
            // onRequestPermissionsResult.
            List<String> permissionsList = new ArrayList<>();
            if (selfPermission1 != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (selfPermission2 != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionsList.isEmpty()) {
                // The picture screen always gets the English subject id and the current wordList,
                // whatever subjectId holds.
                AiTakePictureActivity.start(this, new AiParaEntity(SubjectEnum.ENGLISH.getSubjectId(), AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId(), wordList));
            } else {
                String[] pArray = permissionsList.toArray(new String[permissionsList.size()]);
                CameraUtils.showPermissionDialog(this, 10, pArray);
            }
        } else {
            AiTakePictureActivity.start(this, new AiParaEntity(SubjectEnum.ENGLISH.getSubjectId(), AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId(), wordList));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the picture screen only when every requested permission was granted; any other
        // request code is ignored.
        if (CameraUtils.allPermissionsGranted(this, requestCode, grantResults)) {
            switch (requestCode) {
                case 10:
                    AiTakePictureActivity.start(this, new AiParaEntity(SubjectEnum.ENGLISH.getSubjectId(), AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId(), wordList));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and exitPage then opens the return screen or posts
        // BackEvent.
        super.onBackPressed();
        exitPage();
    }

    /**
     * Sessions started from units go back to LWHomeActivity for the subject; word-list sessions
     * post BackEvent.
     */
    private void exitPage() {
        if (unitList != null && !unitList.isEmpty()) {
            LWHomeActivity.start(this, subjectId);
        } else {
            de.greenrobot.event.EventBus.getDefault().post(new BackEvent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the loaded sample, and nulling the field makes the load-complete
        // listener skip playback.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        de.greenrobot.event.EventBus.getDefault().post(new StopEvent());
    }
}
