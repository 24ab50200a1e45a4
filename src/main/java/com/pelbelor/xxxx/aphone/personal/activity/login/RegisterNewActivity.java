/*
 * Runs a four-step account flow in which each step is a separate instance of this activity, and
 * one input field holds a phone number, an SMS code or a new password depending on the mode read
 * in initViews. The register and forget-password modes check the phone number and relaunch this
 * activity in code mode with the user. Code mode requests an SMS code (request 3), runs a
 * 60-second resend countdown and submits the typed code (request 4). onResult then sends a
 * registration to SetPswNewActivity, or sends a forgotten password back here in reset mode, which
 * submits the new password (request 5) and opens the login screen. A CloseEvent on the EventBus
 * finishes any live instance.
 */
package com.pelbelor.xxxx.aphone.personal.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.CloseEvent;
import com.pelbelor.xxxx.aphone.response.ResponseResult;
import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.PasswordUtils;
import com.pelbelor.xxxx.aphone.util.SmsObserver;

import de.greenrobot.event.EventBus;

import zhl.common.base.ActivityMarker;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestResponse;
import zhl.common.request.RequestTask;
import zhl.common.utils.CommonUtils;

/**
 * Registers itself as the click listener for its own views and receives each request outcome in
 * onResult or onFailure.
 */
public class RegisterNewActivity extends ActivityMarker implements RequestCallback {
    // 普通注册
    public static final int TYPE_REGISTER = 0;

    // 输入验证码
    public static final int TYPE_VALIDATE_CODE = 1;

    // 忘记密码
    public static final int TYPE_FORGET_PASSWORD = 2;

    // 重置密码
    public static final int TYPE_RESET_PASSWORD = 3;

    // 启动模式
    public static final String EXTRA_CURRENT_PARAM_TYPE = "extra_current_param_type";

    /**
     * Carries a UserEntity with the phone and requestType from the phone step to the code step; it
     * is read back with getSerializableExtra.
     */
    public static final String EXTRA_PARAM_USER = "extra_param_user";

    /**
     * Carries the result of request 4 into reset mode, where it is sent together with the new
     * password.
     */
    public static final String EXTRA_PARAM_VALIDATE_MESSAGE = "extra_param_validate_message";

    private TextView codeAlertText;

    /**
     * Holds a phone number, a 4-digit code or a new password, depending on the mode.
     */
    private EditText phoneInput;

    private TextView loginLink;

    private TextView registerText;

    private Button nextButton;

    private ImageView showPasswordIcon;

    private TextView accountAlertText;

    /**
     * Set from the intent in reset mode, or from the request 4 response in code mode.
     */
    private MessageValidateEntity validateMessage;
    // 当前类型
    private int currentParamType = TYPE_REGISTER;

    /**
     * Shared between the UI thread and the countdown thread; volatile so the loop sees onDestroy
     * clearing it.
     */
    private volatile boolean counting;

    /**
     * Created only in code mode, so it is null in the other modes.
     */
    private SmsObserver smsObserver;

    /**
     * Seconds left before a resend is offered; the countdown thread decrements it and sets it back
     * to 60 when it reaches zero.
     */
    private int countdownSeconds = 60;

    /**
     * Never null after initViews, which substitutes an empty entity when no extra was passed.
     */
    private UserEntity user;

    /**
     * True while the code field holds text; it decides whether countdown ticks show 下一步 or the
     * remaining seconds or resend label.
     */
    private boolean hasInput = false;

    /**
     * Starts false but is set true in reset mode, which opens with the password visible.
     */
    private boolean passwordVisible = false;

    /**
     * Opens a fresh instance in the given mode with no user or validation message, so initViews
     * falls back to an empty UserEntity.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RegisterNewActivity.class);
        intent.putExtra(EXTRA_CURRENT_PARAM_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Used by the phone step to open code mode with the phone and requestType already set on user.
     */
    public static void startWithUser(
        Context context,
        int type,
        UserEntity user
    ) {
        Intent intent = new Intent(context, RegisterNewActivity.class);
        intent.putExtra(EXTRA_CURRENT_PARAM_TYPE, type);
        intent.putExtra(EXTRA_PARAM_USER, user);
        context.startActivity(intent);
    }

    /**
     * Used after a successful request 4 for a forgotten password to open reset mode.
     */
    public static void startWithValidateMessage(
        Context context,
        int type,
        MessageValidateEntity messageValidateEntity
    ) {
        Intent intent = new Intent(context, RegisterNewActivity.class);
        intent.putExtra(EXTRA_CURRENT_PARAM_TYPE, type);
        intent.putExtra(EXTRA_PARAM_VALIDATE_MESSAGE, messageValidateEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        // Registered here so a CloseEvent can finish this instance; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // initViews must run first because it reads the mode and the user that initData depends
        // on.
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes the countdown thread stop at its next flag check, so it stops posting button
        // updates after the activity is destroyed.
        counting = false;
        EventBus.getDefault().unregister(this);
        // The observer exists only in code mode.
        if (null != smsObserver) {
            this.getContentResolver().unregisterContentObserver(smsObserver);
        }
    }


    public void initViews() {
        // A missing mode extra falls back to register.
        currentParamType = getIntent().getIntExtra(EXTRA_CURRENT_PARAM_TYPE, TYPE_REGISTER);
        user = (UserEntity) getIntent().getSerializableExtra(EXTRA_PARAM_USER);
        if (null == user) {
            user = new UserEntity();
        }
        validateMessage = (MessageValidateEntity) getIntent().getSerializableExtra(
            EXTRA_PARAM_VALIDATE_MESSAGE);
        codeAlertText = (TextView) this.findViewById(R.id.tv_code_alert);
        phoneInput = (EditText) this.findViewById(R.id.et_phone);
        loginLink = (TextView) this.findViewById(R.id.tv_login);
        registerText = (TextView) this.findViewById(R.id.tv_register);
        nextButton = (Button) this.findViewById(R.id.btn_next);
        showPasswordIcon = (ImageView) this.findViewById(R.id.iv_show_psw);
        accountAlertText = (TextView) this.findViewById(R.id.tv_already_account_alert);
        nextButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        // Each mode relabels the shared views. For example, reset mode turns the phone field into
        // a visible-text password field and shows the eye icon in its on state.
        switch (currentParamType) {
            case TYPE_REGISTER:
                accountAlertText.setVisibility(View.VISIBLE);
                loginLink.setVisibility(View.VISIBLE);
                registerText.setText("注册");
                break;
            case TYPE_VALIDATE_CODE:
                loginLink.setVisibility(View.GONE);
                codeAlertText.setVisibility(View.VISIBLE);
                registerText.setText("请输入验证码");
                phoneInput.setHint("4位数字验证码");
                // In code mode, typing any text switches the button to 下一步 at once and sets
                // hasInput, so later ticks keep the button enabled. Clearing the text while the
                // countdown runs lets the next tick show the remaining seconds again.
                phoneInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                        CharSequence s,
                        int start,
                        int count,
                        int after
                    ) {
                    }

                    @Override
                    public void onTextChanged(
                        CharSequence s,
                        int start,
                        int before,
                        int count
                    ) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (TextUtils.isEmpty(s.toString())) {
                            hasInput = false;
                        } else {
                            nextButton.setText("下一步");
                            hasInput = true;
                            counting = true;
                        }
                    }
                });
                break;
            case TYPE_FORGET_PASSWORD:
                registerText.setText("忘记密码");
                // Prefills the phone number when the caller passed a user that already has one.
                if (!CommonUtils.isEmpty((Object) user.phone)) {
                    phoneInput.setText(user.phone);
                    phoneInput.requestFocus();
                }
                break;
            case TYPE_RESET_PASSWORD:
                registerText.setText("重置密码");
                showPasswordIcon.setVisibility(View.VISIBLE);
                phoneInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordVisible = true;
                showPasswordIcon.setImageResource(R.drawable.ic_psw_on);
                phoneInput.setHint("请输入6 - 18位密码");
                break;
            default:
                break;
        }
    }

    public void initData() {
        if (TYPE_VALIDATE_CODE == currentParamType) {
            // Gives the observer the input field and registers it on the SMS content URI,
            // including descendant URIs.
            smsObserver = new SmsObserver(this, new Handler(), phoneInput);
            this.getContentResolver()
             .registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }
        switch (currentParamType) {
            case TYPE_REGISTER:
                break;
            case TYPE_VALIDATE_CODE:
                // Code mode asks for an SMS code as soon as it opens; on success, onResult starts
                // the countdown.
                this.executeLoadingCanStop(
                    RequestFactory.create(3, user), this);
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click; it holds the phone number, the code or the password depending on
        // the mode.
        String phone = phoneInput.getText()
                                 .toString();
        switch (v.getId()) {
            case R.id.btn_next:
                switch (currentParamType) {
                    case TYPE_REGISTER:
                    case TYPE_FORGET_PASSWORD:
                        // An empty field and a malformed number get separate toasts; only a valid
                        // number moves on to the code step.
                        if (phone.length() <= 0) {
                            CommonUtils.showToast(this,
                                R.string.phonenum_empty_toast);
                        } else if (!CommonUtils.isPhoneNumber(phone)) {
                            CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
                        } else {
                            user.phone = phone;
                            // requestType 1 marks a registration and 2 a forgotten password; after
                            // request 4, onResult uses it to pick the next screen.
                            if (currentParamType == TYPE_REGISTER) {
                                // 注册
                                user.requestType = 1;
                            } else if (TYPE_FORGET_PASSWORD == currentParamType) {
                                // 忘记密码
                                user.requestType = 2;
                            }
                            startWithUser(this, TYPE_VALIDATE_CODE, user);
                        }
                        break;
                    case TYPE_VALIDATE_CODE:
                        // The button label is the only thing that tells a resend from a submit.
                        // 重新发送 is set only when the countdown ends with the field empty, so that
                        // press requests a new code. Any other label submits the typed code with
                        // the stored phone and requestType.
                        if ("重新发送".equals(nextButton.getText()
                                                     .toString())) {
                            this.executeLoadingCanStop(RequestFactory.create(
                                3, user), this);
                        } else {
                            this.executeLoadingCanStop(RequestFactory.create(
                                4, user.phone, "", phone,
                                user.requestType), this);
                        }
                        break;
                    case TYPE_RESET_PASSWORD:
                        // Same two-stage check as the phone step, but against the PasswordUtils
                        // rules, whose hint is shown when the password fails them.
                        if (phone.length() <= 0) {
                            toast(R.string.input_wanning_passworld);
                        } else if (!PasswordUtils.isValid(phone)) {
                            toast(PasswordUtils.getRuleHint());
                        } else {
                            this.executeLoadingCanStop(
                                RequestFactory.create(5, phone,
                                    validateMessage), this);
                        }
                    default:
                        break;
                }
                break;
            case R.id.iv_show_psw:
                // Swaps the icon and the input type together so that they always match.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    showPasswordIcon.setImageResource(R.drawable.ic_psw_on);
                    phoneInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    showPasswordIcon.setImageResource(R.drawable.ic_psw_off);
                    phoneInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            // Closes this step and returns to the screen that opened it.
            case R.id.tv_login:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(RequestTask task, RequestResponse response) {
        // Treats every response as a ResponseResult; an unsuccessful one only shows its message.
        ResponseResult result = (ResponseResult) response;
        if (result.isSuccess()) {
            switch (task.getRequestId()) {
                // When the new password is accepted and the inherited context is set, this opens
                // the login screen and closes this step.
                case 5:
                    if (null != context) {
                        toast("密码设置成功，请使用新密码登录");
                        LoginNewActivity.start(this);
                        finish();
                    }
                    break;
                case 4:
                    // For a registration, the response's code and uid are copied into user. For a
                    // forgotten password, the whole message is forwarded to reset mode.
                    validateMessage = (MessageValidateEntity) result.getData();
                    switch (user.requestType) {
                        case 1:
                            // 普通注册
                            user.code = validateMessage.code;
                            user.user_id = validateMessage.uid;
                            SetPswNewActivity.start(this, user);
                            break;
                        case 2:
                            startWithValidateMessage(this, TYPE_RESET_PASSWORD,
                                validateMessage);
                            break;
                        default:
                            break;
                    }
                    break;
                // Once the code is sent, the countdown disables the button and focus returns to
                // the field.
                case 3:
                    // 获取验证码
                    toast("验证码请求成功，请注意查收短信");
                    startCountdown();
                    phoneInput.requestFocus();
                    break;
                default:
                    break;
            }
        } else {
            toast(response.getMessage());
        }
        // Runs after both successful and unsuccessful responses so the loading dialog always
        // closes.
        this.hideLoadingDialog();
    }

    /**
     * A transport failure only closes the dialog and shows the hint; the screen stays in its
     * current mode.
     */
    @Override
    public void onFailure(
        RequestTask task,
        String hint
    ) {
        this.hideLoadingDialog();
        toast(hint);
    }

    /**
     * Finishes the activity; its single View parameter matches the signature a layout onClick
     * attribute calls.
     */
    public void back(View view) {
        this.finish();
    }

    /**
     * 获取验证码倒计时
     */
    private void startCountdown() {
        // Set before the thread starts so its loop runs at least once.
        counting = true;
        nextButton.setEnabled(false);
        // With the default of 60, the button shows 60s at once and 59s after the first tick.
        nextButton.setText(countdownSeconds + "s");
        // Created on the thread that calls startCountdown, so posted updates run there rather than
        // on the worker thread.
        final Handler handler = new Handler();
        new Thread() {

            @Override
            public void run() {
                while (counting) {
                    try {
                        // An interruption is only logged; the loop goes on to check the flag.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after sleeping so that a stop during the sleep, for example
                    // from onDestroy, neither decrements the count nor posts an update.
                    if (!counting) {
                        break;
                    }
                    countdownSeconds--;
                    // The posted runnables read countdownSeconds when they run, not when they are
                    // posted. After the 60th tick countdownSeconds is 0, so the else branch
                    // enables the button as 下一步 or 重新发送.
                    if (countdownSeconds > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (nextButton != null) {
                                    if (hasInput) {
                                        nextButton.setEnabled(true);
                                        nextButton.setText("下一步");
                                    } else {
                                        nextButton.setEnabled(false);
                                        nextButton.setText(countdownSeconds
                                            + "s");
                                    }
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (nextButton != null) {
                                    nextButton.setEnabled(true);
                                    if (hasInput) {
                                        nextButton.setText("下一步");
                                    } else {
                                        nextButton.setText("重新发送");
                                    }
                                }
                            }
                        });
                        // Setting it back to 60 lets the next startCountdown begin again from 60,
                        // and clearing counting ends this thread.
                        countdownSeconds = 60;
                        counting = false;
                    }
                }
            }
        }.start();
    }

    private int getParamType() {
        return currentParamType;
    }

    /**
     * EventBus calls this on the main thread for each posted CloseEvent, and every live instance
     * registered in onCreate finishes.
     */
    public void onEventMainThread(CloseEvent event) {
        this.finish();
    }


}
