/*
 * Shows one homework's details and opens its items. onCreate binds the views and sets up the list
 * adapter and the audio player. Each onResume sends request 458 with the homework and subject ids
 * from the intent. onResponse then rebuilds the rows in this order: teacher comments, the teacher
 * tip, then the usable homework items, and hands them to the adapter. A tapped row either plays a
 * comment's audio in place, with the row's background animation following playback through
 * playListener, or goes to HomeworkItemHandler, whose returned record is finished on the next
 * onResume.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.HomeworkDetailAdapter;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.activity.QuestionReadyActivity;
import com.pelbelor.xxxx.aphone.math.activity.VideoActivity;
import com.pelbelor.xxxx.aphone.math.entity.TeacherCommentEntity;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.ClickUtils;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.action.HomeworkItemHandler;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

public class HomeworkActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, RequestCallback {

    public static final String DATE_PATTERN = "yyyy.MM.dd HH:mm";

    public static final String EXTRA_HOMEWORK = "HOMEWORK";
    /**
     * Sent with EXTRA_HOMEWORK; both are read with -1 as the default, which loadHomework rejects.
     */
    public static final String EXTRA_SUBJECT_ID = "key_subject_id";
    private int homeworkId;
    private int subjectId;// 科目id
    @BindView(R.id.rv_homework)
    RecyclerView mRvHomework;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    @BindView(R.id.tv_gold)
    TextView tv_gold;

    private HomeworkDetailAdapter adapter;
    private List<HomeworkItemCommonEntity> items;
    /**
     * Last audio row tapped; a new tap with the same audio URL toggles playback instead of
     * restarting it.
     */
    private HomeworkItemCommonEntity currentItem;

    private Unbinder unbinder;
    private HomeworkItemHandler itemHandler;
    private AudioPlayer audioPlayer;
    /**
     * Record returned by itemHandler.dispatch when an item is opened; onResume finishes it when
     * this screen is shown again.
     */
    private DurationTracker.DurationRecord subscription;

    /**
     * Background of the audio row tapped last; playListener starts and stops it as playback
     * changes state.
     */
    private AnimationDrawable animation;
    /**
     * Complete, error and stop all reset the row animation through stopAnimation; only a start
     * runs it.
     */
    private final MediaPlayerController.PlaybackListener playListener = new MediaPlayerController.PlaybackListener() {
        @Override
        public void onPlayComplete() {
            stopAnimation();
        }

        @Override
        public void onPlayError() {
            stopAnimation();
        }

        @Override
        public void onPlayStart() {
            if (animation != null) animation.start();
        }

        @Override
        public void onPlayStop() {
            stopAnimation();
        }
    };

    /**
     * This entry names no subject, so the homework is loaded as an English one, as a homework
     * message that names no subject opens it.
     */
    public static void start(Context context, int homeworkId) {
        Intent intent = new Intent(context, HomeworkActivity.class);
        intent.putExtra(EXTRA_HOMEWORK,homeworkId);
        intent.putExtra(EXTRA_SUBJECT_ID,SubjectEnum.ENGLISH.getSubjectId());
        context.startActivity(intent);
    }
    public static void startWithSubject(Context context, int homeworkId, int subjectId) {
        Intent intent = new Intent(context, HomeworkActivity.class);
        intent.putExtra(EXTRA_HOMEWORK,homeworkId);
        intent.putExtra(EXTRA_SUBJECT_ID,subjectId);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; here it
        // is added for any context that is not a BaseActivity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_activity_homework);
        unbinder = ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requested on every resume, not only in onCreate, so returning from an item screen shows
        // fresh data.
        loadHomework();

        DurationTracker.finishRecord(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();

        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    public void initComponentValue() {
        setTitle("老师作业");
        homeworkId = getIntent().getIntExtra(EXTRA_HOMEWORK,-1);
        // Missing extras leave -1 here, which makes loadHomework show a toast instead of sending a
        // request.
        subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID,-1);


        itemHandler = new HomeworkItemHandler();
        itemHandler.subjectId = subjectId;
        mRvHomework.setLayoutManager(new LinearLayoutManager(this));
        // items is still null here; the rows arrive later through setNewData in onResponse.
        adapter = new HomeworkDetailAdapter(items);
        adapter.setOnItemChildClickListener(this);
        mRvHomework.setAdapter(adapter);

        audioPlayer = AudioPlayer.getInstance();
        audioPlayer.setPlaybackListener(playListener);
    }

    private void loadHomework(){
        if (homeworkId<0 || subjectId<0){
            toast("作业信息异常");
            return;
        }
        executeLoadingCanStop(RequestFactory.create(458, Integer.valueOf(homeworkId), Integer.valueOf(subjectId)), this);
    }

    /**
     * Appends rows to items, which the caller must first set to a fresh list; a null homework adds
     * nothing.
     */
    private void fillItems(HomeworkInfoEntity homework) {
        if (homework == null) return;

        // Each teacher comment becomes its own row with onlineType 3, carrying the comment's audio
        // URL, duration and text.
        if (homework.teacher_comment_list != null && !homework.teacher_comment_list.isEmpty()) {
            for (TeacherCommentEntity tce: homework.teacher_comment_list) {
                HomeworkItemCommonEntity ice = new HomeworkItemCommonEntity();
                ice.onlineType = 3;
                ice.audio_url = tce.audio_url;
                ice.audio_duration = tce.audio_duration;
                ice.content = tce.teacher_comment;
                ice.itemTypeName = "老师评语";
                items.add(ice);
            }
        }

        // The tip adds a single onlineType 4 row, only when it is non-empty, and unlike comment
        // rows it carries the homework id.
        if (!TextUtils.isEmpty(homework.teacher_tips)) {
            HomeworkItemCommonEntity ice = new HomeworkItemCommonEntity();
            ice.onlineType = 4;
            ice.content = homework.teacher_tips;
            ice.homeworkId = homework.homework_id;
            ice.itemTypeName = "老师留言";
            items.add(ice);
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 458:

                    HomeworkInfoEntity homework = (HomeworkInfoEntity) response.getData();
                    if (homework != null){
                        // A new list on each response, so repeated resumes replace the rows rather
                        // than appending duplicates.
                        items = new ArrayList<>();
                        fillItems(homework);
                        // Multiplying by the long literal 1000L makes the product long, so a value
                        // like 1,700,000,000 becomes 1,700,000,000,000 instead of wrapping as an
                        // int product would.
                        tv_start_time.setText("开始时间："+ CommonUtils.formatTime(homework.begin_time*1000L,DATE_PATTERN));
                        tv_end_time.setText("结束时间："+CommonUtils.formatTime(homework.end_time*1000L,DATE_PATTERN));

                        // Division binds tighter than concatenation, so gold is divided by 100 as
                        // a number before "x" is prepended.
                        tv_gold.setText("x"+homework.gold/100);
                        for (HomeworkItemEntity entity : homework.homework_item_list) {

                            // Only items with positive deal_type and online_type are expanded;
                            // getFromItem's rows all follow the comment and tip rows.
                            if (entity.deal_type > 0 && entity.online_type > 0){
                                List<HomeworkItemCommonEntity> list = HomeworkItemCommonEntity.getFromItem(entity,homework.homework_id);
                                items.addAll(list);
                            }
                        }
                        adapter.setNewData(items);
                    }
                    break;

                case 243:
                    hideLoadingDialog();
                    ArrayList<CourseResourceEntity> list = (ArrayList<CourseResourceEntity>) response.getData();
                    if (list != null && !list.isEmpty()) {
                        // A video URL on the first content entry of the first resource opens the
                        // video screen with the whole list; otherwise the question screen opens
                        // for the first resource alone.
                        if (list.get(0).content != null && list.get(0).content.size() > 0
                            && !TextUtils.isEmpty(list.get(0).content.get(0).video_url)) {
                            VideoActivity.startFromCourse(mContext, list);
                        } else {
                            QuestionReadyActivity.start(mContext, list.get(0));
                        }
                    } else {
                        toast("作业数据错误，请重试或联系客服");
                    }
                    break;

                default:
                    break;
            }
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String error) {
        hideLoadingDialog();
        toast(error);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps that ClickUtils judges a fast double click on the same view id (window 500) are
        // ignored.
        if (!ClickUtils.isFastDoubleClick(view.getId(), 500L)) {
            final HomeworkItemCommonEntity entity = (HomeworkItemCommonEntity) view.getTag();
            // Type 3 plays the row's audio and type 4 does nothing; any other type goes to
            // itemHandler with the row at this position.
            switch (entity.getItemType()) {
                case 3:

                    TextView textView = (TextView) view;
                    playAudio(textView, entity);

                    break;
                case 4:

                    break;
                default:

                    subscription = itemHandler.dispatch(this,items.get(position), subjectId);
                    break;
            }
        }
    }

    /**
     * The tapped TextView's background must be an AnimationDrawable for this cast; the previous
     * row's animation is stopped first, so only one row animates.
     */
    private void playAudio(TextView textView, HomeworkItemCommonEntity entity) {
        stopAnimation();
        animation = (AnimationDrawable) textView.getBackground();

        // No earlier tap, or a different URL, starts fresh playback; the same URL as last time
        // toggles instead.
        if (currentItem == null || !entity.audio_url.equals(currentItem.audio_url)) {
            startPlayback(entity.audio_url);
        } else {
            togglePlay(entity.audio_url);
        }

        currentItem = entity;
    }

    private void togglePlay(String audioUrl) {
        // First tap plays, a second tap on the same row pauses, a third resumes; in any other
        // state the next tap starts the URL again.
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
        } else if (audioPlayer.getState() == MediaPlayerController.PlayState.MEDIA_PAUSED) {
            audioPlayer.resume();
        } else {
            startPlayback(audioUrl);
        }
    }

    private void startPlayback(String audioUrl) {
        // Whatever is playing is stopped first, so an empty URL leaves the player stopped.
        audioPlayer.stop();
        if (!TextUtils.isEmpty(audioUrl)) {
            // Set again before each play so this screen's callbacks drive the animation of the row
            // just chosen.
            audioPlayer.setPlaybackListener(playListener);
            audioPlayer.play(audioUrl, null, 0);
        }
    }

    private void stopAnimation() {
        // Only a running animation is touched; selectDrawable(0) puts the row back on its first
        // frame.
        if (animation != null && animation.isRunning()) {
            animation.stop();
            animation.selectDrawable(0);
        }
    }
}
