/*
 * Loads a lesson's sentence list and standard audio, then opens the study screen for the chosen
 * mode. startLesson stores the lesson and mode. Modes above 2 first request lesson data (type
 * 311), and that reply re-enters loadSentences. loadSentences checks access, reads cached
 * sentences and requests type 106 when none are cached or a refresh is due. downloadAudio then
 * either opens the activity or starts a ResourceDownloader keyed by lessonId, whose progress comes
 * back as LoadState events on the EventBus. needFetch tells the 106 reply whether it must start
 * the download itself.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.dialog.DownProgressDialog;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenChallengeSelfActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenEmigratedActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenPkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenPracticeActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.NetworkUtils;

public class LessonAudioLoader implements RequestCallback {
    BaseActivity activity;
    private int mode = 1;//模式:1练习;2闯关;3PK;4自主挑战
    private DownProgressDialog dialog;
    private int lessonId;
    private String lessonName;
    private LessonEntity lesson;
    /**
     * True when no sentences were cached, so the 106 reply must save the list and then download
     * audio. False when the reply is a background refresh that only updates the database.
     */
    private boolean needFetch;
    private long pkTime;
    /**
     * Set only by startWithPkType. start does not reset it, so a later start on the same loader
     * keeps the last PK type.
     */
    private int pkType = 1;//PK类型

    private LessonAudioLoader() {
    }

    /**
     * Registering here is what lets onEventMainThread receive LoadState events, so each instance
     * must be paired with a release call.
     */
    public LessonAudioLoader(BaseActivity activity) {
        this();
        EventBus.getDefault().register(this);
        this.activity = activity;
    }

    /**
     * After this, both request callbacks return early because activity is null.
     */
    public void release() {
        dialog = null;
        lesson = null;
        EventBus.getDefault().unregister(this);
        activity = null;
    }


    public void start(LessonEntity entity, int mode) {
        // Non-PK entry, so pkTime is passed as 0.
        startLesson(entity, mode, 0);
    }

    /**
     * 指定PK类型开始
     *
     * @param entity
     * @param mode
     * @param pkTime
     * @param pkType
     */
    public void startWithPkType(LessonEntity entity, int mode, long pkTime, int pkType) {
        this.pkType = pkType;
        startLesson(entity, mode, pkTime);
    }

    /**
     * 获取课文音频并进入对应模式
     *
     * @param entity  课
     * @param mode    模式
     * @param pkTime  PK时间
     */
    public void startLesson(LessonEntity entity, int mode, long pkTime) {
        this.lesson = entity;
        this.lessonId = entity.lesson_id;
        this.lessonName = entity.name;
        this.mode = mode;
        this.pkTime = pkTime;
        // Modes 3, 4 and any higher value fetch the lesson first. The 311 case in onRequestSuccess
        // replaces lesson, lessonId and lessonName and then calls loadSentences.
        if (mode > 2) {//PK或自主挑战，先获取课数据
            activity.executeLoadingCanStop(RequestFactory.create(311, entity.lesson_id), this);
        } else {
            loadSentences();
        }
    }

    private void loadSentences() {
        // A lesson with lock 1 skips the membership check. Otherwise, without "ZHL_ORALTEST"
        // access, only the join dialog appears and nothing is loaded.
        if (lesson.lock != 1 && !PurviewUtil.hasPurviewOrBasic("ZHL_ORALTEST")) {
            DialogHelper.showJoinMemberDialog(activity, false, "ZHL_ORALTEST", "练口语");
        } else {
            List<LessonSentenceEntity> sens = LessonSentenceDao.getInstance().findSentences(lessonId);
            // Nothing cached: a blocking, stoppable request with needFetch set, so the reply saves
            // the list and starts the download.
            if (sens == null || sens.size() == 0) {
                needFetch = true;
                activity.executeLoadingCanStop(RequestFactory.create(106, lessonId), this);
            } else {
                // Cached and due for refresh: the request goes out without a loading dialog, and
                // the download proceeds from the cached list at once. The reply then only rewrites
                // the database.
                if (ActionLogger.needRefresh(106, lessonId)) {
                    needFetch = false;
                    RequestSender.send(RequestFactory.create(106, lessonId), this);
                    downloadAudio(sens, lessonId);
                } else {
                    downloadAudio(sens, lessonId);
                }
            }
        }
    }

    /**
     * 跳转到对应模式的页面
     */
    private void openActivityByMode() {

        // Without a network this only warns. The screen for the mode still opens.
        if(!NetworkUtils.isConnected(activity)){activity.toast("当前没有网络，不能够打分哦！");}
        // A mode outside 1 to 4 opens nothing.
        switch (mode) {
            case 1://练习
                SpokenPracticeActivity.start(activity, lessonId, lessonName);
                break;
            case 2://闯关
                SpokenEmigratedActivity.start(activity, lessonId, lessonName);
                break;
            case 3://pk
                // star 0 means the lesson has not been passed, so PK is refused with a toast.
                if (lesson != null && lesson.star == 0) {
                    activity.toast("本关你还没有完成闯关，需要先完成闯关才能PK哦");
                } else {
                    SpokenPkActivity.startPk(activity, pkTime, lesson, pkType);
                }
                break;
            case 4://自主挑战
                if (lesson != null && lesson.star == 0) {
                    activity.toast("本关你还没有完成闯关，需要先完成闯关才能挑战哦");
                } else {
                    SpokenChallengeSelfActivity.start(activity, lesson);
                }
                break;
        }
    }

    /**
     * 下载本地缺失的课文音频资源
     *
     * @param sens
     * @param lessonId
     */
    private void downloadAudio(List<LessonSentenceEntity> sens, int lessonId) {
        // Only sentences whose audio file is missing on disk are queued, each with size 0 and type
        // 2. For example, 10 sentences with 3 files absent give 3 entries and show the progress
        // dialog.
        ArrayList<ResourceFileEn> files = new ArrayList<>();
        for (LessonSentenceEntity sen : sens) {
            File f = new File(AppConfig.getAudioFilePath(sen.standard_audio_id));
            if (!f.exists()) {
                ResourceFileEn file = new ResourceFileEn();
                file.id = sen.standard_audio_id;
                file.url = sen.standard_audio_url;
                file.size = 0;
                file.type = 2;
                files.add(file);
            }
        }
        if (files.size() != 0) {
            showDownloadDialog();
            // The result arrives as LoadState events handled in onEventMainThread, which opens the
            // activity on success.
            ResourceDownloader.get(lessonId).download(files, activity);
        } else {
            // Everything is already on disk, so any open dialog is closed and the screen opens
            // directly.
            dismissDownloadDialog();
            openActivityByMode();
        }
    }


    private void showDownloadDialog() {
        // Created once per loader and reused. Back cancels the current lesson's download and
        // closes the dialog, and returning true consumes the key.
        if (dialog == null) {
            dialog = new DownProgressDialog();
            dialog.setKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ResourceDownloader.get(lessonId).cancel();
                        LessonAudioLoader.this.dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        dialog.show(activity);
    }

    private void dismissDownloadDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 标点规范化
     *
     * @param vo
     */
    private void normalizeText(LessonSentenceEntity vo) {
        // Collapses runs of spaces and turns full-width punctuation into ASCII. It then puts one
        // space after each mark, drops any space before it, collapses double spaces and trims. For
        // example, "Hi，Tom。" becomes "Hi,Tom.", then "Hi, Tom. ", then "Hi, Tom.".
        vo.english_text = vo.english_text.replaceAll("[ ]+", " ").replace("，", ",").replace("。", ".").replace("！", "!").replace("？", "?").replace("：", ":");
        vo.english_text = vo.english_text.replace(".", ". ").replace(",", ", ").replace("?", "? ").replace("!", "! ").replace(":", ": ").replace(";", "; ").replace(" .", ".").replace(" ,", ",").replace(" ?", "?").replace(" !", "!").replace(" ;", ";").replace("  ", " ").trim();

        // The same steps as for english_text, plus removing the space before "[2]".
        vo.remark_text = vo.remark_text.replaceAll("[ ]+", " ").replace(" [2]", "[2]").replace("，", ",").replace("。", ".").replace("！", "!").replace("？", "?").replace("：", ":");
        vo.remark_text = vo.remark_text.replace(".", ". ").replace(",", ", ").replace("?", "? ").replace("!", "! ").replace(":", ": ").replace(";", "; ").replace(" .", ".").replace(" ,", ",").replace(" ?", "?").replace(" !", "!").replace(" ;", ";").replace("  ", " ").trim();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (activity == null) {
            return;
        }
        // The loading dialog closes on any response; the download dialog stays open for the
        // background refresh, since a download may still be running.
        activity.hideLoadingDialog();
        if (request.getType() != 106 || needFetch) {
            dismissDownloadDialog();
        }
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 106: {
                    // An empty reply shows "not open yet" and returns before saving or marking the
                    // refresh.
                    ArrayList<LessonSentenceEntity> list = (ArrayList<LessonSentenceEntity>) response.getData();
                    if (list == null || list.size() == 0) {
                        CommonUtils.showToast(activity, "本关暂未开放");
                        return;
                    }
                    for (LessonSentenceEntity sen : list) {
                        normalizeText(sen);
                    }

                    // 更新库，保留成绩未变的句子的本地录音路径
                    List<LessonSentenceEntity> localSens = LessonSentenceDao.getInstance().findSentences(lessonId);
                    if (localSens != null && localSens.size() > 0) {
                        for (LessonSentenceEntity sen : list) {
                            for (LessonSentenceEntity senLocal : localSens) {
                                // Matches on sentence_id with an equal last_score, and the first
                                // local match wins. A sentence whose score changed on the server
                                // loses its local recording path.
                                if (senLocal.sentence_id == sen.sentence_id && senLocal.last_score == sen.last_score) {
                                    sen.last_audio_path = senLocal.last_audio_path;
                                    break;
                                }
                            }
                        }
                    }
                    // The old rows are deleted before saving, so the table holds exactly the
                    // server list.
                    LessonSentenceDao.getInstance().deleteAll(localSens);
                    LessonSentenceDao.getInstance().saveAll(list);

                    // Only the first-load path downloads here, because the refresh path already
                    // downloaded from the cached list.
                    if (needFetch) {
                        downloadAudio(list, lessonId);
                    }
                    // Records the refresh so later ActionLogger.needRefresh checks for this lesson
                    // see it.
                    ActionLogger.markRefreshed(106, lessonId);
                }
                break;
                case 311: {
                    LessonEntity entity = (LessonEntity) response.getData();
                    // A null entity keeps the lesson passed to startLesson, and loading still
                    // continues.
                    if (entity != null) {
                        lesson = entity;
                        this.lessonId = entity.lesson_id;
                        this.lessonName = entity.name;
                    }
                    loadSentences();
                }
                break;
                default:
                    break;
            }
        } else {
            // A server-side failure only shows its message, with no retry prompt even for a first
            // fetch.
            activity.toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailure(Request request, String error) {
        if (activity == null) {
            return;
        }
        activity.hideLoadingDialog();
        // A retry is offered only for the blocking first fetch. Failed background refreshes and
        // 311 requests end silently after hiding the loading dialog.
        if (request.getType() == 106 && needFetch) {
            final MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setMessage("请求页面失败，是否重试");
            messageDialog.setCancelable(false);
            messageDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    // needFetch is still true, so a successful retry saves the list and downloads
                    // as on first load.
                    activity.executeLoadingCanStop(RequestFactory.create(106, lessonId), LessonAudioLoader.this);
                }
            });
            messageDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        }
    }

    /**
     * Any LoadState event triggers a lookup of this lesson's task, and is ignored when none
     * exists. Terminal states remove the task, so later events do nothing until the next download.
     */
    public void onEventMainThread(LoadState state) {
        DownloadTask task = DownloadTask.get(lessonId);
        if (task != null) {
            if (task.getStatus().equals(LoadState.Status.LOADING)) {
                dialog.setProgress(task.getProgress());
            } else if (task.getStatus().equals(LoadState.Status.FAILURE)) {
                CommonUtils.showToast(activity, "下载资源失败，请检查您的网络");
                dismissDownloadDialog();
                DownloadTask.remove(lessonId);
            } else if (task.getStatus().equals(LoadState.Status.PAUSE)) {
                // Pausing comes from the back key, which has already closed the dialog, so only
                // the toast is needed.
                activity.toast("下载已取消");
                DownloadTask.remove(lessonId);
            } else if (task.getStatus().equals(LoadState.Status.SUCCESS)) {
                DownloadTask.remove(lessonId);
                // The download is complete, so progress shows 100 before the dialog closes and the
                // screen opens.
                dialog.setProgress(100);
                dismissDownloadDialog();
                openActivityByMode();
            }
        }
    }
}
