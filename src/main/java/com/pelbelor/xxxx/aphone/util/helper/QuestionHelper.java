/*
 * Coordinates loading exam papers and their questions from the server and sends the results to the
 * paper, result or score screens. Entry points build a typed request through RequestFactory and
 * run it on the activity with a PaperAnswerCallback. On success, that callback matches stored user
 * answers to the returned questions by guid. The questions then go through attachParentQuestions,
 * which drops standalone parent entries, fetches the parents of sub-questions and nests each
 * sub-question in its parent before the list moves on. The class also maps a question's model id
 * to its view and queues question-stem audio for download.
 */
package com.pelbelor.xxxx.aphone.util.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.dao.UserAnswerDao;
import com.pelbelor.xxxx.aphone.english.dao.PaperDao;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionPaperInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionScoreActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.ui.question.ListenQuestionView;
import com.pelbelor.xxxx.aphone.ui.question.ListenReadingQuestionView;
import com.pelbelor.xxxx.aphone.ui.question.QChooseView;
import com.pelbelor.xxxx.aphone.ui.question.QConversationView;
import com.pelbelor.xxxx.aphone.ui.question.QGapFillingView;
import com.pelbelor.xxxx.aphone.ui.question.QJudgeView;
import com.pelbelor.xxxx.aphone.ui.question.QReadingComprehensionView;
import com.pelbelor.xxxx.aphone.ui.question.QSortView;
import com.pelbelor.xxxx.aphone.ui.question.QSpeakView;
import com.pelbelor.xxxx.aphone.ui.question.QTargetLinkView;
import com.pelbelor.xxxx.aphone.ui.question.QTargetView;
import com.pelbelor.xxxx.aphone.ui.question.QWordFillingView;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

public class QuestionHelper {

    /**
     * Written into paper.score when local answers exist but no score does; it is negative, so
     * later score < 0 checks still treat the paper as unscored.
     */
    public static final int UNSCORED_SCORE = -100;

    /**
     * 载入试卷结果：如存在本地用户答案且试卷没有分数，则请求这些题目的信息；
     * 否则有分数时显示分数，没有分数时根据试卷类型载入题目。
     *
     * @param activity 根activity
     * @param paper 试卷信息
     * @param questionGuids 该试卷中所有题目的guid，如无题目，为null
     *
     */
    public static void loadPaperResult(BaseActivity activity, PaperEntity paper,
                                       String[] questionGuids, @Nullable String questionIds[]) {

        // Resume state (time taken and last question positions) is copied from the stored paper
        // with the same type and business id, so the paper handed to the next screen carries it.
        PaperEntity tmpPaper = PaperDao.getInstance().findByTypeAndBusiness(paper.paper_type, paper.business_id);
        if (tmpPaper != null){
            paper.take_time = tmpPaper.take_time;
            paper.last_question_index = tmpPaper.last_question_index;
            paper.sub_question_last_index = tmpPaper.sub_question_last_index;
        }
        List<QUserAnswerEntity> userAnswerEntities = UserAnswerDao.getInstance().findByPaper(paper);

        String[] tmpQids = UserAnswerDao.getInstance().toQuestionGuids(userAnswerEntities);
        //如果存在本地用户的答案且没有分数
        if (tmpQids.length > 0 && paper.score < 0){
            // The score changes but stays negative; the request then fetches only the questions
            // the user answered, and the callback merges userAnswerEntities into them.
            paper.score = UNSCORED_SCORE;
            //再获取最新的答案内容
            activity.executeLoadingCanStop(RequestFactory.create(70,
                    new ArrayList<>(Arrays.asList(tmpQids))), new PaperAnswerCallback(paper, activity, userAnswerEntities));
        } else {
            // With no local answers, or with a paper that already has a score, loadOrShowScore
            // makes the decision.
            loadOrShowScore(activity, paper, questionGuids, questionIds);
        }

    }

    /**
     * Same flow as the overload above, but it also stamps subject, source and source value on the
     * paper and passes subjectId into the request.
     */
    public static void loadPaperResult(BaseActivity activity, PaperEntity paper,
                                       String[] questionGuids, @Nullable String questionIds[], int subjectId) {

        PaperEntity tmpPaper = PaperDao.getInstance().findByTypeAndBusiness(paper.paper_type, paper.business_id);
        if (tmpPaper != null){
            paper.take_time = tmpPaper.take_time;
            paper.last_question_index = tmpPaper.last_question_index;
            paper.sub_question_last_index = tmpPaper.sub_question_last_index;
        }
        List<QUserAnswerEntity> userAnswerEntities = UserAnswerDao.getInstance().findByPaper(paper);
        String[] tmpQids = UserAnswerDao.getInstance().toQuestionGuids(userAnswerEntities);

        // 埋点信息
        paper.subject = AppConstants.getSubjectName(subjectId);
        paper.source = "试卷";
        paper.source_value = String.valueOf(paper.business_id);

        //如果存在本地用户的答案且没有分数
        if (tmpQids.length > 0 && paper.score < 0){
            paper.score = UNSCORED_SCORE;
            //再获取最新的答案内容
            activity.executeLoadingCanStop(RequestFactory.create(70,
                    new ArrayList<>(Arrays.asList(tmpQids)), subjectId), new PaperAnswerCallback(paper, activity, userAnswerEntities));
        } else {
            loadOrShowScore(activity, paper, questionGuids, questionIds);
        }

    }

    /**
     * Branches on paper.is_new_homework; the is_new_homework argument is only forwarded as a
     * request parameter. Both paths start with an empty answer list, and the response then
     * continues through loadAnsweredQuestions.
     */
    public static void loadHomeworkPaper(BaseActivity activity, PaperEntity paper, int is_new_homework, int student_paper_id) {
        if (paper.is_new_homework == 1) {
            //新版作业
            activity.executeLoadingCanStop(RequestFactory.create(241, paper.business_id, is_new_homework, student_paper_id),
                    new PaperAnswerCallback(paper, activity, new ArrayList<QUserAnswerEntity>()));
        } else {
            //老版本作业
            int type = 1;
            // type starts at 1, so every paper type other than Homework_Words is requested as 1.
            switch (paper.paper_type){
                case Homework_Exercise:
                    type = 1;
                    break;
                case Homework_Words:
                    type = 2;
                    break;
            }

            activity.executeLoadingCanStop(RequestFactory.create(77, paper.business_id, type),
                    new PaperAnswerCallback(paper, activity, new ArrayList<QUserAnswerEntity>()));
        }
    }

    /**
     * A negative score covers both never-scored papers and the UNSCORED_SCORE marker; any score of
     * zero or above opens the score screen directly.
     */
    private static void loadOrShowScore(BaseActivity activity,PaperEntity paper, String[] questionGuids, @Nullable String questionIds[]){
        if (paper.score < 0) {//没有分数，没有做过
            loadQuestionsByPaperType(activity, paper, questionGuids, questionIds);
        } else {
            QuestionScoreActivity.start(activity, paper, null);
        }
    }

    /**
     * 根据试卷类型，载入相应的题目信息
     * @param activity 根activity
     * @param paper 试卷信息
     * @param questionGuids 如果试卷中包含有该字段，则该字段不为null。
     */
    public static void loadQuestionsByPaperType(BaseActivity activity, PaperEntity paper,
                                                String[] questionGuids,@Nullable String questionIds[]) {

        // request stays null for unlisted paper types or missing guids, and in that case nothing
        // is sent.
        Request request = null;
        switch (paper.paper_type){
            case Homework_Exam:
            case Homework_Exercise:
                if (questionGuids != null && questionGuids.length != 0){
                    request = RequestFactory.create(70,
                            new ArrayList<>(Arrays.asList(questionGuids)), paper.subject_id);
                } else {
                    activity.toast("你请求的题目不存在，如有疑问请联系客户进行反馈");
                }
                break;
            case Homework_Words:
                if (questionGuids != null && questionGuids.length != 0){
                    // When numeric question ids are present, both arrays are parsed into Integer
                    // lists, and a non-numeric entry in either throws NumberFormatException;
                    // otherwise the guids are sent as strings.
                    if (questionIds != null && questionIds.length != 0){
                        List<Integer> int_qids = new ArrayList<>();
                        for (String qid : questionIds){
                            int_qids.add(Integer.valueOf(qid));
                        }
                        List<Integer> int_qguids = new ArrayList<>();
                        for (String guid : questionGuids){
                            int_qguids.add(Integer.valueOf(guid));
                        }
                        request = RequestFactory.create(202,
                                int_qguids, int_qids, paper.subject_id);
                    } else {
                        request = RequestFactory.create(71,
                                new ArrayList<>(Arrays.asList(questionGuids)), paper.subject_id);
                    }
                } else {
                    activity.toast("你请求的题目不存在，如有疑问请联系客服进行反馈");
                }
                break;
            case Unit_Words://单元词汇
                // These two types need no guids; the paper's business id selects the questions.
                request = RequestFactory.create(72, paper.business_id, paper.subject_id);
                break;
            case Unit_Paper://单元试卷
                request = RequestFactory.create(73, paper.business_id, paper.subject_id);
                break;
            default:
                break;
        }

        if (request != null) {
            // A null answer list means no answers are merged, because applyUserAnswers skips its
            // loop on null.
            activity.executeLoadingCanStop(request, new PaperAnswerCallback(paper, activity, null));
        }
    }

    /**
     * Pulls the guids out of a homework answer list and requests those questions, keeping the
     * answers so the callback can merge them in.
     */
    public static void loadAnsweredQuestions(BaseActivity activity, PaperEntity paper, List<QUserAnswerEntity> rawAnswerEntities){
        String[] tmpQids = UserAnswerDao.getInstance().toQuestionGuids(rawAnswerEntities);
        //再获取最新的答案内容
        if (tmpQids == null || tmpQids.length == 0){
            activity.toast("你请求的题目不存在，如有疑问请联系客户进行反馈");
            return;
        }
        activity.executeLoadingCanStop(RequestFactory.create(80,
                new ArrayList<>(Arrays.asList(tmpQids)), paper.subject_id), new PaperAnswerCallback(paper, activity, rawAnswerEntities));
    }

    /**
     * Carries the paper, the screen and the answers across an async request; one instance handles
     * every request type listed in onResponse, and a successful response of any other type does
     * nothing.
     */
    private static class PaperAnswerCallback implements RequestCallback{

        PaperEntity paper;
        BaseActivity activity;
        List<QUserAnswerEntity> userAnswers;

        public PaperAnswerCallback(PaperEntity paper, BaseActivity activity, List<QUserAnswerEntity> userAnswers){
            this.paper = paper;
            this.activity = activity;
            this.userAnswers = userAnswers;
        }

        /**
         * Each question gets the first answer with an equal guid; questions with no match are left
         * unchanged. The cost is questions × answers comparisons.
         */
        private void applyUserAnswers(List<QInfoEntity> paperQuestions){
            if (paperQuestions != null && userAnswers != null) {
                for (QInfoEntity questionInfo : paperQuestions) {
                    for (QUserAnswerEntity answer : userAnswers) {
                        if (questionInfo.question_guid.equals(answer.question_guid)) {
                            questionInfo.setUserAnswer(answer);
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Matches answers exactly as applyUserAnswers does; only the new-homework branch of the
         * result-loading response uses it.
         */
        private void applyNewHomeworkAnswers(List<QInfoEntity> paperQuestions) {
            if (paperQuestions != null && userAnswers != null) {
                for (QInfoEntity questionInfo : paperQuestions) {
                    for (QUserAnswerEntity answer : userAnswers) {
                        if (questionInfo.question_guid.equals(answer.question_guid)) {
                            questionInfo.setUserAnswer(answer);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onResponse(Request request, Response response) {
            // The dialog is hidden before branching, so each success branch and the error toast
            // run after it has closed.
            if (activity != null){
                activity.hideLoadingDialog();
            }

            if (response.isSuccess()) {
                switch (request.getRequestType()) {
                    case 70://获取题目信息
                    case 71:
                    case 72:
                    case 73:
                    case 202:
                        // Unchecked cast: for these request types the response data is taken to be
                        // a question list.
                        List<QInfoEntity> tmpQuestions = (List<QInfoEntity>) response.getData();
                        applyUserAnswers(tmpQuestions);

                        attachParentQuestions(activity, tmpQuestions, new QuestionsCallback() {
                            @Override
                            public void onResult(List<QInfoEntity> paperQuestions) {
                                QuestionPaperInfoActivity.start(activity, paper, paperQuestions);

                                // When this callback was started from the score screen, that
                                // screen is finished after the paper screen starts.
                                if (activity instanceof QuestionScoreActivity){
                                    activity.finish();
                                }
                            }
                        });
                        break;
                    case 77://老接口----获取作业
                        List<QUserAnswerEntity> unansweredPaperQuestions = (List<QUserAnswerEntity>) response.getData();
                        // An empty list stops with a toast; otherwise the answers start a second
                        // request through loadAnsweredQuestions, so homework loading is a chain of
                        // two requests.
                        if (unansweredPaperQuestions == null || unansweredPaperQuestions.size() == 0){
                            activity.toast("获取题目失败");
                            return;
                        }
                        loadAnsweredQuestions(activity, paper, unansweredPaperQuestions);
                        activity.hideLoadingDialog();
                        break;
                    case 241://新接口---获取作业
                        List<QUserAnswerEntity> unansweredNewHomeworkPaperQuestions = (List<QUserAnswerEntity>) response.getData();
                        if (unansweredNewHomeworkPaperQuestions == null || unansweredNewHomeworkPaperQuestions.isEmpty()) {
                            activity.toast("获取题目失败");
                            activity.hideLoadingDialog();
                            return;
                        }
                        loadAnsweredQuestions(activity, paper, unansweredNewHomeworkPaperQuestions);
                        break;
                    case 80:
                        // Last step of the homework chain: the questions for the guids in
                        // userAnswers come back, receive those answers and open the result screen
                        // instead of the paper screen.
                        List<QInfoEntity> unengineQuestions = (List<QInfoEntity>) response.getData();
                        if (paper.is_new_homework == 1) {
                            applyNewHomeworkAnswers(unengineQuestions);
                        } else {
                            applyUserAnswers(unengineQuestions);
                        }
                        attachParentQuestions(activity, unengineQuestions, new QuestionsCallback() {
                            @Override
                            public void onResult(List<QInfoEntity> paperQuestions) {
                                QuestionResultActivity.start(activity, paperQuestions, paper);
                            }
                        });
                        break;
                }
            } else {
                if (activity != null) {
                    activity.toast(response.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Request request, String error) {
            if (activity != null) {
                activity.hideLoadingDialog();
                activity.toast(error);
            }
        }
    }

    /**
     * 根据题目模型，生成相应的题目呈现视图
     *
     * @param context 上下文
     * @param questionInfo 题目顶级信息
     * @param questionState  做题状态数据
     */
    public static QuestionView createQuestionView(Context context, QInfoEntity questionInfo, QStateEntity questionState) {
        // Each case creates a new view from the context; the chosen view is then bound to both the
        // question and its answer state before it is returned.
        QuestionView view = null;
        switch (questionInfo.model_id) {
            case 8://可带选择部分的填空题
                view = QGapFillingView.create(context);
                break;
            case 3://连线匹配
                view = QTargetView.create(context);
                break;
            case 2:// 看图连词成句
                view = QTargetLinkView.create(context);
                break;
            case 7:
                view = QWordFillingView.create(context);//看图填词
                break;
            case 4:
                view = QJudgeView.create(context);//判断题
                break;
            case 5://单选和多选
            case 6:
                view = QChooseView.create(context);
                break;
            case 9://排序题
                view = QSortView.create(context);
                break;
            case 11://情景对话填空
                view = QConversationView.create(context);
                break;
            case 13:
                view = QSpeakView.create(context);
                break;
            case 12:
                view = QReadingComprehensionView.create(context);
                break;
            case 14:
                view = ListenQuestionView.create(context);
                break;
            case 15:
                view = ListenReadingQuestionView.create(context);
                break;
            default:
                break;
        }
        view.bindData(questionInfo, questionState);
        return view;
    }

    /**
     * Called with the list after parents are attached. The call may happen right away or after a
     * network round trip, and it never happens if the parent request fails or is unsuccessful.
     */
    public interface QuestionsCallback {
        /**
         * 返回题目列表，并附带上了父题
         */
        void onResult(List<QInfoEntity> questions);
    }

    /** Same as attachParentQuestions. */
    public static void prepareQuestions(BaseActivity activity, List<QInfoEntity> questions, QuestionsCallback callback) {
        attachParentQuestions(activity, questions, callback);
    }

    /** Same as attachParentQuestions. */
    public static void loadQuestions(BaseActivity activity, List<QInfoEntity> questions, QuestionsCallback callback) {
        attachParentQuestions(activity, questions, callback);
    }

    /**
     * 给呈现到界面上的主题添加对应的父题
     */
    public static void attachParentQuestions(final BaseActivity activity, final List<QInfoEntity> questions, final QuestionsCallback callback) {
        // The set removes duplicate parent guids, so siblings that share a parent cause a single
        // lookup.
        Set<String> parentQuestionIds = new HashSet<>();

        // 移除可能包含的母题，添加子题对应的母题id
        Iterator<QInfoEntity> iterator = questions.iterator();
        while (iterator.hasNext()){
            QInfoEntity qInfoEntity = iterator.next();
            // Entries with classify 2 are removed from the caller's own list, not a copy; the
            // parents that sub-questions need come from the request below.
            if (qInfoEntity.classify == 2) {
                iterator.remove();
            }
            // 该题目为子题目
            else if (!TextUtils.isEmpty(qInfoEntity.parent_guid)) {
                parentQuestionIds.add(qInfoEntity.parent_guid);
            }
        }

        // 如果有父题，进行查询
        if (parentQuestionIds.size() > 0 && activity != null) {
            // Uses execute instead of executeLoadingCanStop but still hides the loading dialog in
            // both outcomes; on failure the callback is not called, only a toast appears.
            activity.execute(
                    RequestFactory.create(70, new ArrayList(parentQuestionIds)),
                    new RequestCallback() {
                        @Override
                        public void onResponse(Request request, Response response) {
                            activity.hideLoadingDialog();
                            if (response.isSuccess()) {
                                ArrayList<QInfoEntity> parentQuestions = (ArrayList<QInfoEntity>) response.getData();
                                // 拼接母题和子题
                                nestSubQuestions(questions, parentQuestions, callback);
                            } else {
                                activity.toast(response.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Request request, String error) {
                            activity.hideLoadingDialog();
                            activity.toast(error);
                        }
                    });
            // Returning here leaves the callback to the response handler, so it runs at most once.
            return;
        }

        // Reached when no entry has a parent guid or there is no activity to run the request; the
        // filtered list is passed on without nesting.
        if (callback != null) {//防止回调为null时，会崩溃
            callback.onResult(questions);
        }
    }

    /**
     * 将子题归属于父题中
     */
    private static void nestSubQuestions(List<QInfoEntity> allQuestions, List<QInfoEntity> parentQuestions, QuestionsCallback callback) {
        // The LinkedHashSet keeps first-seen order and adds the same parent instance only once:
        // three sub-questions of parent P put P in once, at the first child's position, with all
        // three appended to P.subQuestionList.
        LinkedHashSet<QInfoEntity> questionHashSet = new LinkedHashSet<>();
        if (parentQuestions != null && parentQuestions.size() > 0) {
            for (QInfoEntity qInfoEntity : allQuestions) {
                // 如果是子题，归属到父题中
                if (qInfoEntity.classify == 3) {
                    QInfoEntity tempQuestion = findParentQuestion(parentQuestions, qInfoEntity);// 找到对应的父题目
                    if (tempQuestion != null) {
                        questionHashSet.add(tempQuestion);
                        // subQuestionList is appended to, not replaced, so each fetched parent
                        // must arrive with a non-null list.
                        tempQuestion.subQuestionList.add(qInfoEntity);
                    } else {
                        questionHashSet.add(qInfoEntity);
                    }
                } else {
                    questionHashSet.add(qInfoEntity);//过滤相同问题
                }
            }
        } else {
            // When no parents came back, the list passes through with only duplicates removed.
            questionHashSet.addAll(allQuestions);//过滤相同问题
        }
        if (callback != null) {//防止回调为null时，会崩溃
            callback.onResult(new ArrayList<>(questionHashSet));//最新去重后的值
        }
    }

    /**
     * 子题查找对应的父题
     */
    private static QInfoEntity findParentQuestion(List<QInfoEntity> parentQuestions, QInfoEntity qInfoEntity) {
        // Linear scan that returns the first parent whose guid equals the child's parent_guid, or
        // null when none does.
        QInfoEntity rectQuestion = null;
        for (int i = 0; i < parentQuestions.size(); i++) {
            if (parentQuestions.get(i).question_guid.equals(qInfoEntity.parent_guid)) {
                rectQuestion = parentQuestions.get(i);
                break;
            }
        }
        return rectQuestion;
    }

    /**
     * 用于下载题目列表中题干的音频
     */
    public static void downloadQuestionAudio(List<QInfoEntity> questionInfoEntities) {
        // Unlike the word audio helpers, this has no Wi-Fi check, so the download runs on any
        // connection.
        if (questionInfoEntities == null || questionInfoEntities.size() == 0) {
            return;
        }
        List<String> questionGuids = new ArrayList<>();
        List<ResourceFileEn> resourceFileEns = new ArrayList<>();
        for (QInfoEntity qInfoEntity : questionInfoEntities) {
            // Only the trunk audio of each question is queued; questions without details or
            // without trunk audio add neither a file nor a guid.
            if (qInfoEntity.getQuestionDetail() != null && !TextUtils.isEmpty(qInfoEntity.getQuestionDetail().trunk.audio_url)) {
                ResourceFileEn resourceFileEn = new ResourceFileEn();
                resourceFileEn.type = 2;
                resourceFileEn.id = 0;
                resourceFileEn.url = qInfoEntity.getQuestionDetail().trunk.audio_url;
                resourceFileEns.add(resourceFileEn);
                questionGuids.add(qInfoEntity.question_guid);
            }
        }
        if (resourceFileEns.size() == 0) {
            return;
        }
        // Sorting the guids as strings makes the id independent of input order, as with the word
        // lists.
        Collections.sort(questionGuids);
        int downloadId = Arrays.toString(questionGuids.toArray()).hashCode();
        Logger.log("下载", "题目列表生成的下载id = " + downloadId);
        ResourceDownloader.with(downloadId).getTask().download
                (resourceFileEns, null);
    }
}
