/*
 * Shows a read-only report of a finished practice. start() packs a book and a homework result into
 * the intent, and onCreate injects the views before reading both extras back. It then sets the arc
 * progress bar to the overall score and builds one list row per book page, pairing the page text
 * with that sentence's recorded audio and score. Tapping a row plays its recording through the
 * shared AudioPlayer singleton, which this activity pauses, resumes and releases along with its
 * own lifecycle.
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
import com.pelbelor.xxxx.aphone.english.adapter.abctime.PracticeResultListAdapter;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcHomeworkResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcListEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.ui.abctime.ColorArcProgressBar;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * 练习报告页
 */
public class AbcPracticeReportActivity extends BaseActivity {
    /**
     * Both keys must match between start() and initComponentValue(), or the extras read back as
     * null.
     */
    private static final String BOOK_ENTITY_KEY = "ABCTimeBookEntity";
    private static final String RESULT_ENTITY_KEY = "abc_practice_result_entity";
    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;

    @ViewInject(R.id.rv_result_list)
    RecyclerView resultList;

    @ViewInject(R.id.progress_bar_pracitce)
    ColorArcProgressBar progressBar;

    private PracticeResultListAdapter adapter;
    private ABCTimeBookEntity bookEntity;
    private AbcHomeworkResultEntity resultEntity;

    /**
     * The adapter is given this same list, so rows added in populateResults() before
     * initRecyclerView() appear without a separate refresh.
     */
    private List<AbcListEntity> listEntities = new ArrayList<>();

    public static void start(Context context, ABCTimeBookEntity bookEntity, AbcHomeworkResultEntity resultEntity) {
        Intent it = new Intent(context, AbcPracticeReportActivity.class);
        it.putExtra(BOOK_ENTITY_KEY, bookEntity);
        it.putExtra(RESULT_ENTITY_KEY, resultEntity);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abc_practice_report);
        // The injected view fields stay null until this call, so it must run before
        // initComponentValue() touches titleBar or progressBar.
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
        // The player is a singleton, so it is released here to stop any row's playback that is
        // still running when the report closes.
        AudioPlayer.getInstance().release();
        titleBar.doNothing();
    }

    @Override
    public void initComponentEvent() {
    }

    @Override
    public void initComponentValue() {
        bookEntity = (ABCTimeBookEntity) getIntent().getSerializableExtra(BOOK_ENTITY_KEY);

        resultEntity = (AbcHomeworkResultEntity) getIntent().getSerializableExtra(RESULT_ENTITY_KEY);

        // The title bar is bound only when the book extra is present.
        if (bookEntity != null) {
            bindTitleBar();
        }

        // Rows are filled before the adapter is built so the first layout already shows them.
        populateResults();

        initRecyclerView();
    }

    private void populateResults() {
        if (resultEntity != null) {
            progressBar.setMaxValues(100.0F);
            // The stored score is divided by 100 against a maximum of 100; for example, a score of
            // 8500 fills the bar to 85.
            progressBar.setCurrentValues(resultEntity.score / 100);

            // Rows are built only when there are sentence results, otherwise the list stays empty.
            // The loop runs over book_pages and reads sentence_result at the same index, so it
            // needs at least as many sentence results as pages.
            if (resultEntity.sentence_result != null && resultEntity.sentence_result.size() > 0) {
                for (int i = 0; i < bookEntity.book_pages.size(); i++) {
                    AbcListEntity listEntity = new AbcListEntity();
                    listEntity.comment = bookEntity.book_pages.get(i).page_content;
                    listEntity.audio_url = resultEntity.sentence_result.get(i).audio_url;
                    listEntity.score = resultEntity.sentence_result.get(i).score / 100;
                    listEntities.add(listEntity);
                }
            }
        }

    }

    private void initRecyclerView() {
        adapter = new PracticeResultListAdapter(this, listEntities);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {

                //如果在播放，先停止，重新播放，应该每个都一样
                for (int i = 0; i < listEntities.size(); i++) {
                    // Every row's play flag is cleared and the adapter redrawn, so a row still
                    // shown as playing returns to its stopped state before the new one starts.
                    listEntities.get(i).is_play = 0;
                }
                adapter.notifyDataSetChanged();
                //播放效果
                listEntities.get(position).is_play = 1;
                // The tapped row's state icon is selected directly because the row is on screen at
                // the moment of the tap.
                adapter.getViewByPosition(resultList, position, R.id.iv_state).setSelected(true);
                AudioPlayer.getInstance().play(listEntities.get(position).audio_url,new MediaPlayerController.AudioPlayCallback() {
                    @Override
                    public void onComplete() {
                        listEntities.get(position).is_play = 0;
                        // When playback ends the row may have scrolled off and have no view, so
                        // the icon is reset only if the view still exists.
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
}
