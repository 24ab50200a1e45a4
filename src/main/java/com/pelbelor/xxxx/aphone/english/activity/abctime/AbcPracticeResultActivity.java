/*
 * Shows the outcome of a practice just finished and, when the book belongs to a homework
 * (homework_id > 0), offers retry and one-time submit buttons. start() passes a SubmitEntity, the
 * book and a book type. initComponentValue() reads these, toggles the buttons, builds the success
 * dialog in advance, fills the per-page result list and sets the arc bar to the overall score.
 * Submitting passes through a confirmation dialog, sends request type 414 with a result assembled
 * from the book and submit entities, and appends an event through OssUploader. A successful
 * response posts CheckEvent and DismissEvent and shows the success dialog, whose dismissal
 * finishes the activity.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AbcSimpleDialog;
import com.pelbelor.xxxx.aphone.dialog.SuccessDialog;
import com.pelbelor.xxxx.aphone.english.adapter.abctime.PracticeResultListAdapter;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcListEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.DismissEvent;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.ui.abctime.ColorArcProgressBar;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 练习结果页
 */
public class AbcPracticeResultActivity extends BaseActivity implements RequestCallback {

    private static final String BOOK_ENTITY_KEY = "ABCTimeBookEntity";
    private static final String SUBMIT_ENTITY_KEY = "melist";
    /**
     * Public so that other screens can use the same extra name for the book type.
     */
    public static final String BOOK_TYPE_KEY = "BOOK_TYPE";

    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;

    @ViewInject(R.id.rv_result_list)
    RecyclerView resultList;

    @ViewInject(R.id.progress_bar_pracitce)
    ColorArcProgressBar progressBar;

    @ViewInject(R.id.practice_again)
    ABCTimeTextView practiceAgainView;

    @ViewInject(R.id.submit_practice)
    ABCTimeTextView submitView;

    private PracticeResultListAdapter adapter;
    private ABCTimeBookEntity bookEntity;
    private SubmitEntity submitEntity;
    private AbcHomeworkResultEntity homeworkResult;

    /**
     * Built lazily on the first submit tap and reused on later taps, so a failed submission can be
     * retried from the same dialog.
     */
    private AbcSimpleDialog submitDialog;
    /**
     * Stays null for non-homework books, which makes the success branch in onResponse a no-op for
     * them.
     */
    private SuccessDialog successDialog;

    private List<AbcListEntity> listEntities = new ArrayList<>();

    /**
     * Defaults to 1 when the intent carries no type, matching the getIntExtra fallback.
     */
    private int bookType = 1;
    public static void start(Context context, SubmitEntity submitEntity, ABCTimeBookEntity bookEntity, int bookType) {
        Intent it = new Intent(context, AbcPracticeResultActivity.class);
        it.putExtra(BOOK_ENTITY_KEY, bookEntity);
        it.putExtra(SUBMIT_ENTITY_KEY, submitEntity);
        it.putExtra(BOOK_TYPE_KEY, bookType);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abc_practice_result);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioPlayer.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().release();
        titleBar.doNothing();
    }

    @Override
    public void initComponentEvent() {
        // The activity itself handles both buttons in onClick(), switching on the view id.
        practiceAgainView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        bookEntity = (ABCTimeBookEntity) getIntent().getSerializableExtra(BOOK_ENTITY_KEY);

        submitEntity = (SubmitEntity) getIntent().getSerializableExtra(SUBMIT_ENTITY_KEY);

        bookType = getIntent().getIntExtra(BOOK_TYPE_KEY, 1);

        if (bookEntity != null) {
            bindTitleBar();
        }

        //来自作业
        if (bookEntity.homework_id > 0) {
            // Retry and submit are offered only for homework books. The success dialog is prepared
            // now so it is ready when request 414 returns.
            practiceAgainView.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.VISIBLE);
            //预先创建提交成功弹窗
            showSuccessDialog();
        }else {
            practiceAgainView.setVisibility(View.GONE);
            submitView.setVisibility(View.GONE);
        }

        // This must run after the extras are read, since it walks bookEntity.book_pages and
        // submitEntity.sentence_result.
        populateResults();

        progressBar.setMaxValues(100.0F);
        // A submit score of 8500, for example, is divided by 100 and shows as 85 out of 100.
        progressBar.setCurrentValues(submitEntity.score / 100);
    }

    private void populateResults() {
        // Pages and sentence results are paired by index, so sentence_result needs at least as
        // many entries as book_pages.
        for (int i = 0; i < bookEntity.book_pages.size(); i++) {
            AbcListEntity listEntity = new AbcListEntity();
            listEntity.comment = bookEntity.book_pages.get(i).page_content;
            listEntity.audio_url = submitEntity.sentence_result.get(i).audio_url;
            listEntity.score = submitEntity.sentence_result.get(i).score / 100;
            listEntities.add(listEntity);
        }

        adapter = new PracticeResultListAdapter(this, listEntities);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {

                //如果在播放，先停止，重新播放，应该每个都一样
                for (int i = 0; i < listEntities.size(); i++) {
                    // All play flags are cleared and the list redrawn first, so only the tapped
                    // row ends up marked as playing.
                    listEntities.get(i).is_play = 0;
                }
                adapter.notifyDataSetChanged();
                //播放效果
                listEntities.get(position).is_play = 1;
                adapter.getViewByPosition(resultList, position, R.id.iv_state).setSelected(true);
                AudioPlayer.getInstance().play(listEntities.get(position).audio_url,new MediaPlayerController.AudioPlayCallback() {
                    @Override
                    public void onComplete() {
                        listEntities.get(position).is_play = 0;
                        // The row may have been recycled or scrolled away by the time playback
                        // completes, hence the null check before clearing the selection.
                        if (adapter.getViewByPosition(resultList, position, R.id.iv_state) != null ) {
                            adapter.getViewByPosition(resultList, position, R.id.iv_state).setSelected(false);
                        }
                    }
                },0);
            }
        });
    }
    private void bindTitleBar() {
        titleBar.setBook(bookEntity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.practice_again: //再次练习一次
                // This starts a fresh practice of the same book and type, then closes this result
                // screen so going back does not return to the old score.
                AbcPracticeActivity.startPractice(this, bookEntity, bookType);
                finish();
                break;
            case R.id.submit_practice: //提交成绩
                if (submitDialog != null) {
                    submitDialog.show(this);
                } else {
                    // The dialog warns that homework can be submitted only once and cannot be
                    // changed afterwards; the left button backs out and the right one confirms.
                    submitDialog = new AbcSimpleDialog.Builder()
                            .setContent("作业只能提交一次，提交之后无法进行更改？")
                            .setLeftText("再想想")
                            .setRightText("确认提交")
                            .setListener(new AbcSimpleDialog.OnResultListener2() {
                                @Override
                                public void onResult(int result) {
                                    // Only the confirm button sends the submission. The loading
                                    // dialog shown here is hidden in onResponse or onError.
                                    if (result == 1) { //点击了确定按钮
                                        showLoadingDialog();

                                        // The homework result takes its ids, item type and spend
                                        // time from the book, and its sentence results, score and
                                        // book id from the practice submission.
                                        homeworkResult = new AbcHomeworkResultEntity();
                                        homeworkResult.homework_id = bookEntity.homework_id;
                                        homeworkResult.homework_item_type = bookEntity.homework_item_type;
                                        homeworkResult.sentence_result = submitEntity.sentence_result;
                                        homeworkResult.score = submitEntity.score;
                                        homeworkResult.book_id = submitEntity.book_id;
                                        homeworkResult.spend_time = bookEntity.spend_time;
                                        homeworkResult.type = 2;

                                        // Request type 414 is the case handled in onResponse; the
                                        // activity receives the callback as the RequestCallback.
                                        Request request = RequestFactory.create(414, homeworkResult);
                                        execute(request, AbcPracticeResultActivity.this);

                                        // The event is appended as soon as the request is sent,
                                        // not after the server confirms it. Because the submit
                                        // button is visible only for homework books, the source
                                        // flag evaluates to "0" here.
                                        OssUploader.appendEvent(new OssEventEntity(
                                                OssEvent.PRACTICE_SUBMIT,
                                                bookEntity.homework_id > 0 ? "0" : "1",
                                                bookEntity.id + "",
                                                bookEntity.book_name,
                                                homeworkResult.score + "",
                                                null, bookEntity.id + "",
                                                bookEntity.cat_name,
                                                bookEntity.scene
                                        ));
                                    }
                                }
                            }).build();
                    submitDialog.show(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // The loading dialog is hidden before any other handling, on success and failure alike.
        hideLoadingDialog();

        // On failure the message is shown and the screen stays open, so the user can tap submit
        // again.
        if (!response.isSuccess()) {
            toast(response.getMessage());
            return;
        }

        switch (request.getType()) {
            case 414:
                // Other subscribers on the default EventBus are notified of the completed
                // submission before the success dialog appears.
                de.greenrobot.event.EventBus.getDefault().post(new CheckEvent());
                de.greenrobot.event.EventBus.getDefault().post(new DismissEvent());
                if (successDialog != null) {
                    successDialog.show(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Request request, String errorMsg) {
        // Transport errors are handled like failed responses: the loading dialog is hidden and the
        // message is shown.
        hideLoadingDialog();
        toast(errorMsg);
    }

    /**
     * This only builds the dialog, it does not display it. Because the dialog cannot be cancelled,
     * leaving it goes through its dismiss listener, which finishes this activity.
     */
    private void showSuccessDialog() {
        successDialog = new SuccessDialog();
        successDialog.setMessage("提交成功");
        successDialog.setCancelable(false);
        successDialog.setDismissListener(new SuccessDialog.DismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }
}
