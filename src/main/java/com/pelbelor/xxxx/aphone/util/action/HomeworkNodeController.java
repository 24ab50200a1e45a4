/*
 * Checks a homework node picked on a screen, then either opens the screen that shows its result,
 * when it has a score, or gathers what the exercise needs and opens the exercise screen. Every
 * step branches on the node's source code. Depending on the source, preparation goes straight to a
 * screen, downloads a video or lesson audio through ResourceDownloader, or sends a request whose
 * reply arrives in onRequestSuccess. Download progress comes back as LoadState events on the
 * EventBus, matched through pendingMaterialId, and a finished download calls openActivity. start
 * must run before the other paths, since they read courseResource and pageHelper.
 */
package com.pelbelor.xxxx.aphone.util.action;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseReadBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseReciteBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseSpokenEmigratedActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.ExamQuestionActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.PracticeQuestionActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.ReadLessonActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.SentenceDetailActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.VideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WatchQueActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.LessonHomeworkResultActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.util.ActionLogger;
import com.pelbelor.xxxx.aphone.util.MissingResourceHandler;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.NetworkUtils;

public class HomeworkNodeController implements RequestCallback {
    /**
     * Copied into courseResource.subject_id just before either question screen opens; callers set
     * it directly, and it stays -1 if they don't.
     */
    public int    subjectId = -1;
    private BaseActivity activity;
    private CourseResourceEntity courseResource;
    /**
     * Built on the first download and then reused; its back-key listener cancels the download
     * keyed by pendingMaterialId.
     */
    private DownProgressDialog   downloadDialog;
    /**
     * Made anew by each start for the current node; every branch that finds the node's content
     * unusable calls its handle().
     */
    private MissingResourceHandler pageHelper;
    /**
     * Keys both the ResourceDownloader instance and the DownloadTask read in onEventMainThread; it
     * is set from the video id or from the first content item's material_id before a download or a
     * lesson request.
     */
    private int                  pendingMaterialId = -1;

    public HomeworkNodeController(BaseActivity activity) {
        // Registers at once so that LoadState events reach onEventMainThread; each instance needs
        // a matching release, or the bus keeps holding it and its activity.
        EventBus.getDefault().register(this);
        this.activity = activity;
    }

    public void release() {
        // Once activity is null, onRequestSuccess and onRequestFailed drop any reply that arrives
        // later.
        EventBus.getDefault().unregister(this);
        downloadDialog = null;
        courseResource = null;
        activity = null;
        pageHelper = null;
    }

    public void start(CourseResourceEntity node) {
        this.courseResource = node;
        // The helper is made before validation, so every later branch can call it.
        pageHelper = new MissingResourceHandler(activity, node, false);
        if (checkEntity(node)) {
            // Scored nodes show their result, others open the exercise
            if (node.score > -1) {
                openHomeworkResult();
            } else {
                prepareAndOpen();
            }
        }
    }

    /**
     * Checks run in this order: activity present, node present with a module id, non-zero homework
     * and catalog ids, a non-zero source, then a network connection. The first failure returns
     * false with a toast, except a missing activity, which fails silently.
     */
    private boolean checkEntity(CourseResourceEntity entity) {
        if (activity == null) {
            return false;
        }
        if (entity == null || entity.module_id == 0) {
            activity.toast("\u8282\u70b9\u6570\u636e\u4e0d\u5b58\u5728");
            return false;
        }
        if (entity.homework_id == 0 || entity.catalog_id == 0) {
            activity.toast("\u4f5c\u4e1a\u6570\u636e\u9519\u8bef");
            return false;
        }
        if (entity.source == 0) {
            activity.toast("\u8282\u70b9\u7c7b\u578b\u9519\u8bef");
            return false;
        }
        if (!(NetworkUtils.isConnected(activity))) {
            activity.toast("\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u786e\u8ba4\u94fe\u63a5\u65e0\u8bef\u540e\u91cd\u8bd5");
            return false;
        }
        return true;
    }

    private void prepareAndOpen() {
        // Sources 1, 2, 7, 9 and 10 open their screen directly; 3 needs a downloaded video; 4 and
        // 8 need question data first; 5 and 6 need lesson sentences and their audio; any other
        // source does nothing.
        switch (courseResource.source) {
            case 1:
                openActivity();
                break;
            case 2:
                openActivity();
                break;
            case 3:
                // Only the first content item is used; a missing url or a non-positive video id
                // sends the node to pageHelper instead.
                if (courseResource.content != null && courseResource.content.size() > 0 && !TextUtils.isEmpty(courseResource.content.get(0).video_url) && courseResource.content.get(0).video_id > 0) {
                    downloadVideo(courseResource.content.get(0).video_url, courseResource.content.get(0).video_id);
                } else {
                    pageHelper.handle();
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(courseResource.question_guids)) {
                    // The guid string is split on its separator, and the whole list goes out as
                    // request type 70; onRequestSuccess loads the questions from the reply and
                    // opens the screen.
                    String[] guidArray = courseResource.question_guids.split("\u00a5_");
                    List<String> guids = new ArrayList<String>();
                    Collections.addAll(guids, guidArray);
                    activity.showLoadingDialog();
                    RequestSender.send(RequestFactory.create(70, guids), this);
                } else {
                    pageHelper.handle();
                }
                break;
            case 5:
            case 6: {
                if (courseResource.content != null && courseResource.content.size() > 0) {
                    int lessonId = courseResource.content.get(0).lesson_id;
                    if (lessonId > 0) {
                        // Stored so that the audio download started from the type 106 reply is
                        // keyed by this material id.
                        pendingMaterialId = courseResource.content.get(0).material_id;
                        activity.showLoadingDialog();
                        // Unlike type 70, this request is sent with a cache policy.
                        RequestSender.send(RequestFactory.create(106, lessonId), this, new com.android.volley.CachePolicy(
                                com.android.volley.CachePolicy.StorePolicy.DEFAULT, com.android.volley.CachePolicy.ReadPolicy.CACHE, 3600));
                    } else {
                        pageHelper.handle();
                    }
                } else {
                    pageHelper.handle();
                }
            }
            break;
            case 7:
                openActivity();
                break;
            case 8: {
                List<Integer> modelIds = new ArrayList<>();
                if (courseResource.content == null || courseResource.content.isEmpty()) {
                    pageHelper.handle();
                    return;
                }
                // Collects every positive material_id across all content items; for example, ids
                // 0, 12 and 15 give [12, 15], and a list with none goes to pageHelper.
                for (int i = 0; i < courseResource.content.size(); i++) {
                    if (courseResource.content.get(i).material_id > 0)
                        modelIds.add(courseResource.content.get(i).material_id);
                }
                if (modelIds.size() == 0) {
                    pageHelper.handle();
                    return;
                }
                List<Integer> courseIds = new ArrayList<>();
                courseIds.add(courseResource.catalog_id);
                // Goes through the activity's executeLoadingCanStop rather than RequestSender,
                // carrying the material ids and a one-element list holding the catalog id; the
                // reply is handled like type 70.
                activity.executeLoadingCanStop(RequestFactory.create(202, modelIds, courseIds), this);
            }
            break;
            case 9:
                openActivity();
                break;
            case 10:
                openActivity();
                break;
        }
    }

    /**
     * Last step of every preparation path. It also runs after a download succeeds, when the file
     * is already on disk, and after the question callback, so it relies only on what
     * courseResource holds by then.
     */
    private void openActivity() {
        switch (courseResource.source) {
            case 1:
                // Sources 1 and 2 can reach this point straight from prepareAndOpen with no
                // content check, so the check is made here.
                if (courseResource.content == null) {
                    pageHelper.handle();
                    return;
                } else {
                    WordsActivity.start(activity, courseResource);
                }
                break;
            case 2:
                if (courseResource.content == null) {
                    pageHelper.handle();
                    return;
                } else {
                    WatchQueActivity.start(activity, courseResource);
                }
                break;
            case 3:
                VideoActivity.start(activity, courseResource);
                break;
            case 4:
            case 8:
                boolean isExam = false;
                // Question models 14 and 15 open in the exam view
                if (courseResource.qInfoEntities != null && courseResource.qInfoEntities.size() != 0) {
                    // The first question with model 14 or 15 is enough to send the whole set to
                    // ExamQuestionActivity, and the loop stops so that only one screen opens. With
                    // no questions, or none of those models, PracticeQuestionActivity opens.
                    for (int i = 0; i < courseResource.qInfoEntities.size(); i++) {
                        if (courseResource.qInfoEntities.get(i).model_id == 14 || courseResource.qInfoEntities.get(i).model_id == 15) {
                            isExam = true;
                            courseResource.subject_id = subjectId;
                            ExamQuestionActivity.start(activity, courseResource);
                            break;
                        }
                    }
                }
                if (!isExam) {
                    courseResource.subject_id = subjectId;
                    PracticeQuestionActivity.start(activity, courseResource);
                }
                break;
            case 5:
                // fromWhere gets a fixed label string, which the spoken screen receives along with
                // the node.
                courseResource.fromWhere = "\u505a\u4f5c\u4e1a\u95ef\u5173";
                CourseSpokenEmigratedActivity.start(activity, courseResource);
                break;
            case 6:
                ReadLessonActivity.start(activity, courseResource);
                break;
            case 7:
                CourseReciteBookActivity.start(activity, courseResource);
                break;
            case 9: {
                // The node is flagged before the dub screen opens, so the screen receives it with
                // is_course_dub set.
                courseResource.is_course_dub = true;
                courseResource.fromWhere = "\u8bfe\u7a0b\u6d41\u7a0b";
                DubActivity.startFromResource(activity, courseResource);
            }
            break;
            case 10: {
                CourseReadBookActivity.launch(activity, courseResource);
            }
            break;
        }
    }

    /**
     * Result view for a node that already has a score. Sources 5, 6, 7 and 10 read content.get(0)
     * directly, so they need a non-empty content list.
     */
    private void openHomeworkResult() {
        switch (courseResource.source) {
            case 1:
                WordsActivity.start(activity, courseResource);
                break;
            case 2:
                WatchQueActivity.start(activity, courseResource);
                break;
            case 3:
                // Source 3 reuses the video download path, so its result view is the same
                // VideoActivity that opens after the download; with no content, nothing happens.
                if (courseResource.content != null && courseResource.content.size() > 0) {
                    downloadVideo(courseResource.content.get(0).video_url, courseResource.content.get(0).video_id);
                }
                break;
            case 4:
            case 8:
                // The paper is built from the course type mapped through ReadingTaskType, plus the
                // homework id and score, and is passed to QuestionHelper.loadHomeworkPaper with
                // the module id and item type.
                PaperEntity paperEntity = new PaperEntity(ReadingTaskType.fromLegacyCode(courseResource.course_type), courseResource.homework_id, courseResource.score);
                paperEntity.homework_item_type = courseResource.homework_item_type;
                QuestionHelper.loadHomeworkPaper(activity,paperEntity,courseResource.module_id,paperEntity.homework_item_type);
                break;
            case 5:
            case 6:
                // Only a positive lesson id sends request 240, whose reply opens
                // SentenceDetailActivity in onRequestSuccess; otherwise nothing happens.
                if (courseResource.content.get(0).lesson_id > 0) {
                    activity.executeLoadingCanStop(RequestFactory.create(240, courseResource.homework_id, courseResource.content.get(0).lesson_id, courseResource.module_id, courseResource.homework_item_type), this);
                }
                break;
            case 7:
            case 10:
                ReadTextEntity entity = new ReadTextEntity();
                entity.lesson_id = courseResource.content.get(0).lesson_id;
                // read_type is fixed at 3 on this path; the other fields copy the node's lesson,
                // score and ids.
                entity.read_type = 3;
                entity.score = courseResource.score;
                entity.homework_id = courseResource.homework_id;
                entity.module_id = courseResource.module_id;
                entity.homework_item_type = courseResource.homework_item_type;
                LessonHomeworkResultActivity.start(activity, entity);
                break;
            case 9:
                UserDubActivity.startForHomework(activity, courseResource);
                break;
        }
    }

    /**
     * Checks for the local video file of this id. Only when the file is missing does it queue a
     * single download entry of type 3 with size 0 and show the progress dialog; onEventMainThread
     * then opens the screen on success. An existing file goes straight to openActivity.
     */
    private void downloadVideo(String url, int id) {
        if (TextUtils.isEmpty(url) || id <= 0) {
            activity.toast("\u6682\u65f6\u7f3a\u5c11\u89c6\u9891\u8d44\u6e90");
            return;
        }
        // Set before downloading, so that the back-key cancel and the progress events look up this
        // same id.
        pendingMaterialId = id;
        List<ResourceFileEn> resourceFileEns = new ArrayList<ResourceFileEn>();
        String localPath = AppConfig.getVideoFilePath(id);
        File file = new File(localPath);
        if (!file.exists()) {
            ResourceFileEn model = new ResourceFileEn();
            model.id = id;
            model.url = url;
            model.size = 0;
            model.type = 3;
            resourceFileEns.add(model);
            showDownloadDialog();
            ResourceDownloader.getInstance(id).download(resourceFileEns, activity);
        } else {
            dismissDownloadDialog();
            openActivity();
        }
    }

    /**
     * Adds one download entry of type 2 for each sentence whose standard audio is not yet on disk,
     * all under one downloader keyed by id. For example, three sentences with one file missing
     * queue a single entry; if every file exists, the screen opens at once.
     */
    private void downloadAudio(List<LessonSentenceEntity> entities, int id) {
        String localPath;
        List<ResourceFileEn> resourceFileEns = new ArrayList<ResourceFileEn>();
        for (LessonSentenceEntity subEntity : entities) {
            localPath = AppConfig.getAudioFilePath(subEntity.standard_audio_id);
            File file = new File(localPath);
            if (!file.exists()) {
                ResourceFileEn model = new ResourceFileEn();
                model.id = subEntity.standard_audio_id;
                model.url = subEntity.standard_audio_url;
                model.size = 0;
                model.type = 2;
                resourceFileEns.add(model);
            }
        }
        if (resourceFileEns.size() != 0) {
            showDownloadDialog();
            ResourceDownloader.getInstance(id).download(resourceFileEns, activity);
        } else {
            dismissDownloadDialog();
            openActivity();
        }
    }

    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new DownProgressDialog();
            // The listener is attached only once, when the dialog is first made. It reads
            // pendingMaterialId when the key is pressed, so it cancels whichever download is
            // current at that moment.
            downloadDialog.setKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back cancels and closes; returning true consumes the key, while other keys
                    // pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ResourceDownloader.getInstance(pendingMaterialId).cancel();
                        downloadDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        downloadDialog.show(activity);
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Runs on the main thread for each LoadState posted on the bus. It ignores the event's own
     * contents and reads the task for pendingMaterialId instead. Failure, cancel and success each
     * remove the task from DownloadTask.
     */
    public void onEventMainThread(LoadState state) {
        DownloadTask task = DownloadTask.get(pendingMaterialId);
        if (task != null) {
            if (task.getState().equals(LoadState.Status.LOADING)) {
                downloadDialog.setProgress(task.getProgress());
            } else if (task.getState().equals(LoadState.Status.FAILURE)) {
                CommonUtils.showToast(activity, "\u4e0b\u8f7d\u8d44\u6e90\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
                dismissDownloadDialog();
                DownloadTask.remove(pendingMaterialId);
            } else if (task.getState().equals(LoadState.Status.PAUSE)) {
                // PAUSE is shown to the user as cancelled, and the dialog is left as it is.
                activity.toast("\u4e0b\u8f7d\u5df2\u53d6\u6d88");
                DownloadTask.remove(pendingMaterialId);
            } else if (task.getState().equals(LoadState.Status.SUCCESS)) {
                DownloadTask.remove(pendingMaterialId);
                System.out.println("downloadSuccess" + pendingMaterialId);
                // Progress is set to 100 before the dialog closes, and then the node's screen
                // opens.
                downloadDialog.setProgress(100);
                dismissDownloadDialog();
                openActivity();
            }
        }
    }

    /**
     * Turns full-width punctuation into ASCII, puts a space after each mark, removes the space
     * before ".", ",", "?", "!" and ";", then trims. For example, "Hello ,world" becomes "Hello , world" and
     * then "Hello, world". Both english_text and remark_text must be non-null.
     */
    private void normalizeText(LessonSentenceEntity entity) {
        // Runs of spaces collapse first, so the single-space fixes further down see at most one
        // space.
        entity.english_text = entity.english_text.replaceAll("[ ]+", " ");
        entity.english_text = entity.english_text.replace("\uff0c", ",");
        entity.english_text = entity.english_text.replace("\u3002", ".");
        entity.english_text = entity.english_text.replace("\uff01", "!");
        entity.english_text = entity.english_text.replace("\uff1f", "?");
        entity.english_text = entity.english_text.replace("\uff1a", ":");
        // Spacing after each mark comes after the full-width conversion, so converted marks get
        // spaced too; this can leave double spaces, which are handled at the end.
        entity.english_text = entity.english_text.replace(".", ". ");
        entity.english_text = entity.english_text.replace(",", ", ");
        entity.english_text = entity.english_text.replace("?", "? ");
        entity.english_text = entity.english_text.replace("!", "! ");
        entity.english_text = entity.english_text.replace(":", ": ");
        entity.english_text = entity.english_text.replace(";", "; ");
        // Colon is not in this set, so a space before a colon stays.
        entity.english_text = entity.english_text.replace(" .", ".");
        entity.english_text = entity.english_text.replace(" ,", ",");
        entity.english_text = entity.english_text.replace(" ?", "?");
        entity.english_text = entity.english_text.replace(" !", "!");
        entity.english_text = entity.english_text.replace(" ;", ";");
        // replace works on non-overlapping pairs, so three spaces become two, not one.
        entity.english_text = entity.english_text.replace("  ", " ").trim();
        entity.remark_text = entity.remark_text.replaceAll("[ ]+", " ");
        // remark_text also drops a space before [2]; apart from that, it gets the same steps as
        // english_text.
        entity.remark_text = entity.remark_text.replace(" [2]", "[2]");
        entity.remark_text = entity.remark_text.replace("\uff0c", ",");
        entity.remark_text = entity.remark_text.replace("\u3002", ".");
        entity.remark_text = entity.remark_text.replace("\uff01", "!");
        entity.remark_text = entity.remark_text.replace("\uff1f", "?");
        entity.remark_text = entity.remark_text.replace("\uff1a", ":");
        entity.remark_text = entity.remark_text.replace(".", ". ");
        entity.remark_text = entity.remark_text.replace(",", ", ");
        entity.remark_text = entity.remark_text.replace("?", "? ");
        entity.remark_text = entity.remark_text.replace("!", "! ");
        entity.remark_text = entity.remark_text.replace(":", ": ");
        entity.remark_text = entity.remark_text.replace(";", "; ");
        entity.remark_text = entity.remark_text.replace(" .", ".");
        entity.remark_text = entity.remark_text.replace(" ,", ",");
        entity.remark_text = entity.remark_text.replace(" ?", "?");
        entity.remark_text = entity.remark_text.replace(" !", "!");
        entity.remark_text = entity.remark_text.replace(" ;", ";");
        entity.remark_text = entity.remark_text.replace("  ", " ").trim();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // A reply that arrives after release finds activity null and is ignored.
        if (activity == null) {
            return;
        }
        activity.hideLoadingDialog();
        // Both dialogs close first; the paths that need one again, such as the question callback
        // or downloadAudio, reopen it.
        dismissDownloadDialog();
        if (response.isSuccess()) {
            List<LessonSentenceEntity> sentenceEntities;
            switch (request.getType()) {
                case 70:
                case 202:
                    // Types 70 and 202 both return question entities; an empty list goes to
                    // pageHelper.
                    List<QInfoEntity> qInfoEntities = (List<QInfoEntity>) response.getData();
                    if (qInfoEntities == null || qInfoEntities.size() == 0) {
                        pageHelper.handle();
                    } else {
                        activity.showLoadingDialog();
                        // The node keeps the list returned by the callback, and openActivity then
                        // picks the exam or practice screen from it. Hiding the loading dialog is
                        // posted to the UI thread.
                        QuestionHelper.attachParentQuestions(activity,qInfoEntities,new QuestionHelper.QuestionsCallback() {
                            @Override
                            public void onResult(List<QInfoEntity> qInfoEntities) {
                                // Covers the case where release ran while the questions were being
                                // attached.
                                if (activity == null) {
                                    return;
                                }
                                courseResource.qInfoEntities = qInfoEntities;
                                OwnApplicationLike.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.hideLoadingDialog();
                                    }
                                });
                                openActivity();
                            }
                        });
                    }
                    break;
                case 106:
                    sentenceEntities = (ArrayList<LessonSentenceEntity>) response.getData();
                    if (sentenceEntities == null || sentenceEntities.size() == 0) {
                        pageHelper.handle();
                    } else {
                        // Each sentence is normalized before it is compared and saved.
                        for (LessonSentenceEntity subEntity : sentenceEntities) {
                            normalizeText(subEntity);
                        }
                        // A sentence saved earlier for this lesson passes its last_audio_path to a
                        // new one only when both sentence_id and last_score match. For example,
                        // sentence 5 scored 80 before, so it keeps its recording only if the reply
                        // also says 80.
                        List<LessonSentenceEntity> lastSentenceEntities = LessonSentenceDao.getInstance().findSentences(courseResource.content.get(0).lesson_id);
                        if (lastSentenceEntities != null && lastSentenceEntities.size() > 0) {
                            for (LessonSentenceEntity subEntity : sentenceEntities) {
                                for (LessonSentenceEntity subLastEntity : lastSentenceEntities) {
                                    if (subLastEntity.sentence_id == subEntity.sentence_id && subLastEntity.last_score == subEntity.last_score) {
                                        subEntity.last_audio_path = subLastEntity.last_audio_path;
                                        break;
                                    }
                                }
                            }
                        }
                        // The old rows are replaced by the fresh list, and then the audio is
                        // fetched under the material id stored in prepareAndOpen.
                        LessonSentenceDao.getInstance().deleteAll(lastSentenceEntities);
                        LessonSentenceDao.getInstance().saveAll(sentenceEntities);
                        downloadAudio(sentenceEntities, pendingMaterialId);
                        ActionLogger.record(106, courseResource.content.get(0).lesson_id);
                    }
                    break;
                case 240:
                    List<ReadTextEntity> readTextEntities = (List<ReadTextEntity>) response.getData();
                    // Only the first entity's user_sentence_data is shown; if there is none, a
                    // toast is shown instead.
                    if (readTextEntities != null && readTextEntities.size() > 0 && readTextEntities.get(0).user_sentence_data != null) {
                        SentenceDetailActivity.start(activity, courseResource.title, readTextEntities.get(0).user_sentence_data);
                    } else {
                        activity.toast("\u65e0\u4f5c\u4e1a\u7ed3\u679c");
                    }
                    break;
            }
        } else {
            activity.hideLoadingDialog();
            // A response that is not successful shows its own message.
            activity.toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        if (activity == null) {
            return;
        }
        activity.hideLoadingDialog();
        activity.toast(error);
    }

}
