/*
 * Entry screen that sends a logged-in user straight on and otherwise offers login and
 * registration. initComponentValue checks the stored English book: a grade that is nonzero and at
 * most 6 with a nonzero volume goes to the home frame, anything else to the icon page, and
 * enterHome finishes this screen; without a login it calls loginOut. Runtime permissions are then
 * checked, with an explanation dialog whose button asks for the missing ones and a result handler
 * that can reopen it. A LoginEvent received through EventBus, registered in onCreate and
 * unregistered in onDestroy, applies the same book routing after login.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.personal.activity.login.RegistActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.util.QiyuServiceHelper;
import com.pelbelor.xxxx.aphone.util.IconRouter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    @ViewInject(R.id.btn_regist)
    private Button registButton;
    @ViewInject(R.id.btn_login)
    private Button loginButton;

    MessageDialog dialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_welcom_activity);
        // Pairs with the unregister in onDestroy; without it a LOGIN_SUCC event would not reach
        // this screen.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
        System.gc();
    }

    @Override
    public void initComponentEvent() {
        registButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        NewUserBookInfoEntity bookInfoEntity = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        if (OwnApplicationLike.isLogin()) {
            // Example: grade 3 with volume 1 goes to the home frame; grade 7 or volume 0 goes to
            // the icon page.
            if ((bookInfoEntity.grade_id != 0 && bookInfoEntity.grade_id <= 6) && bookInfoEntity.volume != 0) {//已选择年级册别
                enterHome(false);
            } else {//未选择年级册别
                enterHome(true);
            }
        } else {
            OwnApplicationLike.loginOut(context);

        }

        // Runs on both paths after routing; true shows the explanation dialog before any system
        // prompt.
        requestPermissions(true);
    }

    /**
     * Only on API 23 and above, collects those of the four permissions not yet granted; with none
     * missing it does nothing. With showDialog true it only shows the explanation dialog; with
     * false it asks the system for the missing ones under request code 0 and records the time for
     * onRequestPermissionsResult.
     */
    private void requestPermissions(boolean showDialog) {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};

            List<String> list = new ArrayList<String>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }

            if (list.size() > 0) {
                if (showDialog) {
                    showPermissionDialog();
                } else {
                    String[] array = new String[list.size()];
                    for (int i = 0; i < list.size(); i++)
                        array[i] = list.get(i);
                    lastPermissionRequestTime = System.currentTimeMillis();
                    ActivityCompat.requestPermissions(this, array, 0);
                }
            }
        }
    }

    /**
     * Time of the last system permission request, starting at 0.
     */
    long lastPermissionRequestTime = 0;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                LoginActivity.start(this);
                break;
            case R.id.btn_regist:
                RegistActivity.start(this, 0);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Customer-service options and user info are updated only when a user is stored. With
     * selCatalog true and no books on the user, the session is refreshed before the icon page
     * opens; the screen finishes after either route.
     */
    private void enterHome(boolean selCatalog) {
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        if (userEntity != null) {
            Unicorn.updateOptions(QiyuServiceHelper.buildOptions(userEntity));
            Unicorn.setUserInfo(QiyuServiceHelper.buildUserInfo(userEntity));
        }
        if (selCatalog) {
            if (userEntity.books == null) { // 没有年级的人、可能没有年级信息
                UserSessionSync.refreshUserSession();
            }
            IconRouter.launchIconPage(this, true);
        } else {
            FrameHomeActivity.start(this);
        }
        finish();
    }

    /**
     * EventBus calls this on the main thread because of its method name. LOGIN_SUCC repeats the
     * book routing from initComponentValue; LOGIN_OUT closes the screen.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event.type) {
            case LOGIN_SUCC: // 获取用户信息成功
                NewUserBookInfoEntity bookInfoEntity = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
                if ((bookInfoEntity.grade_id != 0 && bookInfoEntity.grade_id <= 6) && bookInfoEntity.volume != 0) {//已选择年级册别
                    enterHome(false);
                } else {//未选择年级册别
                    enterHome(true);
                }
                break;
            case LOGIN_OUT: // 登出
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result arriving under 300 ms after the request shows a centred long toast instead of
        // the dialog. A slower result for request 0 with any denial reopens the dialog, whose
        // button requests again.
        if (System.currentTimeMillis() - lastPermissionRequestTime < 300) {
            if (Build.VERSION.SDK_INT >= 23) {
                Toast toast = Toast.makeText(this, R.string.permision_toast, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            if (requestCode == 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Not cancelable, so it closes only through its button, which requests the missing permissions
     * and then dismisses.
     */
    private void showPermissionDialog() {
        dialog = new MessageDialog(context);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.permision_tip);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                requestPermissions(false);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
