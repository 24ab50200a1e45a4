/*
 * Binds a phone number to a third-party login and returns the bind result to the caller. The
 * caller passes a ThreeLoginEntity through start, and the user requests a verification code
 * (request type 3), whose success starts a 60-second countdown on a worker thread. The user then
 * enters the code and taps next, which sends phone and code as request type 220. That reply's
 * if_set_pwd either moves the screen to a password step, where next calls submitRegister, or calls
 * submitRegister at once. submitRegister sends the entity as type 219, and on success the activity
 * finishes with RESULT_OK and the returned entity; every reply is dispatched by request type in
 * onRequestSucceeded or onRequestFailed.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.ClearEditText;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.PasswordUtils;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;
import zhl.common.utils.AppUtils;

/**
 * 手机绑定
 */
public class PhoneBindActivity extends BaseActivity implements RequestCallback {

    /**
     * Intent extra key for the incoming ThreeLoginEntity; the result going back uses
     * THREE_ENTITY_KEY instead, so a caller must read the result under that key.
     */
    public static final String ENTITY_KEY = "key_entity";
    public static final String THREE_ENTITY_KEY = "key_three_entity";
    /**
     * Request code used by start; a caller matches it in onActivityResult to pick up the bind
     * result.
     */
    public static final int REQUEST_CODE_BIND = 100;


    @ViewInject(R.id.iv_close)
    ImageView closeIcon;
    @ViewInject(R.id.et_phone)
    ClearEditText phoneEdit;
    @ViewInject(R.id.et_vcode)
    ClearEditText vcodeEdit;
    @ViewInject(R.id.et_pwd)
    ClearEditText pwdEdit;
    @ViewInject(R.id.btn_next)
    Button nextButton;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.ll_first_step)
    LinearLayout firstStepLayout;
    @ViewInject(R.id.ll_Vcode)
    LinearLayout vcodeLayout;
    @ViewInject(R.id.tv_bind_hint)
    TextView bindHintView;
    @ViewInject(R.id.tv_get_code)
    AppCompatTextView getCodeView;
    @ViewInject(R.id.tv_count_down)
    AppCompatTextView countDownView;

    @ViewInject(R.id.tv_agreement_service)
    TextView serviceAgreementView;
    @ViewInject(R.id.tv_agreement_private)
    TextView privateAgreementView;
    @ViewInject(R.id.agreement_layout)
    LinearLayout agreementLayout;
    @ViewInject(R.id.fl_right)
    FrameLayout rightLayout;

    /**
     * Rebuilt with the typed phone on each valid code request; initComponentValue only sets an
     * empty instance.
     */
    private UserEntity userEntity;
    /**
     * Set only after a successful type 219 reply; until then close and back ask for confirmation
     * instead of finishing.
     */
    private boolean bindSucceeded;
    /**
     * Seconds left in the code countdown; written by the worker thread in startCountdown and read
     * by the runnables it posts to the main thread.
     */
    private int countdownSeconds;
    /**
     * Volatile because the worker thread loops on it while the main thread clears it in onDestroy;
     * while true it also stops refreshNextButton from toggling the get-code area.
     */
    private volatile boolean counting;
    private ThreeLoginEntity threeLoginEntity;
    /**
     * Set only when the get-code button is tapped, from the untrimmed text; submitRegister checks
     * it, so submitting without any code request shows the code hint toast.
     */
    private String phone;

    MessageDialog dialog = null;
    /**
     * False for the code step and true after switchToPasswordStep; it decides which refresh rule
     * enables next and what tapping next does.
     */
    private boolean passwordMode = false;
    private String thirdPartyName = "";// 第三方对应名字
    /**
     * Platform label for the bind-success event, while thirdPartyName feeds the page-view and
     * bind-click events; both stay empty unless app_id is 26 or 29.
     */
    private String thirdPartyPlatform = "";
    /**
     * codeSent and errorMessage only feed the bind-click analytics event; the type 3 reply or
     * failure sets them.
     */
    private boolean codeSent = false;
    private String errorMessage = "";
    /**
     * Counts get-code taps so the second and later taps are tracked as resends.
     */
    private int getCodeClicks = 0;

    /**
     * Opens the screen for a result under REQUEST_CODE_BIND, passing the third-party login entity
     * that submitRegister later fills and sends.
     */
    public static void start(Activity activity, ThreeLoginEntity threeLoginEntity) {
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        intent.putExtra(ENTITY_KEY, threeLoginEntity);
        activity.startActivityForResult(intent, REQUEST_CODE_BIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        // Injection must come before the next two calls, which dereference the annotated views.
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        closeIcon.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        privateAgreementView.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);
        // Each watcher refreshes next after every edit; the phone watcher uses the full refresh,
        // which also toggles the get-code area.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();
            }
        });

        vcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButtonForVcode();
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButtonForPwd();
            }
        });
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        // Later steps write code, phone and password into this entity, so submitRegister needs it
        // to be present.
        threeLoginEntity = (ThreeLoginEntity) getIntent().getSerializableExtra(ENTITY_KEY);
        if (threeLoginEntity!=null&&!TextUtils.isEmpty(threeLoginEntity.app_id)){
            if (threeLoginEntity.app_id.equals("26")) {
                SensorsEventTracker.trackBindPageView("QQ绑定");
                thirdPartyName = "QQ绑定";
                thirdPartyPlatform = "QQ";
            } else if (threeLoginEntity.app_id.equals("29")) {
                SensorsEventTracker.trackBindPageView("微信绑定");
                thirdPartyPlatform = "微信";
                thirdPartyName = "微信绑定";
            }
        }

        userEntity = new UserEntity();
        getCodeView.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.GONE);

        bindSucceeded = false;
        // Runs once before any input so next starts disabled. Focus then goes to the first field
        // below full length: phone under 11 characters, else code under 4, else back to phone; on
        // a fresh start both are empty, so phone gets focus and the keyboard.
        refreshNextButton();
        // 刚开始进入设置焦点
        if (phoneEdit.getText().toString().trim().length() < 11) {
            phoneEdit.requestFocus();
            CommonUtils.showKeyboard(phoneEdit, this);
        } else if (vcodeEdit.getText().toString().trim().length() < 4) {
            vcodeEdit.requestFocus();
            CommonUtils.showKeyboard(vcodeEdit, this);
        }else {
            phoneEdit.requestFocus();
            CommonUtils.showKeyboard(phoneEdit, this);
        }
    }

    /**
     * Full refresh used by the phone watcher. In the code step the get-code area shows only for an
     * exactly 11-character phone and is left alone while counting; next needs 11 phone characters
     * and exactly 4 code characters, so a 5-character code keeps it disabled. In the password step
     * next needs 11 phone characters and any non-empty password.
     */
    private void refreshNextButton() {
        if (!passwordMode) {
            //获取验证码
            if (!counting) {
                if (phoneEdit.length() == 11) {
                    rightLayout.setVisibility(View.VISIBLE);
                } else {
                    rightLayout.setVisibility(View.GONE);
                }
            }
            //登录或绑定按钮
            if (phoneEdit.length() == 11 && vcodeEdit.length() == 4) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            //登录或绑定按钮
            if (phoneEdit.length() == 11 && pwdEdit.length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Applies the code-step rule for next without touching the get-code area; in the password step
     * it does nothing.
     */
    private void refreshNextButtonForVcode() {
        if (!passwordMode) {
            //登录或绑定按钮
            if (phoneEdit.length() == 11 && vcodeEdit.length() == 4) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Applies the password-step rule only; in the code step it leaves next as it was.
     */
    private void refreshNextButtonForPwd() {
        if (passwordMode) {
            //登录或绑定按钮
            if (phoneEdit.length() == 11 && pwdEdit.length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                if (bindSucceeded) {
                    finish();
                } else {
                    showExitDialog();
                }
                break;
            case R.id.btn_next:
                // Login analytics fire only when the button text contains the login label; the
                // bind-click event reports whether a code was sent and the last code-request
                // error.
                String buttonTextSensor = nextButton.getText().toString();
                if (!TextUtils.isEmpty(buttonTextSensor) && buttonTextSensor.contains(getString(R.string.login_btn))) {
                    SensorsEventTracker.trackLoginClick();
                    SensorsEventTracker.trackBindClick(thirdPartyName, codeSent, errorMessage);
                }
                if (passwordMode) {
                    submitRegister();
                } else {
                    // In the code step next sends phone and code as request type 220, and its
                    // reply decides whether a password step follows.
                    String vcode = vcodeEdit.getText().toString().trim();
                    String phone = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        AppUtils.showToast(this, R.string.phonenum_empty_toast);
                        // Early returns skip the tracking call at the end of onClick, so each
                        // return records the click itself.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    } else if (TextUtils.isEmpty(vcode)) {
                        toast(R.string.identifying_code_empty_toast);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Request request = RequestFactory.createRequest(220, phone, vcode);
                    executeLoadingCanStop(request, this);
                }
                break;
            case R.id.tv_get_code:
                getCodeClicks++;
                if (getCodeClicks > 1) {
                    SensorsEventTracker.trackCodeResend();
                }
                // Stored in the field that submitRegister checks; AppUtils.isPhoneNumber decides
                // validity, and a valid number sends a type 3 request whose success starts the
                // countdown.
                phone = phoneEdit.getText().toString();
                if (phone.length() <= 0) {
                    AppUtils.showToast(this, R.string.phonenum_empty_toast);
                } else {
                    if (AppUtils.isPhoneNumber(phone)) {
                        userEntity = new UserEntity();
                        userEntity.phone = (phone);
                        userEntity.requestType = 6;
                        Request request = RequestFactory.createRequest(3, userEntity);
                        executeLoadingCanStop(request, this);
                    } else {
                        AppUtils.showToast(this, R.string.phonenum_wrongful_toast);
                    }
                }
                break;
            case R.id.tv_agreement_service:
                CommonWebViewActivity.start(this, WebUrls.USER_SERVICE_AGREEMENT_URL, true);
                break;
            case R.id.tv_agreement_private:
                CommonWebViewActivity.start(this, WebUrls.USER_AGREEMENT_URL, true);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Turns the screen into the password step: phone becomes read-only and grey, the code row is
     * hidden and the password field shown. passwordMode must be set before
     * refreshNextButtonForPwd, which does nothing otherwise.
     */
    private void switchToPasswordStep() {
        //第二步
        titleView.setText("设置密码");
        bindHintView.setText("");
        pwdEdit.setHint("请设置您的登录密码");
        phoneEdit.setFocusable(false);
        phoneEdit.setFocusableInTouchMode(false);
        phoneEdit.setTextColor(ContextCompat.getColor(this,R.color.gray));
        vcodeLayout.setVisibility(View.GONE);
        pwdEdit.setVisibility(View.VISIBLE);
        passwordMode = true;
        pwdEdit.requestFocus();
        refreshNextButtonForPwd();
    }


    /**
     * Reached from next in the password step or directly from a type 220 reply with if_set_pwd 1.
     * In the latter case passwordMode is false, so the password checks are skipped and the
     * trimmed, possibly empty, password text is sent. The code is written into threeLoginEntity
     * before validation; phone and password are written only when every check passes.
     */
    private void submitRegister() {
        threeLoginEntity.code = vcodeEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString().trim();
        String phoneTxt = phoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phoneTxt)) {
            AppUtils.showToast(this, R.string.phonenum_empty_toast);
            //验证码
        } else if (TextUtils.isEmpty(phone)) {
            toast("请输入正确的验证码");

        } else if (passwordMode && TextUtils.isEmpty(password)) {
            toast(R.string.login_pwd_hint);
        } else if (passwordMode && !PasswordUtils.isValid(password)) {
            toast(PasswordUtils.getPasswordHint());

        } else {
            threeLoginEntity.password = password;
            threeLoginEntity.phone = phoneTxt;
            // Success of this request finishes the screen with the result in onRequestSucceeded.
            Request request = RequestFactory.createRequest(219, threeLoginEntity);
            executeLoadingCanStop(request, this);
        }
    }

    /**
     * Confirming finishes without setting a result; cancelling only closes the dialog. The
     * listeners read the dialog field, which is assigned when this call returns, before either
     * button can be tapped.
     */
    public void showExitDialog() {
        dialog = CommonUtils.createMessageDialog(this, "您的注册尚未完成，确定取消本次注册？", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Counts down on a background thread and posts each update through a Handler created here on
     * the calling thread's looper. Trace: it shows 60s, then after each one-second sleep it
     * decrements and shows 59s down to 1s. When the count reaches 0 the posted runnable hides the
     * countdown and shows get-code again, and the loop ends, about 60 seconds in all.
     */
    private void startCountdown() {
        countdownSeconds = 60;
        counting = true;

        getCodeView.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setText(countdownSeconds + "s");

        final Handler handler = new Handler();
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (counting) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts that sleep short; the loop still decrements and
                        // goes on while counting is true.
                        e.printStackTrace();
                    }
                    countdownSeconds--;

                    if (countdownSeconds > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A posted update may run after the screen starts finishing, so it
                                // checks isFinishing first.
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
                                    countDownView.setText("");
                                    countDownView.setVisibility(View.GONE);
                                    getCodeView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // Clearing the flag ends this loop; the get-code area reappears through
                        // the runnable posted just above.
                        counting = false;
                    }
                }
            }
        };

        //开启线程
        thread.start();
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown thread's loop, so it does not hold the closed screen.
        counting = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the close icon: before a successful bind, back asks for confirmation instead of
        // leaving.
        if (!bindSucceeded) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestSucceeded(Request request, Response response) {
        // The response is cast to ApiRequest to read its success flag and message; an unsuccessful
        // reply only toasts the message and hides the loading dialog.
        ApiRequest apiResponse = (ApiRequest) response;
        if (apiResponse.isSuccess()) {
            switch (request.getRequestType()) {
                case 3: // 获取验证码
                    codeSent = true;
                    toast("验证码请求成功，请注意查收短信");
                    // codeSent is set for analytics, then the countdown starts, and
                    // refreshNextButton leaves the get-code area alone while it runs.
                    startCountdown();
                    hideLoadingDialog();
                    //绑定的时候 需要弹出键盘
                    vcodeEdit.requestFocus();

                    break;
                case 219: {
                    SensorsEventTracker.trackBindSuccess(thirdPartyPlatform);
                    // The returned entity takes the incoming entity's app_id, then goes back to
                    // the caller under THREE_ENTITY_KEY with RESULT_OK.
                    ThreeIsBindEntity entity = (ThreeIsBindEntity) response.getData();
                    entity.app_id = threeLoginEntity.app_id;
                    hideLoadingDialog();
                    // Set before finish so close and back no longer prompt.
                    bindSucceeded = true;
                    if(passwordMode) {
                    }
                    Intent data = new Intent();
                    data.putExtra(THREE_ENTITY_KEY, entity);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }
                case 220: {
                    hideLoadingDialog();
                    Map map = (Map) response.getData();
                    // if_set_pwd is read as a Double: 0 moves to the password step, 1 submits at
                    // once with the code already entered, and any other value or a missing key
                    // only shows a toast and leaves the screen unchanged.
                    Double pwd = (Double) map.get("if_set_pwd");
                    if (pwd != null) {
                        switch (pwd.intValue()) {
                            case 0:
                                switchToPasswordStep();
                                break;
                            case 1:
                                submitRegister();
                                break;
                            default:
                                toast("if_set_pwd error");
                                break;
                        }
                    } else {
                        toast("if_set_pwd don't null");
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            toast(apiResponse.getMessage());
            hideLoadingDialog();
        }
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        // Only a failed code request records state, clearing codeSent and keeping the message for
        // the bind-click event; every failure hides the loading dialog and toasts the message.
        switch (request.getRequestType()) {
            case 3: // 获取验证码
                codeSent = false;
                errorMessage = message;
                break;
        }
        hideLoadingDialog();
        toast(message);
    }


}
