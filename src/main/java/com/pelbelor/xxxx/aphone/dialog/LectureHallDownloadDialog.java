/*
 * Makes sure a course's media is on the device before use: the first content item's audio and
 * every course-ware video, downloading only the files missing locally. The entity travels in the
 * arguments Bundle and is read in onCreate. onCreateDialog builds the dialog once, injects the
 * views and calls initViews, which starts loadResources at once. ResourceDownloadController calls
 * back into the DownloadListener methods, which update the circle and text and forward the outcome
 * to DownloadDialogListener. Neither an outside touch nor cancel closes the dialog; the exit view
 * and the Back key both cancel the download and report onCancel.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.JsonEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.ui.ProgressCircleView;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.ResourceDownloadController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseDialogFragment;

public class LectureHallDownloadDialog extends BaseDialogFragment implements ResourceDownloadController.DownloadListener {
    public static final String KEY_ENTITY = "KEY_ENTITY";

    @ViewInject(R.id.progress_circleView)
    ProgressCircleView progressView;

    @ViewInject(R.id.tv_course_progress)
    TextView progressText;

    @ViewInject(R.id.iv_exit)
    TextView exitView;

    private Dialog dialog;
    private DownloadDialogListener listener;
    private CourseResourceEntity entity;
    /**
     * Created only when at least one file is missing and null otherwise, which is why each cancel
     * path checks it first.
     */
    private ResourceDownloadController downloader;

    public static LectureHallDownloadDialog newInstance(CourseResourceEntity entity) {
        LectureHallDownloadDialog dialog = new LectureHallDownloadDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ENTITY, entity);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            entity = (CourseResourceEntity) getArguments().getSerializable(KEY_ENTITY);
        } else {
            entity = new CourseResourceEntity();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is cached, so a repeated onCreateDialog on the same fragment neither
        // re-injects views nor starts loading again.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.dialog_audio_download);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                // 设置宽度，居中
                window.setGravity(Gravity.CENTER);
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Injection must come before initViews, which uses exitView, and before the
                // download callbacks, which use progressText and progressView.
                ViewUtils.inject(this, window.getDecorView());
                initViews();
                initData();
            }
        }
        return dialog;
    }

    @Override
    public void initViews() {
        // Loading starts while the dialog is still being created. When nothing is missing,
        // onSuccess runs synchronously here, so setListener must be called before the dialog is
        // shown or onDownloaded is missed.
        loadResources(entity);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (downloader != null)
                    downloader.cancelDownload();
                if (listener != null)
                    listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A key listener only receives events while its view has focus, so the exit view is made
        // focusable, including in touch mode.
        exitView.setFocusable(true);
        exitView.setFocusableInTouchMode(true);
        exitView.setOnKeyListener(keyListener);
    }

    @Override
    public void initData() {

    }

    /**
     * Stays -1 unless the first content item has an audio URL; it is then passed to the controller
     * along with the list of missing files.
     */
    private int audioId = -1;

    private void loadResources(CourseResourceEntity resEntity) {
        // Only the first content item is examined; if it is null or its audio_url is empty,
        // nothing is downloaded and no callback or toast follows.
        if (resEntity.content.size() > 0) {
            if (resEntity.content.get(0) != null && resEntity.content.get(0).audio_url.length() > 0) {
                audioId = resEntity.content.get(0).audio_id;
                // Audio uses type 2 and videos below use type 3, each with id 0, both for the
                // local-path lookup and in the ResourceFileEn.
                File audioFile = new File(ResourceDownloader.getLocalPath(2, 0L, resEntity.content.get(0).audio_url));
                ArrayList<ResourceFileEn> resources = new ArrayList<>();
                if (!audioFile.exists()) {
                    ResourceFileEn audioEn = new ResourceFileEn();
                    audioEn.type = 2;
                    audioEn.id = 0;
                    audioEn.url = resEntity.content.get(0).audio_url;
                    resources.add(audioEn);
                }
                List<JsonEntity> courseWares = resEntity.course_ware_info;

                // Course-wares with an empty video URL are skipped, and a video is queued only if
                // its local file is absent.
                for (int k = 0; k < courseWares.size(); k++) {
                    if (!TextUtils.isEmpty(courseWares.get(k).video_url)) {
                        if (!new File(ResourceDownloader.getLocalPath(3, 0L, courseWares.get(k).video_url)).exists()) {
                            ResourceFileEn en = new ResourceFileEn();
                            en.id = 0;
                            en.url = courseWares.get(k).video_url;
                            en.size = 0;
                            en.type = 3;
                            resources.add(en);
                        }
                    }
                }

                // When every file already exists, no download starts and the files are reported
                // downloaded at once.
                if (resources.size() > 0) {
                    downloader = new ResourceDownloadController(audioId, getContext(), resources, this);
                    downloader.startDownload();
                } else {
                    onSuccess();
                }
            }
        } else {
            // An empty content list only shows a toast; the listener is not called.
            Toast.makeText(getContext(), "暂时缺少课程资源", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProgress(int progress) {
        Logger.debugDefault("yy----progress:" + progress);
        progressText.setText("课程加载中");
        progressView.setProgress(progress);
    }

    @Override
    public void onPrepare() {
        progressText.setText("课程加载中");
        progressView.setProgress(0.0F);
    }

    /**
     * Reports completion only; the dialog does not dismiss itself here.
     */
    @Override
    public void onSuccess() {
        progressText.setText("课程加载成功!");
        if (listener != null) {
            listener.onDownloaded();
        }
    }

    /**
     * Only the text changes; the listener is not told.
     */
    @Override
    public void onDownloadPaused() {
        progressText.setText("课程加载取消");
    }

    /**
     * Failure is reported through onCancel, so the caller sees a failed download and a user cancel
     * the same way.
     */
    @Override
    public void onFailure() {
        progressText.setText("课程加载失败");
        if (listener != null)
            listener.onCancel();
    }

    public void setListener(DownloadDialogListener listener) {
        this.listener = listener;
    }

    public interface DownloadDialogListener {
        void onDownloaded();

        void onCancel();
    }

    /**
     * Consumes only the ACTION_DOWN of Back, returning true so the event goes no further; the
     * matching ACTION_UP and every other key return false.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (downloader != null)
                            downloader.cancelDownload();
                        if (listener != null)
                            listener.onCancel();
                        result = true;
                        break;
                }
            }
            return result;
        }
    };
}
