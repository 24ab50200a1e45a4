/*
 * Turns one homework entry into the next screen or a network request, branching on its deal type.
 * Most types copy the entry's fields into a catalog, paper or reading entity and start a screen,
 * while the handwriting types and one math path send a numbered request with this object as the
 * callback. dispatch stores the activity and item in fields that onResult later reads, so
 * callbacks act on whatever entry the latest dispatch stored. The caller sets subjectId
 * beforehand; it feeds the catalog and paper entities, the web fallback and the duration record.
 * dispatch returns a duration record for deal types 1 to 7 and 9, and null otherwise.
 */
package com.pelbelor.xxxx.aphone.util.action;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.CatalogHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.HandwritingResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.LessonHomeworkResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.NewReadBookHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.NewReciteBookHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.UnitWordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.WordHandwritingActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingResultEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingScoreEntity;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.activity.QuestionReadyActivity;
import com.pelbelor.xxxx.aphone.math.activity.VideoActivity;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 描述：作业项事件处理，按dealType分发
 */
public class HomeworkItemHandler implements RequestCallback {
    /**
     * Set by dispatch and used by the request callbacks to hide the loading dialog, show toasts
     * and start screens; it is null until the first dispatch.
     */
    private BaseActivity activity;
    /**
     * The entry passed to the latest dispatch; the handwriting callbacks read its homework id and
     * item type.
     */
    private HomeworkItemCommonEntity homeworkItem;
    /**
     * Public and never assigned here, so it stays 0 unless the caller sets it before dispatch.
     */
    public int subjectId;

    /**
     * 根据dealType分发，作出相应操作
     *
     * @param activity        当前界面
     * @param item            作业项，dealType 处理类型
     *                        1-目录作业 2-试卷作业 3-单元词 4-手写作业 5-配音作业
     *                        6-读书作业，直接跳转本地界面 7-背书作业，直接跳转本地界面 8-口算作业，打开外部应用 9-abc时代绘本作业
     *                        10-数学作业
     * @param adapterPosition 列表位置（未使用）
     */
    public DurationTracker.DurationRecord dispatch(BaseActivity activity, HomeworkItemCommonEntity item, int adapterPosition) {
        // Stays null for deal types 8 and 10, for any deal type without a case, and for a homework
        // id of 0 or less.
        DurationTracker.DurationRecord durationRecord = null;
        // Stored before the switch because the request branches finish in onResult, which needs
        // this same item and activity.
        this.homeworkItem = item;
        this.activity = activity;
        switch (item.dealType) {
            case 1:
                CourseCatalogEntity catalogEntity = new CourseCatalogEntity();
                catalogEntity.homework_id = item.homeworkId;
                catalogEntity.course_type = item.courseType;
                catalogEntity.catalog_id = item.catalogId;
                catalogEntity.catalog_en_text = item.catalogEnName;
                catalogEntity.catalog_zh_text = item.catalogZhName;
                catalogEntity.score = item.score;
                catalogEntity.homework_item_type = item.itemTypeId;
                catalogEntity.itemTypeName = item.itemTypeName;
                catalogEntity.subject_id = this.subjectId;

                CatalogHomeworkActivity.start(activity, catalogEntity);
                break;
            case 2:
                // Course type 19 selects the exercise task type and any other course type the exam
                // task type; the score goes to the constructor and is also set on the field below.
                PaperEntity paperEntity = new PaperEntity(item.courseType == 19 ? ReadingTaskType.Homework_Exercise : ReadingTaskType.Homework_Exam, item.homeworkId, item.score);
                paperEntity.homework_item_type = item.itemTypeId;
                paperEntity.score = item.score;
                paperEntity.subject = AppConstants.getSubjectName(this.subjectId);
                paperEntity.source = "作业";
                paperEntity.source_value = String.valueOf(item.homeworkId);
                // For an int, score > -1 is the same test as score >= 0, which also picks the
                // result-viewing label for the duration record further down.
                if (item.score > -1) {
                    QuestionHelper.loadHomeworkPaper(activity, paperEntity, 0, paperEntity.homework_item_type);
                } else {
                    // With a negative score and no question ids, no screen opens and only the
                    // duration record is created.
                    if (item.questionGuIds != null) {
                        // Copies into a String array by casting each element; an element that is
                        // not a String throws ClassCastException.
                        String[] strings = new String[item.questionGuIds.length];
                        for (int i = 0; i < item.questionGuIds.length; i++) {
                            strings[i] = (String) item.questionGuIds[i];
                        }
                        QuestionHelper.loadPaperResult(activity, paperEntity, strings, null);
                    }
                }
                break;
            case 3:
                UnitWordsActivity.start(activity, item);
                break;
            case 4:
                // Both branches show the loading dialog, which onResult or onFailure hides when
                // the request answers. Request 242 carries the homework id and item type; request
                // 244 carries the word ids wrapped in an Object array.
                if (item.score > -1) {
                    activity.showLoadingDialog();
                    RequestSender.send(RequestFactory.create(242, item.homeworkId, item.itemTypeId), this);
                } else {
                    activity.showLoadingDialog();
                    RequestSender.send(RequestFactory.create(244, new Object[]{item.wordIds}), this);
                }
                break;
            case 5:
                // A dub id of 0 starts dubbing from the catalog with a new entity; any other id
                // opens that user dub for this homework.
                if (item.dubId == 0) {
                    CourseCatalogEntity entity = new CourseCatalogEntity();
                    entity.catalog_id = item.catalogId;
                    entity.homework_id = item.homeworkId;
                    entity.course_type = item.courseType;
                    entity.catalog_en_text = item.catalogEnName;
                    entity.catalog_zh_text = item.catalogZhName;
                    entity.homework_item_type = item.itemTypeId;
                    entity.fromWhere = "作业";

                    DubActivity.startFromCatalog(activity, entity);
                } else {
                    UserDubActivity.startByDubIdAndHomework(activity, item.dubId, item.homeworkId);
                }
                break;
            case 6:
                // Types 6 and 7 fill the same reading entity field by field and differ only in
                // read_type and in the screen used when the score is negative; a non-negative
                // score opens the shared lesson result screen.
                ReadTextEntity readText6 = new ReadTextEntity();
                readText6.read_count = item.readCount;
                readText6.book_id = item.bookId;
                readText6.book_type = item.bookType;
                readText6.grade_id = item.gradeId;
                readText6.lesson_id = item.lessonId;
                readText6.name = item.lessonName;
                readText6.page_id = item.pageId;
                readText6.term = item.volume;
                readText6.score = item.score;
                readText6.homework_id = item.homeworkId;
                readText6.homework_item_type = item.itemTypeId;
                readText6.read_type = 1;//读书
                if (item.score > -1) {
                    LessonHomeworkResultActivity.start(activity, readText6);
                } else {
                    NewReadBookHomeworkActivity.start(activity, readText6);
                }
                break;
            case 7:
                ReadTextEntity readText7 = new ReadTextEntity();
                readText7.read_count = item.readCount;
                readText7.book_id = item.bookId;
                readText7.book_type = item.bookType;
                readText7.grade_id = item.gradeId;
                readText7.lesson_id = item.lessonId;
                readText7.name = item.lessonName;
                readText7.page_id = item.pageId;
                readText7.term = item.volume;
                readText7.score = item.score;
                readText7.homework_id = item.homeworkId;
                readText7.homework_item_type = item.itemTypeId;
                readText7.read_type = 2;//背书
                if (item.score > -1) {
                    LessonHomeworkResultActivity.start(activity, readText7);
                } else {
                    NewReciteBookHomeworkActivity.start(activity, readText7);
                }
                break;
            case 8:
                this.openExternalApp();
                break;
            case 9:
                // Starts the event uploader and queues one picture-book homework event before the
                // book info screen opens; the stored activity is the same object as the parameter
                // at this point.
                OssUploader.start();
                OssUploader.appendEvent(new OssEventEntity(OssEvent.HOMEWORK_ABC, "0", null, null, null, null, null, null, null));
                ABCTimeBookInfoActivity.startFromHomework(this.activity, item);
                break;
            case 10:
                // Online type 2 hands off to the external app as type 8 does; any other online
                // type sends request 243 with the math subject id, passing the item type twice.
                if (2 == item.onlineType) {
                    this.openExternalApp();
                } else {
                    RequestSender.send(RequestFactory.create(243, item.homeworkId, item.catalogId, item.itemTypeId, SubjectEnum.MATH.getSubjectId(), item.dealType, item.itemTypeId), this);
                }
                break;
        }
        // The test is a substring match on String.valueOf(dealType). For example, 9 gives "9" and
        // matches, 8 gives "8" and does not, and 10 gives "10", which the string does not contain,
        // so only types 1 to 7 and 9 pass.
        String dealTypes = "1-2-3-4-5-6-7-9";
        // Even a listed type gets no record when its homework id is 0 or less.
        if (dealTypes.contains(String.valueOf(item.dealType)) && item.homeworkId > 0) {
            // The label depends on whether a score exists: a score of 85 gives the result-viewing
            // label and -1 gives the doing-homework label. The catalog id and the constant 3 are
            // passed through unchanged.
            if (item.score >= 0) {
                durationRecord = DurationTracker.createRecord(item.catalogId, 3, subjectId, "老师作业-查看做题结果");
            } else {
                durationRecord = DurationTracker.createRecord(item.catalogId, 3, subjectId, "老师作业-做作业");
            }
        }
        return durationRecord;
    }

    /**
     * 已安装则启动外部应用，否则打开网页
     */
    private void openExternalApp() {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and that null selects the web fallback.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.pelbelor.hyw.aphone");
        if (intent == null) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Appends the subject id as a query parameter so the web page opens for the same
            // subject.
            intent.setData(Uri.parse("https://partner-app.example?businessid=7&subject_id=" + this.subjectId));
            activity.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Hides the loading dialog first, then branches on the request type that dispatch sent; an
     * unsuccessful response only shows its message. The 242 and 244 branches read the item stored
     * by the latest dispatch.
     */
    @Override
    public void onResult(Request request, Response response) {
        activity.hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 242:
                    List<QUserAnswerEntity> handwritingResultEntities = (List<QUserAnswerEntity>) response.getData();
                    // Rejecting an empty list here also keeps the percentage division below from
                    // dividing by zero.
                    if (handwritingResultEntities == null || handwritingResultEntities.isEmpty()) {
                        activity.toast("数据错误，请重试");
                        return;
                    }
                    HandwritingScoreEntity scoreEntity = new HandwritingScoreEntity();
                    scoreEntity.homework_id = this.homeworkItem.homeworkId;
                    scoreEntity.resultList = new ArrayList<>();
                    int rightCount = 0;
                    for (QUserAnswerEntity entity : handwritingResultEntities) {
                        HandwritingResultEntity hre = new HandwritingResultEntity();
                        // Only if_right equal to 1 counts as correct; any other value is counted
                        // as wrong.
                        hre.isCorrect = entity.if_right == 1;
                        if (entity.if_right == 1) {
                            rightCount++;
                        }
                        hre.result = entity.user_answer;
                        hre.answer = entity.word_content;
                        hre.id = entity.word_id;

                        scoreEntity.resultList.add(hre);
                    }
                    scoreEntity.right_count = rightCount;
                    scoreEntity.wrong_count = handwritingResultEntities.size() - rightCount;
                    // An integer percentage rounded down: 7 right out of 9 gives 700 / 9 = 77.
                    scoreEntity.score = rightCount * 100 / handwritingResultEntities.size();
                    HandwritingResultActivity.launch(activity, scoreEntity, false, null);
                    break;
                case 244:
                    ArrayList result = (ArrayList) response.getData();
                    // The raw list is passed unchanged to the word handwriting screen together
                    // with the stored homework id and item type.
                    if (result == null || result.isEmpty()) {
                        activity.toast("数据错误，请重试");
                        return;
                    }
                    WordHandwritingActivity.start(activity, result, this.homeworkItem.homeworkId, this.homeworkItem.itemTypeId);
                    break;
                case 243:
                    ArrayList<CourseResourceEntity> entityList = (ArrayList<CourseResourceEntity>) response.getData();
                    if (entityList != null && !entityList.isEmpty()) {
                        // The video screen opens only when the first resource has at least one
                        // content entry and that entry's video_url is non-empty. Otherwise the
                        // first resource alone goes to the question screen, while the video screen
                        // receives the whole list.
                        if (!(entityList.get(0).content == null || entityList.get(0).content.size() <= 0) && !TextUtils.isEmpty(entityList.get(0).content.get(0).video_url)) {
                            VideoActivity.startFromCourse(activity, entityList);
                        } else {
                            QuestionReadyActivity.start(activity, entityList.get(0));
                        }
                    } else {
                        activity.toast("作业数据错误，请重试或联系客服");
                    }
                    break;
            }
        } else {
            activity.toast(response.getMessage());
        }
    }

    /**
     * Request errors end the same way as unsuccessful responses in onResult: the dialog is hidden
     * and the message is shown as a toast.
     */
    @Override
    public void onFailure(Request request, String errorMsg) {
        activity.hideLoadingDialog();
        activity.toast(errorMsg);
    }
}
