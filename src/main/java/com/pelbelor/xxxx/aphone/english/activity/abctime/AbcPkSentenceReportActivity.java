/*
 * Shows a reading-contest report that compares the current user with an opponent for one picture
 * book. The static start method packs the book and the result into an Intent. onCreate reads them
 * back, draws both avatars and score arcs, and turns each side's per-sentence results into
 * AbcListEntity rows paired with the book's page text by index. It then wraps the two row lists in
 * adapters. Tapping a row in either list plays that sentence through the shared AudioPlayer
 * singleton, which the activity resumes, pauses and releases in step with its own lifecycle.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.abctime.PkResultListAdapter;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcListEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.GetPKResultEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.ui.abctime.ColorArcProgressBar;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

public class AbcPkSentenceReportActivity extends BaseActivity {

    /**
     * Extra keys written by start and read back in initComponentEvent, so both sides use the same
     * constants.
     */
    private static final String pkResultKey = "get_pk_result_entity";
    private static final String bookEntityKey = "ABCTimeBookEntity";

    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar titleBar;

    @ViewInject(R.id.rv_result_list_me)
    RecyclerView meRecycler;
    @ViewInject(R.id.rv_result_list_other)
    RecyclerView otherRecycler;

    @ViewInject(R.id.progress_bar_pracitce_me)
    ColorArcProgressBar meProgressBar;
    @ViewInject(R.id.progress_bar_pracitce_other)
    ColorArcProgressBar otherProgressBar;

    @ViewInject(R.id.iv_head_abc_other_ex)
    SimpleDraweeView otherAvatar;
    @ViewInject(R.id.iv_head_abc_me_ex)
    SimpleDraweeView meAvatar;

    private PkResultListAdapter meAdapter;
    private PkResultListAdapter otherAdapter;

    private ABCTimeBookEntity bookEntity;
    private GetPKResultEntity pkResult;

    /**
     * Row lists shared by the load methods, the adapters and the click handlers. The shown code
     * only adds to them and never reassigns them, so every part works on the same list objects.
     */
    private List<AbcListEntity> meSentences = new ArrayList<>();
    private List<AbcListEntity> otherSentences = new ArrayList<>();


    /**
     * Both entities are read back with getSerializableExtra, so they travel as Serializable
     * extras.
     */
    public static void start(Context context,ABCTimeBookEntity bookEntity, GetPKResultEntity pkResult){
        Intent mIntent = new Intent(context,AbcPkSentenceReportActivity.class);
        mIntent.putExtra(bookEntityKey,bookEntity);
        mIntent.putExtra(pkResultKey,pkResult);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abc_pk_result_report);
        // Views must be injected before initComponentEvent writes to them. The row lists are
        // filled there before initComponentValue hands them to new adapters.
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
        // The player is a singleton rather than owned by this activity, so playback is paused here
        // and resumed again in onResume.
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
        bookEntity = (ABCTimeBookEntity) getIntent().getSerializableExtra(bookEntityKey);
        pkResult = (GetPKResultEntity) getIntent().getSerializableExtra(pkResultKey);

        bindTitleBar();
        // Without a result only the title bar is bound, and the avatars, arcs and both lists stay
        // empty.
        if(pkResult!=null) {
            otherAvatar.setImageURI(ImageUrlHelper.toUri(pkResult.be_pk_user_avatar));
            meAvatar.setImageURI(ImageUrlHelper.toUri(pkResult.pk_user_avatar));
            meProgressBar.setMaxValues(100);
            // Scores are divided by 100 before being drawn against a maximum of 100, so a raw 8500
            // shows as 85. Each sentence score gets the same scaling in the load methods.
            meProgressBar.setCurrentValues(pkResult.pk_score/100);

            otherProgressBar.setMaxValues(100);
            otherProgressBar.setCurrentValues(pkResult.be_pk_score/100);

            loadMeSentences();
            loadOtherSentences();
        }
    }
    private void bindTitleBar() {
        titleBar.setBook(bookEntity);
    }

    @Override
    public void initComponentValue() {
        initMeList();
        initOtherList();
    }

    private void initMeList() {
        meAdapter = new PkResultListAdapter(this, meSentences);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        meRecycler.setLayoutManager(layoutManager);
        meRecycler.setAdapter(meAdapter);

        meAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                // Clearing is_play in both lists leaves at most one row flagged as playing across
                // the two lists. After the redraw only the tapped row is flagged, and its state
                // icon is selected directly. otherAdapter is created right after this list in
                // initComponentValue, so it exists before any tap.
                for (int i = 0; i < meSentences.size(); i++) {
                    meSentences.get(i).is_play = 0;
                }
                for (int i = 0; i < otherSentences.size(); i++) {
                    otherSentences.get(i).is_play = 0;
                }
                meAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
                meSentences.get(position).is_play = 1;
                adapter.getViewByPosition(meRecycler,position, R.id.iv_state).setSelected(true);

                AudioPlayer.getInstance().play(meSentences.get(position).audio_url, new MediaPlayerController.AudioPlayCallback() {
                    @Override
                    public void onPlayComplete() {
                        meSentences.get(position).is_play = 0;
                        // getViewByPosition returns null for a row that is not currently bound,
                        // such as one scrolled away by the time playback ends. In that case only
                        // the flag is cleared.
                        if (adapter.getViewByPosition(meRecycler, position, R.id.iv_state)!=null) {
                            adapter.getViewByPosition(meRecycler, position, R.id.iv_state).setSelected(false);
                        }
                    }
                },0);
            }
        });
    }
    private void initOtherList() {
        otherAdapter = new PkResultListAdapter(this, otherSentences);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        otherRecycler.setLayoutManager(layoutManager);
        otherRecycler.setAdapter(otherAdapter);

        otherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                for (int i = 0; i < meSentences.size(); i++) {
                    meSentences.get(i).is_play = 0;
                }
                for (int i = 0; i < otherSentences.size(); i++) {
                    otherSentences.get(i).is_play = 0;
                }
                meAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
                otherSentences.get(position).is_play = 1;
                adapter.getViewByPosition(otherRecycler,position, R.id.iv_state).setSelected(true);

                // Unlike the user's rows, opponent rows check audio_url first. The completion
                // handling in both branches matches the user's list.
                if(!TextUtils.isEmpty(otherSentences.get(position).audio_url)) {
                    AudioPlayer.getInstance().play(otherSentences.get(position).audio_url, new MediaPlayerController.AudioPlayCallback() {
                        @Override
                        public void onPlayComplete() {
                            otherSentences.get(position).is_play = 0;
                            if (adapter.getViewByPosition(otherRecycler, position, R.id.iv_state)!=null) {
                                adapter.getViewByPosition(otherRecycler, position, R.id.iv_state).setSelected(false);
                            }
                        }
                    }, 0);
                }else {
                    // No recorded audio: fall back to the book's local sentence audio
                    AudioPlayer.getInstance().play(otherSentences.get(position).audio_url_local, new MediaPlayerController.AudioPlayCallback() {
                        @Override
                        public void onPlayComplete() {
                            otherSentences.get(position).is_play = 0;
                            if (adapter.getViewByPosition(otherRecycler, position, R.id.iv_state)!=null) {
                                adapter.getViewByPosition(otherRecycler, position, R.id.iv_state).setSelected(false);
                            }
                        }
                    });
                }
            }
        });
    }

    private void loadOtherSentences() {
        String sentenceSoundsLocalDir = "";
        // The local sentence folder comes from the first parsed mp3 path, so a/b/p1.mp3 gives a/b.
        // If parsing returns null the folder stays empty and no row gets audio_url_local.
        BookZipManager manager = new BookZipManager(bookEntity);
        if (manager.parseAbcTimeFiles() != null) {
            sentenceSoundsLocalDir = CommonUtils.substringBeforeLast(manager.parseAbcTimeFiles().mp3.get(0).path, "/");
        }
        if(pkResult.be_pk_user_sentence_result!=null && pkResult.be_pk_user_sentence_result.size()>0) {
            // Each result is paired with the book page at the same index, so book_pages needs at
            // least as many entries as there are results. For example, i = 2 gets page 2's text
            // and the local file a/b/p3.mp3, because file names are numbered from 1.
            for (int i = 0; i < pkResult.be_pk_user_sentence_result.size(); i++) {
                AbcListEntity entity = new AbcListEntity();
                entity.comment = bookEntity.book_pages.get(i).page_content;
                entity.audio_url = pkResult.be_pk_user_sentence_result.get(i).audio_url;
                if (!TextUtils.isEmpty(sentenceSoundsLocalDir)) {
                    entity.audio_url_local = sentenceSoundsLocalDir + "/p" + (i + 1) + ".mp3";
                }
                entity.score = pkResult.be_pk_user_sentence_result.get(i).score / 100;
                otherSentences.add(entity);
            }
        }
    }
    private void loadMeSentences() {
        // User rows are built the same way as the opponent's but get no local audio path, so
        // tapping one only ever plays audio_url.
        if(pkResult.pk_user_sentence_result!=null && pkResult.pk_user_sentence_result.size()>0){
            for (int i = 0; i < pkResult.pk_user_sentence_result.size(); i++) {
                AbcListEntity entity = new AbcListEntity();
                entity.comment = bookEntity.book_pages.get(i).page_content;
                entity.audio_url = pkResult.pk_user_sentence_result.get(i).audio_url;
                entity.score = pkResult.pk_user_sentence_result.get(i).score/100;
                meSentences.add(entity);
            }
        }
    }
}
