/*
 * Routes each course resource either straight to its activity or through a fetch-then-download
 * chain. start picks the path by source, network replies arrive in onSuccess or onFailure, files
 * go to ResourceDownloader, and LoadState events reach onEventMainThread, which calls
 * openResourceActivity when the download succeeds. currentResource and pendingDownloadId carry
 * state between these steps, so one resource is handled at a time and a second start overwrites
 * the first. Question sources 4 and 8 fill currentResource.qInfoEntities before opening, and
 * sources 5 and 6 replace the saved lesson sentences in LessonSentenceDao before downloading their
 * audio.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseReadBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseReciteBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseSpokenEmigratedActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.ExamQuestionActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.PracticeQuestionActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.ReadLessonActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.VideoActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WatchQueActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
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
import com.pelbelor.xxxx.aphone.util.Logger;
import zhl.common.utils.NetworkUtils;

/**
 * Opens the screen for a CourseResourceEntity by its source code, 1 to 10. Where a source needs
 * questions, sentence audio or a video, it fetches them first. The constructor passes itself to
 * EventBus.getDefault().register and release() passes it to EventBus.getDefault().unregister,
 * so call release() when the host goes away.
 */
public class CourseController implements RequestCallback {

    private static final String TAG = "CourseController";

    /**
     * Built the first time showDownloadDialog runs and reused afterwards; onEventMainThread writes
     * progress into it, so showDownloadDialog must run before a download begins, as downloadVideo
     * and downloadAudio do.
     */
    private DownProgressDialog progressDialog;
    /**
     * Id of the download this controller watches: the video id for source 3, or the first content
     * item's material_id for sources 5 and 6. It keys the DownloadTask lookups in
     * onEventMainThread and the cancel on Back, and stays -1 until one of those paths sets it.
     */
    private int pendingDownloadId = -1;
    /**
     * Null after release; start, openResourceActivity, both request callbacks and the question
     * callbacks return early when it is null.
     */
    private BaseActivity host;
    /**
     * The resource being opened; request callbacks and the download event handler read it later
     * instead of receiving it as a parameter.
     */
    private CourseResourceEntity currentResource;

    /**
     * Registering lets EventBus deliver LoadState events to onEventMainThread for as long as the
     * controller lives.
     */
    public CourseController(BaseActivity activity) {
        EventBus.getDefault().register(this);
        this.host = activity;
    }

    /**
     * Unregistering stops LoadState delivery, and nulling host makes any request or question
     * callback that still arrives return without touching the activity.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        progressDialog = null;
        currentResource = null;
        host = null;
    }

    /**
     * Sources 1, 2, 7, 9 and 10 open at once; sources 3, 4, 5, 6 and 8 open only after a request
     * or a download completes; any other source value does nothing. The title is logged before the
     * host check.
     */
    public void start(CourseResourceEntity entity) {
        Logger.log(TAG, "beginOperator" + entity.title);
        if (host == null)
            return;

        this.currentResource = entity;
        switch (entity.source) {
            case 1://单词
                openResourceActivity();
                break;
            case 2:
                openResourceActivity();
                break;
            case 3://视频
                // With no content nothing happens, not even a toast; only the first content item's
                // video is used.
                if(currentResource.content != null && currentResource.content.size() > 0) {
                    downloadVideo(currentResource.content.get(0).video_url, currentResource.content.get(0).video_id);
                }
                break;
            case 4://练习
                List<String> guids;
                if (!TextUtils.isEmpty(currentResource.question_guids)) {
                    // Guids are joined by the two characters U+00A5 and underscore; split keeps
                    // empty pieces between adjacent separators but drops trailing ones.
                    String[] questionGUids = currentResource.question_guids.split("\u00a5_");
                    guids = new ArrayList<>();
                    Collections.addAll(guids, questionGUids);

                    // The loading dialog stays up until onSuccess or onFailure hides it.
                    host.showLoadingDialog();
                    RequestSender.send(RequestFactory.create(0x46, guids), this);
                } else {
                    host.toast("暂时没有题目信息哦");
                }
                break;
            case 5://口语闯关
            case 6:
                if(entity.content != null && entity.content.size() > 0) {
                    // Only the first content item is used; empty content or a lesson_id of 0 or
                    // less leaves the call with no request and no message.
                    int lessonId = entity.content.get(0).lesson_id;
                    if(lessonId > 0) {
                        // material_id becomes the id that downloadAudio downloads under and
                        // onEventMainThread watches once the sentences arrive.
                        pendingDownloadId = entity.content.get(0).material_id;
                        host.showLoadingDialog();
                        // This request allows a cached reply through ReadPolicy.CACHE with 3600;
                        // the retry in onFailure sends a plain 106 request without this policy.
                        RequestSender.send(RequestFactory.create(106, lessonId), this, new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.DEFAULT, com.android.volley.CachePolicy.ReadPolicy.CACHE, 3600));
                    }
                }

                break;
            case 7:
                openResourceActivity();
                break;
            case 8://课后练
                List<Integer> catalogIds = new ArrayList<>();

                List<Integer> materialIds = new ArrayList<>();
                // content must be non-null here; every item's material_id is sent, while the
                // catalog list holds only entity.catalog_id.
                for (int i = 0; i < currentResource.content.size(); i++) {
                    materialIds.add(currentResource.content.get(i).material_id);
                }

                catalogIds.add(entity.catalog_id);
                // The reply is handled under 0xca in onSuccess, which loads the questions before
                // opening anything.
                host.executeLoadingCanStop(RequestFactory.create(0xca, materialIds, catalogIds), this);
                break;
            case 9://配音
                openResourceActivity();
                break;
            case 10://点读书
                openResourceActivity();
                break;
        }
    }

    /**
     * Called directly from start and as the last step after questions load or after audio or video
     * finish; each case reads only fields already filled on currentResource.
     */
    private void openResourceActivity() {
        if (host == null)
            return;

        // Sources 5, 6 and 7 warn when offline but still open their screen.
        if(currentResource.source > 4 && currentResource.source < 8 && !NetworkUtils.isConnected(host)) {
            host.toast("当前没有网络，不能够打分哦！");
        }

        Logger.log(TAG, "endOperator" + currentResource.title);
        switch (currentResource.source) {
            case 1://单词
                WordsActivity.start(host, currentResource);
                break;
            case 2:
                WatchQueActivity.start(host, currentResource);
                break;
            case 3://视频
                VideoActivity.start(host, currentResource);
                break;
            case 4://练习
                // Any question with model_id 14 or 15 sends the whole set to ExamQuestionActivity,
                // and the break stops after that first match so only one activity starts. A null
                // or empty list, or no such question, goes to PracticeQuestionActivity.
                boolean isExam = false;
                if(currentResource.qInfoEntities != null && currentResource.qInfoEntities.size() != 0) {
                    for (int i = 0; i < currentResource.qInfoEntities.size(); i++) {
                        if(currentResource.qInfoEntities.get(i).model_id == 14 || currentResource.qInfoEntities.get(i).model_id == 15) {
                            isExam = true;
                            ExamQuestionActivity.start(host, currentResource);
                            break;
                        }
                    }
                }

                if(!isExam) {//如果非考试了类型，进入练习页面
                    PracticeQuestionActivity.start(host, currentResource);
                }

                break;
            case 5:
                // fromWhere is set on the entity before start so it travels with the resource.
                currentResource.fromWhere = "流程闯关";
                CourseSpokenEmigratedActivity.start(host, currentResource);
                break;
            case 6://跟读闯关
                ReadLessonActivity.start(host, currentResource);
                break;
            case 7:
                CourseReciteBookActivity.start(host, currentResource);
                break;
            case 8://课后练
                // Same exam-or-practice choice as source 4, over the questions that the 0xca reply
                // loaded.
                boolean inExam2 = false;
                if (currentResource.qInfoEntities != null && currentResource.qInfoEntities.size() != 0) {
                    for (int i = 0; i < currentResource.qInfoEntities.size(); i++) {
                        if (currentResource.qInfoEntities.get(i).model_id == 14 || currentResource.qInfoEntities.get(i).model_id == 15) {
                            inExam2 = true;
                            ExamQuestionActivity.start(host, currentResource);
                            break;
                        }
                    }
                }

                if (!inExam2) {//如果非考试了类型，进入练习页面
                    PracticeQuestionActivity.start(host, currentResource);
                }

                break;

            case 9://配音
                // Both fields are set on the entity before launch so DubActivity receives them
                // with the resource.
                currentResource.is_course_dub = true;
                currentResource.fromWhere = "课程流程";
                DubActivity.startFromResource(host, currentResource);
                break;

            case 10://点读书
                CourseReadBookActivity.launch(host, currentResource);
                break;
        }
    }

    private void downloadVideo(String url, int videoId) {
        // An empty url or a non-positive id stops here with a toast and starts no download.
        if (TextUtils.isEmpty(url) || videoId <= 0) {
            host.toast("暂时缺少视频资源");
            return;
        }
        // Set before the download starts so that LoadState events for this video are matched.
        pendingDownloadId = videoId;
        ArrayList<ResourceFileEn> list = new ArrayList<>();
        File file = new File(AppConfig.getVideoFilePath(videoId));
        // A file already at the video path skips the download and opens VideoActivity at once;
        // otherwise one type-3 entry with size 0 is downloaded under the video id.
        if (!file.exists()) {
            ResourceFileEn fileEn = new ResourceFileEn();
            fileEn.id = videoId;
            fileEn.url = url;
            fileEn.size = 0;
            fileEn.type = 3;
            list.add(fileEn);

            showDownloadDialog();
            ResourceDownloader.get(videoId).download(list, host);
        } else {
            dismissDownloadDialog();
            openResourceActivity();
        }
    }

    /**
     * Queues only sentences whose standard audio file is missing; for example, three sentences
     * with one file on disk queue two type-2 entries. With every file present the activity opens
     * without a dialog. downLoadId must be the id onEventMainThread watches, which start set to
     * material_id.
     */
    private void downloadAudio(List<LessonSentenceEntity> sentenceEnList, int downLoadId) {
        ArrayList<ResourceFileEn> list = new ArrayList<>();
        for (LessonSentenceEntity entity : sentenceEnList) {
            File file = new File(AppConfig.getAudioFilePath(entity.standard_audio_id));
            if (!file.exists()) {
                ResourceFileEn fileEn = new ResourceFileEn();
                fileEn.id = entity.standard_audio_id;
                fileEn.url = entity.standard_audio_url;
                fileEn.size = 0;
                fileEn.type = 2;
                list.add(fileEn);
            }
        }

        if (list.size() != 0) {
            showDownloadDialog();
            ResourceDownloader.get(downLoadId).download(list, host);
        } else {
            dismissDownloadDialog();
            openResourceActivity();
        }
    }

    /**
     * The dialog is built once and reused, so its key listener reads pendingDownloadId when Back
     * is pressed, not when the dialog was built.
     */
    private void showDownloadDialog() {
        if (progressDialog == null) {
            progressDialog = new DownProgressDialog();
            progressDialog.setKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // Back cancels the watched download, closes the dialog and returns true to
                    // consume the key; other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ResourceDownloader.get(pendingDownloadId).cancel();
                        progressDialog.dismiss();
                        result = true;
                    }
                    return result;
                }
            });
        }
        progressDialog.show(host);
    }

    private void dismissDownloadDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The event itself is ignored; state is read from the DownloadTask for pendingDownloadId, so
     * events from any download trigger a check of this one. Each terminal state removes the task,
     * after which later events find null and do nothing.
     */
    public void onEventMainThread(LoadState loadState) {
        DownloadTask task = DownloadTask.get(pendingDownloadId);
        if (task != null) {
            if (task.getStatus().equals(LoadState.Status.LOADING)) {
                progressDialog.setProgress(task.getProgress());
            } else if (task.getStatus().equals(LoadState.Status.FAILURE)) {
                CommonUtils.showToast(host, "下载资源失败，请检查您的网络");
                dismissDownloadDialog();
                DownloadTask.remove(pendingDownloadId);
            } else if (task.getStatus().equals(LoadState.Status.PAUSE)) {
                host.toast("下载已取消");
                DownloadTask.remove(pendingDownloadId);
            } else if (task.getStatus().equals(LoadState.Status.SUCCESS)) {
                // Success ends the chain for sources 3, 5 and 6 by opening their activity.
                DownloadTask.remove(pendingDownloadId);
                System.out.println("downloadSuccess" + pendingDownloadId);
                progressDialog.setProgress(100);
                dismissDownloadDialog();
                openResourceActivity();
            }
        }
    }

    /**
     * 文本规范化
     */
    private void normalizeText(LessonSentenceEntity sentenceEn) {
        // Order matters. Runs of spaces collapse, full-width punctuation becomes ASCII, and a
        // space is added after each mark. Then spaces before . , ? ! ; are dropped, one pass turns
        // double spaces into single, and the result is trimmed. "Hi，Tom。" becomes "Hi, Tom.". Both
        // english_text and remark_text must be non-null.
        sentenceEn.english_text = sentenceEn.english_text.replaceAll("[ ]+", " ")
                .replace("，", ",")
                .replace("。", ".")
                .replace("！", "!")
                .replace("？", "?")
                .replace("：", ":")

                .replace(".", ". ")
                .replace(",", ", ")
                .replace("?", "? ")
                .replace("!", "! ")
                .replace(":", ": ")
                .replace(";", "; ")

                .replace(" .", ".")
                .replace(" ,", ",")
                .replace(" ?", "?")
                .replace(" !", "!")
                .replace(" ;", ";")
                .replace("  ", " ")

                .trim();
        // remark_text gets the same steps plus one: right after spaces collapse, a space before
        // [2] is removed, so "word [2]" becomes "word[2]".
        sentenceEn.remark_text = sentenceEn.remark_text.replaceAll("[ ]+", " ")
                .replace(" [2]", "[2]")
                .replace("，", ",")
                .replace("。", ".")
                .replace("！", "!")
                .replace("？", "?")
                .replace("：", ":")

                .replace(".", ". ")
                .replace(",", ", ")
                .replace("?", "? ")
                .replace("!", "! ")
                .replace(":", ": ")
                .replace(";", "; ")

                .replace(" .", ".")
                .replace(" ,", ",")
                .replace(" ?", "?")
                .replace(" !", "!")
                .replace(" ;", ";")
                .replace("  ", " ")

                .trim();
    }

    @Override
    public void onSuccess(final Request request, final Response response) {
        if (host == null)
            return;

        // Both dialogs are hidden first, whatever the outcome; a failed response only shows its
        // message.
        host.hideLoadingDialog();
        dismissDownloadDialog();

        if (response.isSuccess()) {
            switch (request.getType()) {
                case 0x46:      // 课程资源题目信息请求
                    final List<QInfoEntity> qInfoList = (List<QInfoEntity>) response.getData();

                    // The loading dialog is shown again and stays up until QuestionHelper reports
                    // back.
                    host.showLoadingDialog();
                    QuestionHelper.loadQuestions(host, qInfoList, new QuestionHelper.QuestionsCallback() {
                        @Override
                        public void onResult(List<QInfoEntity> qs) {
                            if (host == null)
                                return;
                            // The prepared questions are stored before openResourceActivity reads
                            // them for the exam-or-practice choice; only hiding the dialog is
                            // posted to the UI thread.
                            currentResource.qInfoEntities = qs;
                            OwnApplicationLike.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    host.hideLoadingDialog();
                                }
                            });

                            openResourceActivity();
                        }
                    });
                    break;

                //口语闯关
                case 106:
                    ArrayList<LessonSentenceEntity> entities = (ArrayList<LessonSentenceEntity>) response.getData();
                    // An empty or null list means the level is not open, and nothing is saved or
                    // downloaded.
                    if(entities == null || entities.size() == 0) {
                        CommonUtils.showToast(host, "本关暂未开放");
                    } else {
                        for (LessonSentenceEntity sentenceEn : entities) {
                            // Normalizing before saving means the stored sentences hold the
                            // cleaned text.
                            normalizeText(sentenceEn);
                        }
                        // A new sentence keeps the old recording path only when a cached sentence
                        // has the same sentence_id and the same last_score. Example: cached id 7
                        // with score 80 and path p, and new id 7 with score 80, gives p; a new
                        // score of 90 leaves last_audio_path as the server sent it.
                        List<LessonSentenceEntity> cacheSentences = LessonSentenceDao.getInstance().findSentences(currentResource.content.get(0).lesson_id);
                        if(cacheSentences != null && cacheSentences.size() > 0) {
                            for (LessonSentenceEntity newSentence : entities) {
                                for (LessonSentenceEntity cacheSentence : cacheSentences) {
                                    if(cacheSentence.sentence_id == newSentence.sentence_id && cacheSentence.last_score == newSentence.last_score) {
                                        newSentence.last_audio_path = cacheSentence.last_audio_path;
                                        break;
                                    }
                                }
                            }
                        }

                        // The old rows are replaced by the new list, so last_audio_path carries
                        // over only through the copy above.
                        LessonSentenceDao.getInstance().deleteAll(cacheSentences);
                        LessonSentenceDao.getInstance().saveAll(entities);

                        // pendingDownloadId still holds the material_id that start set.
                        downloadAudio(entities, pendingDownloadId);
                        ActionLogger.record(106, currentResource.content.get(0).lesson_id);
                    }
                    break;

                case 0xca:      // 课后练题目信息请求
                    List<QInfoEntity> infoList = (List<QInfoEntity>) response.getData();

                    // An empty reply stops with a toast and leaves currentResource unchanged.
                    if (infoList == null || infoList.size() == 0) {
                        host.toast("暂时没有题目信息哦");
                    } else {
                        host.showLoadingDialog();
                        QuestionHelper.loadQuestions(host, infoList, new QuestionHelper.QuestionsCallback() {
                            @Override
                            public void onResult(List<QInfoEntity> qs) {
                                if (host == null)
                                    return;
                                currentResource.qInfoEntities = qs;

                                OwnApplicationLike.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        host.hideLoadingDialog();
                                    }
                                });

                                openResourceActivity();
                            }
                        });
                    }

                    break;
            }
        } else {
            host.toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String error) {
        if (host == null)
            return;
        host.hideLoadingDialog();
        // Only a failed 106 request offers a retry; other request types just hide the loading
        // dialog.
        if(request.getType() == 106) {
            MessageDialog dialog = new MessageDialog(host);
            dialog.setMessage("请求页面失败，是否重试");
            // Not cancelable, so the user must choose retry or cancel.
            dialog.setCancelable(false);
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The retry reads lesson_id from currentResource again and goes through
                    // host.executeLoadingCanStop without the cache policy start used; its reply
                    // comes back to this controller's onSuccess.
                    host.executeLoadingCanStop(RequestFactory.create(106, currentResource.content.get(0).lesson_id), CourseController.this);
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
