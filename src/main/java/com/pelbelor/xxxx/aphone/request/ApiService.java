/*
 * Binds numeric request codes to the classes that carry each call. Each code is a public static
 * final int field whose value is the code, and an @ApiClass annotation on that field holds a Class
 * literal in its ApiClassName element naming the class. The class adds these constants to
 * BaseApiService and declares no methods or instance state. Fields are grouped by feature and not
 * sorted, and each value currently appears once. Several classes serve more than one code, and a
 * few simple names resolve to different classes than same-named ones written in full, so the
 * imports and qualified names decide which class each code gets.
 */
package com.pelbelor.xxxx.aphone.request;

import com.pelbelor.xxxx.aphone.chinese.request.ChineseNewWordRequest;
import com.pelbelor.xxxx.aphone.chinese.request.ChineseReadRequest;
import com.pelbelor.xxxx.aphone.chinese.request.ConsolidateQuestionRequest;
import com.pelbelor.xxxx.aphone.chinese.request.DictationListRequest;
import com.pelbelor.xxxx.aphone.chinese.request.FamousReadingRequest;
import com.pelbelor.xxxx.aphone.chinese.request.GardenImageRequest;
import com.pelbelor.xxxx.aphone.chinese.request.GradeListRequest;
import com.pelbelor.xxxx.aphone.chinese.request.GradeWorksRequest;
import com.pelbelor.xxxx.aphone.chinese.request.ModulePineconeRequest;
import com.pelbelor.xxxx.aphone.chinese.request.ModuleQuestionRequest;
import com.pelbelor.xxxx.aphone.chinese.request.ModuleRankRequest;
import com.pelbelor.xxxx.aphone.chinese.request.MyWorksRequest;
import com.pelbelor.xxxx.aphone.chinese.request.ReportPresetDataRequest;
import com.pelbelor.xxxx.aphone.chinese.request.StrokeOrderRequest;
import com.pelbelor.xxxx.aphone.chinese.request.StudyLogRequest;
import com.pelbelor.xxxx.aphone.chinese.request.SubmitCatalogStudyLogRequest;
import com.pelbelor.xxxx.aphone.chinese.request.SubmitUserCustomsResultRequest;
import com.pelbelor.xxxx.aphone.chinese.request.SubmitUserQuestionRequest;
import com.pelbelor.xxxx.aphone.chinese.request.SubmitWorksPraiseRequest;
import com.pelbelor.xxxx.aphone.chinese.request.SubmitWorksRequest;
import com.pelbelor.xxxx.aphone.chinese.request.UnitListRequest;
import com.pelbelor.xxxx.aphone.chinese.request.WordCustomsRequest;
import com.pelbelor.xxxx.aphone.chinese.request.WorksInfoRequest;
import com.pelbelor.xxxx.aphone.common.request.AddCollectBookRequest;
import com.pelbelor.xxxx.aphone.common.request.AddDictionaryCollectRequest;
import com.pelbelor.xxxx.aphone.common.request.AssignmentCollectBookRequest;
import com.pelbelor.xxxx.aphone.common.request.AssignmentCollectVideoRequest;
import com.pelbelor.xxxx.aphone.common.request.AssignmentTopInfoRequest;
import com.pelbelor.xxxx.aphone.common.request.CheckDictionaryCollectRequest;
import com.pelbelor.xxxx.aphone.common.request.ChineseIdiomByTagRequest;
import com.pelbelor.xxxx.aphone.common.request.ChineseIdiomTagRequest;
import com.pelbelor.xxxx.aphone.common.request.ChineseRecommendWordRequest;
import com.pelbelor.xxxx.aphone.common.request.ChineseSuggestRequest;
import com.pelbelor.xxxx.aphone.common.request.ChineseSuggestTagRequest;
import com.pelbelor.xxxx.aphone.common.request.ChineseWordInfoRequest;
import com.pelbelor.xxxx.aphone.common.request.CollectDictationListRequest;
import com.pelbelor.xxxx.aphone.common.request.CollectDigitalBooksRequest;
import com.pelbelor.xxxx.aphone.common.request.DeleteDictionaryCollectRequest;
import com.pelbelor.xxxx.aphone.common.request.DigitalBookDetailRequest;
import com.pelbelor.xxxx.aphone.common.request.EnglishRecommendWordRequest;
import com.pelbelor.xxxx.aphone.common.request.EnglishSuggestRequest;
import com.pelbelor.xxxx.aphone.common.request.EnglishSuggestTagRequest;
import com.pelbelor.xxxx.aphone.common.request.EnglishTagListRequest;
import com.pelbelor.xxxx.aphone.common.request.EnglishTagWordsRequest;
import com.pelbelor.xxxx.aphone.common.request.EnglishWordInfoRequest;
import com.pelbelor.xxxx.aphone.common.request.FavoriteBookRequest;
import com.pelbelor.xxxx.aphone.common.request.HomeworkCountRequest;
import com.pelbelor.xxxx.aphone.common.request.HomeworkUnreadCommentRequest;
import com.pelbelor.xxxx.aphone.common.request.LearningResQuestionRequest;
import com.pelbelor.xxxx.aphone.common.request.LectureHallCourseRequest;
import com.pelbelor.xxxx.aphone.common.request.NewWordBySeIdRequest;
import com.pelbelor.xxxx.aphone.common.request.QRCodeBookListRequest;
import com.pelbelor.xxxx.aphone.common.request.RemoveCollectBooksRequest;
import com.pelbelor.xxxx.aphone.common.request.SimpleDigitalBooksRequest;
import com.pelbelor.xxxx.aphone.common.request.StrokeOrderDetailRequest;
import com.pelbelor.xxxx.aphone.common.request.SubmitMouthCalculateRequest;
import com.pelbelor.xxxx.aphone.common.request.SubmitQRCodeScanRequest;
import com.pelbelor.xxxx.aphone.common.request.SubmitStatisticsDurationRequest;
import com.pelbelor.xxxx.aphone.common.request.SubmitStudyRecordRequest;
import com.pelbelor.xxxx.aphone.common.request.SubmitTaskVideoFavoriteRequest;
import com.pelbelor.xxxx.aphone.common.request.UserDictionaryCollectRequest;
import com.pelbelor.xxxx.aphone.common.request.VideoPlayRequest;
import com.pelbelor.xxxx.aphone.common.request.VideoSkinListRequest;
import com.pelbelor.xxxx.aphone.english.requests.SubjectChoiceRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.AiErrorSubmitRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.AiListRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.AiRecordInfoRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.AiResourceRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.AiShareConfigRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.AiVideoRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.ChangeAnswerRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.DeleteRecordRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.ErrorResultRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.ImageSubmitRequest;
import com.pelbelor.xxxx.aphone.english.requests.ai.UploadImageRequest;
import com.pelbelor.xxxx.aphone.english.book.BookShelfRequest;
import com.pelbelor.xxxx.aphone.english.book.CoursePlaylistRequest;
import com.pelbelor.xxxx.aphone.english.book.RandomCoursesRequest;
import com.pelbelor.xxxx.aphone.english.request.ActivityQuestionListRequest;
import com.pelbelor.xxxx.aphone.english.request.ActivityQuestionSubmitRequest;
import com.pelbelor.xxxx.aphone.english.request.CatalogResourcesBoxRequest;
import com.pelbelor.xxxx.aphone.english.request.CatalogResourcesRequest;
import com.pelbelor.xxxx.aphone.english.request.CourseAdRequest;
import com.pelbelor.xxxx.aphone.english.request.CourseByTypeArgsRequest;
import com.pelbelor.xxxx.aphone.english.request.CourseByTypeRequest;
import com.pelbelor.xxxx.aphone.english.request.CourseSeriesDubRecordRequest;
import com.pelbelor.xxxx.aphone.english.request.CourseSeriesLessonRequest;
import com.pelbelor.xxxx.aphone.english.request.CourseUnitListRequest;
import com.pelbelor.xxxx.aphone.english.request.DubCommentAddRequest;
import com.pelbelor.xxxx.aphone.english.request.DubCommentDeleteRequest;
import com.pelbelor.xxxx.aphone.english.request.DubCommentsRequest;
import com.pelbelor.xxxx.aphone.english.request.DubPlayRecordRequest;
import com.pelbelor.xxxx.aphone.english.request.DubPraiseAddRequest;
import com.pelbelor.xxxx.aphone.english.request.DubRankByMaterialRequest;
import com.pelbelor.xxxx.aphone.english.request.DubRecordByIdRequest;
import com.pelbelor.xxxx.aphone.english.request.DubRecordListRequest;
import com.pelbelor.xxxx.aphone.english.request.DubResultSubmitRequest;
import com.pelbelor.xxxx.aphone.english.request.DubShareRecordRequest;
import com.pelbelor.xxxx.aphone.english.request.LessonBookByIdRequest;
import com.pelbelor.xxxx.aphone.english.request.OpenTreasureBoxRequest;
import com.pelbelor.xxxx.aphone.english.request.QuestionResultSubmitRequest;
import com.pelbelor.xxxx.aphone.english.request.SpokenLessonByIdRequest;
import com.pelbelor.xxxx.aphone.english.request.WholeOralTestSubmitRequest;
import com.pelbelor.xxxx.aphone.english.exercise.CollectionQuestionSubmit;
import com.pelbelor.xxxx.aphone.english.exercise.FeedbackCountRequest;
import com.pelbelor.xxxx.aphone.english.exercise.FeedbackQuestionDelete;
import com.pelbelor.xxxx.aphone.english.exercise.FeedbackQuestionListByTypeRequest;
import com.pelbelor.xxxx.aphone.english.exercise.FeedbackQuestionListRequest;
import com.pelbelor.xxxx.aphone.english.exercise.HomeworkAnswerRequest;
import com.pelbelor.xxxx.aphone.english.exercise.HomeworkWordResultSubmit;
import com.pelbelor.xxxx.aphone.english.exercise.PaperHistoryRequest;
import com.pelbelor.xxxx.aphone.english.exercise.PaperResultRequest;
import com.pelbelor.xxxx.aphone.english.exercise.PaperResultSubmit;
import com.pelbelor.xxxx.aphone.english.exercise.QuestionListBySubjectRequest;
import com.pelbelor.xxxx.aphone.english.exercise.QuestionsByCatalogRequest;
import com.pelbelor.xxxx.aphone.english.exercise.QuestionsByUnitRequest;
import com.pelbelor.xxxx.aphone.english.exercise.QuestionsByWordRequest;
import com.pelbelor.xxxx.aphone.english.exercise.SubmitExerciseResultRequest;
import com.pelbelor.xxxx.aphone.english.exercise.UnitWordHistoryRequest;
import com.pelbelor.xxxx.aphone.english.exercise.UnitWordResultSubmit;
import com.pelbelor.xxxx.aphone.english.oral.request.LessonPkRequest;
import com.pelbelor.xxxx.aphone.english.course.LessonDataRequest;
import com.pelbelor.xxxx.aphone.english.course.PeriodDataRequest;
import com.pelbelor.xxxx.aphone.english.course.PeriodGroupRequest;
import com.pelbelor.xxxx.aphone.english.course.PeriodSubmitRequest;
import com.pelbelor.xxxx.aphone.english.course.QuestionListRequest;
import com.pelbelor.xxxx.aphone.english.course.WordListRequest;
import com.pelbelor.xxxx.aphone.english.request.zhltime.BookInfoRequest;
import com.pelbelor.xxxx.aphone.english.request.zhltime.WordBriefInfoRequest;
import com.pelbelor.xxxx.aphone.english.request.zhltime.WordPreviewSubmitRequest;
import com.pelbelor.xxxx.aphone.english.request.vocab.RandomChineseWordRequest;
import com.pelbelor.xxxx.aphone.english.request.vocab.RandomReciteWordRequest;
import com.pelbelor.xxxx.aphone.math.request.CatalogInfoRequest;
import com.pelbelor.xxxx.aphone.math.request.CatalogResourceRequest;
import com.pelbelor.xxxx.aphone.math.request.QuestionsByGuidsRequest;
import com.pelbelor.xxxx.aphone.math.request.StudyScheduleRequest;
import com.pelbelor.xxxx.aphone.math.request.SubmitHomeworkResultRequest;
import com.pelbelor.xxxx.aphone.math.request.SubmitVideoPlayedRequest;
import com.pelbelor.xxxx.aphone.personal.request.AddHobbyTagRequest;
import com.pelbelor.xxxx.aphone.personal.request.CardInfoByImgRequest;
import com.pelbelor.xxxx.aphone.personal.request.ChoiceRjBookRequest;
import com.pelbelor.xxxx.aphone.personal.request.ClassmateWeekDutyRankRequest;
import com.pelbelor.xxxx.aphone.personal.request.ClassmateWeekGoldRankRequest;
import com.pelbelor.xxxx.aphone.personal.request.HobbyTagListRequest;
import com.pelbelor.xxxx.aphone.personal.request.MiGuMemberInfoRequest;
import com.pelbelor.xxxx.aphone.personal.request.ProvinceListRequest;
import com.pelbelor.xxxx.aphone.personal.request.RjBookProductRequest;
import com.pelbelor.xxxx.aphone.personal.request.SchoolListRequest;
import com.pelbelor.xxxx.aphone.personal.request.StudentUpdateProcessRequest;
import com.pelbelor.xxxx.aphone.personal.request.UpdateHobbyTagRequest;
import com.pelbelor.xxxx.aphone.quality.request.CourseCatalogRequest;
import com.pelbelor.xxxx.aphone.quality.request.CourseCategoryRequest;
import com.pelbelor.xxxx.aphone.quality.request.CourseListRequest;
import com.pelbelor.xxxx.aphone.quality.request.RecommendCourseListRequest;
import com.pelbelor.xxxx.aphone.quality.request.UserCourseListRequest;
import zhl.common.request.ApiClass;
import zhl.common.request.BaseApiService;
import com.pelbelor.xxxx.aphone.common.request.ExaminationPaperListRequest;
import com.pelbelor.xxxx.aphone.common.request.CoursewareRewardGoldRequest;
import com.pelbelor.xxxx.aphone.common.request.PPTFeedbackSubmitRequest;
import com.pelbelor.xxxx.aphone.common.request.CoursewareEvaluateInfoRequest;
import com.pelbelor.xxxx.aphone.common.request.PPTQuestionSubmitRequest;
import com.pelbelor.xxxx.aphone.common.request.PPTQuestionAnswerRequest;
import com.pelbelor.xxxx.aphone.common.request.SubmitLightStarRequest;
import com.pelbelor.xxxx.aphone.common.request.PPTGetStarRequest;
import com.pelbelor.xxxx.aphone.common.request.AddCoursewareNoteRequest;
import com.pelbelor.xxxx.aphone.english.request.TrainingCatalogRequest;
import com.pelbelor.xxxx.aphone.live.request.EnterLiveRequest;
import com.pelbelor.xxxx.aphone.live.request.ExitLiveRequest;
import com.pelbelor.xxxx.aphone.live.request.LiveDetailRequest;
import com.pelbelor.xxxx.aphone.live.request.LivePraiseRequest;
import com.pelbelor.xxxx.aphone.live.request.LiveStatusRequest;
import com.pelbelor.xxxx.aphone.live.request.TeacherAttentionRequest;
import com.pelbelor.xxxx.aphone.qiaokao.request.PkStatisticsRequest;
import com.pelbelor.xxxx.aphone.qiaokao.request.PkEntryRequest;
import com.pelbelor.xxxx.aphone.qiaokao.request.DynamicPraiseRequest;
import com.pelbelor.xxxx.aphone.qiaokao.request.SchoolmateDynamicListRequest;
import com.pelbelor.xxxx.aphone.qiaokao.request.PkSignUpInfoRequest;
import com.pelbelor.xxxx.aphone.qiaokao.request.VisualizeSexRequest;
import com.pelbelor.xxxx.aphone.qiaokao.request.SaveVisualizeSexRequest;
import com.pelbelor.xxxx.aphone.qiaokao.request.UserVisualizeRequest;
import com.pelbelor.xxxx.aphone.qiaokao.request.SchoolmateSignInfoRequest;

/** 接口编号与对应请求类的映射 */
public class ApiService extends BaseApiService {

    /** 学校信息 */
    @ApiClass(ApiClassName = SchoolInfoRequest.class)
    public static final int apiCode26 = 26;
    /** 分享配置信息 */
    @ApiClass(ApiClassName = ShareConfigRequest.class)
    public static final int apiCode27 = 27;
    /** 验证码登录 */
    @ApiClass(ApiClassName = LoginVerifyRequest.class)
    public static final int apiCode28 = 28;
    /**
     * Code 29 is declared before code 2, which shows that field order here is not numeric order.
     * Find a code by its value or field name, not by where it sits. AppAdConfigRequest has no
     * import, so it is none of the imported request classes. Code 144 binds a different class,
     * ConfigFetch from english.oral.request, even though its Chinese text describes a similar
     * configuration lookup.
     */
    @ApiClass(ApiClassName = AppAdConfigRequest.class)
    public static final int apiCode29 = 29;
    /** 获取课程的列表 */
    @ApiClass(ApiClassName = LessonDataRequest.class)
    public static final int apiCode30 = 30;
    /** 获取学生的信息 */
    @ApiClass(ApiClassName = StudentInfoRequest.class)
    public static final int apiCode2 = 2;
    /** app注册申请 */
    @ApiClass(ApiClassName = ApplyRegisterRequest.class)
    public static final int apiCode3 = 3;
    /** 获取手机验证码 */
    @ApiClass(ApiClassName = CheckMessageCodeRequest.class)
    public static final int apiCode4 = 4;
    /** 更新忘记密码 */
    @ApiClass(ApiClassName = UpdateForgetPasswordRequest.class)
    public static final int apiCode5 = 5;
    /** 学生信息提交 */
    @ApiClass(ApiClassName = SubmitStudentInfoRequest.class)
    public static final int apiCode6 = 6;
    /**
     * MessageListRequest is bound to code 10 here and to code 11 on the next binding. Any change to that
     * class reaches both codes. Give code 11 its own class before changing behaviour that only
     * code 10 should see.
     */
    @ApiClass(ApiClassName = MessageListRequest.class)
    public static final int apiCode10 = 10;
    /**
     * This annotation repeats the one on code 10 exactly, so the two fields differ only in their
     * int values. Anything that must treat these two calls differently can only go by the number,
     * because the bound class is the same for both.
     */
    @ApiClass(ApiClassName = MessageListRequest.class)
    public static final int apiCode11 = 11;
    /**
     * Api12Request has no single-type import in this file, so it is none of the imported request
     * classes. Java resolves the simple name from this class's own scope, including inherited
     * member types, and then from its package. Moving the target class to another package would
     * need an import or a fully qualified name here, or the file would no longer compile.
     */
    @ApiClass(ApiClassName = Api12Request.class)
    public static final int apiCode12 = 12;
    /**
     * ClassListRequest is bound here to code 13 and again to code 440 further down. Both use the
     * same simple name with no import, so both codes get the same class, and an edit to that class
     * affects both calls at once.
     */
    @ApiClass(ApiClassName = ClassListRequest.class)
    public static final int apiCode13 = 13;
    /**
     * Code 14, bound to ApplyJoinClassRequest alone.
     */
    @ApiClass(ApiClassName = ApplyJoinClassRequest.class)
    public static final int apiCode14 = 14;
    /**
     * Code 15, bound to UpdateStudentInfoRequest alone.
     */
    @ApiClass(ApiClassName = UpdateStudentInfoRequest.class)
    public static final int apiCode15 = 15;
    /**
     * Code 16, bound to HandleClassMessageRequest2, which code 155 shares.
     */
    @ApiClass(ApiClassName = HandleClassMessageRequest2.class)
    public static final int apiCode16 = 16;
    /**
     * HomeworkListRequest serves both code 17 and code 18. Edits to that class apply to both codes at
     * once.
     */
    @ApiClass(ApiClassName = HomeworkListRequest.class)
    public static final int apiCode17 = 17;
    /**
     * Code 18 shares HomeworkListRequest with code 17.
     */
    @ApiClass(ApiClassName = HomeworkListRequest.class)
    public static final int apiCode18 = 18;
    /**
     * FinishedHomeworkRequest serves both code 19 and code 20. Edits to that class apply to both codes at
     * once.
     */
    @ApiClass(ApiClassName = FinishedHomeworkRequest.class)
    public static final int apiCode19 = 19;
    /**
     * Code 20 shares FinishedHomeworkRequest with code 19.
     */
    @ApiClass(ApiClassName = FinishedHomeworkRequest.class)
    public static final int apiCode20 = 20;
    /**
     * Code 21, bound to UpdatePhoneRequest alone.
     */
    @ApiClass(ApiClassName = UpdatePhoneRequest.class)
    public static final int apiCode21 = 21;
    /**
     * Code 22, bound to UpdatePasswordRequest alone.
     */
    @ApiClass(ApiClassName = UpdatePasswordRequest.class)
    public static final int apiCode22 = 22;
    /**
     * Code 23, bound to UploadAvatarRequest alone. As with every constant here, the value matches the
     * digits in the field name.
     */
    @ApiClass(ApiClassName = UploadAvatarRequest.class)
    public static final int apiCode23 = 23;
    /**
     * No constant in this class uses code 25, and none uses any value from 31 to 59. After code 24
     * the next field jumps to 60. A new code can take one of these free values. Reusing a value
     * already declared would put two classes behind one number.
     */
    @ApiClass(ApiClassName = ApkVersionRequest.class)
    public static final int apiCode24 = 24;
    /** 个人模块的对应接口 */
    @ApiClass(ApiClassName =UserMemberInfoRequest.class)
    public static final int apiCode60 = 60;
    /** 个人模块的对应接口 */
    @ApiClass(ApiClassName =GetUserPurviewRequest.class)
    public static final int apiCode61 = 61;
    /** 个人中心,课程列表 */
    @ApiClass(ApiClassName =MemberProductRequest.class)
    public static final int apiCode62 = 62;
    /** 个人中心,课程明细 */
    @ApiClass(ApiClassName =ProductListRequest.class)
    public static final int apiCode63 = 63;
    /** 个人中心,获取支付渠道 */
    @ApiClass(ApiClassName =GetChannelRequest.class)
    public static final int apiCode64 = 64;
    /** 个人中心,支付宝签名 */
    @ApiClass(ApiClassName =AlipaySignRequest.class)
    public static final int apiCode65 = 65;
    /** 个人中心,微信支付订单号 */
    @ApiClass(ApiClassName =WxPayOrderRequest.class)
    public static final int apiCode66 = 66;
    /** 个人中心,银联支付订单号 */
    @ApiClass(ApiClassName =UpmPurchaseOrderRequest.class)
    public static final int apiCode67 = 67;
    /** 个人中心,获取订单状态 */
    @ApiClass(ApiClassName =GetOrderStatusRequest.class)
    public static final int apiCode68 = 68;
    /** 个人中心,单个业务线购买 */
    @ApiClass(ApiClassName =PurchaseMemberRequest.class)
    public static final int apiCode69 = 69;
    /** 英语课堂,列表 */
    @ApiClass(ApiClassName = QuestionListBySubjectRequest.class)
    public static final int apiCode70 = 70;
    /** 单词掌握,列表 */
    @ApiClass(ApiClassName = QuestionsByWordRequest.class)
    public static final int apiCode71 = 71;
    /** 单元掌握,列表 */
    @ApiClass(ApiClassName = QuestionsByUnitRequest.class)
    public static final int apiCode72 = 72;
    /** 期末试卷,列表 */
    @ApiClass(ApiClassName = QuestionsByCatalogRequest.class)
    public static final int apiCode73 = 73;
    /** 课程作业历史记录,通过 catalogId ...  查询  单词掌握/单元掌握 的作答情况 */
    @ApiClass(ApiClassName = UnitWordHistoryRequest.class)
    public static final int apiCode74 = 74;
    /** 课程作业历史记录,通过 catalogId ...  查询  期末试卷/教材配套 的作答情况 */
    @ApiClass(ApiClassName = PaperHistoryRequest.class)
    public static final int apiCode75 = 75;
    /** 课程作业历史记录,通过 classCourseId ... 查询 课堂练习 的作答情况 */
    @ApiClass(ApiClassName = HomeworkAnswerRequest.class)
    public static final int apiCode76 = 76;
    /** 课程作业历史记录,通过 classCourseId ... 查询 单词掌握 的作答情况 */
    @ApiClass(ApiClassName = HomeworkAnswerRequest.class)
    public static final int apiCode77 = 77;
    /** 单元掌握,提交成绩 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.exercise.UnitWordResultRequest.class)
    public static final int apiCode78 = 78;
    /** 期末试卷,提交成绩 */
    @ApiClass(ApiClassName = PaperResultRequest.class)
    public static final int apiCode79 = 79;
    /** 课初课中课后练,列表 */
    @ApiClass(ApiClassName = QuestionListBySubjectRequest.class)
    public static final int apiCode80 = 80;
    /** 期末试卷,提交练习结果 */
    @ApiClass(ApiClassName = PaperResultSubmit.class)
    public static final int apiCode81 = 81;
    /** 单元掌握,提交练习结果 */
    @ApiClass(ApiClassName = UnitWordResultSubmit.class)
    public static final int apiCode82 = 82;
    /** 提交练习结果 */
    @ApiClass(ApiClassName = SubmitExerciseResultRequest.class)
    public static final int apiCode83 = 83;
    /** 提交单词预习结果 */
    @ApiClass(ApiClassName = HomeworkWordResultSubmit.class)
    public static final int apiCode84 = 84;
    /** 获取反馈题的列表 */
    @ApiClass(ApiClassName = FeedbackQuestionListRequest.class)
    public static final int apiCode85 = 85;
    /** 反馈列表分类数量 */
    @ApiClass(ApiClassName = FeedbackQuestionListByTypeRequest.class)
    public static final int apiCode86 = 86;
    /** 收藏/取消收藏 */
    @ApiClass(ApiClassName = CollectionQuestionSubmit.class)
    public static final int apiCode87 = 87;
    /** 删除反馈 */
    @ApiClass(ApiClassName = FeedbackQuestionDelete.class)
    public static final int apiCode88 = 88;
    /**
     * Code 89 closes the block that starts at 60. Values 90 through 100 are unused, and the next
     * field is code 101. FeedbackCountRequest is imported from english.exercise, the same package
     * as the feedback classes bound to codes 85, 86 and 88, and no other field binds it.
     */
    @ApiClass(ApiClassName = FeedbackCountRequest.class)
    public static final int apiCode89 = 89;

    /** 获取教材页数信息 */
    @ApiClass(ApiClassName = GetBookPageInfoRequest.class)
    public static final int apiCode101 = 101;
    /** 获取教材下载列表 */
    @ApiClass(ApiClassName = GetBookDownloadInfoRequest.class)
    public static final int apiCode102 = 102;
    /** 获取教材目录 */
    @ApiClass(ApiClassName = BookCatalogRequest.class)
    public static final int apiCode103 = 103;
    /** 获取教材版本列表 */
    @ApiClass(ApiClassName = BookVersionRequest.class)
    public static final int apiCode104 = 104;
    /** 上完课获取课程信息 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.LessonDataFetch.class)
    public static final int apiCode105 = 105;
    /** 获取句子详情 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.LessonSentenceFetch.class)
    public static final int apiCode106 = 106;
    /** 提交简易测试的结果 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.SimpleOralTestSubmit.class)
    public static final int apiCode107 = 107;
    /** 提交整合测试结果 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.WholeOralTestSubmit.class)
    public static final int apiCode108 = 108;
    /** 获取课程排行榜 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.LessonRankingFetch.class)
    public static final int apiCode109 = 109;
    /** 获取测试单词列表 */
    @ApiClass(ApiClassName = GetWordListRequest.class)
    public static final int apiCode110 = 110;
    /** 提交课程结果 */
    @ApiClass(ApiClassName = SubmitLessonResultRequest.class)
    public static final int apiCode111 = 111;
    /** 获取教材单元信息 */
    @ApiClass(ApiClassName = BookUnitsRequest.class)
    public static final int apiCode117 = 117;
    /** 签到接口 */
    @ApiClass(ApiClassName = SignInDataRequest.class)
    public static final int apiCode119 = 119;
    /** 提交打卡结果 */
    @ApiClass(ApiClassName = SubmitRewardResultRequest.class)
    public static final int apiCode120 = 120;
    /** 提交单元单词巩固结果 */
    @ApiClass(ApiClassName = UnitWordResultRequest.class)
    public static final int apiCode121 = 121;
    /** 获取奖励通知的列表 */
    @ApiClass(ApiClassName = GetRewardNoticeListRequest.class)
    public static final int apiCode122 = 122;
    /** 获取试卷列表 */
    @ApiClass(ApiClassName = GetPaperListRequest.class)
    public static final int apiCode124 = 124;
    /** 获得学年学期列表 */
    @ApiClass(ApiClassName = GradeVolumeConfigRequest.class)
    public static final int apiCode125 = 125;
    /** 提交语文打卡结果 */
    @ApiClass(ApiClassName = SubmitReadTextResultRequest.class)
    public static final int apiCode126 = 126;
    /** 提交题目质量反馈：如有错别字、内容缺失、格式混乱等 */
    @ApiClass(ApiClassName = SubmitQuestionFeedbackRequest.class)
    public static final int apiCode127 = 127;
    /** 句组 */
    @ApiClass(ApiClassName = LessonPkRequest.class)
    public static final int apiCode136 = 136;
    /** 提交评测结果 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.PkResultSubmit.class)
    public static final int apiCode137 = 137;
    /** 获取评测结果 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.PkResultFetch.class)
    public static final int apiCode138 = 138;
    /** 单词句子再练接口 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.OralTestDataFetch.class)
    public static final int apiCode139 = 139;
    /** 原文对照 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.LessonPkRankFetch.class)
    public static final int apiCode140 = 140;
    /** 获取句子PK后的用户历史成绩列表 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.PkHistoryFetch.class)
    public static final int apiCode141 = 141;
    /** 获取单词PK后的用户历史成绩列表  */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.PkHistoryFetch.class)
    public static final int apiCode142 = 142;
    /** 现场练习排行榜*/
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.LessonRankingFetch.class)
    public static final int apiCode143 = 143;
    /** 获取开屏广告配置信息 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.ConfigFetch.class)
    public static final int apiCode144 = 144;
    /** 获取学生列表  */
    @ApiClass(ApiClassName = StudentListRequest.class)
    public static final int apiCode145 = 145;
    /** 删除学生  */
    @ApiClass(ApiClassName = RemoveStudentsRequest.class)
    public static final int apiCode146 = 146;
    /** 金币榜  */
    @ApiClass(ApiClassName = ClassGoldRankingRequest.class)
    public static final int apiCode147 = 147;
    /** pk排行榜  */
    @ApiClass(ApiClassName = ClassGoldRankingRequest.class)
    public static final int apiCode148 = 148;
    /** 兑换学员的学习情况  */
    @ApiClass(ApiClassName = StudentLearnInfoRequest.class)
    public static final int apiCode149 = 149;
    /** 兑换学员口语考试列表  */
    @ApiClass(ApiClassName = StudentOrtesListRequest.class)
    public static final int apiCode150 = 150;
    /** 消息 */
    @ApiClass(ApiClassName = GiftMessageListRequest.class)
    public static final int apiCode151 = 151;
    /**
     * Code 152 repeats the GiftMessageListRequest binding of code 151, the same pattern as codes
     * 10 and 11. One class sits behind two numbers, so changes to that class reach both calls, and
     * only the int value tells them apart.
     */
    @ApiClass(ApiClassName = GiftMessageListRequest.class)
    public static final int apiCode152 = 152;
    /** 班级消息 */
    @ApiClass(ApiClassName = ClassMessageListRequest.class)
    public static final int apiCode153 = 153;
    /**
     * ClassMessageListRequest is also bound to code 153 just above. Code 155, which follows, uses
     * a different class, HandleClassMessageRequest2.
     */
    @ApiClass(ApiClassName = ClassMessageListRequest.class)
    public static final int apiCode154 = 154;
    /** 班级消息  */
    @ApiClass(ApiClassName = HandleClassMessageRequest2.class)
    public static final int apiCode155 = 155;
    /** 消息 */
    @ApiClass(ApiClassName = SubmitUserPraiseRequest.class)
    public static final int apiCode156 = 156;
    /** pk排行榜列表 */
    @ApiClass(ApiClassName = ClassPkRankingRequest.class)
    public static final int apiCode157 = 157;
    /** 未读条数 */
    @ApiClass(ApiClassName = MessageCountRequest.class)
    public static final int apiCode158 = 158;
    /** 获取pk排行榜列表的需要用到的 courseId */
    @ApiClass(ApiClassName = PkCourseIdRequest.class)
    public static final int apiCode159 = 159;
    /** 极速练 */
    @ApiClass(ApiClassName = PeriodDataRequest.class)
    public static final int apiCode160 = 160;
    /** 极速练 */
    @ApiClass(ApiClassName = PeriodGroupRequest.class)
    public static final int apiCode161 = 161;
    /** 极速练单词 */
    @ApiClass(ApiClassName = WordListRequest.class)
    public static final int apiCode162 = 162;
    /** 极速练题目 */
    @ApiClass(ApiClassName = QuestionListRequest.class)
    public static final int apiCode163 = 163;
    /** 提交极速练结果 */
    @ApiClass(ApiClassName = PeriodSubmitRequest.class)
    public static final int apiCode164 = 164;
    /** 班级赠送礼物 */
    @ApiClass(ApiClassName = GiftListRequest.class)
    public static final int apiCode165 = 165;
    /** 班级赠送礼物 */
    @ApiClass(ApiClassName = GetMyGiftRequest.class)
    public static final int apiCode166 = 166;
    /** 班级赠送礼物 */
    @ApiClass(ApiClassName = GiveGiftRequest.class)
    public static final int apiCode167 = 167;
    /** 获取赞列表 */
    @ApiClass(ApiClassName = GetPraiseListRequest.class)
    public static final int apiCode168 = 168;
    /** 向同学要礼物 */
    @ApiClass(ApiClassName = AskGiftRequest.class)
    public static final int apiCode169 = 169;
    /** 同意便民向你要礼物 */
    @ApiClass(ApiClassName = HandleGiftMessageRequest.class)
    public static final int apiCode170 = 170;
    /** 未读消息数量 */
    @ApiClass(ApiClassName = UnreadMessageCountRequest.class)
    public static final int apiCode171 = 171;
    /** 全部设置已读 */
    @ApiClass(ApiClassName = ReadAllMessagesRequest.class)
    public static final int apiCode172 = 172;
    /** 优惠券数量 */
    @ApiClass(ApiClassName = DiscountVoucherCountRequest.class)
    public static final int apiCode173 = 173;
    /** 我的星星 */
    @ApiClass(ApiClassName = StarCountRequest.class)
    public static final int apiCode174 = 174;
    /** 我的星星排名 */
    @ApiClass(ApiClassName = StarRankRequest.class)
    public static final int apiCode175 = 175;
    /**提交手写任务结果*/
    @ApiClass(ApiClassName = SubmitHandwrittenWorkResultRequest.class)
    public static final int apiCode176=176;
    /** 获取省份信息 */
    @ApiClass(ApiClassName = GetProvinceInfoRequest.class)
    public static final int apiCode177 = 177;
    /** 城市信息 */
    @ApiClass(ApiClassName = CityInfoRequest.class)
    public static final int apiCode178 = 178;
    /** 城市信息 */
    @ApiClass(ApiClassName = AreaInfoRequest.class)
    public static final int apiCode179 = 179;
    /** OSS配置信息 */
    @ApiClass(ApiClassName = AppRestoreInfoRequest.class)
    public static final int apiCode180 = 180;
    /** 获取认领班级 · 班级点名册状态 … 接口 */
    @ApiClass(ApiClassName = ClaimStateRequest.class)
    public static final int apiCode181 = 181;
    /** 获取认领班级 · 班级点名册列表 … 接口 */
    @ApiClass(ApiClassName = ClassRosterRequest.class)
    public static final int apiCode182 = 182;
    /** 班级点名册状态 … 认领提交 */
    @ApiClass(ApiClassName = ClaimRosterRequest.class)
    public static final int apiCode183 = 183;
    /** 口语机器人 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.RobotPkUserFetch.class)
    public static final int apiCode184 = 184;
    /** 获取榜单 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.oral.request.HighestOralResultFetch.class)
    public static final int apiCode185 = 185;
    /**
     * JoinClassRequest is written without a package and has no import. Code 441 names
     * com.pelbelor.xxxx.aphone.personal.request.JoinClassRequest in full, so codes 186 and 441 are
     * bound to different classes that share a simple name.
     */
    @ApiClass(ApiClassName = JoinClassRequest.class)
    public static final int apiCode186 = 186;
    /** 虚假班级的认领名字 */
    @ApiClass(ApiClassName = FalselyClaimNameRequest.class)
    public static final int apiCode187 = 187;
    /** 获取出版社列表 */
    @ApiClass(ApiClassName = GetPublishListRequest.class)
    public static final int apiCode188 = 188;
    /** 获取当前学段和年级下的教材 */
    @ApiClass(ApiClassName = GetPublishListByGradeRequest.class)
    public static final int apiCode189 = 189;
    /** 设置班级用书 */
    @ApiClass(ApiClassName = SetUseBookRequest.class)
    public static final int apiCode190 = 190;
    /** 课程列表 */
    @ApiClass(ApiClassName = CourseUnitListRequest.class)
    public static final int apiCode191 = 191;
    /** 目录-资源列表 */
    @ApiClass(ApiClassName = CatalogResourcesRequest.class)
    public static final int apiCode192 = 192;
    /** 课程列表信息 */
    @ApiClass(ApiClassName = CourseByTypeRequest.class)
    public static final int apiCode193 = 193;
    /** 课程课本信息 */
    @ApiClass(ApiClassName = LessonBookByIdRequest.class)
    public static final int apiCode194 = 194;
    /** 智能录音 - 读句子 - 检测的单词列表 */
    @ApiClass(ApiClassName = BookWordListRequest.class)
    public static final int apiCode195 = 195;
    /** 提交每道题目的结果 */
    @ApiClass(ApiClassName = QuestionResultSubmitRequest.class)
    public static final int apiCode196 = 196;
    /** 提交整合测试结果 */
    @ApiClass(ApiClassName = WholeOralTestSubmitRequest.class)
    public static final int apiCode197 = 197;
    /** 资料(文档,视频等)学习记录提交 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.request.ResourcesStudyRecordSubmitRequest.class)
    public static final int apiCode198 = 198;
    /** 简易口语测试结果提交 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.request.SimpleOralSubmitRequest.class)
    public static final int apiCode199 = 199;
    /** 课程广告图 */
    @ApiClass(ApiClassName = CourseAdRequest.class)
    public static final int apiCode200 = 200;
    /**
     * CourseSeriesLessonRequest comes from english.request by import and serves code 201 alone.
     * From here to code 220, and again from 235 to 254, the fields mostly carry no Chinese
     * description, so the bound class name is the main guide to each call.
     */
    @ApiClass(ApiClassName = CourseSeriesLessonRequest.class)
    public static final int apiCode201 = 201;
    /**
     * GetQuestionListByMaterialRequest has no import, so it is not one of the english.request
     * classes imported for the neighbouring dub codes. It is resolved like the other unimported
     * simple names in this class. It is a separate class from DubRankByMaterialRequest at code
     * 208, even though both names end with a material reference.
     */
    @ApiClass(ApiClassName = GetQuestionListByMaterialRequest.class)
    public static final int apiCode202 = 202;
    /**
     * Code 203 binds SubmitDeviceStartInfoRequest, another unimported simple name. Java lets a
     * single-type import shadow a same-package class of the same name. Adding an import of that
     * name from another package would therefore change which class this code is bound to, without
     * any edit to this line.
     */
    @ApiClass(ApiClassName = SubmitDeviceStartInfoRequest.class)
    public static final int apiCode203 = 203;
    /**
     * DubCommentAddRequest is imported from english.request, as are the classes for codes 205
     * through 211 that follow. Each of those classes is bound to exactly one code in this file, so
     * a change to any one of them reaches a single call.
     */
    @ApiClass(ApiClassName = DubCommentAddRequest.class)
    public static final int apiCode204 = 204;
    /**
     * DubPraiseAddRequest is bound only to code 205, and no other field names it. Code 156 binds
     * SubmitUserPraiseRequest, code 446 a fully named personal.request.SubmitPraiseRequest and
     * code 498 SubmitWorksPraiseRequest, all separate classes.
     */
    @ApiClass(ApiClassName = DubPraiseAddRequest.class)
    public static final int apiCode205 = 205;
    /**
     * Code 206 binds DubCommentDeleteRequest from english.request. Code 254 binds
     * DubCommentModuleRequest, which has no import and so is none of the english.request classes,
     * even though the names look related.
     */
    @ApiClass(ApiClassName = DubCommentDeleteRequest.class)
    public static final int apiCode206 = 206;
    /**
     * DubCommentsRequest for code 207 is imported from english.request. Its name differs from
     * DubCommentAddRequest at 204 and DubCommentDeleteRequest at 206 only in the middle, so check
     * the exact name when copying one of these bindings to a new code.
     */
    @ApiClass(ApiClassName = DubCommentsRequest.class)
    public static final int apiCode207 = 207;
    /**
     * Code 208 binds DubRankByMaterialRequest, imported from english.request, and it is the only
     * binding of that class. The unimported GetQuestionListByMaterialRequest at code 202 and the
     * fully named english.oral ranking fetch at codes 109 and 143 are separate classes.
     */
    @ApiClass(ApiClassName = DubRankByMaterialRequest.class)
    public static final int apiCode208 = 208;
    /**
     * DubResultSubmitRequest serves code 209 alone. Code 234 binds SubmitDubResultRequest and code
     * 253 binds SubmitCourseDubRequest, both without imports. Despite the similar words, they are
     * different classes from this imported one.
     */
    @ApiClass(ApiClassName = DubResultSubmitRequest.class)
    public static final int apiCode209 = 209;
    /**
     * Code 210 binds DubPlayRecordRequest from english.request. The other record lookups at 211,
     * 212, 645, 646 and 647 each name their own class, so no two of these six codes share one.
     */
    @ApiClass(ApiClassName = DubPlayRecordRequest.class)
    public static final int apiCode210 = 210;
    /**
     * DubRecordByIdRequest for code 211 is imported from english.request. It is neither the
     * unimported DubRecordRequest at code 212 nor the fully named english.request DubRecordRequest
     * at 645. Each of the three codes has its own class.
     */
    @ApiClass(ApiClassName = DubRecordByIdRequest.class)
    public static final int apiCode211 = 211;
    /**
     * DubRecordRequest is written without a package here and has no import. It is therefore not
     * the english.request class that code 645 names in full. The two codes share a simple
     * name but are bound to different classes.
     */
    @ApiClass(ApiClassName = DubRecordRequest.class)
    public static final int apiCode212 = 212;
    /**
     * DubShareRecordRequest, imported from english.request, is bound only to code 213. It follows
     * the unimported DubRecordRequest at 212 and shares nothing with it but part of the name.
     */
    @ApiClass(ApiClassName = DubShareRecordRequest.class)
    public static final int apiCode213 = 213;
    /**
     * Code 214 binds UploadFileRequest, which has no import. Code 488 binds
     * UploadFileWithExtensionRequest, a different unimported class. Uploads sent under these two
     * numbers go through separate request classes, and a change to one leaves the other as it is.
     */
    @ApiClass(ApiClassName = UploadFileRequest.class)
    public static final int apiCode214 = 214;
    /**
     * DubRecordCountRequest for code 215 has no import, unlike most dub classes around it. It is
     * therefore resolved from this class's own scope and package rather than from english.request,
     * and no other code binds it.
     */
    @ApiClass(ApiClassName = DubRecordCountRequest.class)
    public static final int apiCode215 = 215;
    /**
     * SubmitModuleOralTestRequest, unimported, is bound only to code 216. The oral result
     * submissions at codes 107, 108, 197 and 199 each name a different class. Three of those are
     * written with their full package, and 197 uses the class imported from english.request.
     */
    @ApiClass(ApiClassName = SubmitModuleOralTestRequest.class)
    public static final int apiCode216 = 216;
    /**
     * WordListByCatalogRequest for code 217 is unimported. It is separate from the english.course
     * WordListRequest bound at code 162, from the chinese.request WordListRequest at code 642 and
     * from GetWordListRequest at code 110.
     */
    @ApiClass(ApiClassName = WordListByCatalogRequest.class)
    public static final int apiCode217 = 217;
    /**
     * Code 218 binds IsWeixinBoundRequest with no import, and it is the only code bound to that
     * class. Its result and that of code 219 come from separate classes, so any link between the
     * two calls lives outside this mapping.
     */
    @ApiClass(ApiClassName = IsWeixinBoundRequest.class)
    public static final int apiCode218 = 218;
    /**
     * ThreeLoginBindRequest is bound to code 219 alone, next to IsWeixinBoundRequest at 218. They
     * are separate classes under separate numbers, so changing one binding leaves the other
     * unchanged.
     */
    @ApiClass(ApiClassName = ThreeLoginBindRequest.class)
    public static final int apiCode219 = 219;
    /**
     * Code 220 binds GetRegisterInfoRequest, which is unimported and has no other binding. From
     * code 221 onward the Chinese descriptions resume. Code 3 binds ApplyRegisterRequest, a
     * different class.
     */
    @ApiClass(ApiClassName = GetRegisterInfoRequest.class)
    public static final int apiCode220 = 220;
    /** 课程列表信息 */
    @ApiClass(ApiClassName = CourseCatalogInfoRequest.class)
    public static final int apiCode221 = 221;
    /** 当前选的课程的详细信息*/
    @ApiClass(ApiClassName = BookGradeVolumeRequest.class)
    public static final int apiCode222 = 222;
    /** 课程列表信息 */
    @ApiClass(ApiClassName = StudyToolMaterialRequest.class)
    public static final int apiCode223 = 223;
    /** 获取人教数字书列表  */
    @ApiClass(ApiClassName = GetRjBookListRequest.class)
    public static final int apiCode224 = 224;
    /** 支付宝订单 */
    @ApiClass(ApiClassName = GetAlipaySignRequest.class)
    public static final int apiCode225 = 225;
    /** 银联订单 */
    @ApiClass(ApiClassName = GetUnionPayOrderRequest.class)
    public static final int apiCode226 = 226;
    /** 微信订单 */
    @ApiClass(ApiClassName = GetWxPayOrderRequest.class)
    public static final int apiCode227 = 227;
    /** 获取班级的考试信息列表 */
    @ApiClass(ApiClassName = GetClassExactRequest.class)
    public static final int apiCode228 = 228;
    /** 获取吃豆单词/徐汇活动的等级以及题目列表 */
    @ApiClass(ApiClassName = ActivityQuestionListRequest.class)
    public static final int apiCode229 = 229;
    /** 提交吃豆单词/徐汇活动结果 */
    @ApiClass(ApiClassName = ActivityQuestionSubmitRequest.class)
    public static final int apiCode230 = 230;
    /** 获取宝箱游戏的内容 */
    @ApiClass(ApiClassName = CatalogResourcesBoxRequest.class)
    public static final int apiCode231 = 231;
    /** 根据类型打开宝箱 */
    @ApiClass(ApiClassName = OpenTreasureBoxRequest.class)
    public static final int apiCode232 = 232;
    /** 提交手写巩固练习结果 */
    @ApiClass(ApiClassName = SubmitWriteWordResultRequest.class)
    public static final int apiCode233 = 233;
    /** 记忆单词,,配音 */
    @ApiClass(ApiClassName = SubmitDubResultRequest.class)
    public static final int apiCode234 = 234;
    /**
     * SubmitNewLessonResultRequest is unimported and bound only to code 235. It differs from
     * SubmitLessonResultRequest at code 111 by one word and is a separate class, so check which
     * one a change is meant to reach.
     */
    @ApiClass(ApiClassName = SubmitNewLessonResultRequest.class)
    public static final int apiCode235 = 235;
    /**
     * Code 236 binds SubmitHandwrittenResultRequest, while code 176 binds
     * SubmitHandwrittenWorkResultRequest. The names differ by one word and refer to separate
     * classes, so the two codes never share behaviour through their bound class.
     */
    @ApiClass(ApiClassName = SubmitHandwrittenResultRequest.class)
    public static final int apiCode236 = 236;
    /**
     * SubmitLessonHomeworkRequest for code 237 has no import. Code 249 binds
     * SubmitHomeworkLessonResultRequest, a different class whose name has the same words in
     * another order plus Result.
     */
    @ApiClass(ApiClassName = SubmitLessonHomeworkRequest.class)
    public static final int apiCode237 = 237;
    /**
     * This simple SubmitQuestionResultRequest has no import, so it is not the math.request class
     * that code 462 names in full. The two codes are bound to different classes that share a
     * simple name, and writing the math.request package here would move code 238 onto that class.
     */
    @ApiClass(ApiClassName = SubmitQuestionResultRequest.class)
    public static final int apiCode238 = 238;
    /**
     * Code 239 binds SubmitCourseResultRequest, which is unimported, and no other field names it.
     * It is separate from SubmitCourseDubRequest at code 253.
     */
    @ApiClass(ApiClassName = SubmitCourseResultRequest.class)
    public static final int apiCode239 = 239;
    /**
     * Codes 240 to 243 bind four unimported classes with Report in their names, one class per
     * code, and HomeworkLessonReportRequest is the first. None of the four is shared with another
     * code, so edits to any of them stay with one call.
     */
    @ApiClass(ApiClassName = HomeworkLessonReportRequest.class)
    public static final int apiCode240 = 240;
    /**
     * HomeworkQuestionReportRequest is bound to code 241 only. Codes 306 and 308 bind
     * GetHomeworkAbcQuizReportRequest and GetHomeworkAbcSentenceReportRequest, and code 415 binds
     * HomeworkAbcReportRequest, all separate classes.
     */
    @ApiClass(ApiClassName = HomeworkQuestionReportRequest.class)
    public static final int apiCode241 = 241;
    /**
     * Code 242 binds HomeworkWriteWordReportRequest. Code 233 binds SubmitWriteWordResultRequest,
     * a separate class, so the two write-word names sit behind different numbers and different
     * classes.
     */
    @ApiClass(ApiClassName = HomeworkWriteWordReportRequest.class)
    public static final int apiCode242 = 242;
    /**
     * CatalogHomeworkReportRequest for code 243 closes the four report bindings. Like the three
     * before it, it has no import and is bound to this single code.
     */
    @ApiClass(ApiClassName = CatalogHomeworkReportRequest.class)
    public static final int apiCode243 = 243;
    /**
     * ReciteWordListRequest, unimported, serves code 244. Code 637 binds RandomReciteWordRequest
     * from english.request.vocab, and code 252 binds SubmitRecitedLessonResultRequest. Both are
     * different classes.
     */
    @ApiClass(ApiClassName = ReciteWordListRequest.class)
    public static final int apiCode244 = 244;
    /**
     * StudentUpdateProcessRequest is imported from personal.request, unlike the unimported classes
     * around it. The import line decides which class code 245 gets, so moving that class means
     * updating the import rather than this line.
     */
    @ApiClass(ApiClassName = StudentUpdateProcessRequest.class)
    public static final int apiCode245 = 245;
    /**
     * Codes 246 to 248 bind AddHobbyTagRequest, HobbyTagListRequest and UpdateHobbyTagRequest. All
     * three are imported from personal.request, with one class per code.
     */
    @ApiClass(ApiClassName = AddHobbyTagRequest.class)
    public static final int apiCode246 = 246;
    /**
     * HobbyTagListRequest at code 247 is the only binding of that class. Its neighbours at 246 and
     * 248 use separate classes from the same package.
     */
    @ApiClass(ApiClassName = HobbyTagListRequest.class)
    public static final int apiCode247 = 247;
    /**
     * UpdateHobbyTagRequest serves code 248 alone and comes from personal.request by import. It is
     * the last of the three tag bindings.
     */
    @ApiClass(ApiClassName = UpdateHobbyTagRequest.class)
    public static final int apiCode248 = 248;
    /**
     * SubmitHomeworkLessonResultRequest, unimported, is bound only to code 249. It is a different
     * class from SubmitLessonHomeworkRequest at code 237 and from SubmitHomeworkResultRequest,
     * which math.request supplies for code 461.
     */
    @ApiClass(ApiClassName = SubmitHomeworkLessonResultRequest.class)
    public static final int apiCode249 = 249;
    /**
     * Code 250 binds SubmitLessonScoreReportRequest, which has no import, and no other field names
     * it.
     */
    @ApiClass(ApiClassName = SubmitLessonScoreReportRequest.class)
    public static final int apiCode250 = 250;
    /**
     * EnglishNameRequest for code 251 has no import and is bound to this code alone.
     */
    @ApiClass(ApiClassName = EnglishNameRequest.class)
    public static final int apiCode251 = 251;
    /**
     * SubmitRecitedLessonResultRequest serves code 252 and is unimported. It stays separate from
     * ReciteWordListRequest at 244 and from SubmitLessonResultRequest at 111.
     */
    @ApiClass(ApiClassName = SubmitRecitedLessonResultRequest.class)
    public static final int apiCode252 = 252;
    /**
     * Code 253 binds SubmitCourseDubRequest, which is unimported. It is not one of the
     * english.request dub classes at codes 204 to 211, nor SubmitDubResultRequest at 234.
     */
    @ApiClass(ApiClassName = SubmitCourseDubRequest.class)
    public static final int apiCode253 = 253;
    /**
     * DubCommentModuleRequest has no import, so code 254 is bound to a class outside
     * english.request, even though the comment classes at codes 204, 206 and 207 have similar
     * names. This field ends the run of undescribed codes that began at 235.
     */
    @ApiClass(ApiClassName = DubCommentModuleRequest.class)
    public static final int apiCode254 = 254;
    /** 咪咕音乐VIP信息 */
    @ApiClass(ApiClassName = MiGuMemberInfoRequest.class)
    public static final int apiCode255 = 255;
    /** 新的语音评测参数配置 */
    @ApiClass(ApiClassName = SpokenConfigRequest.class)
    public static final int apiCode256 = 256;

    /** 获取学生作业列表 */
    @ApiClass(ApiClassName = SimpleHomeworkListRequest.class)
    public static final int apiCode300 = 300;
    /** 获取作业详细信息 */
    @ApiClass(ApiClassName = StudentHomeworkInfoRequest.class)
    public static final int apiCode301 = 301;
    /** 提交朗读任务结果 */
    @ApiClass(ApiClassName = ReadSubmitRequest.class)
    public static final int apiCode302 = 302;
    /** 提交闯关练习结果 */
    @ApiClass(ApiClassName = SubmitQuizResultRequest.class)
    public static final int apiCode303 = 303;
    /** 根据年级获取教材 */
    @ApiClass(ApiClassName = GetRecommendBookRequest.class)
    public static final int apiCode304 = 304;
    /** 提交闯关练习 */
    @ApiClass(ApiClassName = SubmitAbcQuizRequest.class)
    public static final int apiCode305 = 305;
    /** 获取ABC闯关作业报告 */
    @ApiClass(ApiClassName = GetHomeworkAbcQuizReportRequest.class)
    public static final int apiCode306 = 306;
    /** 提交ABC朗读结果 */
    @ApiClass(ApiClassName = SubmitAbcReadRequest.class)
    public static final int apiCode307 = 307;
    /** 获取ABC句子作业报告 */
    @ApiClass(ApiClassName = GetHomeworkAbcSentenceReportRequest.class)
    public static final int apiCode308 = 308;
    /** ABC时光书报告 */
    @ApiClass(ApiClassName = ABCTimeBookReportRequest.class)
    public static final int apiCode309 = 309;

    /** 获取oss配置 */
    @ApiClass(ApiClassName = GetOssConfigRequest.class)
    public static final int apiCode310 = 310;

    /** 获取口语直播课列表 */
    @ApiClass(ApiClassName = SpokenLessonByIdRequest.class)
    public static final int apiCode311 = 311;

    /** 获取同年级、同班级的教研联盟学校 */
    @ApiClass(ApiClassName = TutoringClassRequest.class)
    public static final int apiCode400 = 400;

    /** 首页配置 */
    @ApiClass(ApiClassName = HomePageButtonConfigRequest.class)
    public static final int apiCode401 = 401;

    /** pk对手 */
    @ApiClass(ApiClassName = SentencePkUserRequest.class)
    public static final int apiCode402 = 402;

    /** pk对手 */
    @ApiClass(ApiClassName = WordPkUserRequest.class)
    public static final int apiCode403 = 403;

    /** 课文朗读 */
    @ApiClass(ApiClassName = SubmitBookReadResultRequest.class)
    public static final int apiCode404 = 404;
    /** 句子pk */
    @ApiClass(ApiClassName = SubmitSentencePkResultRequest.class)
    public static final int apiCode405 = 405;
    /** 单词pk */
    @ApiClass(ApiClassName = SubmitWordPkResultRequest.class)
    public static final int apiCode406 = 406;


    /** 获取pk页面的挑战成功的奖励 */
    @ApiClass(ApiClassName = GetPkRewardRequest.class)
    public static final int apiCode407 = 407;


    /** 获取ABC套数 */
    @ApiClass(ApiClassName = GetAbcCatsRequest.class)
    public static final int apiCode408 = 408;

    /** 获取ABC章节 */
    @ApiClass(ApiClassName = GetAbcSceneRequest.class)
    public static final int apiCode409 = 409;

    /**
     * 获取指定书籍信息
     */
    @ApiClass(ApiClassName = GetBookInfoRequest.class)
    public static final int apiCode410 = 410;

    /** 提交ABC单词pk结果 */
    @ApiClass(ApiClassName = WordPkResultRequest.class)
    public static final int apiCode411 = 411;

    /** 提交ABC句子结果 */
    @ApiClass(ApiClassName = SentencePkResultRequest.class)
    public static final int apiCode412 = 412;

    /** 提交ABC套装Pk结果 */
    @ApiClass(ApiClassName = SubmitAbcPkRequest.class)
    public static final int apiCode413 = 413;
    /** ABC句型正字 */
    @ApiClass(ApiClassName = SubmitAbcSentenceRequest.class)
    public static final int apiCode414 = 414;
    /** ABC作业报告 */
    @ApiClass(ApiClassName = HomeworkAbcReportRequest.class)
    public static final int apiCode415 = 415;
    /** 获取ABC会员产品 */
    @ApiClass(ApiClassName = GetAbcMemberProductRequest.class)
    public static final int apiCode416 = 416;
    /** 获取MIKI用户会员信息 */
    @ApiClass(ApiClassName = GetUserMemberInfoRequest.class)
    public static final int apiCode417 = 417;
    /** 获取ABC会员和课包产品支付参数 */
    @ApiClass(ApiClassName = GetAbcOrderParamsRequest.class)
    public static final int apiCode418 = 418;
    /** 获取ABC会员和课包订单状态 */
    @ApiClass(ApiClassName = GetAbcOrderStatusRequest.class)
    public static final int apiCode419 = 419;
    /** ABC会员和课包提交支付渠道返回结果 */
    @ApiClass(ApiClassName = SubmitAbcOrderResponseRequest.class)
    public static final int apiCode420 = 420;
    /** 创建abc订单 */
    @ApiClass(ApiClassName = GetAbcOrderRequest.class)
    public static final int apiCode421 = 421;

    /** 获取abc任务流程订单信息 */
    @ApiClass(ApiClassName = GetAbcMissionOrderRequest.class)
    public static final int apiCode422 = 422;

    /** 获取AI300分列表数据 */
    @ApiClass(ApiClassName = AiListRequest.class)
    public static final int apiCode423 = 423;

    /** 删除ai批改记录 */
    @ApiClass(ApiClassName = DeleteRecordRequest.class)
    public static final int apiCode424 = 424;

    /** 页面AI300 引流模块分享配置 */
    @ApiClass(ApiClassName = AiShareConfigRequest.class)
    public static final int apiCode425 = 425;
    /** 上传ai批改图片 */
    @ApiClass(ApiClassName = UploadImageRequest.class)
    public static final int apiCode426 = 426;

    /** 获取ai作业答案信息 */
    @ApiClass(ApiClassName = AiRecordInfoRequest.class)
    public static final int apiCode428 = 428;

    /** 提交ai报错 */
    @ApiClass(ApiClassName = AiErrorSubmitRequest.class)
    public static final int apiCode429 = 429;

    /** 获取ai第二套答案并解析 */
    @ApiClass(ApiClassName = AiVideoRequest.class)
    public static final int apiCode430 = 430;
    /** 获取ai通用答案并解析 */
    @ApiClass(ApiClassName = ChangeAnswerRequest.class)
    public static final int apiCode431 = 431;

    /** 获取新字学习列表 */
    @ApiClass(ApiClassName = ChineseNewWordRequest.class)
    public static final int apiCode432 = 432;
    /** 名作朗读 */
    @ApiClass(ApiClassName = FamousReadingRequest.class)
    public static final int apiCode433 = 433;
    /** 语文课堂--课堂朗读 */
    @ApiClass(ApiClassName = ChineseReadRequest.class)
    public static final int apiCode434 = 434;

    /**
     * 获取园林图片
     */
    @ApiClass(ApiClassName = GardenImageRequest.class)
    public static final int apiCode435 = 435;

    /** 省份列表 */
    @ApiClass(ApiClassName = ProvinceListRequest.class)
    public static final int apiCode436 = 436;

    /** 城市列表 */
    @ApiClass(ApiClassName = CityInfoRequest.class)
    public static final int apiCode437 = 437;

    /** 区县列表 */
    @ApiClass(ApiClassName = AreaInfoRequest.class)
    public static final int apiCode438 = 438;

    /** 学校列表 */
    @ApiClass(ApiClassName = SchoolListRequest.class)
    public static final int apiCode439 = 439;
    /** 班级列表 */
    @ApiClass(ApiClassName = ClassListRequest.class)
    public static final int apiCode440 = 440;
    /** 个人中心班级 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.personal.request.JoinClassRequest.class)
    public static final int apiCode441 = 441;

    /** 课件资源记录 */
    @ApiClass(ApiClassName = SubmitVideoPlayedRequest.class)
    public static final int apiCode442 = 442;

    /** 获取多个节点的题目 */
    @ApiClass(ApiClassName = QuestionsByGuidsRequest.class)
    public static final int apiCode443 = 443;

    /** 值日排行 */
    @ApiClass(ApiClassName = ClassmateWeekDutyRankRequest.class)
    public static final int apiCode444 = 444;

    /** 金币排行 */
    @ApiClass(ApiClassName = ClassmateWeekGoldRankRequest.class)
    public static final int apiCode445 = 445;

    /** 点赞 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.personal.request.SubmitPraiseRequest.class)
    public static final int apiCode446 = 446;

    /** 课程目录列表 */
    @ApiClass(ApiClassName = CourseCatalogRequest.class)
    public static final int apiCode447 = 447;

    /** 课程分类列表 */
    @ApiClass(ApiClassName = CourseCategoryRequest.class)
    public static final int apiCode448 = 448;

    /** 课程列表 */
    @ApiClass(ApiClassName = CourseListRequest.class)
    public static final int apiCode449 = 449;

    /** 精选课程列表（各年级最新课） */
    @ApiClass(ApiClassName = RecommendCourseListRequest.class)
    public static final int apiCode450 = 450;

    /** 用户课程列表 */
    @ApiClass(ApiClassName = UserCourseListRequest.class)
    public static final int apiCode451 = 451;

    /** 获取学生作业列表 */
    @ApiClass(ApiClassName = SimpleHomeworkListRequest2.class)
    public static final int apiCode452 = 452;

    /** 语文公众号挑战成绩榜 */
    @ApiClass(ApiClassName = WordCustomsRequest.class)
    public static final int apiCode453 = 453;

    /** 语文公众号挑战成绩榜 */
    @ApiClass(ApiClassName = DictationListRequest.class)
    public static final int apiCode454 = 454;

    /** 语文公众号挑战成绩上传 */
    @ApiClass(ApiClassName = SubmitUserCustomsResultRequest.class)
    public static final int apiCode455 = 455;

    /** 获取作业条目数  */
    @ApiClass(ApiClassName = HomeworkCountRequest.class)
    public static final int apiCode456 = 456;

    /** 获取未处理评语记录数  */
    @ApiClass(ApiClassName = HomeworkUnreadCommentRequest.class)
    public static final int apiCode457 = 457;

    /** 获取作业详细信息 */
    @ApiClass(ApiClassName = StudentHomeworkInfoRequest.class)
    public static final int apiCode458 = 458;

    /** 课程列表以及各种筛选条件 */
    @ApiClass(ApiClassName = CourseByTypeArgsRequest.class)
    public static final int apiCode459 = 459;

    /** 精准教学-- 获取某些作业的题目 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.math.request.QuestionsByCatalogRequest.class)
    public static final int apiCode460 = 460;

    /** 精准教学-- 作业提交结果 */
    @ApiClass(ApiClassName = SubmitHomeworkResultRequest.class)
    public static final int apiCode461 = 461;

    /** 精准教学-- 课堂练习提交结果 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.math.request.SubmitQuestionResultRequest.class)
    public static final int apiCode462 = 462;

    /** 语文能力提升学习时长 */
    @ApiClass(ApiClassName = StudyLogRequest.class)
    public static final int apiCode463 = 463;

    /** 语文能力提升学习时长 */
    @ApiClass(ApiClassName = SubmitCatalogStudyLogRequest.class)
    public static final int apiCode464 = 464;

    /** ai错题 */
    @ApiClass(ApiClassName = ErrorResultRequest.class)
    public static final int apiCode465 = 465;

    /** 语文能力提升错题列表 */
    @ApiClass(ApiClassName = ConsolidateQuestionRequest.class)
    public static final int apiCode466 = 466;

    /** 消灭错题 */
    @ApiClass(ApiClassName = SubmitUserQuestionRequest.class)
    public static final int apiCode467 = 467;
    /** ai配套资源获取 */
    @ApiClass(ApiClassName = AiResourceRequest.class)
    public static final int apiCode468 = 468;

    /** 科目选择 */
    @ApiClass(ApiClassName = SubjectChoiceRequest.class)
    public static final int apiCode469 = 469;

    /** u盘书架初始化 */
    @ApiClass(ApiClassName = FavoriteBookRequest.class)
    public static final int apiCode470 = 470;
    /** 获取收藏教材列表列表  */
    @ApiClass(ApiClassName = CollectDigitalBooksRequest.class)
    public static final int apiCode471 = 471;
    /** 获取简单书籍信息 */
    @ApiClass(ApiClassName = SimpleDigitalBooksRequest.class)
    public static final int apiCode472 = 472;
    /** 添加收藏教材  */
    @ApiClass(ApiClassName = AddCollectBookRequest.class)
    public static final int apiCode473 = 473;
    /** 删除收藏教材 */
    @ApiClass(ApiClassName = RemoveCollectBooksRequest.class)
    public static final int apiCode474 = 474;
    /** 设置默认书 */
    @ApiClass(ApiClassName = DigitalBookDetailRequest.class)
    public static final int apiCode475 = 475;
    /** 获取默认显示的书籍信息 */
    @ApiClass(ApiClassName = BookInfoRequest.class)
    public static final int apiCode476 = 476;
    /** 获取课程的菜单信息列表 */
    @ApiClass(ApiClassName = MenuInfoRequest.class)
    public static final int apiCode477 = 477;
    /** 获取听单词页面的单词列表 */
    @ApiClass(ApiClassName = WordBriefInfoRequest.class)
    public static final int apiCode478 = 478;
    /** 提交用户听单词结果 */
    @ApiClass(ApiClassName = WordPreviewSubmitRequest.class)
    public static final int apiCode479 = 479;

    /**
     * Code 480 binds GetAccountCancelStatusRequest, which has no import and no other binding in
     * this class. Like every unimported simple name here, it resolves from this class's scope and
     * package.
     */
    @ApiClass(ApiClassName = GetAccountCancelStatusRequest.class)
    public static final int apiCode480 = 480;
    /**获得教材是否需要更新   */
    @ApiClass(ApiClassName = MenuVersionRequest.class)
    public static final int apiCode481 = 481;

    /**人教课本免费体验的课节信息 */
    @ApiClass(ApiClassName = RjBookProductRequest.class)
    public static final int apiCode482 = 482;

    /**激活免费的人教课本 */
    @ApiClass(ApiClassName = ChoiceRjBookRequest.class)
    public static final int apiCode483 = 483;

    /**获取老版本的播放地址 */
    @ApiClass(ApiClassName = CoursePlaylistRequest.class)
    public static final int apiCode484 = 484;

    /**首页信息 */
    @ApiClass(ApiClassName = HomePageConfigRequest.class)
    public static final int apiCode485 = 485;

    /** 分享登录 */
    @ApiClass(ApiClassName = SubmitQRCodeScanRequest.class)
    public static final int apiCode486 = 486;
    /** 获取关系人的书籍列表 */
    @ApiClass(ApiClassName = QRCodeBookListRequest.class)
    public static final int apiCode487 = 487;
    /** 上传文件(不带后缀名) */
    @ApiClass(ApiClassName = UploadFileWithExtensionRequest.class)
    public static final int apiCode488 = 488;
    /** 课程目录列表 */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.chinese.request.CourseCatalogRequest.class)
    public static final int apiCode489 = 489;
    /** 年级列表 */
    @ApiClass(ApiClassName = GradeListRequest.class)
    public static final int apiCode490 = 490;

    /** 获取模块松果剩余数 */
    @ApiClass(ApiClassName = ModulePineconeRequest.class)
    public static final int apiCode491 = 491;

    /** 获取模块题目列表 */
    @ApiClass(ApiClassName = ModuleQuestionRequest.class)
    public static final int apiCode492 = 492;

    /** 获取模块用户排名 */
    @ApiClass(ApiClassName = ModuleRankRequest.class)
    public static final int apiCode493 = 493;

    /** 获取模块上传的我的作品列表 */
    @ApiClass(ApiClassName = MyWorksRequest.class)
    public static final int apiCode494 = 494;

    /** 模块作品列表 */
    @ApiClass(ApiClassName = GradeWorksRequest.class)
    public static final int apiCode495 = 495;

    /** 作品详情 */
    @ApiClass(ApiClassName = WorksInfoRequest.class)
    public static final int apiCode496 = 496;
    /** 上传模块作品 */
    @ApiClass(ApiClassName = SubmitWorksRequest.class)
    public static final int apiCode497 = 497;

    /** 作品点赞 */
    @ApiClass(ApiClassName = SubmitWorksPraiseRequest.class)
    public static final int apiCode498 = 498;

    /** 通过目录id获取资源列表 */
    @ApiClass(ApiClassName = CatalogResourceRequest.class)
    public static final int apiCode600 = 600;
    /** 通过资源id获取资源列表 */
    @ApiClass(ApiClassName = CatalogInfoRequest.class)
    public static final int apiCode601 = 601;
    /** 学习进度表 */
    @ApiClass(ApiClassName = StudyScheduleRequest.class)
    public static final int apiCode602 = 602;
    /**
     * UnreadTeacherCommentRequest, unimported, serves code 603. Code 457 binds
     * HomeworkUnreadCommentRequest from common.request, a different class.
     */
    @ApiClass(ApiClassName = UnreadTeacherCommentRequest.class)
    public static final int apiCode603 = 603;
    /** 提交资源进入页面时长 */
    @ApiClass(ApiClassName = SubmitStatisticsDurationRequest.class)
    public static final int apiCode604 = 604;
    /**
     * Code 605 binds WxContractPayRequest with no import. Codes 606 and 607 use
     * WxEntrustInfoRequest and WxEntrustResultRequest, so these three numbers map to three
     * separate classes. Codes 66 and 227 bind WxPayOrderRequest and GetWxPayOrderRequest, two more
     * distinct classes.
     */
    @ApiClass(ApiClassName = WxContractPayRequest.class)
    public static final int apiCode605 = 605;
    /** 微信entrust信息 */
    @ApiClass(ApiClassName = WxEntrustInfoRequest.class)
    public static final int apiCode606 = 606;
    /** 微信entrust信息 */
    @ApiClass(ApiClassName = WxEntrustResultRequest.class)
    public static final int apiCode607 = 607;
    /** 获取课本下学年学期的列表 */
    @ApiClass(ApiClassName = BookGradeVolumeListRequest.class)
    public static final int apiCode608 = 608;
    /** 课本课节习题 */
    @ApiClass(ApiClassName = BookExerciseRequest.class)
    public static final int apiCode609 = 609;
    /** 图片识别有效期 */
    @ApiClass(ApiClassName = CardInfoByImgRequest.class)
    public static final int apiCode610 = 610;
    /** 上传课程或模块学习信息 */
    @ApiClass(ApiClassName = VideoSkinListRequest.class)
    public static final int apiCode612 = 612;
    /** 上传课程学习信息 */
    @ApiClass(ApiClassName = VideoPlayRequest.class)
    public static final int apiCode613 = 613;
    /** 根据混合条件，从所有的课本中，随机选择一节课件，只返回课件的id和基本信息 */
    @ApiClass(ApiClassName = RandomCoursesRequest.class)
    public static final int apiCode614 = 614;
    /** 获取课程学习的书架课本 */
    @ApiClass(ApiClassName = BookShelfRequest.class)
    public static final int apiCode615 = 615;
    /** 拉取大厅的精品课信息 */
    @ApiClass(ApiClassName = LectureHallCourseRequest.class)
    public static final int apiCode616 = 616;
    /** 拉去私教课页面中，分享等按钮是否显示! */
    @ApiClass(ApiClassName = AssignmentTopInfoRequest.class)
    public static final int apiCode617 = 617;
    /**  点击课程收藏 */
    @ApiClass(ApiClassName = SubmitTaskVideoFavoriteRequest.class)
    public static final int apiCode618 = 618;
    /**  根据类型获取作业收藏列表 */
    @ApiClass(ApiClassName = AssignmentCollectBookRequest.class)
    public static final int apiCode619 = 619;
    /**  课程收藏列表 */
    @ApiClass(ApiClassName = AssignmentCollectVideoRequest.class)
    public static final int apiCode620 = 620;
    /**  获取拼音提示相关信息 */
    @ApiClass(ApiClassName = ChineseSuggestRequest.class)
    public static final int apiCode621 = 621;
    /**  获取英语查词典相关信息 */
    @ApiClass(ApiClassName = EnglishSuggestRequest.class)
    public static final int apiCode622 = 622;
    /**  获取汉字字典相关信息  */
    @ApiClass(ApiClassName = ChineseWordInfoRequest.class)
    public static final int apiCode623 = 623;
    /**  获取英语词组，即多个英语单词  */
    @ApiClass(ApiClassName = EnglishWordInfoRequest.class)
    public static final int apiCode624 = 624;
    /**  英语的动态标签  */
    @ApiClass(ApiClassName = EnglishTagListRequest.class)
    public static final int apiCode626 = 626;
    /**  某英语标签下的  出现频率较高的英语单词  */
    @ApiClass(ApiClassName = EnglishTagWordsRequest.class)
    public static final int apiCode627 = 627;
    /**  英语学习工具网格上的智能查词提示  */
    @ApiClass(ApiClassName = EnglishSuggestTagRequest.class)
    public static final int apiCode628 = 628;
    /**  拉取汉字相关的成语或诗词  */
    @ApiClass(ApiClassName = ChineseIdiomTagRequest.class)
    public static final int apiCode629 = 629;
    /**  拉取汉字列表中最出现频率较高汉字  */
    @ApiClass(ApiClassName = ChineseRecommendWordRequest.class)
    public static final int apiCode630 = 630;
    /**  拉取英语列表中最出现频率较高英语单词/短语  */
    @ApiClass(ApiClassName = EnglishRecommendWordRequest.class)
    public static final int apiCode631 = 631;
    /**  语文学习工具网格上的智能查词提示  */
    @ApiClass(ApiClassName = ChineseSuggestTagRequest.class)
    public static final int apiCode632 = 632;
    /**  提交学习记录  */
    @ApiClass(ApiClassName = SubmitStudyRecordRequest.class)
    public static final int apiCode633 = 633;
    /** 学习工具-查词典收藏 - 拉取收藏列表  */
    @ApiClass(ApiClassName = UserDictionaryCollectRequest.class)
    public static final int apiCode634 = 634;
    /** 学习工具-查词典收藏 - 收藏某词典内容  */
    @ApiClass(ApiClassName = AddDictionaryCollectRequest.class)
    public static final int apiCode635 = 635;
    /** 学习工具-查词典收藏 -  删除某词典内容 */
    @ApiClass(ApiClassName = DeleteDictionaryCollectRequest.class)
    public static final int apiCode636 = 636;
    /** MIKI背单词-列表 */
    @ApiClass(ApiClassName = RandomReciteWordRequest.class)
    public static final int apiCode637 = 637;
    /** ai图片和题目上传 */
    @ApiClass(ApiClassName = ImageSubmitRequest.class)
    public static final int apiCode638 = 638;
    /** 学习工具-查词典收藏 - 收藏某词典内容  */
    @ApiClass(ApiClassName = CheckDictionaryCollectRequest.class)
    public static final int apiCode639 = 639;
    /** MIKI 语文背字词 */
    @ApiClass(ApiClassName = RandomChineseWordRequest.class)
    public static final int apiCode640 = 640;
    /**
     * UnitListRequest is imported from chinese.request and bound only to code 641. Code 661 binds
     * ChineseUnitListRequest, a separate unimported class, and code 191 binds
     * CourseUnitListRequest from english.request.
     */
    @ApiClass(ApiClassName = UnitListRequest.class)
    public static final int apiCode641 = 641;
    /**
     * WordListRequest is written in full because the simple name is already imported from
     * english.course and used at code 162. Dropping the package here would bind code 642 to that
     * english.course class instead of the chinese.request one.
     */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.chinese.request.WordListRequest.class)
    public static final int apiCode642 = 642;
    /**
     * ChineseIdiomByTagRequest for code 643 comes from common.request. Code 629 binds
     * ChineseIdiomTagRequest from the same package, a different class whose name lacks only the
     * By.
     */
    @ApiClass(ApiClassName = ChineseIdiomByTagRequest.class)
    public static final int apiCode643 = 643;
    /**
     * LearningResQuestionRequest, imported from common.request, is bound only to code 644. It sits
     * just before the fully named DubRecordRequest at 645.
     */
    @ApiClass(ApiClassName = LearningResQuestionRequest.class)
    public static final int apiCode644 = 644;
    /**
     * The fully qualified name picks the english.request package's DubRecordRequest. The simple name, used
     * at code 212, is not imported from that package, so it names a different class. Shortening
     * this line would change which class code 645 is bound to.
     */
    @ApiClass(ApiClassName = com.pelbelor.xxxx.aphone.english.request.DubRecordRequest.class)
    public static final int apiCode645 = 645;
    /**
     * CourseSeriesDubRecordRequest comes from english.request and serves code 646 alone. It is
     * separate from the two DubRecordRequest classes at 212 and 645, and from
     * CourseSeriesLessonRequest at 201.
     */
    @ApiClass(ApiClassName = CourseSeriesDubRecordRequest.class)
    public static final int apiCode646 = 646;
    /**
     * DubRecordListRequest for code 647 is imported from english.request. Each code at 210 to 212
     * and 645 to 647 has its own record-named class, so none of these six numbers shares a class
     * with another.
     */
    @ApiClass(ApiClassName = DubRecordListRequest.class)
    public static final int apiCode647 = 647;
    /** 上报预置语文学习工具的点击数  */
    @ApiClass(ApiClassName = ReportPresetDataRequest.class)
    public static final int apiCode648 = 648;
    /** 制作卡片 - 获取资料id下的新字  */
    @ApiClass(ApiClassName = NewWordBySeIdRequest.class)
    public static final int apiCode649 = 649;
    /** 书写写法  */
    @ApiClass(ApiClassName = StrokeOrderDetailRequest.class)
    public static final int apiCode650 = 650;
    /** 语文写法列表  */
    @ApiClass(ApiClassName = StrokeOrderRequest.class)
    public static final int apiCode651 = 651;
    /**新的书籍信息接口 */
    @ApiClass(ApiClassName=SimpleBookInfoRequest.class)
    public static final int apiCode652=652;
    /**新的书籍目录信息接口 */
    @ApiClass(ApiClassName=BookCatalogRequest2.class)
    public static final int apiCode653=653;
    /**新的页面习题接口 */
    @ApiClass(ApiClassName=PageQuestionRequest.class)
    public static final int apiCode654=654;
    /**口算模块新的课时 */
    @ApiClass(ApiClassName=CalculationCatalogRequest.class)
    public static final int apiCode655=655;
    /**口算模块新的课时详情页接口 */
    @ApiClass(ApiClassName=CalculationDetailRequest.class)
    public static final int apiCode656=656;
    /**口算检测提交 */
    @ApiClass(ApiClassName=SubmitMouthCalculateRequest.class)
    public static final int apiCode657=657;
    /**
     * Code 658 binds CalculationGradeRequest, which is unimported. Together with codes 655 and 656
     * it forms a group of unimported Calculation classes, while code 657 binds
     * SubmitMouthCalculateRequest from common.request.
     */
    @ApiClass(ApiClassName=CalculationGradeRequest.class)
    public static final int apiCode658=658;
    /**
     * 我的松果数
     */
    @ApiClass(ApiClassName= PineconeCountRequest.class)
    public static final int apiCode659 = 659;
    /**
     * 兑换松果
     */
    @ApiClass(ApiClassName=PineconeExchangeRequest.class)
    public static final int apiCode660 = 660;
    /**
     * 资源列表
     */
    @ApiClass(ApiClassName=ChineseUnitListRequest.class)
    public static final int apiCode661 = 661;
    /**
     * 添加查作业收藏记录
     */
    @ApiClass(ApiClassName=AddCollectRequest.class)
    public static final int apiCode662 = 662;
    /**
     * 删除收藏记录
     */
    @ApiClass(ApiClassName=DeleteCollectRequest.class)
    public static final int apiCode663 = 663;
    /**
     * 我的收藏
     */
    @ApiClass(ApiClassName=CollectDictationListRequest.class)
    public static final int apiCode664 = 664;
     /**
     * 提交听说课结果
     */
    @ApiClass(ApiClassName=SubmitListenSayResultRequest.class)
    public static final int apiCode665 = 665;
    /**
     * 一键登录获取手机号
     */
    @ApiClass(ApiClassName= PhoneLoginTokenRequest.class)
    public static final int apiCode666 = 666;
    /**
     * 退出直播间
     */
    @ApiClass(ApiClassName = ExitLiveRequest.class)
    public static final int apiCode502 = 502;
    /**
     * 进入直播间
     */
    @ApiClass(ApiClassName = EnterLiveRequest.class)
    public static final int apiCode503 = 503;
    /**
     * 上报直播状态
     */
    @ApiClass(ApiClassName = LiveStatusRequest.class)
    public static final int apiCode513 = 513;
    /**
     * 模块资源
     */
    @ApiClass(ApiClassName = ModuleResourceRequest.class)
    public static final int apiCode520 = 520;
    /**
     * 直播详情
     */
    @ApiClass(ApiClassName = LiveDetailRequest.class)
    public static final int apiCode667 = 667;
    /**
     * 直播点赞
     */
    @ApiClass(ApiClassName = LivePraiseRequest.class)
    public static final int apiCode668 = 668;
    /**
     * 关注老师
     */
    @ApiClass(ApiClassName = TeacherAttentionRequest.class)
    public static final int apiCode669 = 669;
    /**
     * 专项训练目录
     */
    @ApiClass(ApiClassName = TrainingCatalogRequest.class)
    public static final int apiCode684 = 684;
    /**
     * 试卷库列表
     */
    @ApiClass(ApiClassName = ExaminationPaperListRequest.class)
    public static final int apiCode761 = 761;
    /**
     * 课件奖励金币
     */
    @ApiClass(ApiClassName = CoursewareRewardGoldRequest.class)
    public static final int apiCode692 = 692;
    /**
     * 课件反馈
     */
    @ApiClass(ApiClassName = PPTFeedbackSubmitRequest.class)
    public static final int apiCode721 = 721;
    /**
     * 课件是否已点评
     */
    @ApiClass(ApiClassName = CoursewareEvaluateInfoRequest.class)
    public static final int apiCode727 = 727;
    /**
     * 提交练习评级
     */
    @ApiClass(ApiClassName = PPTQuestionSubmitRequest.class)
    public static final int apiCode746 = 746;
    /**
     * 练习评级
     */
    @ApiClass(ApiClassName = PPTQuestionAnswerRequest.class)
    public static final int apiCode747 = 747;
    /**
     * 点亮星星
     */
    @ApiClass(ApiClassName = SubmitLightStarRequest.class)
    public static final int apiCode748 = 748;
    /**
     * 已点亮星星页
     */
    @ApiClass(ApiClassName = PPTGetStarRequest.class)
    public static final int apiCode749 = 749;
    /**
     * 加入笔记
     */
    @ApiClass(ApiClassName = AddCoursewareNoteRequest.class)
    public static final int apiCode804 = 804;
    /**
     * PK参与人数
     */
    @ApiClass(ApiClassName = PkStatisticsRequest.class)
    public static final int apiCode703 = 703;
    /**
     * 进入PK
     */
    @ApiClass(ApiClassName = PkEntryRequest.class)
    public static final int apiCode704 = 704;
    /**
     * 动态点赞/取消
     */
    @ApiClass(ApiClassName = DynamicPraiseRequest.class)
    public static final int apiCode708 = 708;
    /**
     * 同学圈动态
     */
    @ApiClass(ApiClassName = SchoolmateDynamicListRequest.class)
    public static final int apiCode710 = 710;
    /**
     * PK报名信息
     */
    @ApiClass(ApiClassName = PkSignUpInfoRequest.class)
    public static final int apiCode720 = 720;
    /**
     * 形象性别
     */
    @ApiClass(ApiClassName = VisualizeSexRequest.class)
    public static final int apiCode762 = 762;
    /**
     * 选择形象性别
     */
    @ApiClass(ApiClassName = SaveVisualizeSexRequest.class)
    public static final int apiCode763 = 763;
    /**
     * 用户形象
     */
    @ApiClass(ApiClassName = UserVisualizeRequest.class)
    public static final int apiCode764 = 764;
    /**
     * 同学圈签到信息
     */
    @ApiClass(ApiClassName = SchoolmateSignInfoRequest.class)
    public static final int apiCode769 = 769;
}
