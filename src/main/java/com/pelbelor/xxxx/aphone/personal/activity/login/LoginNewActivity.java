/*
 * Runs the phone-and-password and QQ/WeChat login screen, then sends the user to one of two home
 * screens. A password login calls loginOauth on a worker thread. If that succeeds,
 * onRequestComplete runs a chain of requests in a fixed order: type 200 (an ad list), then 28
 * (device check), then 2 (user info), then 60 (member info), then 61 (books), and then
 * onLoginSuccess. A third-party login goes through ShareHelper and onShareComplete to request 218,
 * and a bound account then joins the same chain at 200 through bindThreeLogin. The fields user,
 * phone, password and shareInfo hold state between these callbacks, and EventBus events let other
 * screens close this one.
 */
package com.pelbelor.xxxx.aphone.personal.activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.response.ResponseResult;
import com.pelbelor.xxxx.aphone.cache.ContentSource;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.db.UserBookDao;
import com.pelbelor.xxxx.aphone.event.CloseEvent;
import com.pelbelor.xxxx.aphone.event.CloseEvent2;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.english.activity.home.PhoneBindActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.xxxx.aphone.entity.VerificationEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.util.LoginUtil;
import com.pelbelor.xxxx.aphone.util.NavigationUtil;
import com.pelbelor.xxxx.aphone.util.PreferenceUtils;
import com.pelbelor.xxxx.aphone.util.ServiceUtil;
import com.pelbelor.xxxx.aphone.util.UnicornUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.ActivityMarker;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestResponse;
import zhl.common.request.RequestTask;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import zhl.common.share.ShareInfo;
import zhl.common.utils.AppConfig;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PrefUtils;

/**
 * 作用: 登陆界面
 */
public class LoginNewActivity extends ActivityMarker implements RequestCallback, ShareHelper.ShareListener {

    /**
     * Fields bound once in initViews; the click handlers and request callbacks read and write them
     * later.
     */
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView registerText;
    private TextView forgetPasswordText;
    private ImageView qqIcon;
    private ImageView wxIcon;
    private ImageView showPasswordIcon;
    /**
     * Filled by the type 2 response, given its member info by type 60, and handed to loginUser in
     * onLoginSuccess.
     */
    private UserEntity user;
    private ShareHelper shareHelper;
    /**
     * Saved in onShareComplete so that an unbound third-party account can be passed to the
     * phone-binding screen when request 218 finds no user.
     */
    private ShareInfo shareInfo;
    /**
     * Set just before the system permission request. onRequestPermissionsResult compares against
     * it to spot answers that arrive within 300 ms.
     */
    private long lastPermissionRequestTime;
    private String password = "";
    private String phone;
    /**
     * Read from the intent in initData and cleared in onResume after the first automatic login
     * click, so later resumes don't log in again.
     */
    private boolean autoLogin = false;

    /**
     * Tracks whether the password is shown; the eye icon flips it on each tap.
     */
    private boolean passwordVisible = false;
    private boolean awaitingCode = false;
    /**
     * Kept in a field so the confirm button's listener can dismiss the same dialog it belongs to.
     */
    private ConfirmDialog permissionDialog;
    /**
     * Picks the destination in onSpokenConfig: true goes to enterHome, false to enterFrameHome.
     */
    private boolean fromSplash;

    @SuppressWarnings("unused")
    public static void start(Context context) {
        // Adds FLAG_ACTIVITY_NEW_TASK when the caller isn't an ActivityMarker. Android needs a new
        // task when an activity is started from a non-activity context.
        Intent intent = new Intent(context, LoginNewActivity.class);
        if (!(context instanceof ActivityMarker)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the screen so that it logs in by itself. initData reads the "autoLogin" extra and
     * onResume reads the serialized "user" extra to fill in phone and password.
     */
    public static void startAutoLogin(Context context, UserEntity user) {
        Intent intent = new Intent();
        intent.putExtra("autoLogin", true);
        intent.putExtra("user", user);
        intent.setClass(context, LoginNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        // Registered here and unregistered in onDestroy. The onEventMainThread handlers receive
        // events only between these calls.
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume while autoLogin is set, filling the stored credentials and
        // pressing login. Clearing and then appending leaves the cursor after the password.
        if (autoLogin) {
            UserEntity user = (UserEntity) getIntent().getSerializableExtra("user");
            accountInput.setText(user.phone);
            passwordInput.setText("");
            passwordInput.append(user.password);
            autoLogin = false;
            loginButton.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (shareHelper != null) {
            // Releases the ShareHelper made in initData; the null check covers a destroy that
            // happens before initData has run.
            shareHelper.release();
        }
    }

    public void initViews() {
        accountInput = (EditText) findViewById(R.id.et_phone);
        passwordInput = (EditText) findViewById(R.id.et_psw);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerText = (TextView) findViewById(R.id.tv_register);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_pwd);
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        wxIcon = (ImageView) findViewById(R.id.iv_wx);
        showPasswordIcon = (ImageView) findViewById(R.id.iv_show_psw);
        TextView welcomeText = (TextView) findViewById(R.id.tv_welcome);
        // The welcome text joins the app label from getAppName to fixed text on either side.
        welcomeText.setText("欢迎来到" + getAppName(this) + "，立即");

        // Every clickable view uses this activity as its listener; onClick tells them apart by
        // view id.
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wxIcon.setOnClickListener(this);
        findViewById(R.id.iv_clear_phone).setOnClickListener(this);
    }

    /**
     * Looks up the application's label resource id in its package info and resolves it to a
     * string. Any exception, such as a missing resource, falls back to the fixed name.
     */
    public static synchronized String getAppName(Context context) {
        int labelRes;
        String text;
        try {
            labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            text = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            text = "示例课堂";
        }
        return text;
    }

    public void initData() {
        // 初始化账户
        accountInput.setText(OwnApplicationLike.getLoginAccount());
        // Read here in onCreate so the flag is set before onResume first checks it.
        autoLogin = getIntent().getBooleanExtra("autoLogin", false);
        ServiceUtil.startService(this, ApkUpdateService.ACTION, ApkUpdateService.class);
        // Passes this activity as both context and ShareListener, so third-party authorization
        // results come back to onShareComplete.
        shareHelper = new ShareHelper(this, this, "26", "29");
        //判断是否登录，book是否存在
        // 初始化book
        NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        if (OwnApplicationLike.isLogin()) {
            // A logged-in user with no books cached reloads user info (request 2). That response
            // goes through the rest of the login chain (60, then 61) before the screen leaves.
            if (OwnApplicationLike.getUserInfo().books == null) {
                loadUserInfo();
            } else {
                // A book counts as set when grade_id is nonzero and at most 6 and volume is
                // nonzero. For example, grade 3 volume 1 goes to the frame home, while grade 7 or
                // volume 0 goes to enterHome.
                if (bookInfo.grade_id != 0 && bookInfo.grade_id <= 6 && bookInfo.volume != 0) {
                    checkBookAndEnter(false);
                } else {
                    checkBookAndEnter(true);
                }
            }
        } else {
            // With no login, the stored login state is cleared and the screen stays up for input.
            OwnApplicationLike.loginOut(activity);
        }
        // Passing true shows the explanation dialog first when any permission is missing. The
        // system prompt only appears after the user taps its button.
        requestPermissions(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register://注册
                // The integer passed to RegisterNewActivity picks its mode: 0 here, and 2 for the
                // forgot-password path below.
                RegisterNewActivity.start(this, 0);
                break;

            case R.id.iv_clear_phone://清空账户
                accountInput.setText("");
                break;

            case R.id.iv_show_psw://显示/隐藏密码
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    showPasswordIcon.setImageResource(R.drawable.ic_psw_on);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    showPasswordIcon.setImageResource(R.drawable.ic_psw_off);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.length());
                break;

            case R.id.tv_forget_pwd://忘记密码
                UserEntity entity = new UserEntity();
                // The current account text is passed on so the next screen can start from it, even
                // when it is empty.
                entity.phone = accountInput.getText().toString();
                RegisterNewActivity.startWithUser(this, 2, entity);
                break;

            case R.id.btn_login://登陆
                phone = accountInput.getText().toString();
                password = passwordInput.getText().toString();
                // Checks run in order: empty phone, then phone format, then empty password. Only
                // the first failing check shows a toast.
                if (phone.length() <= 0) {
                    toast("请输入注册时填写的手机号码");
                } else if (!CommonUtils.isPhoneNumber(phone)) {
                    CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
                } else if (password.length() <= 0) {
                    toast("请输入密码");
                } else {
                    showLoadingDialog(getString(R.string.login_loading));
                    // loginOauth returns its response directly rather than through a callback, so
                    // it runs on a worker thread. UI work goes back through runOnUiThread.
                    new Thread() {
                        @Override
                        public void run() {
                            final RequestResponse response = OwnApplicationLike.loginOauth(LoginNewActivity.this, phone, password, new ResponseResult<>(), false);
                            // Data is a Boolean success flag. When it is true, the chain starts
                            // with request 200 and the loading dialog stays up until a later step
                            // hides it.
                            if ((Boolean) response.getData()) {
                                execute(RequestFactory.create(200, 4), LoginNewActivity.this); //广告
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failure with code 400 hides the dialog without a
                                        // toast; every other failure shows the server message.
                                        if (response.getCode() != 400) {
                                            toast(response.getMessage());
                                        }
                                        hideLoadingDialog();
                                    }
                                });
                            }
                        }
                    }.start();
                }
                break;

            case R.id.iv_qq://qq login
                showLoadingDialog();
                // Both third-party buttons show the loading dialog, then hand off to ShareHelper.
                // Its result arrives in onShareComplete, or in onActivityResult through
                // UMShareAPI.
                shareHelper.login(com.umeng.socialize.bean.SHARE_MEDIA.QQ);
                break;

            case R.id.iv_wx://wx login
                showLoadingDialog();
                shareHelper.login(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
                break;
        }
    }

    @Override
    public void onRequestComplete(RequestTask task, RequestResponse response) {
        // A successful response with code 400 matches no case and does nothing, so the chain stops
        // and the loading dialog is left to other handlers.
        if (response.isSuccess()) {
            if(response.getCode()!=400) {
                switch (task.getType()) {
                    case 218://三方绑定登陆
                        hideLoadingDialog();
                        ThreeIsBindEntity threeWechatEntity = (ThreeIsBindEntity) response.getData();
                        // A nonzero user_id means the third-party account already has a user, so
                        // its token is used directly. Otherwise the user goes to phone binding
                        // with the saved shareInfo.
                        if (threeWechatEntity != null && threeWechatEntity.user_id != 0) {
                            bindThreeLogin(threeWechatEntity);
                        } else {
                            PhoneBindActivity.start(this, shareInfo);
                        }
                        break;

                    case 200://广告列表
                        List<CourseAdEntity> list = (List<CourseAdEntity>) response.getData();
                        if (list != null && !list.isEmpty()) {
                            //标记首条广告的展示时间
                            list.get(0).last_show_time = -100123;
                            ContentSource.getInstance().save(list);
                        }
                        // Request 28 follows whether or not any ads came back.
                        execute(RequestFactory.create(28), this);
                        break;
                    case 2://用户信息
                        user = (UserEntity) response.getData();
                        // User info is kept in the field until member info is attached to it by
                        // the type 60 response.
                        awaitingCode = true;
                        execute(RequestFactory.create(60, 1), this);
                        break;
                    case 28://登录设备校验
                        VerificationEntity verificationEntity = (VerificationEntity) response.getData();
                        // Login is refused only when all three conditions hold: the account text
                        // lacks "0586", AppConfig.deviceCheck is 1, and the check result is 0. The
                        // break ends the chain before user info is requested.
                        if (!accountInput.getText().toString().contains("0586") && AppConfig.deviceCheck == 1
                                && verificationEntity.result == 0) {
                            hideLoadingDialog();
                            toast("登录设备超过上限！");
                            break;
                        }
                        execute(RequestFactory.create(2), this);
                        break;
                    case 60://用户会员
                        UserMemberEntity userEntity = (UserMemberEntity) response.getData();
                        user.memberInfo = userEntity;

                        //获取课本
                        NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
                        // When no grade is stored, the book request uses grade 3 and volume 1
                        // instead of the stored pair.
                        if (bookInfo.grade_id != 0) {
                            execute(RequestFactory.create(61, bookInfo.grade_id, bookInfo.volume), this);
                        } else {
                            execute(RequestFactory.create(61, 3, 1), this);
                        }
                        break;

                    case 61://用户推荐课本
                        hideLoadingDialog();
                        List<NewUserBookInfoEntity> defaultBook = (List<NewUserBookInfoEntity>) response.getData();
                        //存储用户课本
                        UserBookDao.saveBooks(defaultBook);
                        onLoginSuccess();
                        break;

                    case 256://口语配置
                        hideLoadingDialog();
                        SpokenConfigEntity configEntity = (SpokenConfigEntity) response.getData();
                        // Only the config key "home_page_ganjiao_simple_show" is handled; its
                        // value "1" means true.
                        if (configEntity.key_name.equals("home_page_ganjiao_simple_show")) {
                            onSpokenConfig(configEntity.value.equals("1"));
                        }
                        break;
                }
            }
        } else {
            toast("登录失败请重试");
            hideLoadingDialog();
        }
    }

    private void onSpokenConfig(boolean simpleShowGJ) {
        // Stores the flag before leaving, so the next screen can read it from preferences.
        PreferenceUtils.putBoolean(getApplicationContext(), "skip_gj_simple_value", simpleShowGJ);
        if (fromSplash) {
            enterHome();
        } else {
            enterFrameHome();
        }
    }

    @Override
    public void onRequestFailed(RequestTask task, String result) {
        // A failed ad request (type 200) doesn't stop login; the chain goes on to the device check
        // as if no ads came back. Any other failure ends the chain with a toast.
        if (task.getType() == 200) {
            execute(RequestFactory.create(28), this);
        } else {
            hideLoadingDialog();
            toast("登录失败请重试");
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CloseEvent2 event) {
        // Finishes only when the event asks for it.
        if (event.shouldFinish) {
            finish();
        }
    }

    private void onLoginSuccess() {
        // Stores the user before checkBookAndEnter runs, which reads it back through getUserInfo.
        OwnApplicationLike.loginUser(user);
        LoginUtil.onLogin();
        NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        if (bookInfo.grade_id != 0 && bookInfo.grade_id <= 6 && bookInfo.volume != 0) {
            checkBookAndEnter(false);
        } else {
            checkBookAndEnter(true);
        }
    }

    /**
     * Builds a TokenEntity from the bind response and stores it. It marks the token with
     * accessLogin 1 and the current time in seconds (milliseconds divided by 1000). It then starts
     * the same chain at request 200 that the password login uses.
     */
    private void bindThreeLogin(ThreeIsBindEntity threeWechatEntity) {
        try {
            showLoadingDialog(getString(R.string.login_loading));
            TokenEntity tokenEntity = new TokenEntity();
            tokenEntity.access_token = threeWechatEntity.token;
            tokenEntity.user_id = threeWechatEntity.user_id;
            tokenEntity.expires_in = threeWechatEntity.expires_in;
            tokenEntity.refresh_token = threeWechatEntity.refresh_token;
            tokenEntity.token_type = threeWechatEntity.token_type;
            tokenEntity.accessLogin = 1;
            tokenEntity.currentTimestamp = System.currentTimeMillis() / 1000;
            TokenStore.getInstance(context).save(tokenEntity);
            OauthApplicationLike.loginHelper.onLogin(getApplicationContext(), true, tokenEntity);
            execute(RequestFactory.create(200, 4), LoginNewActivity.this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK carries a bind result under "key_three_entity". Every
        // other result goes to UMShareAPI so the third-party SDK can finish its own authorization
        // flow.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            showLoadingDialog();
            ThreeIsBindEntity threeWechatEntity = (ThreeIsBindEntity) data.getSerializableExtra("key_three_entity");
            if (threeWechatEntity != null) {
                bindThreeLogin(threeWechatEntity);
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 第三方授权完成后回调
     */
    @Override
    public void onShareComplete(com.umeng.socialize.bean.SHARE_MEDIA type, ShareInfo info) {
        // Without an openId the bind lookup can't run, so a toast is shown instead.
        if (TextUtils.isEmpty(info.openId)) {
            toast("缺少openId");
        } else {
            // Clears both the account field and the saved login name, so a third-party login
            // doesn't leave a phone account on display.
            accountInput.setText("");
            PrefUtils.putString(activity, "KEY_COMMON_LOGINNAME", "");
            shareInfo = info;
            showLoadingDialog();
            execute(RequestFactory.create(218, info.openId, info.unionId), this);
        }
    }

    @Override
    public void onRequestError() {
        hideLoadingDialog();
        toast("登录请求错误");
    }

    @Override
    public void onRequestCancel() {
        hideLoadingDialog();
        toast("登录取消");
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LoginEvent event) {
        // Only LOGIN_OUT is handled, and it closes this screen.
        switch (event.type) {
            case LOGIN_OUT:
                finish();
                break;
        }
    }

    private void loadUserInfo() {
        // Uses the stoppable loading variant. The type 2 response goes through the same handler as
        // in the password login chain.
        executeLoadingCanStop(RequestFactory.create(2), this);
    }

    private void checkBookAndEnter(boolean isNull) {
        UserEntity user = OwnApplicationLike.getUserInfo();

        // Updates the Unicorn options and user info only when a user is stored; routing happens
        // either way.
        if (user != null) {
            //更新用户自动登录互联网客服
            Unicorn.updateOptions(UnicornUtil.buildOptions(user));
            Unicorn.setUserInfo(UnicornUtil.buildUserInfo(user));
        }

        // True goes to NavigationUtil.openHome, false to FrameHomeActivity.
        if (isNull) {
            enterHome();
        } else {
            enterFrameHome();
        }
    }

    private void enterHome() {
        NavigationUtil.openHome(this, true);
        finishLogin();
    }

    private void enterFrameHome() {
        FrameHomeActivity.start(this);
        finishLogin();
    }

    private void finishLogin() {
        // Turns off the transition animation, then posts CloseEvent so other screens that listen
        // for it can close as this one finishes.
        overridePendingTransition(0, 0);
        EventBus.getDefault().post(new CloseEvent());
        finish();
    }

    private void requestPermissions(boolean dialogNeed) {
        // Android 6.0 运行时权限
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO
            };

            final List<String> toRequestPermissions = new ArrayList<String>();
            for (String permission : permissions) {
                // Collects only the permissions not yet granted; the system request below asks for
                // just these.
                int state = ContextCompat.checkSelfPermission(activity, permission);
                if (state != PackageManager.PERMISSION_GRANTED) {
                    toRequestPermissions.add(permission);
                }
            }

            if (toRequestPermissions.size() > 0) {
                // With dialogNeed true only the explanation dialog is shown. Its button calls back
                // here with false, which sends the system request with request code 0.
                if (dialogNeed) {
                    showPermissionDialog();
                } else {
                    String[] requestPermissions = new String[toRequestPermissions.size()];
                    for (int i = 0; i < toRequestPermissions.size(); i++) {
                        requestPermissions[i] = toRequestPermissions.get(i);
                    }
                    lastPermissionRequestTime = System.currentTimeMillis();
                    ActivityCompat.requestPermissions(this, requestPermissions, 0);
                }
            }
        }
    }

    /**
     * check permissions
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A result within 300 ms of the request gets a centered toast and nothing more. Otherwise
        // a quick denial would reopen the dialog, whose button requests again, over and over.
        if (System.currentTimeMillis() - lastPermissionRequestTime < 300) {
            if (Build.VERSION.SDK_INT >= 23) {
                Toast t = Toast.makeText(this, R.string.permision_toast, Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
            return;
        }

        if (requestCode == 0) {
            boolean permissionDenied = false;
            // Any single denied entry counts as a denial, and the explanation dialog is shown
            // again.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied = true;
                    break;
                }
            }
            if (permissionDenied) {
                showPermissionDialog();
            }
        }
    }

    private void showPermissionDialog() {
        permissionDialog = new ConfirmDialog(activity);
        // Not cancelable, so the confirm button is the only way to close it, and it always starts
        // a new permission request.
        permissionDialog.setCancelable(false);
        permissionDialog.setMessage(R.string.permision_tip);
        permissionDialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPermissions(false);
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }
}
