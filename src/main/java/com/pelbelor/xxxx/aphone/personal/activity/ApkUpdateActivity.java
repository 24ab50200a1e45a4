/*
 * Update prompt that lists a new version's change notes and lets the user download and then
 * install it. The version entity arrives as a serializable intent extra, and initComponentValue
 * renders its notes as HTML rows. The update button opens the download dialog until an ExitEvent
 * has arrived over EventBus, and installs the package after that. The screen stays registered with
 * EventBus from onCreate to onDestroy. In a forced upgrade the exit icon is hidden.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.event.ExitEvent;
import com.pelbelor.xxxx.aphone.dialog.ApkDownloadDialog;
import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.xxxx.aphone.util.ServiceHelper;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import de.greenrobot.event.EventBus;

/**
 * 应用更新
 *
 */

public class ApkUpdateActivity extends StatisticsBaseActivity {
    @ViewInject(R.id.rl_main_view)
    private View rlMainView;
    @ViewInject(R.id.tv_version)
    private TextView tvVersion;
    @ViewInject(R.id.tv_version_size)
    private TextView tvVersionSize;
    @ViewInject(R.id.ll_content)
    private LinearLayout llContent;
    @ViewInject(R.id.btn_update)
    private Button btnUpdate;
    @ViewInject(R.id.iv_exit)
    private ImageView ivExit;
    @ViewInject(R.id.ns_content)
    private NestedScrollView nsContent;

    /**
     * Null when the intent lacks the extra; then no notes are shown and the update button does
     * nothing.
     */
    private ApkVersionInfoEntity apkEntity = null;

    /**
     * Flipped to true only by onEventMainThread; it decides whether the button downloads or
     * installs.
     */
    private boolean installReady = false;



    /**
     * NEW_TASK lets this be called with a non-activity context such as an application or service.
     */
    public static void start(Context context, ApkVersionInfoEntity entity) {
        Intent intent = new Intent(context, ApkUpdateActivity.class);
        intent.putExtra("apkEntity", entity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_download_activity);
        ViewUtils.inject(this);
        // Registered here so an ExitEvent posted while the dialog downloads reaches this screen;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentValue() {
        apkEntity = (ApkVersionInfoEntity) getIntent().getSerializableExtra("apkEntity");
        if (apkEntity != null) {
            tvVersion.setText(apkEntity.version_name);
            // One row per note item. Title and content are parsed as HTML, with compact mode on
            // Android N and later, where that overload exists.
            for (int i = 0; i < apkEntity.content_detail.size(); i++) {
                View contentView = LayoutInflater.from(this).inflate(R.layout.html_content_item, null, false);
                TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
                TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
                tvTitle.setText(Html.fromHtml(apkEntity.content_detail.get(i).title));
                String title = apkEntity.content_detail.get(i).title;
                String content = apkEntity.content_detail.get(i).tip_content;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT));
                    tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvTitle.setText(Html.fromHtml(title));
                    tvContent.setText(Html.fromHtml(content));
                }
                llContent.addView(contentView);

            }
            // With a forced upgrade the exit icon is removed, leaving the update button as the way
            // forward.
            if (CommonUtils.isForcedUpgrade(apkEntity)) {
                ivExit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initComponentEvent() {
        btnUpdate.setOnClickListener(this);
        ivExit.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update://点击开始更新
                // After the event, pressing update installs directly instead of opening the
                // download dialog again.
                if (installReady) {
                    ApkUpdateService.installApk(ApkUpdateActivity.this);
                } else {
                    if (apkEntity != null)
                        ApkDownloadDialog.newInstance(apkEntity, CommonUtils.isForcedUpgrade(apkEntity)).show(this);
                }
                break;
            case R.id.iv_exit:
                finish();
                // The fade transition is set right after finish so it applies to this screen's
                // closing; leaving this way also stops ApkUpdateService.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                ServiceHelper.stopService(mContext, ApkUpdateService.class);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * EventBus calls this on the main thread, so the button text can be changed directly here.
     */
    public void onEventMainThread(ExitEvent exitEvent) {
        installReady = true;
        btnUpdate.setText("点击安装");
    }

    /**
     * Only the first back press is reported as handled; repeats from a held key return false, and
     * super is never called for any key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键,其余按键不处理
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }



    @Override
    protected void onDestroy() {
        // Deletes the dialog's temporary file whenever this screen is destroyed, then unregisters
        // before super so no event arrives during teardown.
        ApkDownloadDialog.deleteTempFile();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
