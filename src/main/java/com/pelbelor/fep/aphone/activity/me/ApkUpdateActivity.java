/*
 * Shows a new app version's name, size and notes, and lets the user either download it through a
 * dialog or, once an ApkReadyEvent arrives, install it through ApkUpdateService. The version
 * entity travels as a serializable intent extra that start writes and loadIntentData reads back
 * under the same key. Views must be injected before loadIntentData fills them. The EventBus
 * registration made in onCreate is removed in onDestroy. A forced upgrade hides the postpone
 * button, and the first back press is swallowed in every case.
 */
package com.pelbelor.fep.aphone.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.dialog.ApkDownloadDialog;
import com.pelbelor.fep.aphone.event.ApkReadyEvent;
import com.pelbelor.fep.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.fep.aphone.service.ApkUpdateService;
import com.pelbelor.fep.aphone.util.ServiceUtils;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.utils.CommonUtils;

/**
 * 用户手动更新新版本类
 */
public class ApkUpdateActivity extends BaseActivity {
    @ViewInject(R.id.rl_main_view)
    private View mainView;// 整个view的UI

    @ViewInject(R.id.tv_version)
    private TextView versionText;// 版本信息的UI

    @ViewInject(R.id.tv_version_size)
    private TextView versionSizeText;// 版本大小

    @ViewInject(R.id.tv_content)
    private TextView contentText;// 版本信息

    @ViewInject(R.id.btn_update)
    private Button updateButton;// 更新按钮

    @ViewInject(R.id.btn_next)
    private Button nextButton;// 下次再说按钮

    private ApkVersionInfoEntity versionInfo = null;// 版本实体类

    /**
     * Set to true only by onEventMainThread. It switches the update button from opening the
     * download dialog to starting the install.
     */
    private boolean installReady = false;// 是否已经下载好了

    public static void start(Context context, ApkVersionInfoEntity apkEntity) {
        Intent intent = new Intent(context, ApkUpdateActivity.class);
        intent.putExtra("apkEntity", apkEntity);
        // Android needs NEW_TASK to start an activity from a non-Activity context, so callers may
        // pass any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.apk_download_activity);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        this.loadIntentData();
        this.bindListeners();
    }

    @Override
    public void loadIntentData() {
        Intent intent = this.getIntent();
        versionInfo = (ApkVersionInfoEntity) intent.getSerializableExtra("apkEntity");
        if (versionInfo != null) {
            // 加载数据
            versionText.setText("新版本：" + versionInfo.version_name);
            // The raw size is divided by 10000 before formatting and shown with an M suffix.
            versionSizeText.setText("新版本大小：" + CommonUtils.formatSize(versionInfo.size / 10000) + "M");
            contentText.setText(versionInfo.content);
        }
        // With if_forced_upgrade equal to 1, the update button is the only action left on screen.
        if (versionInfo != null && versionInfo.if_forced_upgrade == 1) {
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListeners() {
        updateButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update :// 立即更新按钮
                if (installReady) {
                    // 安装
                    ApkUpdateService.start(this);
                } else if (versionInfo != null) {
                    // The dialog also receives the forced flag. When versionInfo is null, the
                    // click does nothing.
                    ApkDownloadDialog.newInstance(versionInfo, versionInfo.if_forced_upgrade == 1).show(this);
                }
                break;
            case R.id.btn_next :// 下次再说按钮
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // 停止下载服务
                ServiceUtils.stopService(context, ApkUpdateService.class);
                break;
        }
    }

    public void onEventMainThread(ApkReadyEvent event) {
        installReady = true;
        updateButton.setText("点击安装");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Returning true consumes the first back press, so back never closes this screen.
            // Repeats and all other keys return false without reaching super.
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // ApkDownloadDialog.release runs on every destroy, whether or not a dialog was shown.
        ApkDownloadDialog.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
