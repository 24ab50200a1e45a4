/*
 * Shows the result of a finished paper: an animated score count-up with a round progress bar, the
 * gold reward and a list of earlier scores, with buttons to review the answers or redo the paper.
 * The paper and an optional question list come from the Intent; score and gold are stored
 * multiplied by 100 and divided back for display. For unit papers a request fetches the score
 * history, and its response feeds showHistory, which can also supply the score to animate when the
 * paper itself has none. Review either opens QuestionResultActivity directly with the passed
 * questions or requests the answered questions and hands the response to QuestionHelper. onSuccess
 * and onFailure handle every request and close the loading dialog first.
 */
package com.pelbelor.xxxx.aphone.english.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperScoreHistory;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import java.io.Serializable;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.DisplayUtils;

@SuppressWarnings("unchecked")
public class QuestionScoreActivity extends StatisticsBaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private ImageButton backButton;
    @ViewInject(R.id.tv_score)
    private TextView scoreText;
    @ViewInject(R.id.progress)
    private RoundProgressBar progressBar;
    @ViewInject(R.id.tv_reward)
    private TextView rewardText;
    @ViewInject(R.id.ll_history)
    private LinearLayout historyLayout;
    @ViewInject(R.id.lv_history_score)
    private ListView historyList;
    @ViewInject(R.id.btn_show_result)
    private Button showResultButton;
    @ViewInject(R.id.btn_do_again)
    private Button doAgainButton;

    private PaperEntity paperEntity;

    /**
     * targetScore is the whole-number score to reach; animatedScore is the value shown so far,
     * counted up from 0 by scoreHandler.
     */
    private int targetScore, animatedScore;

    /**
     * Each message adds one, shows the new value and schedules the next message 10 ms later until
     * targetScore is passed. Example: a stored score of 8550 gives targetScore 85, so there are 85
     * visible steps after the initial 400 ms delay. The handler is created with the activity on
     * the main thread, so it updates the views there.
     */
    Handler scoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            animatedScore++;
            if (animatedScore <= targetScore) {
                scoreText.setText("" + animatedScore);
                progressBar.setProgress(animatedScore);
                sendEmptyMessageDelayed(0, 10);//多指定规定时间后发消息
            }
        }
    };

    private List<PaperScoreHistory> scoreHistories = null;
    private List<QInfoEntity> qInfoList = null;

    /**
     * qInfoEntities may be null; review then falls back to a server request.
     */
    public static void start(Context from, PaperEntity paper,List<QInfoEntity> qInfoEntities) {
        Intent intent = new Intent(from, QuestionScoreActivity.class);
        intent.putExtra("paper", paper);
        intent.putExtra("qInfoEntities",(Serializable) qInfoEntities);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_score_activity);
        ViewUtils.inject(this);

        initComponentEvent();
        initComponentValue();
    }


    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        showResultButton.setOnClickListener(this);
        doAgainButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {

        // A null list here makes the review button take the request path instead of opening
        // results directly.
        qInfoList = (List<QInfoEntity>) getIntent().getSerializableExtra("qInfoEntities");
        paperEntity = (PaperEntity) getIntent().getSerializableExtra("paper");

        // Integer division drops the hundredths, so 8550 becomes 85.
        targetScore = paperEntity.score / 100;

        // scoreHistories is still null at this point, so this call only hides the history area;
        // the call that fills it comes from onSuccess.
        showHistory();
        requestPaperData();

        // With targetScore 0 this shows 0; showHistory may later start the count-up with a score
        // from the history.
        animateScore();
        // gold is stored times 100, so 300 is shown as 3.
        if (paperEntity.gold == 0)
            rewardText.setVisibility(View.GONE);
        else
            rewardText.setText("恭喜你获得了" + paperEntity.gold / 100 + "智慧币");
        // Homework papers hide the redo button but keep its space, and the review button is pushed
        // down by 80 dp.
        if (paperEntity.paper_type == ReadingTaskType.Homework_Exercise ||
                paperEntity.paper_type == ReadingTaskType.Homework_Words ||
                paperEntity.paper_type == ReadingTaskType.Homework_Exam) {
            doAgainButton.setVisibility(View.INVISIBLE);
            ((ViewGroup.MarginLayoutParams) showResultButton.getLayoutParams()).topMargin = DisplayUtils.dip2px(this, 80.0F);
        } else {
            doAgainButton.setVisibility(View.VISIBLE);
        }
    }

    private void showHistory() {
        // A null or empty history hides the whole area.
        if (scoreHistories != null && scoreHistories.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyList.setAdapter(new ScoreHistoryAdapter());

            // A paper with no positive score borrows the first history entry's score, e.g. 7000
            // gives 70, and starts the count-up.
            if (targetScore <= 0) {
                targetScore = scoreHistories.get(0).score / 100;
                animateScore();
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (historyLayout.getBottom() > DisplayUtils.getScreenHeight(QuestionScoreActivity.this) - DisplayUtils.dip2px(QuestionScoreActivity.this, 150.0F)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) historyLayout.getLayoutParams();
                        params.height = DisplayUtils.getScreenHeight(QuestionScoreActivity.this) - DisplayUtils.dip2px(QuestionScoreActivity.this, 150.0F) - historyLayout.getTop();
                        historyLayout.setLayoutParams(params);
                    }
                }
            }, 50);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void animateScore() {
        // Nothing to animate, so 0 is shown at once; otherwise the bar's maximum is set to 100 and
        // counting starts after 400 ms.
        if (targetScore <= 0) {
            scoreText.setText("0");
            progressBar.setProgress(0);
        } else {
            progressBar.setMax(100);
            scoreHandler.sendEmptyMessageDelayed(0, 400);
        }
    }

    private void requestPaperData() {
        // Only Unit_Paper and Unit_Words papers request history; business_id must parse as an
        // integer here. Other paper types leave the history hidden.
        switch (paperEntity.paper_type) {
            case Unit_Paper:
                executeLoadingCanStop(RequestFactory.create(75, Integer.valueOf(paperEntity.business_id)), this);
                break;
            case Unit_Words:
                executeLoadingCanStop(RequestFactory.create(74, Integer.valueOf(paperEntity.business_id)), this);
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_show_result:
                // Repeated taps are filtered by CommonUtils.isFastDoubleClick with a 1000 ms
                // window.
                if (!CommonUtils.isFastDoubleClick(R.id.btn_show_result, 1000)) {
                    // With the question list already in hand, review opens directly and this
                    // screen closes; the break leaves the outer switch and skips the request
                    // below.
                    if (qInfoList!= null) {//检查结果直接通过qInfoEntities
                        QuestionResultActivity.start(mContext, qInfoList, paperEntity);
                        finish();
                        break;
                    }
                    Request request = null;
                    // Without the list, the answered questions are fetched by a request chosen by
                    // paper type, and onSuccess hands the response to
                    // QuestionHelper.loadAnsweredQuestions; other paper types send nothing.
                    switch (paperEntity.paper_type) {
                        case Unit_Paper:
                            request = RequestFactory.create(79, paperEntity.business_id, paperEntity.subject_id);
                            break;
                        case Unit_Words:
                            request = RequestFactory.create(78, paperEntity.business_id, paperEntity.subject_id);
                            break;
                        case Homework_Exercise:
                        case Homework_Exam:
                        case Homework_Words:
                            request = RequestFactory.create(241, paperEntity.business_id, 0,paperEntity.homework_item_type,paperEntity.subject_id);
                            break;
                        default:
                            break;
                    }
                    if (request != null) executeLoadingCanStop(request, this);
                }
                break;
            case R.id.btn_do_again:
                if (!CommonUtils.isFastDoubleClick(R.id.btn_do_again, 1000)) {
                    //删除做题数据
                    paperEntity.score = 0;
                    paperEntity.gold = 0;
                    paperEntity.take_time = 0;
                    paperEntity.last_question_index = 0;
                    paperEntity.setSub_question_index_string("");
                    QuestionHelper.loadQuestionsByPaperType(this, paperEntity, new String[0], null);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public class ScoreHistoryAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getHistory(position);
        }

        @Override
        public int getCount() {
            // The adapter is set only once scoreHistories holds at least one entry, so size is
            // never read on a null list.
            return scoreHistories.size();
        }

        public PaperScoreHistory getHistory(int position) {
            return scoreHistories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScoreHistoryViewHolder holder;
            // Rows are recycled through a tagged holder, so view injection runs once per inflated
            // row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.question_score_activity_item, parent, false);
                holder = new ScoreHistoryViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ScoreHistoryViewHolder) convertView.getTag();
            }

            PaperScoreHistory history = getHistory(position);
            // Scores are stored times 100 and shown as whole numbers with a unit suffix.
            holder.scoreText.setText(history.score / 100 + "分");
            holder.timeText.setText(history.add_time);

            return convertView;
        }

        public class ScoreHistoryViewHolder {
            @ViewInject(R.id.tv_score)
            TextView scoreText;
            @ViewInject(R.id.tv_time)
            TextView timeText;
        }
    }

    @Override
    public void onSuccess(Request request, Response response) {
        // The loading dialog is closed for every response before its type is examined.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 74:
                case 75:
                    // The list is stored before showHistory reads it.
                    scoreHistories = (List<PaperScoreHistory>) response.getData();
                    showHistory();
                    break;
                case 241:
                    // A null or empty list only shows a toast; nothing is loaded.
                    List homeworkResultEntities = (List) response.getData();
                    if (homeworkResultEntities != null && !homeworkResultEntities.isEmpty()) {
                        QuestionHelper.loadAnsweredQuestions(this, paperEntity, homeworkResultEntities);
                    } else {
                        toast("获取题目失败");
                    }
                    break;
                case 76:
                case 77:
                case 78:
                case 79:
                    List resultEntities = (List) response.getData();
                    if (resultEntities != null && resultEntities.size() != 0) {
                        QuestionHelper.loadAnsweredQuestions(this, paperEntity, resultEntities);
                    } else {
                        toast("获取题目失败");
                    }
                    break;
                default:
                    break;
            }
        } else {
            // An unsuccessful response shows the server's message; a transport failure in
            // onFailure shows the error text.
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String error) {
        hideLoadingDialog();
        toast(error);
    }
}
