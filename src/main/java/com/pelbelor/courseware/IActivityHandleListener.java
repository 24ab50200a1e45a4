package com.pelbelor.courseware;

import com.pelbelor.courseware.entity.CourseExtraInfoEntity;
import com.pelbelor.courseware.entity.EvaluationEntity;
import com.pelbelor.courseware.entity.NoteEntity;
import com.pelbelor.courseware.entity.PPTFeedbackEntity;
import com.pelbelor.courseware.entity.PPTSensorsEntity;
import com.pelbelor.courseware.entity.Presentation;
import com.pelbelor.courseware.entity.ResourceEntity;

import java.util.List;
import java.util.Set;

/**
 * What the courseware asks of the screen that shows it: downloads, the server's requests,
 * speech scoring, dialogs, and leaving.
 */
public interface IActivityHandleListener {

    /** Downloads the files the courseware needs before it plays; calls back startPlayPPT. */
    void downloadResources(List<ResourceEntity> pageEntities, List<ResourceEntity> templateEntities,
                           List<ResourceEntity> imageList, List<ResourceEntity> videoEntities, int checkType);

    /** Downloads files of pages further on while the user studies. */
    void preDownloadResources(List<ResourceEntity> pageEntities, List<ResourceEntity> templateEntities,
                              List<ResourceEntity> imageList, List<ResourceEntity> videoEntities, int checkType);

    /** Downloads the templates' data files; calls back mergeTemplateData or showPageData. */
    void downloadTemplateData(Set<String> templateUrls);

    /** Asks the server for newer versions of the templates and cloud resources. */
    void requestNewTemplateData(List<Long> templateIds, List<Long> cloudIds);

    /** The local copy of a file when it is downloaded, else its address; "" for none. */
    String getLocalMediaPath(String url, int type);

    void showPPTLoading();

    void hidePPTLoading();

    void doNextPage();

    void doPrePage();

    int getVPCurrentPosition();

    /** True when the page may not be shown (a trial has ended). */
    boolean isNeedLock(int position);

    void showAssistantTasteEndPage(CoursewareSlideView coursewareSlideView);

    void alertNotSetAssistantSingleton();

    void whenPPTEnterLastPage();

    void finishPPT();

    void refreshStateBar(boolean show);

    void onClickDirectoryButton(CourseExtraInfoEntity extraInfoEntity);

    void onClickFunctionButton(CourseExtraInfoEntity extraInfoEntity);

    List<Presentation.Variable> getGlobalVariables();

    boolean setVariableValue(String variableName, String value);

    boolean variableChangeValue(String varName, int value, String word);

    void showAIAnalysisDialog(Presentation.Slide.Shape shape);

    void startEvaluation(EvaluationEntity entity, IEvaluationResultListener evaluationResultListener);

    /** Ends the recording at filePath and scores it. */
    void stopEvaluation(String filePath);

    void cancelEvaluation();

    void rewardGold(String count, IRewardResultListener resultListener);

    void getLastStarPages();

    void submitAllLightStar(List<Integer> starList);

    void getLastChoseQuestionAnswer();

    void showFinishDialog();

    void getCurrentCoursewareEvaluateInfo(PPTFeedbackEntity feedbackEntity);

    void showEvaluateDialog(PPTFeedbackEntity entity);

    void submitFeedbackData(PPTFeedbackEntity feedbackEntity);

    void submitNoteData(PPTFeedbackEntity feedbackEntity);

    void requestNoteList();

    void jumpToNotePreviewPage(NoteEntity noteEntity);

    void sensorsEvent(PPTSensorsEntity sensorsEntity);
}
