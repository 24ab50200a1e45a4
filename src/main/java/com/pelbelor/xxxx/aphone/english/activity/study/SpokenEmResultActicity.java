/*
 * Shows the results of a spoken lesson pass: a header with a star rating and score, and a list of
 * the lesson's sentences, each with its last recording coloured word by word and given a score
 * badge. Tapping a row replays that recording. initComponentValue reads the result extra, loads
 * the lesson and its sentences from the DAOs, grants the lesson award and copies each sentence's
 * last attempt out of result.em_sentence_results by sentence_id. initComponentEvent then builds
 * the header, adapter, playback listener and share callback. playingIndex and playingProgressBar
 * are shared by the adapter, the row click listener and the playback listener. Sharing first
 * requests share content (type 27), then passes the first entry to ShareHelper.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.english.dao.LessonDao;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEmSentenceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.PCResult;
import com.pelbelor.xxxx.aphone.entity.PCWord;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.ColorTheme;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.ShareContentBuilder;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 口语通关结果界面
 */
public class SpokenEmResultActicity extends StatisticsBaseActivity implements RequestCallback
{
    /**
     * 星级分
     */
    @ViewInject(R.id.rb_speaking_stars)
    private RatingBar starRating;

    /**
     * 分数
     */
    @ViewInject(R.id.tv_header_score)
    private TextView headerScore;

    /**
     * 分享按钮
     */
    @ViewInject(R.id.tv_share)
    private TextView shareButton;

    /**
     * 结果列表显示
     */
    @ViewInject(R.id.lv_results)
    private ListView resultsList;

    /**
     * 返回
     */
    @ViewInject(R.id.tv_back)
    private TextView backButton;

    /**
     * Read from the Intent in initComponentValue; last_score is scaled by 100.
     */
    private LessonResultEntity result;

    /**
     * 课程名称
     */
    private String lessonName;
    /**
     * Used only for the result-page tracking event in initHeader, which is skipped when it is
     * null.
     */
    private NewUserBookInfoEntity bookInfo;

    /**
     * 播放音频工具类
     */
    private AudioPlayer audioPlayer;


    /**
     * Polls the player position every 50 ms while audio plays; onPlayStop and onPlayComplete
     * interrupt it.
     */
    private Thread playbackThread;
    /**
     * Attached to the shared player on each row click, not at creation time.
     */
    private MediaPlayerController.PlaybackListener playListener;

    /**
     * 当前点击播放按钮索引号
     */
    private int playingIndex = -1;
    /**
     * 当前播放按钮对应的进度条显示器
     */
    private ProgressBar playingProgressBar = null;

    /**
     * Replaced by the DAO result in initComponentValue and read by the adapter; it can become
     * null, which getCount treats as an empty list.
     */
    private ArrayList<LessonSentenceEntity> sentences = new ArrayList<>();


    /**
     * 启动Activity
     *
     * @param context
     * @param result
     */
    public static void start(Context context, LessonResultEntity result, boolean isShowLast, String lessonName)
    {
        // Extras are read back by these same string keys; the result entity must be Serializable.
        Intent intent = new Intent(context, SpokenEmResultActicity.class);
        intent.putExtra("result", result);
        intent.putExtra("isShowLast", isShowLast);
        intent.putExtra("lessonName", lessonName);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_em_result_acticity);
        ViewUtils.inject(this);
        // Values load first because initHeader and the share callback, both built in
        // initComponentEvent, read result.
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentValue()
    {
        // last_score is scaled by 100: the award call below divides with ints (8650 gives 86),
        // while the header rating divides with floats (86.5).
        result = (LessonResultEntity) getIntent().getSerializableExtra("result");

        lessonName = getIntent().getStringExtra("lessonName");

        // Can be null; the share click does nothing while it is.
        lesson = LessonDao.getInstance().findByLessonId(result.lesson_id);

        /* 奖励 */
        AwardHelper.awardAction(AwardHelper.AwardType.SPOKEN_LESSON, result.lesson_id, ScoreUtil.getStars(result.last_score / 100, ScoreUtil.RoundingMode.Emigrated));

        // Sentence rows come from the local DAO; the scores recorded in the pass result are merged
        // into these objects below.
        sentences = (ArrayList<LessonSentenceEntity>) LessonSentenceDao.getInstance().findSentences(result.lesson_id);
        /* 将最高分和最好成绩结果匹配到句子中 */
        if (sentences != null && sentences.size() != 0 && result != null && result.em_sentence_results != null)
        {
            // For each sentence, scans the pass results for the first entry with the same
            // sentence_id and copies its audio length, scoring JSON and audio URL.
            for (int i = 0; i < sentences.size(); i++)
            {
                // 原始句子
                LessonSentenceEntity sentenceEntity = sentences.get(i);
                boolean isHasEmSentence = false;
                for (int j = 0; j < result.em_sentence_results.size(); j++)
                {
                    // 闯关结果中的句子信息
                    if (result.em_sentence_results.get(j).sentence_id == sentenceEntity.sentence_id)
                    {
                        LessonEmSentenceEntity lessonEmSentence = result.em_sentence_results.get(j);
                        sentenceEntity.last_audio_span_time = lessonEmSentence.last_audio_span_time;
                        sentenceEntity.last_yun_json = lessonEmSentence.last_score_json;
                        sentenceEntity.last_audio_url = lessonEmSentence.last_score_url;
                        // The local audio path is cleared in both branches, so only the URL from
                        // the pass result is left for playback.
                        sentenceEntity.last_audio_path = "";
                        isHasEmSentence = true;
                        break;
                    }
                }

                // A sentence with no pass entry gets empty values, so bindRow shows it all in red
                // with the side-face badge.
                if (!isHasEmSentence)
                {
                    sentenceEntity.last_audio_path = "";
                    sentenceEntity.last_audio_span_time = 0;
                    sentenceEntity.last_yun_json = "";
                    sentenceEntity.last_audio_url = "";
                }
            }
        }
    }

    @Override
    public void initComponentEvent()
    {
        // initHeader runs before setAdapter because it adds the list header and injects the header
        // views that it uses at once.
        initHeader();
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        resultsList.setAdapter(new ResultAdapter());
        // Click positions include the header row, so the listener subtracts one to get the
        // sentence index.
        resultsList.setOnItemClickListener(new ResultItemClickListener());

        /* 播放器监听 */
        audioPlayer = AudioPlayer.getInstance();
        // Every callback uses playingProgressBar, which the row click sets before any playback
        // starts.
        playListener = new MediaPlayerController.PlaybackListener()
        {
            @Override
            public void onPlayComplete()
            {
                // Completion hides and resets the bar, stops the polling thread and clears
                // playingIndex, so recycled rows stop showing progress.
                playingProgressBar.setVisibility(View.INVISIBLE);
                if (playbackThread != null)
                {
                    playbackThread.interrupt();
                }
                playingProgressBar.setProgress(0);
                playingIndex = -1;
            }

            @Override
            public void onPlayStart()
            {
                // The bar's maximum is set to the player duration, so the current-position values
                // from the polling thread fill it proportionally.
                playingProgressBar.setMax(audioPlayer.getDuration());
                playingProgressBar.setProgress(0);
                playingProgressBar.setVisibility(View.VISIBLE);
                playbackThread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        // The loop ends when playback stops or the bar is gone; an interrupt
                        // during the sleep resets the bar and exits.
                        while (audioPlayer.isPlaying() && playingProgressBar != null)
                        {
                            playingProgressBar.setProgress(audioPlayer.getCurrentPosition());
                            try
                            {
                                Thread.sleep(50);
                            } catch (InterruptedException e)
                            {
                                if (playingProgressBar != null)
                                {
                                    playingProgressBar.setProgress(0);
                                }
                                break;
                            }
                        }
                    }
                };
                playbackThread.start();
            }

            @Override
            public void onPlayPause()
            {

            }

            @Override
            public void onPlayStop()
            {
                // Same cleanup as completion: stop polling, reset and hide the bar, clear
                // playingIndex.
                if (playbackThread != null)
                {
                    playbackThread.interrupt();
                }
                playingProgressBar.setProgress(0);
                playingProgressBar.setVisibility(View.INVISIBLE);
                playingIndex = -1;
            }
        };

        /* 分享回调 */
        shareCallback = new ShareResultListener(String.valueOf(result.lesson_id), "\u95ef\u5173\u7ed3\u679c\u9875")
        {
            // After the base handling, grants the share award with zero id and stars.
            @Override
            public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform)
            {
                super.onResult(platform);
                AwardHelper.awardAction(AwardHelper.AwardType.RESULT_SHARE, 0, 0);
            }
        };

    }

    /* 添加列表头部并显示星级和分数 */
    private void initHeader()
    {

        /* 添加 HeaderView */
        View header = View.inflate(this, R.layout.spoken_em_result_header, null);
        // starRating, headerScore and shareButton live in the header layout, so they are filled
        // only by injecting against the header; they must not be used before this.
        ViewUtils.inject(this, header);
        // Float division keeps the fraction: last_score 8650 gives 86.5 before the conversion to
        // stars.
        starRating.setRating(ScoreUtil.getStars(result.last_score / 100.0f, ScoreUtil.RoundingMode.Emigrated));
        // Sharing is offered only when at least one star was earned.
        if (starRating.getRating() >= 1)
        {
            shareButton.setVisibility(View.VISIBLE);
        } else
        {
            shareButton.setVisibility(View.GONE);
        }


        bookInfo = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        if (bookInfo != null)
        {
            SensorsEventTracker.trackPassResultPage(String.valueOf(bookInfo.edition_id), bookInfo.edition_name,
                    result.last_score, String.valueOf(result.lesson_id), lessonName);
        }
        // Integer division drops the fraction: 8650 shows as "86".
        int headScore = result.last_score / 100;
        headerScore.setText(String.valueOf(headScore));

        // Added after the header fields are set, and before initComponentEvent sets the adapter.
        resultsList.addHeaderView(header);
    }

    @Override
    public void onPause()
    {
        // Stops the shared player whenever the screen leaves the foreground.
        audioPlayer.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the player instance obtained from AudioPlayer.getInstance in
        // initComponentEvent.
        audioPlayer.release();
        super.onDestroy();
    }

    /**
     * 课程
     */
    private LessonEntity lesson;

    //分享的回调处理类
    private ShareResultListener shareCallback;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_share:
                if (lesson != null)
                {
                    // Asks for share content with request type 27 under a loading dialog the user
                    // can cancel; the answer arrives in onRequestResult.
                    executeLoadingCanStop(RequestFactory.create(27, 34), this);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Activity响应结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the share SDK can finish a share that returned
        // through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestResult(Request request, Response response)
    {
        switch (request.getType())
        {
            case 27:
            {
                // The dialog is hidden first; an empty or null list then ends quietly without
                // sharing.
                hideLoadingDialog();
                List<SocializeShareEntity> shareEntities = (List<SocializeShareEntity>) response.getData();
                if (shareEntities == null || shareEntities.isEmpty())
                {
                    return;
                }
                // Only the first share entity is used.
                shareResult(shareEntities.get(0));
            }
            break;
        }
    }

    private void shareResult(SocializeShareEntity shareEntity)
    {
        // lesson is non-null here because the share click only sends the request when it is set.
        ShareHelper.share(ShareContentBuilder.createLessonShare(shareEntity, result.share_id, lesson.remark), this, shareCallback);
    }

    @Override
    public void onRequestFailure(Request request, String error)
    {
        // On failure the dialog closes and nothing is shared.
        hideLoadingDialog();
    }

    /**
     * listview 结果单项点击监听
     */
    private class ResultItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
            // Position 0 is the header added in initHeader, so it plays nothing.
            if (position == 0)
            {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }

            // Stops any current playback before a new row's bar is taken over.
            audioPlayer.stop();
            // Removes the header offset: position 1 maps to sentence 0.
            final int sentenceIndex = position - 1;

            // The holder comes from the tag set in getView.
            ResultViewHolder holder = (ResultViewHolder) view.getTag();
            playingProgressBar = holder.playProgressBar;
            playingProgressBar.setProgress(0);

            // The listener is attached again on every click, before the delayed play.
            audioPlayer.setPlaybackListener(playListener);

            // playingIndex is set only when the play runs 100 ms later, then the row's recorded
            // URL is played with its stored length.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    playingIndex = sentenceIndex;
                    audioPlayer.play(sentences.get(playingIndex).last_audio_url, null, sentences.get(playingIndex).last_audio_span_time);
                }
            }, 100);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    /**
     * lvResults 的 Adapter
     */
    private class ResultAdapter extends BaseAdapter
    {
        @Override
        public Object getItem(int position)
        {
            return getSentence(position);
        }

        @Override
        public int getCount()
        {
            // A null list shows no rows instead of throwing.
            return sentences != null ? sentences.size() : 0;
        }

        public LessonSentenceEntity getSentence(int position)
        {
            return sentences.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ResultViewHolder holder;
            // Recycled rows reuse the holder stored in their tag; new rows inflate the item layout
            // and inject a new holder.
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.spoken_em_result_item, parent, false);
                holder = new ResultViewHolder();
                ViewUtils.inject(holder, convertView);

                convertView.setTag(holder);
            } else
            {
                holder = (ResultViewHolder) convertView.getTag();
            }
            bindRow(position, holder);
            return convertView;
        }

        private void bindRow(int position, ResultViewHolder viewHolder)
        {
            /* 显示中文 */
            viewHolder.chineseText.setText(getSentence(position).chinese_text.trim());

            /* 显示英文 */
            viewHolder.englishText.setText(getSentence(position).english_text.trim());


            /* 获取分数 */
            if (sentences.get(position).last_yun_json == null || sentences.get(position).last_yun_json.isEmpty())
            {
                // With no scoring JSON the English text turns red and the badge shows the side
                // face with no number.
                viewHolder.englishText.setTextColor(ColorTheme.Color2.RED.color);
                viewHolder.resultText.setText("");
                viewHolder.resultText.setBackgroundResource(R.drawable.practice_side_face);
            } else
            {
                PCResult pcResult = new PCResult();
                try
                {
                    // A parse or colouring error is caught and printed; the row then keeps the
                    // plain texts set above.
                    pcResult = Response.getGson().fromJson(sentences.get(position).last_yun_json, PCResult.class);
                    viewHolder.resultText.setVisibility(View.VISIBLE);
                    setColoredText(position, pcResult, viewHolder);
                    setScoreBadge(pcResult, viewHolder);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            /* 设置进度条 */
            viewHolder.playProgressBar.setProgress(0);
            // Only the row at playingIndex shows its bar, and that row's recycled bar becomes
            // playingProgressBar, so the listener keeps updating the visible row.
            if (position != playingIndex)
            {
                viewHolder.playProgressBar.setProgress(0);
                viewHolder.playProgressBar.setVisibility(View.INVISIBLE);
            } else
            {
                playingProgressBar = viewHolder.playProgressBar;
                viewHolder.playProgressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 设置句子得分角标
         *
         * @param pcResult
         * @param holder
         */
        private void setScoreBadge(PCResult pcResult, ResultViewHolder holder)
        {
            // 求得句子分数(各行分数之和 / 行数)
            if (pcResult != null && pcResult.lines != null && pcResult.lines.size() != 0)
            {
                float sScore = 0;
                for (int i = 0; i < pcResult.lines.size(); i++)
                {
                    sScore += pcResult.lines.get(i).score;
                }
                sScore = sScore / pcResult.lines.size();

                // 满足四舍五入则显示分数否则显示笑脸
                int sScoreInt = (int) sScore;
                // The number appears only when the star conversion gives at least one star;
                // otherwise the side face is shown.
                if (ScoreUtil.getStars(sScore, ScoreUtil.RoundingMode.PracticeSentence) > 0)
                {
                    holder.resultText.setText(String.valueOf(sScoreInt));
                    holder.resultText.setBackgroundResource(R.drawable.practice_score_icon);
                } else
                {
                    holder.resultText.setText("");
                    holder.resultText.setBackgroundResource(R.drawable.practice_side_face);
                }
            } else
            {
                // Result data without lines falls back to the side face.
                holder.resultText.setText("");
                holder.resultText.setBackgroundResource(R.drawable.practice_side_face);
            }
        }

        /**
         * 设置单词染色结果
         *
         * @param position  索引号
         * @param pcResult  结果实体
         * @param viewHolder  viewhoder
         */
        private void setColoredText(int position, PCResult pcResult, ResultViewHolder viewHolder)
        {
            String sentence = sentences.get(position).english_text;

            // Spans are set on a copy of the original text; sb is only searched, never changed.
            StringBuilder sb = new StringBuilder(sentence);

            SpannableString spannableString = new SpannableString(sb.toString());

            // 判断结果数据是否为Null(是Null染全红色)
            if (pcResult != null && pcResult.lines != null && !pcResult.lines.isEmpty() && pcResult.lines.get(0).words != null)
            {
                List<PCWord> words = new ArrayList<>();
                for (int i = 0; i < pcResult.lines.size(); i++)
                {
                    words.addAll(pcResult.lines.get(i).words);
                }
                int lastNew = 0;
                for (int i = 0; i < words.size(); i++)
                {
                    PCWord word = words.get(i);

                    // 不染sil
                    if (!word.text.equals("sil") && word.type != 3)
                    {
                        // The search is case-sensitive; a word not found is left uncoloured and
                        // leaves the cursor where it was.
                        int start = sb.indexOf(word.text, lastNew);
                        if (start != -1)
                        {
                            int end = start + word.text.length();
                            // 索引越界处理
                            lastNew = end + 1 <= sb.length() ? end + 1 : end;
                            // The span runs to lastNew, so it also covers the character after the
                            // word. Level 2 is green, level 0 red, and any other level black.
                            if (ScoreUtil.getLevel((float) word.score, ScoreUtil.RoundingMode.PracticeWord) == 2)
                            {
                                spannableString.setSpan(new ForegroundColorSpan(ColorTheme.Color2.GREEN.color), start, lastNew, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (ScoreUtil.getLevel((float) word.score, ScoreUtil.RoundingMode.PracticeWord) == 0)
                            {
                                spannableString.setSpan(new ForegroundColorSpan(ColorTheme.Color2.RED.color), start, lastNew, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else
                            {
                                spannableString.setSpan(new ForegroundColorSpan(ColorTheme.Color2.BLACK.color), start, lastNew, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                viewHolder.englishText.setText(spannableString);
            } else
            {
                // When the result holds no words, the whole sentence is shown in red.
                viewHolder.englishText.setText(Html.fromHtml("<font color='#E60013'>" + sentence + "</font>"));
            }
        }

    }


    /**
     * xUtils fills the holder's fields from the item layout in getView. The holder is kept as the
     * row's tag, where the click listener also reads it.
     */
    public class ResultViewHolder
    {
        /**
         * 中文单词文本
         */
        @ViewInject(R.id.tv_chinese)
        TextView chineseText;

        /**
         * 英文文本
         */
        @ViewInject(R.id.tv_english)
        TextView englishText;

        /**
         * 分数显示
         */
        @ViewInject(R.id.tv_result)
        TextView resultText;

        /**
         * 进度条
         */
        @ViewInject(R.id.pb_play)
        ProgressBar playProgressBar;

    }

}
