/*
 * Runs a two-step password reset. In step one the user enters a phone number, requests a
 * verification code (request 3) and checks it (request 4). A successful check stores the returned
 * validation entity and swaps to the second panel. In step two the new password is sent with that
 * entity (request 5), and the screen closes on success. Each request reports back to this
 * activity, and onSuccess dispatches on the request type. A background thread counts the resend
 * button down from 60 seconds and stops through the counting flag, which onDestroy also clears.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.PasswordUtils;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.ValidateUtils;

/**
 * @功能描述：忘记密码
 */
public class ForgetPwdActivity extends StatisticsBaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back)
    private TextView tvBack;
    @ViewInject(R.id.ll_first_step)
    private LinearLayout llFirstStep;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_vcode)
    private EditText etVcode;
    @ViewInject(R.id.btn_resend)
    private Button btnResend;
    @ViewInject(R.id.btn_next)
    private Button btnNext;
    @ViewInject(R.id.ll_second_step)
    private LinearLayout llSecondStep;
    @ViewInject(R.id.et_pwd)
    private EditText etPwd;
    @ViewInject(R.id.btn_finish)
    private Button btnFinish;
    /**
     * Volatile because startCountdown and onDestroy write it on the calling thread while the
     * countdown thread reads it.
     */
    private volatile boolean counting;
    /**
     * Seconds left before resend is enabled again. It starts at 60 and is decremented only on the
     * countdown thread.
     */
    private int countdown;

    /**
     * Re-read from the phone field on every resend or next click, so edits made after a code was
     * sent are used.
     */
    private String phone = "";
    /**
     * Set by a successful request 4 and sent with request 5. The finish button sits in the second
     * panel, which is shown only after this is set.
     */
    private MessageValidateEntity validateEntity;

    /**
     * Unlike ChooseEnglishBookActivity.start, this adds no new-task flag.
     */
    public static void start(Context context, String phoneNum) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_forget_pwd_activity);
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        btnResend.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        llFirstStep.setVisibility(View.VISIBLE);
        llSecondStep.setVisibility(View.GONE);
        btnResend.setText("发送验证码");
        String phoneNum = getIntent().getStringExtra("phoneNum");
        // A preset number fills the phone field and moves focus to the code field; a null or empty
        // extra leaves the field blank.
        if (!CommonUtils.isEmpty((Object) phoneNum)) {
            etPhone.setText(phoneNum);
            etVcode.requestFocus();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_resend:
                phone = etPhone.getText().toString();
                // An empty or malformed number stops here with a toast, and no request is sent.
                if (phone.length() <= 0) {
                    toast("请输入手机号");
                    break;
                }
                if (!ValidateUtils.isPhoneNumber(phone)) {
                    toast("手机号码不存在");
                    break;
                }

                UserEntity userEntity = new UserEntity();
                userEntity.phone = phone;
                userEntity.requestType = 2;
                // Request 3 carries the phone in a UserEntity with requestType 2; the countdown
                // starts only after it succeeds.
                executeLoadingCanStop(RequestFactory.create(3, userEntity), this);
                break;
            case R.id.btn_next:
                phone = etPhone.getText().toString();
                if (phone.length() <= 0) {
                    toast("请输入手机号");
                    break;
                }
                if (!ValidateUtils.isPhoneNumber(phone)) {
                    toast("手机号码不存在");
                    break;
                }
                // Checked only for emptiness here; the code itself is judged by the request 4
                // response.
                String vcode = etVcode.getText().toString();
                if (vcode.length() <= 0) {
                    toast(R.string.identifying_code_empty_toast);
                    break;
                }
                executeLoadingCanStop(RequestFactory.create(4, phone, "", vcode, 2), this);
                break;
            // 提交
            case R.id.btn_finish:
                // The password is checked for emptiness first, then against PasswordUtils' rule,
                // whose tip is shown on failure.
                String pwd = etPwd.getText().toString();
                if (pwd.length() <= 0) {
                    toast(R.string.input_wanning_passworld);
                    break;
                }
                if (!PasswordUtils.isValid(pwd)) {
                    toast(PasswordUtils.getRuleTip());
                    break;
                }
                // 验证通过后参数validateEntity的数值
                executeLoadingCanStop(RequestFactory.create(5, pwd, validateEntity), this);
                break;
            default:
                break;
        }
        // Reached after every case, including the early breaks on failed checks, so every click is
        // tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 重新发送按钮的倒计时
     */
    private void startCountdown() {
        // Example: countdown 60 shows 60s. After each one-second sleep it drops to 59, 58 … 1 and
        // the label is updated. At 0 the button is re-enabled, the plain resend text is shown and
        // the loop ends.
        countdown = 60;
        counting = true;
        btnResend.setEnabled(false);
        btnResend.setText("重新发送(" + countdown + "s)");
        // Handler() binds to the looper of the thread calling startCountdown, so the posted label
        // updates run on that thread rather than on the countdown thread.
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                while (counting) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // Re-checking after the sleep lets onDestroy, arriving mid-sleep, end the loop
                    // without one more decrement or post.
                    if (!counting) {
                        break;
                    }
                    countdown--;
                    if (countdown > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (btnResend != null) {
                                    btnResend.setText("重新发送(" + countdown + "s)");
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (btnResend != null) {
                                    btnResend.setEnabled(true);
                                    btnResend.setText("重新发送");
                                }
                            }
                        });
                        counting = false;
                    }
                }
            }
        }.start();
    }

    @Override
    public void onSuccess(Request request, Response response) {
        ApiRequest ar = (ApiRequest) response;
        hideLoadingDialog();
        // The loading dialog is hidden first on every outcome; a response that is not successful
        // shows its own message instead of dispatching.
        if (ar.isSuccess()) {
            switch (request.getRequestType()) {
                case 3:
                    toast("验证码请求成功，请注意查收短信");
                    startCountdown();
                    etVcode.requestFocus();
                    break;
                case 4:
                    // The stored entity is needed later by request 5; the panels are swapped only
                    // after it is set.
                    validateEntity = (MessageValidateEntity) ar.getData();
                    llFirstStep.setVisibility(View.GONE);
                    llSecondStep.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    if (mContext != null) {
                        // After a successful reset the toast tells the user to log in with the new
                        // password, and finish closes this screen.
                        toast("密码设置成功，请使用新密码登录");
                        finish();
                    }
                    break;
                default:
                    break;
            }
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String msg) {
        // Failures only hide the dialog and toast the message; the step and the countdown state
        // stay unchanged.
        hideLoadingDialog();
        toast(msg);
    }

    @Override
    public void onDestroy() {
        // Clearing the flag makes the countdown thread exit after its current sleep, so it posts
        // no further label updates.
        counting = false;
        super.onDestroy();
    }
}
