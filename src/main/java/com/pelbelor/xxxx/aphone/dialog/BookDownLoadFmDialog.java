/*
 * Shows a modal dialog in which the user starts, pauses, resumes or retries the download (or
 * update) of one book resource, and mirrors the stored state of that download. onCreate reads the
 * book identifiers from the arguments. updateView derives a task id from grade, volume and either
 * the lesson or the book type, looks up any DownloadTask under that id, and binds a
 * ResourceDownloader to it. Clicks drive the downloader and redraw from the task status, and each
 * LoadState event on the EventBus re-reads the task and redraws while the dialog is showing.
 * Reaching SUCCESS posts a DownloadCompleteEvent and closes the dialog.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.download.DownloadListener;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.config.BookVolume;
import com.pelbelor.xxxx.aphone.config.GradeLevel;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.ResourceFileDao;
import com.pelbelor.xxxx.aphone.event.DownloadCompleteEvent;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.util.DownloadIdUtil;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.text.DecimalFormat;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseDialogFragment;
import com.pelbelor.xxxx.aphone.util.Logger;

public class BookDownLoadFmDialog extends BaseDialogFragment {
    /**
     * Built once in onCreateDialog and reused on later calls; release() nulls it so the next
     * onCreateDialog builds and wires a fresh one.
     */
    private Dialog dialog;

    @ViewInject(R.id.iv_close)
    private ImageView iv_close;

    @ViewInject(R.id.tv_book_text)
    private TextView tv_book_text;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_download)
    private TextView tv_download;

    @ViewInject(R.id.tv_download_info)
    private TextView tv_download_info;

    @ViewInject(R.id.pb)
    private ProgressBar bar;

    /**
     * bookType 0 selects the textbook itself; any other value selects one of the books named in
     * getTypeName.
     */
    private int gradeId;
    private int unitId;
    private int lessonId;
    private int bookType;
    /**
     * Set in updateView to the per-lesson key for textbooks and the per-type key otherwise: with
     * lessonId 5 and bookType 0 it is 5, with bookType 3 it is 3 whatever the lesson.
     */
    private int actualLessonId;

    private boolean isUpdate; //是否是更新操作

    private long taskId; //下载任务id

    /**
     * Null when no task is stored under taskId. Re-read after start and on each LoadState event so
     * the status checks see the current record.
     */
    private DownloadTask downloadTask;

    private ResourceDownloader downloadHandle; //下载操作对象


    /**
     * The keys must match those read in onCreate; note that the update flag sits under argument_3
     * and the type under argument_4.
     */
    public static BookDownLoadFmDialog newInstance(int gradeId, int unitId, int lessonId, int bookType, boolean isUpdate) {
        BookDownLoadFmDialog dialog = new BookDownLoadFmDialog();
        Bundle args = new Bundle();
        args.putInt("argument_0", gradeId);
        args.putInt("argument_1", unitId);
        args.putInt("argument_2", lessonId);
        args.putInt("argument_4", bookType);
        args.putBoolean("argument_3", isUpdate);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the dialog must be created through
        // newInstance.
        gradeId = getArguments().getInt("argument_0");
        unitId = getArguments().getInt("argument_1");
        lessonId = getArguments().getInt("argument_2");
        isUpdate = getArguments().getBoolean("argument_3");
        bookType = getArguments().getInt("argument_4");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The guard makes initListeners and the initial updateView run once per Dialog, unless
        // release() has cleared the field.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.TalkPauseDialog);
            dialog.setContentView(R.layout.dialog_book_download);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Injection must come before initListeners and updateView, because both use the
            // annotated fields, which stay null until injected.
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            initListeners();
            updateView();
        }
        // Registers on every call, outside the guard; onDestroyView unregisters to balance it.
        EventBus.getDefault().register(this);
        return dialog;
    }

    @Override
    public void initListeners() {
        iv_close.setOnClickListener(this);
        tv_download.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        //课本按课时区分下载任务，其他书按书类型区分
        if (bookType == 0) {
            actualLessonId = lessonId;
        } else {
            actualLessonId = bookType;
        }
        //标题 下载/更新
        String typeName = getTypeName();
        String titleString = typeName + (isUpdate ? "更新" : "下载");
        tv_title.setText(titleString);

        String bookString = GradeLevel.fromValue(gradeId).getLabel() + BookVolume.fromValue(unitId).getLabel();

        bookString += getTypeName();

        tv_book_text.setText(bookString);

        // onUpdate and getTaskId rebuild this id from the same three fields, so actualLessonId
        // must be set above before this line.
        taskId = DownloadIdUtil.buildTaskId(gradeId, unitId, actualLessonId);

        downloadTask = DownloadTask.findByTaskId(taskId);

        // The downloader is looked up by the task id cast to int and requested at low priority.
        downloadHandle = ResourceDownloader.getDownloader((int) taskId)
                .setPriority(Request.Priority.LOW);

        // onComplete is empty; onUpdate marks the book as downloaded and removes the task under
        // the id rebuilt from the same fields.
        downloadHandle.setListener(new DownloadListener() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onUpdate() {
                Logger.log("update", "update");
                // The trailing 7 is the same value passed to findByBookKey in onClick; both calls
                // use lessonId, not actualLessonId.
                BookDownloadInfoDao.getInstance().markDownloaded(gradeId, unitId, lessonId, bookType, 7);
                DownloadTask.remove(DownloadIdUtil.buildTaskId(gradeId, unitId, actualLessonId));
            }
        });
        // No stored task means the button offers a fresh start and the progress widgets are
        // hidden. A status outside the four handled ones leaves the layout as inflated.
        if (downloadTask == null) {
            tv_download.setText("开始下载");
            tv_download_info.setVisibility(View.GONE);
            bar.setVisibility(View.GONE);
        } else {
            if (downloadTask.getStatus().equals(LoadState.Status.LOADING)) {
                showLoadingState();
            } else if (downloadTask.getStatus().equals(LoadState.Status.FAILURE)) {
                showFailedState();
            } else if (downloadTask.getStatus().equals(LoadState.Status.PAUSE)) {
                showPausedState();
            } else if (downloadTask.getStatus().equals(LoadState.Status.SUCCESS)) {
                showDownloadedState();
            }
        }
    }

    /**
     * bookType 0 is handled before the switch. Several codes share a label (2 and 9, 4 and 5, 8
     * and 10, 11 to 13), and any unlisted code falls back to 练习册.
     */
    private String getTypeName() {
        String typeName;
        if (bookType == 0) {
            typeName = "课本";
        } else {
            switch (bookType) {
                case 2:
                    typeName = "活动手册";
                    break;
                case 9:
                    typeName = "活动手册";
                    break;
                case 3:
                    typeName = "练习册";
                    break;
                case 7:
                    typeName = "基本功训练";
                    break;
                case 6:
                    typeName = "课堂精炼";
                    break;
                case 4:
                    typeName = "伴你成长";
                    break;
                case 5:
                    typeName = "伴你成长";
                    break;
                case 8:
                    typeName = "同步练习册";
                    break;
                case 10:
                    typeName = "同步练习册";
                    break;
                case 12:
                    typeName = "基础训练";
                    break;
                case 13:
                    typeName = "基础训练";
                    break;
                case 11:
                    typeName = "基础训练";
                    break;
                default:
                    typeName = "练习册";

            }
        }
        return typeName;
    }

    /**
     * 已下载
     */
    private void showDownloadedState() {
        tv_download.setText("下载完成");
        tv_download_info.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
        // Outside the loading state the secondary progress is set equal to the primary.
        bar.setProgress(downloadTask.getProgress());
        bar.setSecondaryProgress(downloadTask.getProgress());
        String downLoadInfo = getProgressText();

        downLoadInfo += "   下载完成";
        tv_download_info.setText(downLoadInfo.trim());

        // Because posting and dismissing happen here, any path that finds SUCCESS closes the
        // dialog at once, including updateView during onCreateDialog and onEventMainThread.
        EventBus.getDefault().post(new DownloadCompleteEvent(gradeId, unitId, lessonId, bookType));
        dismiss();
    }

    /**
     * 已暂停
     */
    private void showPausedState() {
        tv_download.setText("继续下载");
        tv_download_info.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
        bar.setProgress(downloadTask.getProgress());
        bar.setSecondaryProgress(downloadTask.getProgress());
        String downLoadInfo = getProgressText();

        downLoadInfo += "   暂停中";
        tv_download_info.setText(downLoadInfo.trim());
    }

    /**
     * 下载失败
     */
    private void showFailedState() {
        tv_download.setText("重试");
        tv_download_info.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
        bar.setProgress(downloadTask.getProgress());
        bar.setSecondaryProgress(downloadTask.getProgress());
        String downLoadInfo = getProgressText();

        downLoadInfo += "   下载失败";
        tv_download_info.setText(downLoadInfo.trim());
    }

    /**
     * 下载中
     */
    private void showLoadingState() {
        tv_download.setText("暂停");
        tv_download_info.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
        // Right after start() in onClick, downloadTask is still null, so only the button text and
        // visibility change until a later refresh supplies a task.
        if (downloadTask != null) {
            bar.setProgress(downloadTask.getProgress());
            // Cleared while loading, unlike the other states, which set it equal to the primary
            // progress.
            bar.setSecondaryProgress(0);
            String downLoadInfo = getProgressText();

            downLoadInfo += "   下载中";
            tv_download_info.setText(downLoadInfo.trim());
        }
    }

    /**
     * Formats bytes as megabytes with two decimals: 1572864 of 3145728 bytes gives 1.50MB/3.00MB.
     * With a total of 0 it returns an empty string, and callers trim the combined text so only the
     * status word remains.
     */
    private String getProgressText() {
        DecimalFormat df = new DecimalFormat("0.00");
        String downLoadInfo;
        if (downloadTask.getTotalBytes() != 0) {
            downLoadInfo = df.format(downloadTask.getDownloadedBytes() * 1f / (1024 * 1024));
            downLoadInfo += "MB/" + df.format(downloadTask.getTotalBytes() * 1f / (1024 * 1024)) + "MB";
        } else {
            downLoadInfo = "";
        }
        return downLoadInfo;
    }

    @Override
    public void onDestroyView() {
        // Balances the register in onCreateDialog so the bus stops calling onEventMainThread for a
        // destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;
            // The action follows the current status: no task starts, LOADING pauses, FAILURE
            // retries and PAUSE resumes. SUCCESS leaves this branch without doing anything.
            case R.id.tv_download:
                if (downloadTask == null) {
                    downloadHandle.start(ResourceFileDao.getInstance().findByBookKey(gradeId, unitId, lessonId, bookType, 7), getActivity());
                    showLoadingState();
                    // Re-read after start so the next click finds the task and takes the status
                    // branches.
                    downloadTask = DownloadTask.findByTaskId(taskId);
                } else if (downloadTask != null) {
                    if (downloadTask.getStatus().equals(LoadState.Status.LOADING)) {
                        downloadHandle.pause();
                        showPausedState();
                    } else if (downloadTask.getStatus().equals(LoadState.Status.FAILURE)) {
                        downloadHandle.retry();
                        showLoadingState();
                    } else if (downloadTask.getStatus().equals(LoadState.Status.PAUSE)) {
                        downloadHandle.resume();
                        showLoadingState();
                    }
                }
                break;
        }
        // Runs after every click, including close.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showDialog(FragmentActivity manager) {
        super.showDialog(manager);
        // Calls the event handler directly to draw the current status right after showing; the
        // LoadState argument itself is never read.
        onEventMainThread(new LoadState(LoadState.Status.LOADING));
    }

    /**
     * Recomputes rather than returning taskId; before updateView has run, actualLessonId is still
     * 0.
     */
    public long getTaskId() {
        return DownloadIdUtil.buildTaskId(gradeId, unitId, actualLessonId);
    }

    /**
     * Runs on the main thread for each LoadState posted to EventBus. The event only triggers a
     * re-read of the task by taskId and a redraw, and nothing happens while the dialog is not
     * showing.
     */
    public void onEventMainThread(LoadState loadState) {
        if (dialog != null && dialog.isShowing()) {
            downloadTask = DownloadTask.findByTaskId(taskId);
            if (downloadTask != null) {
                if (downloadTask.getStatus().equals(LoadState.Status.LOADING)) {
                    showLoadingState();
                } else if (downloadTask.getStatus().equals(LoadState.Status.FAILURE)) {
                    showFailedState();
                } else if (downloadTask.getStatus().equals(LoadState.Status.PAUSE)) {
                    showPausedState();
                } else if (downloadTask.getStatus().equals(LoadState.Status.SUCCESS)) {
                    showDownloadedState();
                }
            }
        }
    }

    /**
     * Unregisters and drops the Dialog so a later onCreateDialog builds and wires a new one; an
     * exception from unregister is swallowed.
     */
    public void release() {
        try {
            EventBus.getDefault().unregister(this);
            dialog = null;
        } catch (Exception e) {

        }

    }
}
