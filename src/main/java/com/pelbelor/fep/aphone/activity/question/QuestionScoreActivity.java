/*
 * Shows a finished paper's score as an animated count-up with a round progress bar, any reward
 * earned, and for unit papers a list of earlier scores fetched from the server. loadData reads the
 * paper and an optional question list from the Intent, then starts the history request and the
 * animation. Responses arrive in onRequestResult, which either fills the history list or opens the
 * result screen through PaperLauncher. Score and gold values are divided by 100 with integer
 * division before they are shown. The show-result button reuses questions passed in when it has
 * them and otherwise requests them by paper type. The do-again button resets the paper's progress
 * fields and starts the paper again.
 */
package com.pelbelor.fep.aphone.activity.question;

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
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.PaperScoreHistory;
import com.pelbelor.fep.aphone.entity.question.QInfoEntity;
import com.pelbelor.fep.aphone.paper.PaperType;
import com.pelbelor.fep.aphone.ui.normal.RoundProgressBar;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.io.Serializable;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * 作业分数获得界面
 */
public class QuestionScoreActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private ImageButton backButton;
    @ViewInject(R.id.tv_score)
    private TextView scoreView;
    @ViewInject(R.id.progress)
    private RoundProgressBar progressBar;
    @ViewInject(R.id.tv_reward)
    private TextView rewardView;
    @ViewInject(R.id.ll_history)
    private LinearLayout historyLayout;
    @ViewInject(R.id.lv_history_score)
    private ListView historyList;
    @ViewInject(R.id.btn_show_result)
    private Button showResultButton;
    @ViewInject(R.id.btn_do_again)
    private Button doAgainButton;

    private PaperEntity paper;
    /**
     * Whole-number score the count-up stops at; it is also the progress value, since the bar's max
     * is 100.
     */
    private int targetScore;
    /**
     * Starts at 0 and only scoreHandler advances it.
     */
    private int displayedScore;

    /**
     * Each message adds one, shows it and reschedules itself 10 ms later, stopping once past the
     * target; for a target of 85 that is 85 steps, about 0.85 s after the initial 400 ms delay,
     * ending on exactly 85.
     */
    Handler scoreHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            displayedScore++;
            if(displayedScore>targetScore)return;
            scoreView.setText(""+displayedScore);
            progressBar.setProgress(displayedScore);
            sendEmptyMessageDelayed(0, 10);
        }
    };
    private List<PaperScoreHistory> historyScores = null;
    /**
     * Null when the caller passed no questions; the show-result button then fetches them.
     */
    private List<QInfoEntity> qInfoEntities = null;


    public static void start(Context context, PaperEntity paper, List<QInfoEntity> qInfoEntities) {
        Intent intent = new Intent(context, QuestionScoreActivity.class);
        intent.putExtra("paper", paper);
        intent.putExtra("qInfoEntities", (Serializable) qInfoEntities);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_score_activity);
        ViewUtils.inject(this);
        initListeners();
        loadData();
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        showResultButton.setOnClickListener(this);
        doAgainButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        qInfoEntities = (List<QInfoEntity>) getIntent().getSerializableExtra("qInfoEntities");
        paper = (PaperEntity) getIntent().getSerializableExtra("paper");
        // Integer division: 8550 becomes 85, and any value under 100 becomes 0, which animateScore
        // shows as a static 0.
        targetScore = paper.score/100;
        // historyScores is still null at this point, since only onRequestResult assigns it, so
        // this call hides the history area until a response arrives.
        showHistory();
        requestHistory();
        animateScore();

        // Gold is shown only when non-zero; 250 is shown as 2.
        if(paper.gold==0){
            rewardView.setVisibility(View.GONE);
        }else{
            rewardView.setText("恭喜你获得了"+paper.gold/100+"智慧币");
        }
        // Homework papers hide do-again with INVISIBLE, which keeps its space, and push the
        // show-result button down by 80dp.
        if(paper.paper_type == PaperType.Homework_Exercise || paper.paper_type == PaperType.Homework_Words){
            doAgainButton.setVisibility(View.INVISIBLE);

            ((ViewGroup.MarginLayoutParams)showResultButton.getLayoutParams()).topMargin = CommonUtils.dipToPx(this, 80.0F);
        }else{
            doAgainButton.setVisibility(View.VISIBLE);
        }
    }

    private void showHistory(){
        if(historyScores==null||historyScores.size()<=0){
            historyLayout.setVisibility(View.GONE);
            return;
        }

        historyLayout.setVisibility(View.VISIBLE);
        historyList.setAdapter(new HistoryAdapter());
        // When the paper itself has no score, the first history entry's score is used; no count-up
        // was started earlier in that case, so only one animation runs.
        if(targetScore<=0){
            targetScore = historyScores.get(0).score/100;
            animateScore();
        }
        // Delayed 50 ms so the layout has measured the history area; it is then capped to end
        // 150dp above the screen bottom, e.g. a 1920px screen, 150dp = 450px and top 900 gives a
        // height of 570.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(historyLayout.getBottom()>(CommonUtils.getScreenHeight(QuestionScoreActivity.this)- CommonUtils.dipToPx(QuestionScoreActivity.this,150.0F))){
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) historyLayout.getLayoutParams();
                    layoutParams.height =CommonUtils.getScreenHeight(QuestionScoreActivity.this)- CommonUtils.dipToPx(QuestionScoreActivity.this,150.0F) - historyLayout.getTop();
                    historyLayout.setLayoutParams(layoutParams);
                }
            }
        },50);
    }

    private void animateScore(){
        if(targetScore<=0){
            scoreView.setText("" + 0);
            progressBar.setProgress(0);
        }else {
            progressBar.setMax(100);
            scoreHandler.sendEmptyMessageDelayed(0, 400);
        }
    }

    /**
     * Only unit papers request history, with codes 74 and 75 keyed by business_id; homework papers
     * send nothing, so their history stays hidden.
     */
    private void requestHistory(){
        Request request = null;
        switch (paper.paper_type){
            case Unit_Words:
                request = RequestFactory.create(74, Integer.valueOf(paper.business_id));
                break;
            case Unit_Paper:
                request = RequestFactory.create(75, Integer.valueOf(paper.business_id));
                break;
            case Homework_Words:
            case Homework_Exercise:
                break;
        }
        if(request!=null){
            execute(request, this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_do_again:
                // Clears score, gold, time and position so the paper restarts from its first
                // question with nothing recorded.
                paper.score = 0;
                paper.gold = 0;
                paper.take_time = 0;
                paper.last_question_index = 0;
                paper.setSub_question_index_string("");
                PaperLauncher.startPaper(this, paper, new String[0], null);
                break;
            case R.id.btn_show_result:
                // With questions already in hand, the result screen opens directly and this screen
                // closes; otherwise they are fetched, and onRequestResult opens the result.
                if(qInfoEntities!=null){
                    QuestionResultActivity.start(context, qInfoEntities, paper);
                    finish();
                }else {
                    Request request = null;
                    switch (paper.paper_type) {
                        case Unit_Words:
                            request = RequestFactory.create(78, paper.business_id);
                            break;
                        case Unit_Paper:
                            request = RequestFactory.create(79, paper.business_id);
                            break;
                        case Homework_Words:
                            // Papers with is_new_homework 0 use codes 76 or 77; the rest use 241
                            // with a last argument of 1 for words, 2 for exercise and 3 for exam,
                            // and an exercise paper of any other type sends no request.
                            if (paper.is_new_homework == 0)
                                request = RequestFactory.create(76, paper.business_id, 2);
                            else
                                request = RequestFactory.create(241, paper.business_id, 0, 1);
                            break;
                        case Homework_Exercise:
                            if (paper.is_new_homework == 0)
                                request = RequestFactory.create(77, paper.business_id, 1);
                            else if (paper.type == HomeworkType.EXERCISE)
                                request = RequestFactory.create(241, paper.business_id, 0, 2);
                            else if (paper.type == HomeworkType.EXAM)
                                request = RequestFactory.create(241, paper.business_id, 0, 3);
                            break;
                    }

                    if (request != null) {
                        execute(request, this);
                    }
                }
                break;
        }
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

    @Override
    public void onRequestResult(Request request, Response response) {
        // Runs for every response, successful or not, before anything else.
        hideLoading();
        if(response.isSuccess()){
            switch (request.getRequestCode()){
                case 75:
                case 74:
                    // Both history codes store the list and re-run showHistory, which reveals it
                    // when it is non-empty.
                    historyScores = (List<PaperScoreHistory>) response.getData();
                    showHistory();
                    break;
                case 78:
                case 79:
                case 77:
                case 76:
                case 241:
                    // All question-list codes share this path; a null or empty list shows a toast
                    // instead of opening the result.
                    List entities = (List) response.getData();
                    if(entities!=null&&entities.size()!=0){
                        PaperLauncher.openResult(this, paper, entities);
                    }else{
                        showToast("获取题目失败");
                    }
                    break;
            }
        }else{
            showToast(response.getMessage());
        }
    }

    @Override
    public void onRequestError(Request request, String message) {
        hideLoading();
        showToast(message);
    }


    /**
     * Reads historyScores directly; showHistory sets it as the adapter only once that list is
     * non-empty.
     */
    public class HistoryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return historyScores.size();
        }

        @Override
        public Object getItem(int position) {
            return getHistory(position);
        }

        public PaperScoreHistory getHistory(int position) {
            return historyScores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScoreViewHolder holder;
            // A row is inflated and injected once, and its holder is kept in the tag so recycled
            // rows skip the lookup.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.question_score_activity_item,parent,false);
                holder = new ScoreViewHolder();
                ViewUtils.inject(holder,convertView);
                convertView.setTag(holder);
            }else{
                holder = (ScoreViewHolder) convertView.getTag();
            }
            PaperScoreHistory history = getHistory(position);
            // A stored 9000 is shown as "90分".
            holder.scoreText.setText(history.score/100+"分");
            holder.timeText.setText(history.add_time);
            return convertView;
        }


        public class ScoreViewHolder {
            @ViewInject(R.id.tv_score)
            TextView scoreText;
            @ViewInject(R.id.tv_time)
            TextView timeText;
        }

    }
}
