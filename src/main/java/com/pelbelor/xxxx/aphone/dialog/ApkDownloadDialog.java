/*
 * Downloads a new APK with Volley into a temp file, shows progress, and lets the user pause,
 * resume, retry or cancel; on success it renames the file, posts an ExitEvent and starts the
 * install. A static instance keeps one dialog at a time: newInstance returns the existing one
 * until clearInstance or a finished download resets it. The version info and force flag travel in
 * the arguments Bundle and are read in onCreate. onCreateDialog builds the dialog once and starts
 * the download through initViews. The downloading flag, cleared by dismiss and onDestroy, gates
 * the progress and error UI updates.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.DownloadRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.xxxx.aphone.event.ExitEvent;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.io.File;

import zhl.common.base.BaseDialogFragment;

public class ApkDownloadDialog extends BaseDialogFragment implements View.OnClickListener {


    @ViewInject(R.id.tv_title_value)
    private TextView titleView;

    @ViewInject(R.id.pb)
    private ProgressBar progressBar;

    @ViewInject(R.id.tv_tip)
    private TextView tipView;

    @ViewInject(R.id.btn_pause)
    private Button pauseButton;

    @ViewInject(R.id.btn_cancel)
    private Button cancelButton;

    private Dialog downloadDialog;
    /**
     * Set by newInstance and reset to null by clearInstance and by a finished download.
     */
    private static ApkDownloadDialog instance;

    private ApkVersionInfoEntity versionInfo;

    private RequestQueue requestQueue;
    private DownloadRequest downloadRequest;

    /**
     * Time of the last accepted show call, used for a one-second debounce.
     */
    long lastClickTime = 0L;
    /**
     * Taken from the first progress callback's currLen and used as the denominator for percent and
     * the total MB shown.
     */
    private long totalSize = 0L;
    private String progressFormat = "已下载(%.2f/%.2fMB)";
    private String progressText = "";

    /**
     * Cleared by dismiss and onDestroy; progress callbacks then stop touching the views.
     */
    private boolean downloading = true;
    private boolean forceUpdate = false;
    /**
     * Appended to the APK path while downloading and stripped once the download completes.
     */
    private static final String TEMP_SUFFIX = "_zhldl3344_temp";
    /**
     * Lets pause and cancel remove this request through cancelAll.
     */
    private String requestTag = "apk_download";



    /**
     * Only the first call's arguments take effect; later calls return the existing instance
     * unchanged until it is cleared.
     */
    public static ApkDownloadDialog newInstance(ApkVersionInfoEntity versionInfo, boolean forceUpdate) {
        if (instance == null) {
            instance = new ApkDownloadDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("argument_0", versionInfo);
            bundle.putBoolean("argument_1", forceUpdate);
            instance.setArguments(bundle);
        }
        return instance;
    }


    public static boolean isInstanceCreated() {
        return instance != null;
    }

    public static void dismissInstance() {
        if (instance != null) {
            instance.clearInstance();
        }
    }

    public static boolean isDownloadDialogShowing() {
        return instance != null ? instance.downloadDialog.isShowing() : false;
    }

    /**
     * Same temp path that startDownload writes to.
     */
    public static void deleteTempFile() {
        File file = new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/apk/zhljjyy.apk" + TEMP_SUFFIX);
        if (file.exists()) {
            file.delete(); //删除未下载完成缓存文件
        }
    }


    @Override
    public void show(FragmentActivity activity) {
        long currentTime = System.currentTimeMillis();
        // Ignores calls within 1000 ms of the last accepted one or while the dialog is showing;
        // e.g. shown at t, a call at t+500 does nothing.
        if (currentTime - lastClickTime >= 1000L && (downloadDialog == null || !downloadDialog.isShowing())) {
            lastClickTime = currentTime;
            if (activity != null) {
                super.show(activity);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionInfo = (ApkVersionInfoEntity) getArguments().getSerializable("argument_0");
        forceUpdate = getArguments().getBoolean("argument_1");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (downloadDialog == null) {
            downloadDialog = new Dialog(getActivity(), R.style.dim_dialog);
            downloadDialog.setContentView(R.layout.dialog_apk_download);
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.getWindow().setGravity(Gravity.CENTER);
            ViewUtils.inject(this, downloadDialog.getWindow().getDecorView());
            initViews();
            initEvents();
        }
        return downloadDialog;
    }


    @Override
    public void initViews() {
        // A new queue on the application context each time views are set up; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(OwnApplicationLike.getOauthApplicationContext());
        // A forced update hides the cancel button, leaving only pause and resume.
        if (forceUpdate) cancelButton.setVisibility(View.GONE);
        else cancelButton.setVisibility(View.VISIBLE);

        // Without a download URL the dialog shows a toast, clears the static instance and closes
        // straight away.
        if (versionInfo != null && !CommonUtils.isEmpty((Object) versionInfo.app_url)) {
            titleView.setText("APP正在下载，请您耐心等待");
            startDownload();
        } else {
            showToast("启动下载失败，下载列表为空");
            clearInstance();
            dismiss();
        }
    }

    private void startDownload() {
        String tempFile = CommonUtils.getExternalStoragePath() + "/zhljjyy/apk/zhljjyy.apk" + TEMP_SUFFIX;
        downloadRequest = new DownloadRequest(Request.Method.GET, versionInfo.app_url, tempFile, true, new Response.Listener<File>() {
            @Override
            public void onResponse(File response) {
                // Strips the suffix, e.g. ".../zhljjyy.apk_zhldl3344_temp" becomes
                // ".../zhljjyy.apk", and deletes any earlier APK at that path before renaming.
                File file = new File(response.getAbsolutePath().replace(TEMP_SUFFIX, ""));
                //下载到 正式的apk  文件
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                response.renameTo(file);
                onDownloadComplete();
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Puts the retry text on the pause button, which onClick's fallback branch treats
                // as a restart.
                if (downloading || downloadDialog.isShowing()) {
                    pauseButton.setText(getActivity().getResources().getString(R.string.me_apk_download_retry));
                    tipView.setText("下载失败，请重试");
                }
            }
        });
        downloadRequest.setProgressListener(new DownloadRequest.ProgressListener() {
            @Override
            public void onProgress(boolean fromCache, long currLen, long total) {
                if (!downloading || !downloadDialog.isShowing()) {
                    return;
                }
                // Percent is total * 100 / totalSize; e.g. first currLen 20 MB, then total 5 MB
                // gives 25%. The bar only moves forward, never back.
                if (totalSize == 0) {
                    totalSize = currLen;
                }
                float percent = total * 100.0f / totalSize;
                if (percent > progressBar.getProgress()) {
                    progressBar.setProgress((int)percent);
                    // Bytes shown in MB, e.g. 5242880 of 20971520 reads 5.00/20.00MB.
                    progressText = String.format(progressFormat, total / (1024 * 1024.0f), totalSize / (1024 * 1024.0f));
                    tipView.setText(progressText);
                    pauseButton.setText(getActivity().getResources().getString(R.string.me_apk_download_stop));
                }
            }
        });

        // The tag used by the pause and cancel branches.
        downloadRequest.setTag(requestTag);
        requestQueue.add(downloadRequest);
    }


    @Override
    public void initEvents() {
        pauseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Only back-key down events go on to the dialog's default handling; all other key events
        // are consumed here.
        downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return false;
                } else {
                    return true;
                }
            }
        });
    }


    private void onDownloadComplete() {
        // A successful download closes the dialog; the install steps below run either way.
        if (downloading || downloadDialog.isShowing()) {
            progressBar.setProgress(100);
            dismiss();
        }

        // Lets the next newInstance build a fresh dialog.
        instance = null;

        // ExitEvent is posted before the install starts; the host activity must be a
        // StatisticsBaseActivity for the cast.
        de.greenrobot.event.EventBus.getDefault().post(new ExitEvent());
        ApkUpdateService.installApk((StatisticsBaseActivity) getActivity());
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pause:
                // The button's current label drives the action: stop text pauses, resume text
                // restarts, and anything else (the retry text) restarts.
                String pauseButtonStr = "" + ((Button) v).getText();
                if (pauseButtonStr.equals(getActivity().getResources().getString(R.string.me_apk_download_stop))) {
                    requestQueue.cancelAll(requestTag);  //停止下载任务
                    pauseButton.setText(getActivity().getResources().getString(R.string.download_resume));

                } else if (pauseButtonStr.equals(getActivity().getResources().getString(R.string.download_resume))) {
                    pauseButton.setText(getActivity().getResources().getString(R.string.me_apk_download_stop));
                    startDownload();  //恢复下载

                } else {
                    //重试下载
                    startDownload();
                    pauseButton.setText(getActivity().getResources().getString(R.string.me_apk_download_stop));

                }
                tipView.setText(progressText);
                break;
            case R.id.btn_cancel:
                // Closes the dialog, then cancels the tagged request and clears the static
                // instance.
                dismiss();
                cancelDownload();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    private void cancelDownload() {
        requestQueue.cancelAll(requestTag);
        clearInstance();
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Clears the flag first so callbacks arriving while the queue stops leave the UI alone.
        downloading = false;
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void clearInstance() {
        instance = null;
    }

    @Override
    public void dismiss() {
        // Clearing the flag first keeps late progress or error callbacks off the closing views;
        // state loss is allowed so this can run after the activity saved its state.
        this.downloading = false;
        super.dismissAllowingStateLoss();
    }
}
