/*
 * Resets a password in two steps: the first panel takes a phone number and code, and the second
 * takes a new password. Resend checks the phone and sends a type-3 request; on success a 60-second
 * countdown disables the resend button. Next sends type 4 with the phone and code; on success it
 * stores the returned MessageValidateEntity and swaps panels. Finish sends type 5 with the
 * password and that entity, so it depends on step one having succeeded. An SMS content observer
 * created in bindListeners is handed codeInput and is unregistered in onDestroy, which also stops
 * the countdown thread.
 */
package com.pelbelor.fep.aphone.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.entity.MessageValidateEntity;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.request.ApiResponse;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.PasswordUtils;
import com.pelbelor.fep.aphone.util.SmsContentObserver;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back) private TextView backView;

    @ViewInject(R.id.ll_first_step) private LinearLayout firstStepLayout;
    @ViewInject(R.id.et_phone) private EditText phoneInput;
    @ViewInject(R.id.et_vcode) private EditText codeInput;
    @ViewInject(R.id.btn_resend) private Button resendButton;
    @ViewInject(R.id.btn_next) private Button nextButton;

    @ViewInject(R.id.ll_second_step) private LinearLayout secondStepLayout;
    @ViewInject(R.id.et_pwd) private EditText passwordInput;
    @ViewInject(R.id.btn_finish) private Button finishButton;

    private MessageValidateEntity validateEntity;
    /**
     * Shared by the main thread and the countdown thread; it is cleared by onDestroy or by the
     * thread when the count reaches zero.
     */
    private volatile boolean counting;
    /**
     * Decremented only on the countdown thread and read by the runnables it posts.
     */
    private int countdown;
    /**
     * Last phone text read by the next or resend branch.
     */
    private String phone = "";

    public static void start(Context context, String phoneNumber) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra("phoneNum", phoneNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_forget_pwd_activity);

        ViewUtils.inject(this);

        bindListeners();
        loadIntentData();
    }

    @Override
    public void bindListeners() {
        smsObserver = new SmsContentObserver(context, new Handler(), codeInput);
        // notifyForDescendants is true, so changes under any path below this URI also reach the
        // observer.
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void loadIntentData() {
        // Always opens on step one, whatever the intent holds.
        firstStepLayout.setVisibility(View.VISIBLE);
        secondStepLayout.setVisibility(View.GONE);

        resendButton.setText("\u53d1\u9001\u9a8c\u8bc1\u7801");

        String phoneNumber = getIntent().getStringExtra("phoneNum");
        // With a phone number supplied, focus moves straight to the code field.
        if (!ObjectUtils.isEmpty((Object) phoneNumber)) {
            phoneInput.setText(phoneNumber);
            codeInput.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        Request apiRequest = null;
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;

            case R.id.btn_next:
                phone = phoneInput.getText().toString();
                // Checks run in order: empty phone, then CommonUtils.isPhoneNumber, then an empty
                // code. Only when all pass is request type 4 sent.
                if (phone.length() <= 0) {
                    showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                } else if (!CommonUtils.isPhoneNumber(phone)) {
                    showToast("\u624b\u673a\u53f7\u7801\u4e0d\u5408\u6cd5");
                } else {
                    String verificationCode = codeInput.getText().toString();
                    if (verificationCode.length() <= 0) {
                        showToastRes(R.string.identifying_code_empty_toast);
                    } else {
                        apiRequest = RequestFactory.create(4, phone, "", verificationCode, 2);
                        executeRequest(apiRequest, this);
                    }
                }
                break;

            case R.id.btn_resend:
                phone = phoneInput.getText().toString();
                if (phone.length() <= 0) {
                    showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                } else if (!CommonUtils.isPhoneNumber(phone)) {
                    showToast("\u624b\u673a\u53f7\u7801\u4e0d\u5408\u6cd5");
                } else {
                    // The code request carries the phone and requestType 2 inside a UserEntity
                    // rather than as separate arguments.
                    UserEntity sender = new UserEntity();
                    sender.phone = phone;
                    sender.requestType = 2;
                    apiRequest = RequestFactory.create(3, sender);
                    executeRequest(apiRequest, this);
                }
                break;

            case R.id.btn_finish:
                String pwd = passwordInput.getText().toString();
                // An empty password gets its own message; otherwise PasswordUtils.isValid decides
                // and its rule text is shown on failure.
                if (pwd.length() <= 0) {
                    showToastRes(R.string.input_wanning_passworld);
                } else if (!PasswordUtils.isValid(pwd)) {
                    showToast(PasswordUtils.getRuleMessage());
                } else {
                    // Uses the validateEntity returned by the type-4 response.
                    apiRequest = RequestFactory.create(5, pwd, validateEntity);
                    executeRequest(apiRequest, this);
                }
                break;
        }
    }

    /**
     * Shows 60s at once, then each second the thread decrements and posts the new text. When the
     * count reaches 0, it re-enables the button and clears counting, so the button stays disabled
     * for about 60 seconds.
     */
    private void startCountdown() {
        countdown = 60;
        counting = true;
        resendButton.setEnabled(false);
        resendButton.setText("\u91cd\u65b0\u53d1\u9001(" + countdown + "s)");

        // The Handler is bound to the thread calling startCountdown, so every posted update runs
        // there rather than on the counting thread.
        final Handler handler = new Handler();
        Thread thread = new Thread() {
            public void run() {
                while (counting) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Re-checked after the sleep so that clearing counting in onDestroy stops the
                    // loop without another button update.
                    if (!counting) {
                        break;
                    }
                    countdown -= 1;
                    if (countdown > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resendButton != null) {
                                    resendButton.setText("\u91cd\u65b0\u53d1\u9001(" + countdown + "s)");
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resendButton != null) {
                                    resendButton.setEnabled(true);
                                    resendButton.setText("\u91cd\u65b0\u53d1\u9001");
                                }
                            }
                        });
                        counting = false;
                    }
                }

            }
        };
        thread.start();
    }

    @Override
    public void onResponse(Request request, Response response) {
        // The cast means this callback expects an ApiResponse.
        ApiResponse apiResponse = (ApiResponse) response;
        hideLoadingDialog();
        if (apiResponse.isSuccess()) {
            switch (request.getType()) {
                case 3:
                    // 请求验证码
                    showToast("\u9a8c\u8bc1\u7801\u8bf7\u6c42\u6210\u529f\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536\u77ed\u4fe1");
                    // Focus returns to the code field so the received code can be entered.
                    startCountdown();
                    codeInput.requestFocus();
                    break;
                case 4:
                    // 验证成功
                    validateEntity = (MessageValidateEntity) apiResponse.getData();
                    firstStepLayout.setVisibility(View.GONE);
                    secondStepLayout.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    // Shows the success toast and closes only while context is non-null.
                    if (context != null) {
                        showToast("\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f\uff0c\u8bf7\u4f7f\u7528\u65b0\u5bc6\u7801\u767b\u5f55");
                        this.finish();
                    }
                    break;
            }
        } else {
            // Failed API responses show the server message; transport failures go to onFailure.
            showToast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String cause) {
        hideLoadingDialog();
        showToast(cause);
    }


    /**
     * Assigned in bindListeners and checked for null before unregistering.
     */
    private SmsContentObserver smsObserver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes the countdown thread exit when it next wakes.
        counting = false;
        if (smsObserver != null)
            getContentResolver().unregisterContentObserver(smsObserver);
    }
}
