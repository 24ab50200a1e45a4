/*
 * Runs a phone-based sign-up and password-recovery flow as four steps, each shown by its own
 * instance of this activity and chosen by an int intent extra: phone entry for registration, phone
 * entry for recovery, SMS code entry, and new-password entry. onClick checks the input for the
 * current step and sends a request built by RequestFactory with a numeric type: 3 asks for an SMS
 * code, 4 checks the code, and 5 sets the new password. onRequestSucceeded routes on that type to
 * the next step, to SetPswNewActivity, or back to login. The resend countdown is kept in the wait
 * time held by OwnApplicationLike, so it carries over between instances. A LogoutEvent on EventBus
 * closes every live instance.
 */
package com.pelbelor.xxxx.aphone.personal.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.LogoutEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.PasswordUtils;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.request.Response;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

public class RegistActivity extends BaseActivity implements RequestCallback {
    private TextView codeAlertView;
    private EditText phoneInput;
    private TextView loginLink;
    private TextView alreadyAccountAlert;
    private TextView titleView;
    private Button nextButton;
    /**
     * Uses the platform Button type rather than the custom one; startCountdown makes it visible
     * and it only sends requests in the code step.
     */
    private android.widget.Button certificateCodeButton;

    /**
     * 当前页面的显示和交互类型
     */
    public static final String EXTRA_CURRENT_PARAM_TYPE = "extra_current_param_type";
    /**
     * Step types read from EXTRA_CURRENT_PARAM_TYPE in initViews; registration is the default when
     * the extra is missing.
     */
    public static final int PARAM_TYPE_REGISTER = 0;
    public static final int PARAM_TYPE_VALIDATE_CODE = 1;
    public static final int PARAM_TYPE_FORGOT_PSW = 2;
    public static final int PARAM_TYPE_RESET_PSW = 3;
    private int currentParamType = PARAM_TYPE_REGISTER;

    public static final String EXTRA_PARAM_USER = "extra_param_user";
    private UserEntity user;
    /**
     * Comes from the intent in the reset step and is sent with request 5; in the code step it is
     * replaced by the data of request 4.
     */
    private MessageValidateEntity validateMessage;

    public static final String EXTRA_PARAM_VALIDATE_MESSAGE = "extra_param_validate_message";

    private boolean pswVisible = false;
    private ImageView showPswIcon;
    /**
     * Loop flag of the countdown thread: startCountdown and the code-step text watcher set it, and
     * the thread clears it once the wait time reaches zero.
     */
    private boolean countingDown;
    /**
     * Set only in the registration and forgot-password steps, and passed to trackSubmit.
     */
    private String titleText = "";
    /**
     * codeSent and errorMessage hold the outcome of the latest request 3 in this instance, for
     * trackSubmit.
     */
    private boolean codeSent = false;
    private String errorMessage = "";

    /**
     * Passes only the step type, so initViews gives this instance an empty UserEntity.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra(EXTRA_CURRENT_PARAM_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Carries the user, with phone and requestType filled in, into the next step;
     * onRequestSucceeded uses it to open the code step.
     */
    public static void startWithUser(Context context, int type, UserEntity user) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra(EXTRA_CURRENT_PARAM_TYPE, type);
        intent.putExtra(EXTRA_PARAM_USER, user);
        context.startActivity(intent);
    }

    /**
     * Used to open the reset step, which needs the validation data for request 5 but gets no user.
     */
    public static void startWithValidateMessage(Context context, int type, MessageValidateEntity validateMessage) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra(EXTRA_CURRENT_PARAM_TYPE, type);
        intent.putExtra(EXTRA_PARAM_VALIDATE_MESSAGE, validateMessage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // Registered here and unregistered in onDestroy, so onEventMainThread can only finish a
        // live instance.
        EventBus.getDefault().register(this);

        initViews();
        // Must run after initViews, because it reads currentParamType and touches
        // certificateCodeButton.
        focusForCurrentStep();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        currentParamType = getIntent().getIntExtra(EXTRA_CURRENT_PARAM_TYPE, PARAM_TYPE_REGISTER);
        user = (UserEntity) getIntent().getSerializableExtra(EXTRA_PARAM_USER);
        // Fallback that lets onClick write user.phone and user.requestType without a null check,
        // for example after start().
        if (user == null) {
            user = new UserEntity();
        }
        validateMessage = (MessageValidateEntity) getIntent().getSerializableExtra(EXTRA_PARAM_VALIDATE_MESSAGE);
        codeAlertView = (TextView) findViewById(R.id.tv_code_alert);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        loginLink = (TextView) findViewById(R.id.tv_login);
        titleView = (TextView) findViewById(R.id.tv_register);
        nextButton = (Button) findViewById(R.id.btn_next);
        certificateCodeButton = (android.widget.Button) findViewById(R.id.certificate_code);
        showPswIcon = (ImageView) findViewById(R.id.iv_show_psw);
        alreadyAccountAlert = (TextView) findViewById(R.id.tv_already_account_alert);
        nextButton.setOnClickListener(this);
        certificateCodeButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        showPswIcon.setOnClickListener(this);
        // 区分不同的页面显示逻辑
        switch (currentParamType) {
            case PARAM_TYPE_REGISTER:
                alreadyAccountAlert.setVisibility(View.VISIBLE);
                loginLink.setVisibility(View.VISIBLE);
                titleView.setText("注册");
                SensorsEventTracker.trackPageShow("注册");
                titleText = "注册";
                break;
            case PARAM_TYPE_VALIDATE_CODE:
                loginLink.setVisibility(View.GONE);
                codeAlertView.setVisibility(View.VISIBLE);
                titleView.setText("请输入验证码");
                phoneInput.setHint("4位数字验证码");
                // Sets countingDown whenever the code field is non-empty. It starts no thread, so
                // it only affects a countdown loop that is already running.
                phoneInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            countingDown = true;
                        }
                    }
                });
                break;
            case PARAM_TYPE_FORGOT_PSW:
                titleView.setText("忘记密码");
                SensorsEventTracker.trackPageShow("忘记密码");
                titleText = "忘记密码";
                // Fills in the number only when the passed user has a phone; otherwise the field
                // stays empty.
                if (!CommonUtils.isEmpty(user.phone)) { // 若用户手机号不为空，预填
                    phoneInput.setText(user.phone);
                    phoneInput.requestFocus();
                }
                break;
            case PARAM_TYPE_RESET_PSW:
                titleView.setText("重置密码");
                showPswIcon.setVisibility(View.VISIBLE);
                // In the reset step phoneInput holds the new password and starts visible, which
                // matches pswVisible = true and the "on" icon.
                phoneInput.setInputType(
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                pswVisible = true;
                showPswIcon.setImageResource(R.drawable.ic_psw_on);
                phoneInput.setHint("请输入6 - 18位密码");
                break;
        }
    }

    private void focusForCurrentStep() {
        switch (currentParamType) {
            // On arrival here request 3 has just succeeded, so the resend countdown starts at
            // once.
            case PARAM_TYPE_VALIDATE_CODE:
                // 进入验证码页面时开始倒计时
                startCountdown();
                phoneInput.requestFocus();
                break;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Read once for every branch; it means a phone number, an SMS code or a password depending
        // on the step.
        String content = phoneInput.getText().toString();

        switch (v.getId()) {
            case R.id.btn_next:
                switch (currentParamType) {
                    // Falls through on purpose: both phone steps share the same checks and differ
                    // only in requestType.
                    case PARAM_TYPE_REGISTER:
                        // 获取验证码
                    case PARAM_TYPE_FORGOT_PSW:
                        SensorsEventTracker.trackGetCodeClick();
                        if (content.length() <= 0) {
                            CommonUtils.showToast(this, R.string.phonenum_empty_toast);
                        } else if (!CommonUtils.isMobileNumber(content)) {
                            CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
                        } else if (OwnApplicationLike.getWaitTime() > 0 && OwnApplicationLike.getWaitTime() < 60) {
                            CommonUtils.showToast(this,
                                    "需要等待 " + OwnApplicationLike.getWaitTime() + " 秒才能发送短信");
                        } else {
                            user.phone = content;
                            // requestType 1 (register) or 2 (recover) travels to the code step and
                            // decides where a successful request 4 leads.
                            if (currentParamType == PARAM_TYPE_REGISTER) {
                                user.requestType = 1;
                            } else if (PARAM_TYPE_FORGOT_PSW == currentParamType) {
                                user.requestType = 2;
                            }
                            // Request 3 with the user; the result arrives in onRequestSucceeded or
                            // onRequestFailed.
                            executeLoadingCanStop(RequestFactory.create(3, user), this);
                        }
                        break;
                    case PARAM_TYPE_VALIDATE_CODE:
                        // Tracked before the emptiness check, so empty submits are reported too.
                        SensorsEventTracker.trackSubmit(titleText, codeSent, errorMessage);
                        if (TextUtils.isEmpty(content)) {
                            CommonUtils.showToast(this, R.string.identifying_code_empty_toast);
                            // This early return skips the tracking call at the end of onClick, so
                            // it is made here instead.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Request 4 sends the phone and requestType from the user passed in by
                        // startWithUser, an empty string, and the typed code.
                        executeLoadingCanStop(RequestFactory.create(4, user.phone, "", content, user.requestType), this);
                        break;

                    case PARAM_TYPE_RESET_PSW:
                        SensorsEventTracker.trackSubmit(titleText, codeSent, errorMessage);
                        if (content.length() <= 0) {
                            toast(R.string.input_wanning_passworld);
                        } else if (!PasswordUtils.isValid(content)) {
                            toast(PasswordUtils.getRuleHint());
                        } else {
                            // Request 5 sends the new password with the validation data this step
                            // received in its intent.
                            executeLoadingCanStop(RequestFactory.create(5, content, validateMessage), this);
                        }
                        break;
                }
                break;
            case R.id.certificate_code:
                // 重新获取验证码
                if (PARAM_TYPE_VALIDATE_CODE == currentParamType) {
                    SensorsEventTracker.trackResendCodeClick();
                    executeLoadingCanStop(RequestFactory.create(3, user), this);
                }
                break;
            case R.id.tv_login:
                finish();
                break;
            case R.id.iv_show_psw:
                pswVisible = !pswVisible;
                if (pswVisible) {
                    showPswIcon.setImageResource(R.drawable.ic_psw_on);
                    phoneInput.setInputType(
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    showPswIcon.setImageResource(R.drawable.ic_psw_off);
                    phoneInput.setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
        }
        // Reached by every path that does not return early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestSucceeded(Request request, Response response) {
        // The response is cast to ApiRequest; when isSuccess is false, only the server message is
        // toasted.
        ApiRequest apiRequest = (ApiRequest) response;
        if (apiRequest.isSuccess()) {
            switch (request.getType()) {
                case 3:
                    codeSent = true;
                    toast("验证码请求成功，请注意查收短信");
                    // A phone step opens a new code-step instance and stays open underneath it. A
                    // resend in the code step restarts the countdown in place.
                    if (PARAM_TYPE_VALIDATE_CODE != currentParamType) {
                        startWithUser(this, PARAM_TYPE_VALIDATE_CODE, user);
                    } else {
                        startCountdown();
                        phoneInput.requestFocus();
                    }
                    break;
                case 4:
                    validateMessage = (MessageValidateEntity) apiRequest.getData();
                    // Dispatches on the requestType chosen in the phone step; any other value does
                    // nothing.
                    switch (user.requestType) {
                        case 1:
                            // 此处需要注意，validateMessage和user的uid是不同的定义，信息也有所不同
                            // validateMessage为当前用户验证手机号获得短信验证码的信息实体，user为下一步注册时需要提交的信息实体
                            user.code = validateMessage.code;
                            user.user_id = validateMessage.uid;
                            // 验证短信后，跳转至设置密码页面
                            SetPswNewActivity.start(this, user);
                            break;
                        case 2:
                            // Only validateMessage is forwarded, so the reset step builds a fresh
                            // empty user.
                            startWithValidateMessage(this, PARAM_TYPE_RESET_PSW, validateMessage);
                            break;
                    }
                    break;
                case 5:
                    // Guards on the context field inherited from BaseActivity before toasting and
                    // navigating.
                    if (null != context) {
                        toast("密码设置成功，请使用新密码登录");
                        LoginActivity.start(this);
                        finish();
                    }
                    break;
            }
        } else {
            toast(response.getMessage());
        }
        // Runs for both server success and server error, so the loading dialog always closes once
        // a response arrives.
        hideLoadingDialog();
    }

    @Override
    public void onRequestFailed(Request request, String errorMessage) {
        switch (request.getType()) {
            // Only failures of request 3 are recorded for tracking. `this.` is needed because the
            // parameter shadows the field.
            case 3:
                codeSent = false;
                this.errorMessage = errorMessage;
                break;
        }
        hideLoadingDialog();
        toast(errorMessage);
    }

    public void back(View v) {
        finish();
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        countingDown = true;
        certificateCodeButton.setVisibility(View.VISIBLE);
        certificateCodeButton.setEnabled(false);
        certificateCodeButton.setText(OwnApplicationLike.getWaitTime() + "s");
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                while (countingDown) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The shared value changes on this worker thread, and the phone-step check in
                    // onClick reads the same value.
                    OwnApplicationLike.setWaitTime(OwnApplicationLike.getWaitTime() - 1);
                    if (OwnApplicationLike.getWaitTime() > 0) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Null check before touching the button in each posted update.
                                if (certificateCodeButton != null) {
                                    certificateCodeButton.setEnabled(false);
                                    certificateCodeButton.setText(OwnApplicationLike.getWaitTime() + "s");
                                }
                            }

                        });
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (certificateCodeButton != null) {
                                    certificateCodeButton.setEnabled(true);
                                    certificateCodeButton.setText("重新发送");
                                }
                            }

                        });
                        // Reset to 60 so the phone-step check, which blocks values from 1 to 59,
                        // lets the next send through.
                        OwnApplicationLike.setWaitTime(60);
                        countingDown = false;
                    }
                }
            }
        }.start();
    }

    private int getCurrentParamType() {
        return currentParamType;
    }

    /**
     * EventBus calls this on the main thread for each posted LogoutEvent; SetPswNewActivity posts
     * one after registration, which closes every step instance still open.
     */
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }
}
