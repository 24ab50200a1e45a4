/*
 * Runs the login screen. It has a page for picking the login type, plus password, SMS-code, WeChat
 * and QQ logins, and all of them lead into one shared request chain. Password login authenticates
 * on a worker thread. SMS login trades a code for a token through requests 4 and 666, and
 * third-party login checks the account binding with request 218. Each path then issues request
 * 200, and onRequestSucceeded walks it through 28, 2, 60 and 61 until onAccountLoggedIn stores the
 * user and opens the icon page or home. loginMode holds the current step and decides which fields
 * enable the login button, what Back does and how failures are tagged for tracking.
 */
package com.pelbelor.xxxx.aphone.personal.activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;
import com.pelbelor.xxxx.aphone.common.share.ThreeLoginHelper;
import com.pelbelor.xxxx.aphone.dao.CourseAdManager;
import com.pelbelor.xxxx.aphone.event.FlagEvent;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.event.LogoutEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.home.PhoneBindActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.PhoneLoginEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.xxxx.aphone.entity.VerificationEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.ClearEditText;
import com.pelbelor.xxxx.aphone.util.KeyboardHeightWatcher;
import com.pelbelor.xxxx.aphone.util.KeyboardUtil;
import com.pelbelor.xxxx.aphone.util.PreferenceUtil;
import com.pelbelor.xxxx.aphone.util.ServiceHelper;
import com.pelbelor.xxxx.aphone.util.ScoreUtil;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.UserStateUtils;
import com.pelbelor.xxxx.aphone.util.QiyuServiceHelper;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldManager;
import com.pelbelor.xxxx.aphone.util.IconRouter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenManager;
import zhl.common.request.Response;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.utils.AppConfig;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.SharedPrefUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements ThreeLoginHelper.LoginCallback, RequestCallback {
    /**
     * Values of loginMode; the type-selection page uses 0, which none of these constants match, so
     * the refresh methods and getLoginTypeName ignore that state.
     */
    private static final int TYPE_PASSWORD = 1;//密码登录
    private static final int TYPE_SMS = 2;//短信登录
    private static final int TYPE_WECHAT = 3;//微信登录
    private static final int TYPE_QQ = 4;//qq登录
    private ThreeLoginHelper threeLoginHelper;
    private ClearEditText phoneEdit, codeEdit, pwdEdit;
    private Button loginButton;
    private TextView forgetPwdView, titleView, fastLoginView, pwdLoginView;
    private ImageView closeIcon, bottomIcon;
    private TextView serviceAgreementView, privateAgreementView;// 用户协议
    /**
     * Set from the intent in initData and consumed once in onResume, which fills the password form
     * and clicks login.
     */
    private boolean autoLogin = false;
    private String password = "";
    /**
     * loginPhone is the number used for password login, while smsPhone is the number a code was
     * last requested for; loginWithPhone saves smsPhone as the account, not the current field
     * text.
     */
    private String loginPhone;
    private String smsPhone;
    private RelativeLayout loginContentLayout;
    private LinearLayout loginTypeLayout;
    private LinearLayout pswLayout;
    private AppCompatTextView welcomeHintView, registHintView, phoneLoginView, wxLoginView, qqLoginView, getCodeView,
            countDownView;
    private FrameLayout rightLayout;
    private RelativeLayout codeLayout;

    /**
     * Filled by request 2, given its member info by request 60, and read by onAccountLoggedIn, so
     * it must be set before request 61 succeeds.
     */
    private UserEntity userEntity;
    private boolean requestPending = false;
    private boolean sending = false;
    private String loginTypeName = "";
    /**
     * Time of the last runtime permission request, compared in onRequestPermissionsResult to spot
     * answers that come back within 300 ms.
     */
    private long permissionRequestTime;
    private MessageDialog permissionDialog;
    /**
     * Kept from a successful third-party login so that PhoneBindActivity can be started with it if
     * the account turns out to be unbound.
     */
    private ThreeLoginEntity threeLoginEntity;
    // 是否显示图标页
    private boolean showIconPage = false;
    /**
     * Seconds left before another SMS code may be requested; the countdown thread decrements it
     * and the UI thread reads it.
     */
    private int countdownSeconds;
    /**
     * Volatile because the countdown thread polls it while onDestroy and refreshLoginState touch
     * it from the UI side; setting it false ends the loop after the current one-second sleep.
     */
    private volatile boolean counting;
    /**
     * Counts failed requests in the current login mode; it is reset whenever the mode changes and
     * is sent with each failure event.
     */
    private int retryCount;//重试次数
    private int loginMode = 0;//当前登录类型


    /**
     * When the context is not a BaseActivity, FLAG_ACTIVITY_NEW_TASK is added, because Android
     * needs that flag to start an activity from a non-activity context.
     */
    public static void start(Context context) {
        final Intent i = new Intent(context, LoginActivity.class);
        if (!(context instanceof BaseActivity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * 账密自动登录
     */
    public static void start(Context context, UserEntity user) {
        // The extras set here are read back by initData ("autoLogin") and onResume ("user").
        Intent intent = new Intent();
        intent.putExtra("autoLogin", true);
        intent.putExtra("user", user);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initData writes into phoneEdit and may
        // immediately navigate away for an already logged-in user.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);
        initViews();
        initData();
        SensorsEventTracker.trackLoginPage();
        EyeShieldManager.getInstance().refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume rather than onCreate, so the fields are filled and the click fires
        // after the views are set up; the user extra must be present whenever autoLogin is true.
        if (autoLogin) {
            UserEntity userEntity = (UserEntity) getIntent().getSerializableExtra("user");
            switchToPasswordLogin();
            phoneEdit.setText(userEntity.phone);
            // Clearing and then appending, instead of calling setText, leaves the cursor at the
            // end of the password.
            pwdEdit.setText("");
            pwdEdit.append(userEntity.password);
            // The flag is cleared before the click so that a later onResume, for example after
            // returning from another screen, does not submit again.
            autoLogin = false;
            loginButton.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread's loop; handlers already posted still check isFinishing
        // before touching views.
        counting = false;
        EventBus.getDefault().unregister(this);
        if (threeLoginHelper != null) {
            threeLoginHelper.release();
        }
        if (keyboardHeightWatcher != null) {
            keyboardHeightWatcher.stop();
        }
    }

    public void initViews() {
        //初始化键盘监听
        keyboardHeightWatcher = new KeyboardHeightWatcher(this);
        keyboardHeightWatcher.start();
        keyboardHeightWatcher.setKeyboardListener(keyboardListener);
        titleView = (TextView) findViewById(R.id.tv_login_title);
        loginTypeLayout = (LinearLayout) findViewById(R.id.ll_login_type);
        loginContentLayout = (RelativeLayout) findViewById(R.id.rl_login_content);
        rightLayout = (FrameLayout) findViewById(R.id.fl_right);
        pswLayout = (LinearLayout) findViewById(R.id.ll_psw);
        codeLayout = (RelativeLayout) findViewById(R.id.rl_code);
        welcomeHintView = (AppCompatTextView) findViewById(R.id.tv_welcome_hint);
        registHintView = (AppCompatTextView) findViewById(R.id.tv_regist_hint);
        phoneLoginView = (AppCompatTextView) findViewById(R.id.tv_phone_login);
        wxLoginView = (AppCompatTextView) findViewById(R.id.tv_wx_login);
        qqLoginView = (AppCompatTextView) findViewById(R.id.tv_qq_login);
        phoneEdit = (ClearEditText) findViewById(R.id.et_phone);
        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        pwdEdit = (ClearEditText) findViewById(R.id.et_psw);
        loginButton = (Button) findViewById(R.id.btn_login);

        getCodeView = (AppCompatTextView) findViewById(R.id.tv_get_code);
        countDownView = (AppCompatTextView) findViewById(R.id.tv_count_down);
        forgetPwdView = (TextView) findViewById(R.id.tv_forget_pwd);
        fastLoginView = (TextView) findViewById(R.id.tv_fast_login);
        pwdLoginView = (TextView) findViewById(R.id.tv_pwd_login);
        serviceAgreementView = (TextView) findViewById(R.id.tv_agreement_service);
        privateAgreementView = (TextView) findViewById(R.id.tv_agreement_private);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        bottomIcon = (ImageView) findViewById(R.id.iv_bottom);
        loginButton.setOnClickListener(this);
        fastLoginView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        pwdLoginView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        // Both hint strings take the app label through a format placeholder; getAppName supplies a
        // fixed fallback if the label can't be read.
        welcomeHintView.setText(String.format(getString(R.string.tv_welcome_hint), getAppName(this)));
        registHintView.setText(String.format(getString(R.string.tv_regist_hint), getAppName(this)));
        serviceAgreementView.setOnClickListener(this);
        privateAgreementView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Phone edits re-check both modes, while the code and password watchers only
                // re-check their own mode.
                refreshLoginState();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSmsLoginState();
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshPasswordLoginState();
            }
        });
    }

    /**
     * 刷新登录状态显示
     */
    private void refreshLoginState() {
        String name = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // In SMS mode the button needs an 11-character phone and a 4-character code; for example,
        // phone "13800000000" with code "123" keeps it disabled until a fourth digit is typed.
        if (loginMode == TYPE_SMS) {
            // While a countdown runs, the get-code area is left as it is, so editing the phone
            // cannot bring back the button before the 60 seconds end.
            if (!counting) {
                if (phoneEdit.length() == 11) {
                    rightLayout.setVisibility(View.VISIBLE);
                } else {
                    rightLayout.setVisibility(View.GONE);
                }
            }
            if (phoneEdit.length() == 11 && codeEdit.length() == 4) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        } else if (loginMode == TYPE_PASSWORD) {
            // Password mode needs an 11-character phone and any non-empty password; the format is
            // checked later, in submitLogin.
            if (phoneEdit.length() == 11 && pwdEdit.length() > 0) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

    /**
     * 刷新短信登录状态显示
     */
    private void refreshSmsLoginState() {
        // Same rule as the SMS branch of refreshLoginState, but it only updates the button and
        // leaves the get-code area alone.
        if (loginMode == TYPE_SMS) {
            if (phoneEdit.length() == 11 && codeEdit.length() == 4) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

    /**
     * 刷新密码登录状态显示
     */
    private void refreshPasswordLoginState() {
        // Called on every password edit; it does nothing outside password mode.
        if (loginMode == TYPE_PASSWORD) {
            if (phoneEdit.length() == 11 && pwdEdit.length() > 0) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

    /**
     * Reads the label resource of the installed package; if the lookup throws, for example when
     * labelRes is 0, it returns a fixed name instead.
     */
    public synchronized static String getAppName(Context context) {
        String applicationName;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            applicationName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            applicationName = "示例课堂";
        }
        return applicationName;
    }

    public void initData() {
        // Fills the phone field with the last saved login account, which also triggers the phone
        // watcher.
        phoneEdit.setText(OwnApplicationLike.getLoginAccount());
        autoLogin = getIntent().getBooleanExtra("autoLogin", false);
        // 开启版本更新 的检查服务
        ServiceHelper.startService(this, ApkUpdateService.ACTION, ApkUpdateService.class);
        // The two ids are the third-party app ids; loginWithThreeBind maps "26" to QQ and "29" to
        // WeChat for tracking.
        threeLoginHelper = new ThreeLoginHelper(this, this, "26", "29");
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        // A user who is already logged in skips the form: missing books first reload the user
        // through request 2 and the chain that follows; otherwise the saved English book decides
        // where to go.
        if (OwnApplicationLike.isLogin()) {
            if (OwnApplicationLike.getUserInfo().books == null) {
                fetchUserBooks();
            } else if (book.grade_id == 0 || book.grade_id > 6 || book.volume == 0) {
                // A grade of 0, above 6, or a volume of 0 sends the user to the icon page; grade
                // 3, volume 1 goes straight home.
                enterAfterLogin(true);
            } else {
                enterAfterLogin(false);
            }
        } else {
            // Without a login, any leftover session state is cleared before the form is used.
            OwnApplicationLike.loginOut(mContext);
        }
        // With true, missing permissions only open the explanation dialog; the system request
        // happens when its button is pressed.
        requestPermissions(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                KeyboardUtil.hideKeyboard(this);
                exitLoginStep();
                break;
            case R.id.tv_get_code://获取验证码
                requestSmsCode();
                break;

            case R.id.tv_agreement_service: // 用户使用协议
                CommonWebViewActivity.start(this, WebUrls.USER_SERVICE_AGREEMENT_URL, true);
                break;

            case R.id.tv_agreement_private: // 用户隐私协议
                CommonWebViewActivity.start(this, WebUrls.USER_AGREEMENT_URL, true);
                break;

            case R.id.btn_login:// 登陆
                submitLogin();
                break;
            case R.id.tv_forget_pwd://忘记密码
                UserEntity userEntity = new UserEntity();
                userEntity.phone = phoneEdit.getText().toString();
                RegistActivity.startWithUser(this, 2, userEntity);
                break;
            case R.id.tv_fast_login:
                switchToSmsLogin();
                break;
            case R.id.tv_pwd_login:
                switchToPasswordLogin();
                break;
            case R.id.tv_phone_login:
                switchToSmsLogin();
                break;
            case R.id.tv_wx_login:
                // Entering a new third-party mode restarts the retry count; pressing the same
                // button again keeps counting.
                if (loginMode != TYPE_WECHAT) {
                    loginMode = TYPE_WECHAT;
                    retryCount = 0;
                }
                // The loading dialog stays up until onLoginSuccess, onLoginError or onLoginCancel
                // hides it; without the client app installed only a toast is shown.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    showLoadingDialog();
                    threeLoginHelper.login(SHARE_MEDIA.WEIXIN);
                } else {
                    toast("未安装微信客户端");
                }
                break;
            case R.id.tv_qq_login:
                if (loginMode != TYPE_QQ) {
                    loginMode = TYPE_QQ;
                    retryCount = 0;
                }
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    showLoadingDialog();
                    threeLoginHelper.login(SHARE_MEDIA.QQ);
                } else {
                    toast("未安装QQ客户端");
                }

                break;
            case R.id.tv_register://注册
                RegistActivity.start(this, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 登陆
     */
    private void submitLogin() {
        // Modes 0, WeChat and QQ do nothing here, since the form button is only visible in the
        // password and SMS steps.
        if (loginMode == TYPE_SMS) {
            submitSmsLogin();
        } else if (loginMode == TYPE_PASSWORD) {
            loginPhone = phoneEdit.getText().toString();
            password = pwdEdit.getText().toString();
            if (loginPhone.length() <= 0) {
                toast("请输入注册时填写的手机号码");
            } else if (!CommonUtils.isMobile(loginPhone)) {
                CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
            } else if (password.length() <= 0) {
                toast("请输入密码");
            } else {
                KeyboardUtil.hideKeyboard(this);
                showLoadingDialog(getString(R.string.login_loading));
                // use thread
                new Thread() {
                    @Override
                    public void run() {
                        // loginOauth is called synchronously, so it runs off the UI thread; its
                        // data is a Boolean telling whether authentication succeeded.
                        final Response response = OwnApplicationLike.loginOauth(
                                LoginActivity.this, loginPhone, password,
                                new ApiRequest<>(), false);
                        // On success, request 200 starts the shared post-login chain; its
                        // callbacks go to this activity's onRequestSucceeded and onRequestFailed.
                        if ((Boolean) response.getData()) {
                            loginTypeName = "手机号";
                            execute(RequestFactory.create(200, 4), LoginActivity.this);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A 400 code is not toasted; the dialog is hidden either way.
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
        }
    }

    /**
     * 发送短信登录
     */
    private void submitSmsLogin() {
        String identifyCode = codeEdit.getText().toString().trim();
        String phoneNumber = phoneEdit.getText().toString().trim();
        //验证码为空
        if (TextUtils.isEmpty(identifyCode)) {
            CommonUtils.showToast(this, R.string.identifying_code_empty_toast);
        } else {
            // Request 4 sends the phone, an empty string, the typed code and 15, the same request
            // type used when the code was requested in requestSmsCode.
            executeLoadingCanStop(RequestFactory.create(4, phoneNumber, "", identifyCode, 15), new RequestCallback() {
                @Override
                public void onRequestSucceeded(Request request, Response response) {
                    hideLoadingDialog();
                    //成功
                    if (response.isSuccess()) {
                        MessageValidateEntity entity = (MessageValidateEntity) response.getData();
                        if (entity != null) {
                            // The validated code and uid go into request 666, whose success is
                            // handled in onRequestSucceeded by loginWithPhone; a null entity ends
                            // the flow with the dialog already hidden.
                            execute(RequestFactory.create(666, entity.code, entity.uid), LoginActivity.this);
                        }
                    } else {
                        toast(response.getMessage());
                    }
                }

                @Override
                public void onRequestFailed(Request request, String errorMsg) {
                    hideLoadingDialog();
                    toast(errorMsg);
                }
            });
        }
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        // Stored in a field because loginWithPhone later saves this number as the account and
        // login name.
        smsPhone = phoneEdit.getText().toString();
        //手机号空
        if (smsPhone.length() <= 0) {
            CommonUtils.showToast(this, R.string.phonenum_empty_toast);
        } else if (!CommonUtils.isMobile(smsPhone)) {
            CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
        } else {
            UserEntity userEntity = new UserEntity();
            userEntity.phone = smsPhone;
            // Request 3 asks for the code; its success starts the 60-second countdown, and its
            // failure is toasted in onRequestFailed.
            userEntity.requestType = 15;
            executeLoadingCanStop(RequestFactory.create(3, userEntity), this);
        }
    }

    /**
     * 短信登录模式
     */
    private void switchToSmsLogin() {
        // Retries only reset when actually switching into SMS mode, not on repeated switches.
        if (loginMode != TYPE_SMS) {
            loginMode = TYPE_SMS;
            retryCount = 0;
        }
        titleView.setText("手机号登录");
        loginTypeLayout.setVisibility(View.GONE);
        loginContentLayout.setVisibility(View.VISIBLE);
        pswLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
        forgetPwdView.setVisibility(View.INVISIBLE);
        fastLoginView.setVisibility(View.INVISIBLE);
        pwdLoginView.setVisibility(View.VISIBLE);
        bottomIcon.setVisibility(View.INVISIBLE);
        refreshLoginState();
        // Focus goes to the first incomplete field: a short phone gets focus, then a code shorter
        // than 4; if both are complete, focus returns to the phone.
        if (phoneEdit.getText().toString().trim().length() < 11) {
            phoneEdit.requestFocus();
            KeyboardUtil.showKeyboard(phoneEdit, this);
        } else if (codeEdit.getText().toString().trim().length() < 4) {
            codeEdit.requestFocus();
            KeyboardUtil.showKeyboard(codeEdit, this);
        } else {
            phoneEdit.requestFocus();
            KeyboardUtil.showKeyboard(phoneEdit, this);
        }
        SensorsEventTracker.trackPhoneLoginPage();
    }

    /**
     * 密码登录模式
     */
    private void switchToPasswordLogin() {
        // Only the fields inside the content area are swapped; the type-selection layout is not
        // toggled here, unlike in switchToSmsLogin.
        if (loginMode != TYPE_PASSWORD) {
            loginMode = TYPE_PASSWORD;
            retryCount = 0;
        }
        titleView.setText("密码登录");
        pswLayout.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.GONE);
        forgetPwdView.setVisibility(View.VISIBLE);
        fastLoginView.setVisibility(View.VISIBLE);
        pwdLoginView.setVisibility(View.INVISIBLE);
        bottomIcon.setVisibility(View.INVISIBLE);
        refreshLoginState();
        if (phoneEdit.getText().toString().trim().length() < 11) {
            phoneEdit.requestFocus();
            KeyboardUtil.showKeyboard(phoneEdit, this);
        } else {
            pwdEdit.requestFocus();
            KeyboardUtil.showKeyboard(pwdEdit, this);
        }
    }

    @Override
    public void onRequestSucceeded(Request req, Response response) {
        // Dispatches the shared login chain by request type: 200 saves ads, 28 checks the device
        // limit, 2 loads the user, 60 adds member info, and 61 saves permissions and finishes the
        // login.
        if (response.isSuccess()) {
            // A successful response with code 400 is dropped without any UI change.
            if (response.getCode() == 400) {
                return;
            }
            switch (req.getRequestType()) {
                case 2:
                    // sending is set here; the user loaded by request 2 is kept until request 60
                    // attaches membership to it.
                    userEntity = (UserEntity) response.getData();
                    sending = true;
                    execute(RequestFactory.create(60, 1), LoginActivity.this);
                    break;
                case 3:
                    hideLoadingDialog();
                    toast("验证码已发送");
                    startCountdown();
                    codeEdit.requestFocus();
                    break;
                case 28:
                    VerificationEntity entity = (VerificationEntity) response.getData();
                    // Login is refused when the device-limit switch is 1 and the check returns 0,
                    // unless the phone field contains the literal substring shown.
                    if (!phoneEdit.getText().toString().contains("0586") && AppConfig.deviceLimitSwitch == 1 && entity.result == 0) {
                        hideLoadingDialog();
                        toast("登录设备超过上限！");
                    } else
                        execute(RequestFactory.create(2), this);
                    break;
                case 60:
                    UserMemberEntity member = (UserMemberEntity) response.getData();
                    userEntity.memberInfo = member;
                    NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
                    //没有年级时使用默认年级和册别
                    if (book.grade_id != 0) {
                        // A saved grade is sent with its volume; a grade of 0 falls back to grade
                        // 3, volume 1.
                        execute(RequestFactory.create(61, book.grade_id, book.volume),
                                LoginActivity.this);
                    } else {
                        execute(RequestFactory.create(61, 3, 1), LoginActivity.this);
                    }
                    break;

                case 61:
                    hideLoadingDialog();
                    // The permission list is saved before onAccountLoggedIn, which then stores the
                    // user and navigates.
                    PurviewUtil.save((List) response.getData());
                    onAccountLoggedIn();
                    break;
                case 200: {
                    List<CourseAdEntity> listEntity = (List<CourseAdEntity>) response.getData();
                    // 更新屏保数据库数据
                    if (listEntity != null && !listEntity.isEmpty()) {
                        CourseAdEntity entityReplace = listEntity.get(0);
                        // Only the first ad gets this fixed last_show_time before the list is
                        // saved.
                        entityReplace.last_show_time = -100123;
                        CourseAdManager.getInstance().saveAds(listEntity);
                    }
                    // Request 28 follows whether or not ads came back; onRequestFailed does the
                    // same for 200, so a failed ad fetch never blocks login.
                    execute(RequestFactory.create(28), LoginActivity.this);
                    break;
                }
                case 256://配置精简版
                    hideLoadingDialog();
                    SpokenConfigEntity q = (SpokenConfigEntity) response.getData();
                    // Only the key shown here changes anything; its value "1" is stored as true
                    // and any other value as false.
                    if (q.key_name.equals("home_page_ganjiao_simple_show")) {
                        applySimpleValue(q.value.equals("1"));
                    }
                    break;
                case 666:
                    // The login entity is handed to loginWithPhone, which saves the token and
                    // starts request 200.
                    KeyboardUtil.hideKeyboard(this);
                    hideLoadingDialog();
                    loginWithPhone((PhoneLoginEntity) response.getData());
                    break;
                default:
                    break;
            }
        } else {
            toast(response.getMessage());
            hideLoadingDialog();
        }
    }

    /**
     * Saves the flag before navigating; showIconPage picks the icon page over home.
     */
    private void applySimpleValue(boolean isSimple) {
        PreferenceUtil.putBoolean(getApplicationContext(),
                "skip_gj_simple_value", isSimple);
        if (showIconPage) {
            openIconPage();
        } else {
            openHome();
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        // Failures of 200 continue the chain, failures of 3 and 666 are only toasted, and any
        // other request type counts as a failed login.
        if (request.getRequestType() == 200) {
            execute(RequestFactory.create(28), LoginActivity.this);
        } else if (request.getRequestType() == 3) {
            hideLoadingDialog();
            toast(errorMsg);
        } else if (request.getRequestType() == 666) {
            hideLoadingDialog();
            toast(errorMsg);
        } else {
            // The incremented count is sent along with the error text and the mode name to the
            // failure tracker.
            retryCount++;
            hideLoadingDialog();
            toast("登录失败请重试");
            SensorsEventTracker.trackLoginFailed(errorMsg, String.valueOf(retryCount), getLoginTypeName());
        }
    }

    public void onEventMainThread(FlagEvent event) {
        if (event.flag) {
            finish();
        }
    }

    /**
     * Stores the user from requests 2 and 60 and refreshes login-dependent state, then uses the
     * same book rule as initData (grade 0, above 6, or volume 0) to pick the icon page or home.
     */
    private void onAccountLoggedIn() {
        SensorsEventTracker.trackLoginSuccess(loginTypeName);
        SensorsEventTracker.setLoginId("" + userEntity.user_id);
        OwnApplicationLike.loginUser(userEntity);
        UserStateUtils.onLogin();

        ScoreUtil.init();
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        if (book.grade_id == 0 || book.grade_id > 6 || book.volume == 0) {
            enterAfterLogin(true);
        } else {
            enterAfterLogin(false);
        }
    }

    /**
     * Builds a token from the binding response, saves it, reports the login through the oauth
     * callback, and then joins the shared chain at request 200.
     */
    private void loginWithThreeBind(ThreeIsBindEntity threeIsBind) {
        try {
            showLoadingDialog(getString(R.string.login_loading));
            TokenEntity tokenEntity = new TokenEntity();
            tokenEntity.access_token = threeIsBind.token;
            tokenEntity.user_id = threeIsBind.user_id;
            tokenEntity.expires_in = threeIsBind.expires_in;
            tokenEntity.refresh_token = threeIsBind.refresh_token;
            tokenEntity.token_type = threeIsBind.token_type;
            tokenEntity.accessLogin = 1;
            // The timestamp is stored in seconds, matching the unit in which expires_in is
            // presumably counted.
            tokenEntity.currentTimestamp = System.currentTimeMillis() / 1000;
            TokenManager tokenManager = TokenManager.getInstance(getApplicationContext());
            tokenManager.saveToken(tokenEntity);
            // The app id copied in onLoginSuccess decides the tracking name; any other id leaves
            // loginTypeName unchanged.
            if (!TextUtils.isEmpty(threeIsBind.app_id)) {
                if (threeIsBind.app_id.equals("26")) {
                    loginTypeName = "QQ";
                } else if (threeIsBind.app_id.equals("29")) {
                    loginTypeName = "微信";
                }
            }
            OauthApplicationLike.loginCallback.onLogin(getApplicationContext(), true, tokenEntity);
            execute(RequestFactory.create(200, 4), this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存数据
     */
    private void loginWithPhone(PhoneLoginEntity loginEntity) {
        // A null entity only shows a toast; the loading dialog was already hidden in the 666 case.
        if (loginEntity == null) {
            toast("登录失败请重试");
        } else {
            try {
                showLoadingDialog(getString(R.string.login_loading));
                TokenEntity tokenEntity = new TokenEntity();
                tokenEntity.access_token = loginEntity.token;
                tokenEntity.user_id = loginEntity.user_id;
                tokenEntity.expires_in = loginEntity.expires_in;
                tokenEntity.refresh_token = loginEntity.refresh_token;
                tokenEntity.token_type = loginEntity.token_type;
                tokenEntity.accessLogin = 1;
                tokenEntity.currentTimestamp = System.currentTimeMillis() / 1000;
                // smsPhone is the number the code was sent to; it becomes both the token's account
                // and the saved login name.
                tokenEntity.account = smsPhone;
                SharedPrefUtil.putString(this, "KEY_COMMON_LOGINNAME", smsPhone);
                TokenManager tokenManager = TokenManager.getInstance(getApplicationContext());
                tokenManager.saveToken(tokenEntity);
                OauthApplicationLike.loginCallback.onLogin(getApplicationContext(), true, tokenEntity);
                execute(RequestFactory.create(200, 4), this);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK carries a binding entity under "key_three_entity"; if
        // that entity is null, the loading dialog shown here stays up.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            showLoadingDialog();

            ThreeIsBindEntity entity = (ThreeIsBindEntity) data.getSerializableExtra("key_three_entity");
            if (entity != null) {
                loginWithThreeBind(entity);
            }
        } else {
            // Every other result goes to the share SDK, which needs it to finish a WeChat or QQ
            // authorization.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoginSuccess(SHARE_MEDIA platform, final ThreeLoginEntity loginEntity) {
        // Without an openid the binding lookup can't run, so only a toast is shown; the loading
        // dialog started in onClick remains.
        if (TextUtils.isEmpty(loginEntity.openid)) {
            toast("缺少openId");
        } else {
            // The phone field and saved login name are cleared, so a third-party login doesn't
            // leave an earlier phone account prefilled.
            phoneEdit.setText("");
            SharedPrefUtil.putString(mContext, "KEY_COMMON_LOGINNAME", "");
            threeLoginEntity = loginEntity;
            showLoadingDialog();
            // Captured because the binding response lacks the app id; it is copied into that
            // response before loginWithThreeBind uses it.
            final String appId = loginEntity.app_id;
            execute(RequestFactory.create(218, loginEntity.openid, loginEntity.app_id), new RequestCallback() {
                @Override
                public void onRequestSucceeded(Request req, Response response) {
                    if (response.isSuccess()) {
                        hideLoadingDialog();
                        ThreeIsBindEntity threeIsBind = (ThreeIsBindEntity) response.getData();
                        // A null response or user_id 0 means the third-party account has no bound
                        // user, so the phone-binding screen is opened with the stored login
                        // entity.
                        if (threeIsBind == null || threeIsBind.user_id == 0) {
                            PhoneBindActivity.start(LoginActivity.this, threeLoginEntity);
                        } else {
                            threeIsBind.app_id = appId;
                            loginWithThreeBind(threeIsBind);
                        }
                    } else {
                        hideLoadingDialog();
                        toast(response.getMessage());
                    }
                }

                @Override
                public void onRequestFailed(Request req, String errorMsg) {
                    hideLoadingDialog();
                    toast(errorMsg);
                }
            });
        }
    }

    @Override
    public void onLoginError() {
        hideLoadingDialog();
        toast("登录请求错误");
    }

    @Override
    public void onLoginCancel() {
        hideLoadingDialog();
        toast("登录取消");
    }

    /**
     * A LOGIN_OUT event closes this screen; other types are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event.type) {
            case LOGIN_OUT:
                // handle login out
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获得用户的教材信息
     */
    private void fetchUserBooks() {
        // Request 2 reloads the user and runs the rest of the chain (60, then 61) through
        // onRequestSucceeded.
        executeLoadingCanStop(RequestFactory.create(2), this);
    }

    private void enterAfterLogin(boolean fromAuth) {
        // This user is read from the application, not from the field, so it also works for the
        // already-logged-in path in initData; customer-service options are set only when a user
        // exists.
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        if (userEntity != null) {
            Unicorn.updateOptions(QiyuServiceHelper.buildOptions(userEntity));
            Unicorn.setUserInfo(QiyuServiceHelper.buildUserInfo(userEntity));
        }

        if (fromAuth) {
            openIconPage();
        } else {
            openHome();
        }
    }

    private void openIconPage() {
        // The icon page and home both end through finishLogin, which closes this screen without
        // animation.
        IconRouter.open(this, true);
        finishLogin();
    }

    /**
     * 打开首页主页
     */
    private void openHome() {
        FrameHomeActivity.start(this);
        finishLogin();
    }

    private void finishLogin() {
        // Animations are cleared, a LogoutEvent is posted on the default bus, and then the
        // activity finishes.
        overridePendingTransition(0, 0);
        EventBus.getDefault().post(new LogoutEvent());
        finish();
    }

    private void requestPermissions(boolean fromStart) {
        // Runtime checks apply only from Android 6.0; below that, the manifest grants are enough
        // and nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0才用动态权限
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO
            };

            List<String> mPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }//逐个判断是否还有未通过的权限
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                // At start only the explanation dialog appears; the missing permissions are
                // requested when its button calls back with false.
                if (fromStart) showPermissionDialog();
                else {
                    String[] permissionArray = new String[mPermissionList.size()];
                    for (int i = 0; i < mPermissionList.size(); i++) {
                        permissionArray[i] = mPermissionList.get(i);
                    }
                    // The time is recorded just before the system request so that
                    // onRequestPermissionsResult can measure how fast the answer came.
                    permissionRequestTime = System.currentTimeMillis();
                    ActivityCompat.requestPermissions(this, permissionArray, 0);
                }
            }
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An answer within 300 ms shows a centered hint toast instead of the dialog; for any other
        // answer to request 0, a single denial reopens the dialog, which repeats until everything
        // is granted.
        if (System.currentTimeMillis() - permissionRequestTime < 300) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 结果返回过快时提示用户
                Toast mToast = Toast.makeText(this, R.string.permision_toast, Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        } else if (requestCode == 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog();
                    return;
                }
            }
        }
    }

    /**
     * 权限警告弹窗
     */
    private void showPermissionDialog() {
        permissionDialog = new MessageDialog(mContext);
        // The dialog can't be cancelled, so the only way out is the button, which always requests
        // permissions again.
        permissionDialog.setCancelable(false);
        permissionDialog.setMessage(R.string.permision_tip);
        permissionDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before dismiss; a denial later creates a new dialog instance
                // in this field.
                requestPermissions(false);
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show();
    }

    private void startCountdown() {
        getCodeView.setVisibility(View.GONE);
        countDownView.setText("");
        countDownView.setVisibility(View.VISIBLE);
        // The get-code view is hidden and the countdown shown starting at "60s"; counting is set
        // before the thread starts, so the loop runs at least once.
        countdownSeconds = 60;
        counting = true;
        countDownView.setText(countdownSeconds + "s");
        // The Handler is tied to the thread that calls startCountdown, and UI updates from the
        // worker thread go through it.
        final Handler handler = new Handler();
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (counting) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after each sleep, so a stop during the sleep skips both the
                    // decrement and the UI post.
                    if (!counting) {
                        break;
                    }
                    countdownSeconds--;
                    // Starting from 60, the first tick shows "59s"; the sixtieth tick reaches 0,
                    // restores the get-code view and ends the thread; each posted runnable reads
                    // the count when it runs.
                    if (countdownSeconds > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing() && countDownView != null) {
                                    countDownView.setText(countdownSeconds + "s");
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing() && countDownView != null && getCodeView != null) {
                                    countDownView.setVisibility(View.GONE);
                                    countDownView.setText("");
                                    getCodeView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // Clearing counting lets refreshLoginState control the get-code area
                        // again.
                        counting = false;
                        return;
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    public void onBackPressed() {
        // In the password and SMS steps, Back returns to the type-selection page; in every other
        // mode it closes the screen as usual.
        if (loginMode == TYPE_PASSWORD || loginMode == TYPE_SMS) {
            exitLoginStep();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 账密、短信登陆返回
     */
    private void exitLoginStep() {
        // Resetting loginMode to 0 makes the refresh methods ignore later edits until a step is
        // chosen again.
        loginMode = 0;
        loginContentLayout.setVisibility(View.GONE);
        loginTypeLayout.setVisibility(View.VISIBLE);
        bottomIcon.setVisibility(View.VISIBLE);
        SensorsEventTracker.trackLoginPage();
    }

    /**
     * Moves the title up just enough for the login button area to clear the keyboard, and restores
     * the title's 40dp top margin when the keyboard hides.
     */
    private KeyboardHeightWatcher.KeyboardListener keyboardListener
            = new KeyboardHeightWatcher.KeyboardListener() {

        @Override
        public void onKeyboardShow(final int visibleHeight, final int keyboardHeight) {
            // Posted to the button so that its on-screen position is measured after layout.
            loginButton.post(new Runnable() {
                @Override
                public void run() {
                    int[] loc = new int[2];
                    loginButton.getLocationOnScreen(loc);
                    // The bottom counts two 48dp heights below the button's top; for example, top
                    // 1400 with 48dp at 144px gives 1688, visible height 1900 leaves 212, and a
                    // 900 keyboard gives margin 688.
                    int buttonBottom = loc[1] + CommonUtils.dip2px(LoginActivity.this, 48.0F) * 2;
                    int depDis = visibleHeight - buttonBottom;
                    int margin = keyboardHeight - depDis;
                    if (margin > 0) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                        // The margin is subtracted from the current value, so the title moves up
                        // by exactly the overlap; onKeyboardHide resets it to the fixed 40dp.
                        params.topMargin -= margin;
                        titleView.setLayoutParams(params);
                    }
                }
            });
        }

        @Override
        public void onKeyboardHide(int visibleHeight, int keyboardHeight) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params.topMargin = CommonUtils.dip2px(LoginActivity.this, 40.0F);
            titleView.setLayoutParams(params);
        }
    };
    /**
     * Created and started in initViews and stopped in onDestroy; before initViews it is null.
     */
    private KeyboardHeightWatcher keyboardHeightWatcher;

    /**
     * 获取登录类型
     */
    private String getLoginTypeName() {
        // Used as the mode label in failure tracking; mode 0 and any unknown mode give an empty
        // string.
        String type = "";
        switch (loginMode) {
            case TYPE_PASSWORD:
                type = "账密登录";
                break;
            case TYPE_SMS:
                type = "短信登录";
                break;
            case TYPE_WECHAT:
                type = "微信登录";
                break;
            case TYPE_QQ:
                type = "qq登录";
                break;
        }
        return type;
    }
}
