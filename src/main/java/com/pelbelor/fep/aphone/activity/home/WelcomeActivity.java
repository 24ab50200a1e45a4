/*
 * Entry screen that either forwards a logged-in user straight on (to book selection or the main
 * frame) or offers register and login buttons, and that asks for storage, phone-state and audio
 * permissions on Android 6.0 and later. It listens on EventBus for LoginEvent: on login success it
 * routes through enterMain, and on logout it closes. Permissions run as a loop: the dialog's
 * confirm calls requestPermissions(false), which asks the system, and onRequestPermissionsResult
 * shows the dialog again if any permission was denied, unless the answer came within 300 ms.
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.pelbelor.fep.aphone.activity.home;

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

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.FrameActivity;
import com.pelbelor.fep.aphone.broadcast.ALPushReceiver;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.event.LoginEvent;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.util.ServiceUtil;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;

import zhl.common.base.BaseActivity;
import zhl.common.utils.user.UserRecorder;

/**
 * 欢迎页<br/>
 */
public class WelcomeActivity extends BaseActivity {
    @ViewInject(R.id.btn_regist)
    private Button registButton;
    @ViewInject(R.id.btn_login)
    private Button loginButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_welcom_activity);
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);

        initListeners();
        initData();
        System.gc();
    }

    @Override
    public void initListeners() {
        registButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A logged-in user is forwarded at once, and enterMain finishes this screen.
        if (OwnApplicationLike.isLogin()) {
            // 如果没有选书，则进入选书界面
            // 用grade_id,volume来判断用户是否选了书
            if (OwnApplicationLike.getUserInfo().grade_id == 0
                    || OwnApplicationLike.getUserInfo().grade_id > 6
                    || OwnApplicationLike.getUserInfo().volume == 0) {
                enterMain(true);
            } else {
                enterMain(false);
            }
        } else {
            // When not logged in, loginOut is called and the screen stays with its register and
            // login buttons.
            OwnApplicationLike.loginOut(context);
        }
        //申请权限
        requestPermissions(true);
    }

    private void requestPermissions(boolean showDialog) {
        // Below Android 6.0 nothing is requested here, since permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
            String permissions[] = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO};
            ArrayList<String> toApplyList = new ArrayList<String>();
            for (String perm : permissions) {
                // Only permissions not yet granted are collected, so an empty list means nothing
                // is shown or requested.
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, perm)) {
                    toApplyList.add(perm);
                }
            }

            if (toApplyList.size() > 0) {
                // The first pass only shows the explanation dialog; its confirm button calls back
                // with showDialog set to false, which makes the actual system request.
                if (showDialog) {
                    showPermissionDialog();
                } else {
                    String[] tmpList = new String[toApplyList.size()];
                    for (int i = 0; i < toApplyList.size(); i++) {
                        tmpList[i] = toApplyList.get(i);
                    }
                    // Read by onRequestPermissionsResult to tell a near-instant result from a
                    // later one.
                    lastPermissionRequest = System.currentTimeMillis();
                    ActivityCompat.requestPermissions(this, tmpList, 0); // 申请权限
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:
                RegistActivity.start(this);
                break;
            case R.id.btn_login:
                LoginActivity.startLogin(this);
                break;
            default:
                break;
        }
    }

    private void enterMain(boolean isSelectBook) {
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        if (userEntity != null) {
            //会员类型为3时记录用户信息
            if (userEntity.memberInfo != null && userEntity.memberInfo.member_type==3) {
                UserRecorder.record(userEntity.real_name,userEntity.user_id);
            }
            //初始化客服信息
            Unicorn.updateOptions(ServiceUtil.createOptions(userEntity));
            Unicorn.setUserInfo(ServiceUtil.createUserInfo(userEntity));
        }
        // Push identity is synced even when there is no user info.
        ALPushReceiver.syncPushIdentity(); //同步推送信息
        // 可能需要选书
        if (isSelectBook) {
            MultipleChooseBookActivity.start(this, 1);
        } else {
            FrameActivity.launch(this);
        }
        // Finishing here removes the welcome screen from the back stack on both routes.
        finish();
    }

    /**
     * 登录状态变化，登录成功时根据用户信息跳转
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event.type) {
            case LOGIN_SUCC:
                UserEntity userEntity = OwnApplicationLike.getUserInfo();
                // On login success, a null user, or a grade_id or volume of 0 or below, leads to
                // book selection; otherwise the user goes straight to the main frame.
                if (userEntity != null
                        && userEntity.grade_id > 0
                        && userEntity.volume > 0) {
                    enterMain(false);
                } else {
                    // 如果没有选书，则进入选书界面
                    enterMain(true);
                }
                break;
            case LOGIN_OUT:
                finish();
                break;
            default:
                break;
        }
    }

    long lastPermissionRequest = 0; //上次请求权限的时间

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result within 300 ms of the request only shows a centered toast and never reopens the
        // dialog. A later result reopens the dialog at the first denied entry, and confirming it
        // leads to another request. lastPermissionRequest starts at 0, so a result with no
        // recorded request never counts as quick.
        if (System.currentTimeMillis() - lastPermissionRequest < 300) {
            // 请求后300ms内即返回结果时给出提示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast toast = Toast.makeText(this, R.string.permision_toast, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            if (requestCode == 0) {
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) { // 权限有被拒绝的
                        showPermissionDialog();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Kept as a field so that onDestroy can dismiss it; each showPermissionDialog call replaces it
     * with a new dialog.
     */
    ConfirmDialog permissionDialog;

    //显示权限提示
    private void showPermissionDialog() {
        permissionDialog = new ConfirmDialog(context);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setMessageResource(R.string.permision_tip);
        permissionDialog.setConfirmButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests before dismissing; with showDialog set to false this sends the system
                // request instead of opening another dialog.
                requestPermissions(false);
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog isn't left on the window of a destroyed
        // activity.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
