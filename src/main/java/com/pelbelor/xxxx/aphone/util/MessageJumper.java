/*
 * Turns a pushed message, or a jump descriptor already built elsewhere, into navigation to one of
 * the app's screens. openMessage parses the message's jump_op JSON into a JumpOpEntity and either
 * opens the message detail or hands the entity to jumpByOp, which switches on op_type. Most cases
 * start a screen at once; some first check a purview or a runtime permission; some (19, 23, 63)
 * send a request whose answer JumpRequestCallback turns into the final screen. With no context,
 * the entity is saved in preferences under "KEY_OPEN_AD_INFO" and the home screen is started
 * instead. The finish flag asks for the calling BaseActivity to be closed once navigation is under
 * way.
 */
package com.pelbelor.xxxx.aphone.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseClassLearnActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseTestPaperActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseWordWriteActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.FamousReadingActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity;
import com.pelbelor.xxxx.aphone.common.activity.CodeScanResultBookActivity;
import com.pelbelor.xxxx.aphone.common.activity.CodeScanTextActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivity;
import com.pelbelor.xxxx.aphone.common.activity.MyMessageActivity;
import com.pelbelor.xxxx.aphone.common.activity.TeachingAssistantDetailActivity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCBookListActivity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiTakePictureActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainListActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainVideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.EnglishLectureHallActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LWHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.PracticeListActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.StudyGuideActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.UnitPartListActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubSeriesDetailActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.activity.feedback.CollectionWrongQuestionActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionaryHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchChineseResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookCampaignActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenMainActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenPkRecordActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.StudyToolsActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookListActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookMenuEnglishActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSerieEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.activity.KnowledgeMindMapActivity;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeMouthDetailActivity;
import com.pelbelor.xxxx.aphone.math.activity.MouthCalculateListActivity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionReadyActivity;
import com.pelbelor.xxxx.aphone.math.activity.VideoActivity;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;
import com.pelbelor.xxxx.aphone.personal.activity.CollectNewActivity;
import com.pelbelor.xxxx.aphone.personal.activity.DoneHomeWorkActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeUpdatePwdActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeUpdateTelActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeUserInfoActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MemberCardActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MsgDetailActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;
import com.pelbelor.xxxx.aphone.personal.activity.RankListActivity;
import com.pelbelor.xxxx.aphone.personal.activity.bookset.BookSetActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import java.util.List;

import zhl.common.base.AppContext;
import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

public class MessageJumper {

    /**
     * Static, so one list is shared by every caller and lives for the whole process until
     * setCourseSeries replaces it.
     */
    private static List<CourseSerieEntity> courseSeries;


    /**
     * Returns without doing anything when the message is null or its jump_op text is empty. When
     * finish is true and context is a BaseActivity, the calling screen is closed after the jump.
     */
    public static void openMessage(Context context, MessageEn messageEn, boolean finish) {
        if (messageEn == null || TextUtils.isEmpty(messageEn.jump_op)) {
            return;
        }
        JumpOpEntity jumpOpEntity = null;
        // Any Gson failure is swallowed and leaves jumpOpEntity null, so malformed jump_op JSON
        // ends the call at the null check below instead of reaching the caller as an exception.
        try {
            jumpOpEntity = JsonHp.getGson().fromJson(messageEn.jump_op, JumpOpEntity.class);
        } catch (Exception e) {
        }

        if (jumpOpEntity == null) {
            return;
        }
        // op_type 13 is answered here with the message itself (its detail screen), so jumpByOp's
        // own case 13, the message list, only runs when jumpByOp is called directly.
        if (jumpOpEntity.op_type == 13) {
            //浏览消息
            MsgDetailActivity.start(context, messageEn);
            if (finish && (context instanceof BaseActivity)) {
                ((BaseActivity) context).finish();
            }
        } else {
            //跳转
            jumpByOp(context, jumpOpEntity, finish);
        }
    }

    /**
     * Dispatches on op_type. An op_type with no case starts nothing, but the finish check after
     * the switch still runs. Cases that return early (13, and the purview or membership dialogs in
     * 24, 25, 50 to 53 and 82) skip that finish check, so the caller stays open behind the dialog.
     */
    public static void jumpByOp(Context context, JumpOpEntity jumpOpEntity, boolean finish) {

        // With no context there is no screen to start from, so the application context is used;
        // because it is not a BaseActivity, openHomeWithAdInfo adds FLAG_ACTIVITY_NEW_TASK, which
        // Android requires when starting an activity from a non-activity context.
        if (context == null) {
            //context等于null，启动主页
            Log.e("MyMessageReceiver", "start main");
            openHomeWithAdInfo(OwnApplicationLike.getOauthApplicationContext(), jumpOpEntity);
            return;
        } else {
            // The entity is checked for null only on this branch; the null-context branch above
            // passes it to openHomeWithAdInfo as it is.
            if (jumpOpEntity == null)
                return;
            switch (jumpOpEntity.op_type) {
                case 1:
                    //点读跳转
                    int gradeId = jumpOpEntity.grade_id;
                    int volumeId = jumpOpEntity.volume_id;
                    int catalogId = jumpOpEntity.source_id;
                    int bookType = jumpOpEntity.book_type;
                    // source_id is used as the catalog id, and startWithBook takes bookType before
                    // catalogId, the reverse of the order the locals are read in.
                    SpokenMainActivity.startWithBook(context, gradeId, volumeId, bookType, catalogId);
                    break;
                // Passes the fixed 10 rather than the entity's source_id, unlike case 11, which
                // opens the same screen with source_id.
                case 2:
                    //课程主页(跳单元)
                    UnitPartListActivity.start(context, 10);
                    break;
                case 3:
                    // op_type 3 and 37 open the same test paper screen and differ only in the
                    // subject, English here and Chinese in 37.
                    ChineseTestPaperActivity.start(context, SubjectEnum.ENGLISH);
                    break;
                // Cases 4, 38 and 39 make the same homework call with source_id as the homework id
                // and differ only in the subject id passed.
                case 4: {
                    //跳转作业详情
                    HomeworkActivity.startWithSubject(context, jumpOpEntity.source_id, SubjectEnum.ENGLISH.getSubjectId());
                }
                break;
                // Both tab arguments are fixed values; cases 5 and 8 share the first and differ
                // only in the second.
                case 5:
                    //首页精选展示
                    FrameHomeActivity.startWithTab(context, 0, 15);
                    break;
                // Case 6 uses grade, volume and book type only, while case 7 opens the campaign
                // screen with source_id and edition_id added.
                case 6: {
                    //首页专项练习页面
                    ReadBookActivity.start(context, jumpOpEntity.grade_id, jumpOpEntity.volume_id, jumpOpEntity.book_type);
                }
                break;
                case 7: {
                    ReadBookCampaignActivity.startWithExercise(context, jumpOpEntity.grade_id, jumpOpEntity.volume_id,
                            jumpOpEntity.book_type, jumpOpEntity.source_id, jumpOpEntity.edition_id);
                }
                break;
                case 8:
                    //首页->随堂练
                    FrameHomeActivity.startWithTab(context, 0, 17);
                    break;
                // source_id here is the dub id of the user's own work, while case 10 passes
                // source_id as a catalog id to a different dub screen.
                case 9: {
                    //跳转“我的作品”作品详情
                    UserDubActivity.startByDubId(context, jumpOpEntity.source_id);
                }
                break;
                case 10: {
                    //配音详情
                    DubActivity.startFromCatalogIdWithSource(context, jumpOpEntity.source_id, "");
                    // The cast assumes context is a BaseActivity whenever finish is true for this
                    // op_type.
                    if (finish)
                        ((BaseActivity) context).finish();
                }
                break;
                case 11: {
                    //课程视频
                    if (jumpOpEntity.source_id != -1) {
                        UnitPartListActivity.start(context, jumpOpEntity.source_id);
                    }
                }
                break;
                case 12: {
                    //上下册听力口语练习
                    if (jumpOpEntity.source_id != -1) {
                        PracticeListActivity.startByCourseType(context, jumpOpEntity.source_id);
                    }
                }
                break;
                case 13: {
                    //消息列表
                    if (context != null) {
                        if (context instanceof BaseActivity) {
                            MyMessageActivity.start(context, jumpOpEntity.remark);
                            return;
                        }
                    }
                    openHomeWithAdInfo(context, jumpOpEntity);
                    return;
                }
                // Case 14 opens redirect_url inside the app's web view, whereas case 33 hands the
                // link to another app through ACTION_VIEW.
                case 14:
                    //跳转h5
                    CommonWebViewActivity.start(context, jumpOpEntity.redirect_url, true);
                    break;
                case 15:   //PK记录
                    SpokenPkRecordActivity.start(context);
                    break;
                // Cases 16 and 21 make the same call with the logged-in user's id.
                case 16:   //跳转新学期班级
                    StudentInfoFragmentActivity.start(context, OwnApplicationLike.getUserId());
                    break;
                case 17:   //排名
                    RankListActivity.start(context);
                    break;
                case 18:   //跳转个人页面个人资料页
                    MeUserInfoActivity.start(context);
                    break;
                case 19:   //上传班级
                    // The loading dialog is shown only when context is a BaseActivity;
                    // JumpRequestCallback hides it on success and on failure, using the same
                    // instanceof test.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showLoadingDialog();
                    }
                    // Request type 2 is matched again by type in JumpRequestCallback.onSuccess,
                    // which logs the returned user in and opens MyClassActivity; the switch exits
                    // at once without waiting for the answer.
                    RequestSender.send(RequestFactory.create(2), new JumpRequestCallback(context, finish));
                    break;
                case 20: {
                    //身份确认
                    MeSettingActivity.start(context);
                }
                break;

                case 21:  //我的 -- 我负责的班级
                    // 跳转到班级页面
                    StudentInfoFragmentActivity.start(context, OwnApplicationLike.getUserId());
                    break;

                // Cases 22, 48 and 49 open the same list screen with false fixed and differ only
                // in subject: English, math and Chinese.
                case 22:  //即配即评
                    // 即配即评列表页面
                    BookSetActivity.start(context, SubjectEnum.ENGLISH.getSubjectId(), false);
                    break;

                // This case needs a real activity for the loading dialog and for the callback that
                // starts the next screen, so a non-activity context (such as the application
                // context from a notification) is swapped for AppContext's top activity.
                case 23: {
                    //跳转随堂练详情(目录详情)
                    try {
                        Context activityContext = context;
                        if (!(context instanceof BaseActivity)) {
                            activityContext = AppContext.getInstance().getTopActivity();
                        }
                        if (activityContext instanceof BaseActivity) {
                            ((BaseActivity) activityContext).showLoadingDialog();
                        }
                        int source_id = jumpOpEntity.source_id;
                        // Request type 221 carries source_id as a boxed Integer; the callback
                        // expects a CourseCatalogEntity back and opens StudyGuideActivity with it.
                        // Any exception on this path is printed and swallowed, so nothing opens.
                        RequestSender.send(RequestFactory.create(221, Integer.valueOf(source_id)), new JumpRequestCallback(activityContext, finish));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // Cases 24, 50 and 51 are one pattern: resolve an activity, require the
                // "ZHL_EXAMINATION" purview, then load the paper result. If no BaseActivity can be
                // found, nothing happens and the finish check after the switch still runs.
                case 24: {
                    //跳转到期末模拟卷
                    try {
                        Context activityContext = context;
                        if (!(context instanceof BaseActivity)) {
                            activityContext = AppContext.getInstance().getTopActivity();
                        }
                        if (activityContext instanceof BaseActivity) {
                            // Without the purview a join-member dialog is shown and the return
                            // keeps the caller open instead of finishing it.
                            if (!PurviewUtil.hasPurview("ZHL_EXAMINATION")) {
                                DialogHelper.showJoinMemberDialog(activityContext, false, "ZHL_EXAMINATION", "");
                                return;
                            }
                            // The third PaperEntity argument is -1 here, as for op_type 141, while
                            // cases 50, 51 and 142 pass 0.
                            PaperEntity paperEntity = new PaperEntity(ReadingTaskType.Unit_Paper, jumpOpEntity.source_id, -1);
                            QuestionHelper.loadPaperResult((BaseActivity) activityContext, paperEntity, null, null, SubjectEnum.ENGLISH.getSubjectId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // Cases 25, 52 and 53 repeat one pattern gated on the "ZHL_DROP_POINTS" purview
                // and differ only in the subject id; the final argument 1 is fixed in all three.
                case 25: {
                    //跳转扣分点(英语)
                    try {
                        Context activityContext = context;
                        if (!(context instanceof BaseActivity)) {
                            activityContext = AppContext.getInstance().getTopActivity();
                        }
                        if (activityContext instanceof BaseActivity) {
                            if (!PurviewUtil.hasPurview("ZHL_DROP_POINTS")) {
                                DialogHelper.showJoinMemberDialog(context, false, "ZHL_DROP_POINTS", "");
                                return;
                            }
                            CollectionWrongQuestionActivity.start(context, SubjectEnum.ENGLISH.getSubjectId(), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // A positive source_id opens the tools screen at that catalog; zero or a negative
                // value opens its default entry.
                case 26: {
                    if (jumpOpEntity.source_id > 0) {
                        StudyToolsActivity.launchWithCatalog(context, jumpOpEntity.source_id);
                    } else {
                        StudyToolsActivity.launch(context);
                    }
                }
                break;
                case 27:
                    //修改手机号
                    MeUpdateTelActivity.start(context);
                    break;
                case 28:
                    //修改密码
                    MeUpdatePwdActivity.start(context);
                    break;

                // Cases 31 and 32 both take source_id, once as a dub type and once as a series
                // type for the practice list.
                case 31:
                    //配音类型
                    DubSeriesDetailActivity.startWithType(context, jumpOpEntity.source_id);
                    break;
                case 32:
                    //配音系列
                    PracticeListActivity.startBySeriesType(context, jumpOpEntity.source_id);
                    break;

                // Builds an implicit ACTION_VIEW intent, so redirect_url is opened by whichever
                // installed app handles that URI, typically the browser for an http link.
                case 33: {
                    //跳转到h5新版
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(jumpOpEntity.redirect_url);
                    intent.setData(content_url);
                    // The flag is added only for a non-activity context, because Android refuses
                    // to start an activity from one without FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof BaseActivity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                break;
                // op_type 34 and 46 share one body; an exception from the start call is printed
                // and swallowed.
                case 34:
                case 46:
                    //跳转ABCbook
                    try {
                        ABCBookListActivity.start(context, jumpOpEntity.source_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 35:
                    //跳转ABCTime
                    ABCTimeBookInfoActivity.start(context, jumpOpEntity.source_id);
                    break;
                // Ignores every entity field and always opens the fixed
                // WebUrls.QUESTION_PAPER_URL.
                case 36:
                    //跳转题库
                    WebViewActivity.startWithUrl(context, WebUrls.QUESTION_PAPER_URL);
                    break;
                case 37:
                    //跳转模考 - 语文
                    ChineseTestPaperActivity.start(context, SubjectEnum.CHINESE);
                    break;
                case 38: {
                    //跳转作业详情 - 数学
                    HomeworkActivity.startWithSubject(context, jumpOpEntity.source_id, SubjectEnum.MATH.getSubjectId());
                }
                break;
                case 39: {
                    //跳转作业详情 - 语文
                    HomeworkActivity.startWithSubject(context, jumpOpEntity.source_id, SubjectEnum.CHINESE.getSubjectId());
                }
                break;
                // Cases 40, 41 and 42 open the same collection screen and differ only in subject:
                // English, Chinese and math.
                case 40: {
                    //跳啊错题本 - 英语
                    CollectNewActivity.start(context, SubjectEnum.ENGLISH.getSubjectId());
                }
                break;
                case 41: {
                    //跳啊错题本 - 语文
                    CollectNewActivity.start(context, SubjectEnum.CHINESE.getSubjectId());
                }
                break;
                case 42: {
                    //跳啊错题本 - 数学
                    CollectNewActivity.start(context, SubjectEnum.MATH.getSubjectId());
                }
                break;
                // remark carries the subject id as text. Example: remark "abc" throws
                // NumberFormatException, which is caught, so nothing opens. A number that matches
                // neither the English nor the Chinese id also opens nothing, but the finish check
                // still runs.
                case 43: {
                    //跳转英语、语文讲座（网校）首页
                    try {
                        int subjectId = Integer.parseInt(jumpOpEntity.remark);
                        if (subjectId == (SubjectEnum.ENGLISH.getSubjectId())) {
                            // 英语
                            LWHomeActivity.start(context, SubjectEnum.ENGLISH.getSubjectId());
                        } else if (subjectId == (SubjectEnum.CHINESE.getSubjectId())) {
                            //语文
                            LWHomeActivity.start(context, SubjectEnum.CHINESE.getSubjectId());
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
                // subject_id selects the dictionary mode: 1 for English, 2 for Chinese; any other
                // subject id opens nothing.
                case 44: {
                    //跳啊词典首页
                    try {
                        if (jumpOpEntity.subject_id == SubjectEnum.ENGLISH.getSubjectId()) {
                            // 英语
                            DictionaryHomeActivity.start(context, 1);
                        } else if (jumpOpEntity.subject_id == SubjectEnum.CHINESE.getSubjectId()) {
                            //语文
                            DictionaryHomeActivity.start(context, 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // The English subject pairs with the ENGLISH_BOOK function and math with
                // MATH_MOUTH_WRITE_AND_BOOK; other subject ids start nothing.
                case 45: {
                    //跳转拍照识词（数学、英语）
                    if (jumpOpEntity.subject_id == SubjectEnum.ENGLISH.getSubjectId()) {
                        AiTakePictureActivity.start(context, new AiParaEntity(SubjectEnum.ENGLISH.getSubjectId(), AiFuncEnum.ENGLISH_BOOK.getAiFunId()));
                    } else if (jumpOpEntity.subject_id == SubjectEnum.MATH.getSubjectId()) {
                        AiTakePictureActivity.start(context, new AiParaEntity(SubjectEnum.MATH.getSubjectId(), AiFuncEnum.MATH_MOUTH_WRITE_AND_BOOK.getAiFunId()));
                    }
                }
                break;

                // Same call as case 17.
                case 47:   //排名
                    RankListActivity.start(context);
                    break;

                case 48:  //即配即评
                    // 即配即评列表页面
                    BookSetActivity.start(context, SubjectEnum.MATH.getSubjectId(), false);
                    break;
                case 49:  //即配即评
                    // 即配即评列表页面
                    BookSetActivity.start(context, SubjectEnum.CHINESE.getSubjectId(), false);
                    break;
                case 50: {
                    //跳转到期末模拟卷  语文
                    try {
                        Context activityContext = context;
                        if (!(context instanceof BaseActivity)) {
                            activityContext = AppContext.getInstance().getTopActivity();
                        }
                        if (activityContext instanceof BaseActivity) {
                            if (!PurviewUtil.hasPurview("ZHL_EXAMINATION")) {
                                DialogHelper.showJoinMemberDialog(activityContext, false, "ZHL_EXAMINATION", "");
                                return;
                            }
                            // Same as case 24 apart from the Chinese subject id and 0 as the third
                            // PaperEntity argument.
                            PaperEntity paperEntity = new PaperEntity(ReadingTaskType.Unit_Paper, jumpOpEntity.source_id, 0);
                            QuestionHelper.loadPaperResult((BaseActivity) activityContext, paperEntity, null, null, SubjectEnum.CHINESE.getSubjectId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 51: {
                    //跳转到期末模拟卷  数学
                    try {
                        Context activityContext = context;
                        if (!(context instanceof BaseActivity)) {
                            activityContext = AppContext.getInstance().getTopActivity();
                        }
                        if (activityContext instanceof BaseActivity) {
                            if (!PurviewUtil.hasPurview("ZHL_EXAMINATION")) {
                                DialogHelper.showJoinMemberDialog(activityContext, false, "ZHL_EXAMINATION", "");
                                return;
                            }
                            // Same as case 50 with the math subject id.
                            PaperEntity paperEntity = new PaperEntity(ReadingTaskType.Unit_Paper, jumpOpEntity.source_id, 0);
                            QuestionHelper.loadPaperResult((BaseActivity) activityContext, paperEntity, null, null, SubjectEnum.MATH.getSubjectId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 52: {
                    //跳转扣分点(数学)
                    try {
                        Context activityContext = context;
                        if (!(context instanceof BaseActivity)) {
                            activityContext = AppContext.getInstance().getTopActivity();
                        }
                        if (activityContext instanceof BaseActivity) {
                            if (!PurviewUtil.hasPurview("ZHL_DROP_POINTS")) {
                                DialogHelper.showJoinMemberDialog(context, false, "ZHL_DROP_POINTS", "");
                                return;
                            }
                            CollectionWrongQuestionActivity.start(context, SubjectEnum.MATH.getSubjectId(), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 53: {
                    //跳转扣分点(语文)
                    try {
                        Context activityContext = context;
                        if (!(context instanceof BaseActivity)) {
                            activityContext = AppContext.getInstance().getTopActivity();
                        }
                        if (activityContext instanceof BaseActivity) {
                            if (!PurviewUtil.hasPurview("ZHL_DROP_POINTS")) {
                                DialogHelper.showJoinMemberDialog(context, false, "ZHL_DROP_POINTS", "");
                                return;
                            }
                            CollectionWrongQuestionActivity.start(context, SubjectEnum.CHINESE.getSubjectId(), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // Cases 54, 56, 58 and 60 open the same reading screen with the fixed values 3, 2,
                // 4 and 1; the entity's fields are not used.
                case 54: {
                    //跳转热点字词
                    FamousReadingActivity.start(context, 3);
                }
                break;
                // Cases 55, 57, 59 and 61 make the identical call with source_id, so the kind of
                // detail shown depends on source_id alone.
                case 55: {
                    //跳转课堂学习详情 - 新课
                    ChineseClassLearnActivity.start(context, jumpOpEntity.source_id);
                }
                break;
                case 56: {
                    //跳转课名句美词
                    FamousReadingActivity.start(context, 2);
                }
                break;
                case 57: {
                    //跳转课堂学习详情 - 字词
                    ChineseClassLearnActivity.start(context, jumpOpEntity.source_id);
                }
                break;
                case 58: {
                    //跳转美文领读
                    FamousReadingActivity.start(context, 4);
                }
                break;
                case 59: {
                    //跳转课堂学习详情 -  句名句美词
                    ChineseClassLearnActivity.start(context, jumpOpEntity.source_id);
                }
                break;
                case 60: {
                    //跳转课内阅读
                    FamousReadingActivity.start(context, 1);
                }
                break;
                case 61: {
                    //跳转课堂学习详情 -  课内阅读
                    ChineseClassLearnActivity.start(context, jumpOpEntity.source_id);
                }
                break;
                case 62: {
                    //数学 知识思维导图
                    KnowledgeMindMapActivity.start(context, jumpOpEntity.source_id);
                }
                break;
                // Same flow as case 23 but with request type 601; the callback then chooses
                // between a video screen and a question screen based on the returned catalog.
                case 63: {
                    //数学 视频自动播放
                    try {
                        Context activityContext = context;
                        if (!(context instanceof BaseActivity)) {
                            activityContext = AppContext.getInstance().getTopActivity();
                        }
                        if (activityContext instanceof BaseActivity) {
                            ((BaseActivity) activityContext).showLoadingDialog();
                        }
                        int source_id = jumpOpEntity.source_id;
                        RequestSender.send(RequestFactory.create(601, Integer.valueOf(source_id)), new JumpRequestCallback(activityContext, finish));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Case 78 repeats this exact call, and case 77 repeats case 66's, so changing one
                // of a pair leaves the other as it was.
                case 64: {
                    //跳转语文主页 大讲堂
                    FrameHomeActivity.startWithTab(context, 2, 35);
                }
                break;
                case 65: {
                    //跳转语文主页 课内学习
                    FrameHomeActivity.startWithTab(context, 0, 2);
                }
                break;

                case 66: {
                    //跳转语文主页 课外学习
                    FrameHomeActivity.startWithTab(context, 1, 20);
                }
                break;
                // The member page URL gets the English subject id added by UrlParamUtil before it
                // is opened in the in-app web view.
                case 74: {
                    //跳转英语会员页
                    String dismemberUrl = UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL,
                            SubjectEnum.ENGLISH.getSubjectId(), "");
                    CommonWebViewActivity.start(context, dismemberUrl, true);
                }
                break;
                // The mall URL gets the English subject id added and is opened in WebViewActivity
                // rather than CommonWebViewActivity.
                case 75: {
                    //跳转视频商城
                    String VideoBuyUrl = UrlParamUtil.appendSubjectId(AppConfig.MALL_URL, SubjectEnum.ENGLISH.getSubjectId());
                    WebViewActivity.startWithUrl(context, VideoBuyUrl);
                }
                break;

                case 76: {

                    //跳转布置成功
                    DoneHomeWorkActivity.start(context);
                }
                break;

                case 77: {

                    //跳转语文课外学习
                    FrameHomeActivity.startWithTab(context, 1, 20);
                }
                break;
                case 78: {

                    //跳转语文大讲堂
                    FrameHomeActivity.startWithTab(context, 2, 35);
                }
                break;

                // Opening the member card needs the camera permission, and it needs a BaseActivity
                // to show the permission dialog; when none can be found, nothing happens.
                case 79: {
                    //跳转会员中心
                    try {
                        Context activityContext = context;
                        if (!(context instanceof BaseActivity)) {
                            activityContext = AppContext.getInstance().getTopActivity();
                        }
                        if (activityContext instanceof BaseActivity) {
                            // From Android 6.0 (M) the camera permission is granted at run time,
                            // so it is checked first. Granted opens the card screen; otherwise
                            // CameraUtils shows its permission dialog with 12 and the camera
                            // permission.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int authority = ContextCompat.checkSelfPermission(activityContext, Manifest.permission.CAMERA);
                                if (authority == PackageManager.PERMISSION_GRANTED) {
                                    MemberCardActivity.start(context);
                                } else {
                                    CameraUtils.showPermissionDialog((BaseActivity) activityContext, 12, new String[]{Manifest.permission.CAMERA});
                                }
                            } else {
                                // Below Android 6.0, permissions are granted at install, so the
                                // screen is started with no check.
                                MemberCardActivity.start(activityContext);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // The whole entity is passed on, so that screen reads whichever fields it needs.
                case 80: {
                    //英语听力口算订正列表
                    AssignmentExplainListActivity.startWithJumpEntity(context, jumpOpEntity);
                }
                break;

                // isfrom_webview is true only for the exact string "1"; any other text, or null
                // (which "1".equals accepts), gives false. The second argument is fixed at 0.
                case 81: {
                    //英语听力口算订正视频
                    boolean isfrom_webview = "1".equals(jumpOpEntity.isfrom_webview) ? true : false;
                    AssignmentExplainVideoActivity.start(context, jumpOpEntity.remark, 0, jumpOpEntity.source_id, jumpOpEntity.redirect_url, isfrom_webview);
                }
                break;

                // remark "1" opens the lecture hall with no purview check. Any other remark needs
                // hasLectureHallPurview; without it the join-member dialog shows and the return
                // keeps the caller open.
                case 82: {
                    //大讲堂
                    if ("1".equals(jumpOpEntity.remark)) {
                        EnglishLectureHallActivity.launch(context, jumpOpEntity.source_id);
                    } else {
                        if (PurviewUtil.hasLectureHallPurview()) {
                            EnglishLectureHallActivity.launch(context, jumpOpEntity.source_id);
                        } else {
                            DialogHelper.showJoinMemberDialog(context, false, "", "");
                            return;
                        }
                    }
                }
                break;
                case 83: {
                    //课外学习列表页
                    ZHLBookListActivity.start(context, 2);
                }
                break;
                // Cases 83 and 85 open the same book list with 2 and 3; case 86 reuses 3 together
                // with source_id for one book.
                case 84: {
                    //课外学习分册页
                    ZHLBookMenuEnglishActivity.start(context, jumpOpEntity.source_id);
                }
                break;
                case 85: {
                    //语文分级绘本首页
                    ZHLBookListActivity.start(context, 3);
                }
                break;
                case 86: {
                    //语文分级绘本
                    ZHLBookInfoActivity.start(context, jumpOpEntity.source_id, 3);
                }
                break;
                case 87: {
                    //语文练字板
                    ChineseWordWriteActivity.start(context);
                }
                break;
                // redirect_url is used as the video source itself rather than as a page to open.
                case 90: {
                    //数学视频播放
                    String sourceUrl = jumpOpEntity.redirect_url;
                    VideoActivity.startFromUrl(context, sourceUrl);
                }
                break;
                // Case 102 makes this same call with source_id and subject_id.
                case 91: {
                    //小蜜老师作业详情
                    TeachingAssistantDetailActivity.start(context, jumpOpEntity.source_id, jumpOpEntity.subject_id);
                }
                break;

                // Cases 92, 93 and 94 open the same list with the fixed values 0, 2 and 1; the
                // entity is not used.
                case 92: {
                    //混合运算
                    MouthCalculateListActivity.start(context, 0);
                }
                break;

                case 93: {
                    //四则运算
                    MouthCalculateListActivity.start(context, 2);
                }
                break;

                case 94: {
                    //整数和分数运算
                    MouthCalculateListActivity.start(context, 1);
                }
                break;

                case 95: {
                    //练字板
                    StrokeOrderActivity.start(context);
                }
                break;

                case 101: {
                    //跳转ABC识别结果
                    CodeScanResultBookActivity.start(context, jumpOpEntity.source_id, jumpOpEntity.subject_id);
                }
                break;

                case 102: {
                    //跳转作业或听力口算办识别结果
                    TeachingAssistantDetailActivity.start(context, jumpOpEntity.source_id, jumpOpEntity.subject_id);
                }
                break;

                // remark carries the recognised text, and case 104 reads remark as the word to
                // animate.
                case 103: {
                    //跳转文本识别结果
                    CodeScanTextActivity.start(context, jumpOpEntity.remark);
                }
                break;

                case 104: {
                    //跳啊笔顺动画
                    StrokeOrderActivity.startWithWord(context, jumpOpEntity.remark);
                }
                break;

                // remark holds the word to look up. English searches the English dictionary by
                // word, Chinese searches by idiom; other subject ids open nothing.
                case 105: {
                    //跳转词典拍照结果
                    try {
                        if (jumpOpEntity.subject_id == SubjectEnum.ENGLISH.getSubjectId()) {
                            // 英语
                            DictionarySearchEnglishResultActivity.startWithWord(context, jumpOpEntity.remark);
                        } else if (jumpOpEntity.subject_id == SubjectEnum.CHINESE.getSubjectId()) {
                            //语文
                            DictionarySearchChineseResultActivity.startByIdiom(context, jumpOpEntity.remark);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // redirect_url holds a type number and remark a price, both parsed with parseInt;
                // text that does not parse throws, the exception is caught and nothing opens. Case
                // 107 repeats this logic exactly.
                case 106: {
                    //口算结果
                    try {
                        int type = Integer.parseInt(jumpOpEntity.redirect_url);
                        // Type 1 skips the purview check. The break leaves the switch, not just
                        // the try, so the finish check below still runs.
                        if (type == 1) {
                            //购买价格为0 或者注册为0 带会员标签
                            int price = Integer.parseInt(jumpOpEntity.remark);
                            // The flag is true when the price is zero or negative. Example: remark
                            // "0" gives true and remark "30" gives false.
                            MathPracticeMouthDetailActivity.startWithCatalog(context, jumpOpEntity.source_id, price > 0 ? false : true);
                            break;
                        }
                        // Unlike the purview gates in cases 24 and 82, the dialog path here does
                        // not return, so the finish check after the switch still applies.
                        if (PurviewUtil.hasMouthCalculatePurview()) {

                            //购买价格为0 或者注册为0 带会员标签
                            int price = Integer.parseInt(jumpOpEntity.remark);
                            MathPracticeMouthDetailActivity.startWithCatalog(context, jumpOpEntity.source_id, price > 0 ? false : true);
                        } else {
                            //不具有价格体系的的权限，弹框提示
                            DialogHelper.showMouthPurviewDialog(context, false, null, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // op_type 141 and 142 share one body and differ only in the third PaperEntity
                // argument: -1 for 141, 0 for 142.
                case 141:   //试卷库: 做题
                case 142: { //试卷库: 查看评测结果
                    try {
                        // The cast in loadPaperResult needs a BaseActivity; if the top activity is
                        // not one, the ClassCastException is caught below and nothing opens.
                        Context activityContext = context instanceof BaseActivity ? context : AppContext.getInstance().getTopActivity();
                        // remark must be a JSON object with catalog_id, subject_id and
                        // question_guid_list. Example:
                        // {"catalog_id":5,"subject_id":2,"question_guid_list":["a","b"]} loads
                        // catalog 5 limited to those two question guids. A missing key makes get
                        // return null, and the exception is caught.
                        JsonObject paper = JsonHp.getGson().fromJson(jumpOpEntity.remark, JsonObject.class);
                        PaperEntity paperEntity = new PaperEntity(ReadingTaskType.Unit_Paper, paper.get("catalog_id").getAsInt(), jumpOpEntity.op_type == 141 ? -1 : 0);
                        // The subject comes from the remark JSON rather than the entity's
                        // subject_id field, and the same value is passed again as the last
                        // argument.
                        paperEntity.subject_id = paper.get("subject_id").getAsInt();
                        QuestionHelper.loadPaperResult((BaseActivity) activityContext, paperEntity, JsonHp.getGson().fromJson(paper.get("question_guid_list"), String[].class), null, paperEntity.subject_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 107: {
                    //口算错题列表
                    try {
                        int type = Integer.parseInt(jumpOpEntity.redirect_url);
                        if (type == 1) {
                            //购买价格为0 或者注册为0 带会员标签
                            int price = Integer.parseInt(jumpOpEntity.remark);
                            MathPracticeMouthDetailActivity.startWithCatalog(context, jumpOpEntity.source_id, price > 0 ? false : true);
                            break;
                        }
                        if (PurviewUtil.hasMouthCalculatePurview()) {

                            //购买价格为0 或者注册为0 带会员标签
                            int price = Integer.parseInt(jumpOpEntity.remark);
                            MathPracticeMouthDetailActivity.startWithCatalog(context, jumpOpEntity.source_id, price > 0 ? false : true);
                        } else {
                            //不具有价格体系的的权限，弹框提示
                            DialogHelper.showMouthPurviewDialog(context, false, null, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // The finish step shared by every case that breaks out of the switch. It applies only
            // to a BaseActivity, so a non-activity context is never finished.
            if (context instanceof BaseActivity && finish) {
                ((BaseActivity) context).finish();
            }
        }
    }

    /**
     * Used when there is no usable screen to show the target in: the entity is kept in preferences
     * and the home screen is started instead of the target.
     */
    private static void openHomeWithAdInfo(Context context, JumpOpEntity jumpOpEntity) {
        // The entity is stored as Gson JSON under "KEY_OPEN_AD_INFO" before the home screen
        // starts, so the value is already written when that screen comes up.
        PreferenceKeys.saveString(context, "KEY_OPEN_AD_INFO", JsonHp.getGson().toJson(jumpOpEntity));
        Intent home = new Intent();
        home.setClass(context, FrameHomeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is added for the application context and any other non-activity
        // context, as Android requires.
        if (!(context instanceof BaseActivity)) {
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(home);
    }

    /**
     * Replaces the shared static reference with the list as given; a later call overwrites it for
     * all users of this class.
     */
    public static void setCourseSeries(List<CourseSerieEntity> courseSeries) {
        MessageJumper.courseSeries = courseSeries;
    }

    /**
     * Carries the screen and the finish flag from jumpByOp over an asynchronous request, so the
     * screen that sent the request is the one that hides the dialog, starts the result screen and
     * may be finished.
     */
    private static class JumpRequestCallback implements RequestCallback {
        private Context context;
        private boolean finish;

        private JumpRequestCallback(Context context, boolean finish) {
            this.context = context;
            this.finish = finish;
        }

        /**
         * The loading dialog is hidden before anything else. When rsp.isSuccess() is false nothing
         * opens, no message is shown and the screen is not finished; the context is still cleared
         * at the end.
         */
        @Override
        public void onSuccess(Request req, Response rsp) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).hideLoadingDialog();
            }

            if (rsp.isSuccess()) {
                // The request type is the first value given to RequestFactory.create in jumpByOp
                // (2, 221 or 601), so a new request-based case needs a matching branch here.
                int requestCode = req.getType();
                switch (requestCode) {
                    // Case 2 logs in the returned user through OwnApplicationLike before opening
                    // the class screen; null data does nothing.
                    case 2: {

                        UserEntity userEntity = (UserEntity) rsp.getData();
                        if (userEntity != null) {
                            OwnApplicationLike.loginUser(userEntity);
                            MyClassActivity.start(context);
                        }
                    }
                    break;

                    // Case 221 opens the study guide for the returned catalog; null data opens
                    // nothing, but the finish check below still runs.
                    case 221: {

                        CourseCatalogEntity catalogEntity = (CourseCatalogEntity) rsp.getData();
                        if (catalogEntity != null) {
                            StudyGuideActivity.launchCatalog(context, catalogEntity);
                        }
                    }
                    break;

                    case 601: {
                        //数学 视频自动播放
                        CatalogLevelBaseEntity level3Catalog = (CatalogLevelBaseEntity) rsp.getData();
                        if (level3Catalog != null) {

                            // A non-empty video URL wins: the video screen opens and the break
                            // skips the question check. Otherwise a non-empty module_id_list opens
                            // the question screen; with neither, nothing opens.
                            String videoUrl = level3Catalog.getVideo_url();
                            if (!TextUtils.isEmpty(videoUrl)) {
                                VideoActivity.startFromCatalog(context, level3Catalog);
                                break;
                            }
                            if (level3Catalog.module_id_list != null && level3Catalog.module_id_list.size() > 0) {
                                QuestionReadyActivity.start(context, level3Catalog);
                            }
                        }
                    }
                    break;
                }
                // The screen is finished only after a successful response, and only when it is a
                // BaseActivity.
                if (finish && context instanceof BaseActivity) {
                    ((BaseActivity) context).finish();
                }
            }

            // Dropping the reference keeps this callback from holding on to the activity once it
            // has been used; a later delivery would find null and skip every instanceof branch.
            context = null;
        }

        /**
         * On failure the dialog is hidden and the message is shown as a short toast; the screen is
         * not finished, so the user stays where they were.
         */
        @Override
        public void onFailure(Request req, String msg) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).hideLoadingDialog();
            }
            // The context is still set at this point, since it is cleared only on the next line.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            context = null;
        }
    }
}
