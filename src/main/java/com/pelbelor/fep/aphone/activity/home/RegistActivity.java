/*
 * Runs a two-step phone registration: step one takes a phone number and an SMS code, step two a
 * real name and a password. Each button goes through onClick, which checks the input and sends a
 * numbered request with this activity as the callback. onFinish then acts on the request type: 3
 * starts the 60-second resend countdown, 4 stores the returned code and user id and switches to
 * the second layout, and 6 marks registration done and offers to log in. userEntity collects
 * fields across both steps. A worker thread drives the countdown, and an SMS content observer
 * lives from initData to onDestroy.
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
import com.pelbelor.fep.aphone.activity.AppBaseActivity;
import com.pelbelor.fep.aphone.api.ApiResponse;
import com.pelbelor.fep.aphone.entity.MessageValidateEntity;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.event.LoginChangedEvent;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.PasswordUtils;
import com.pelbelor.fep.aphone.util.SmsContentObserver;
import com.pelbelor.jjyy.aphone.R;

import de.greenrobot.event.EventBus;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

public class RegistActivity extends AppBaseActivity implements RequestCallback {
    /**
     * Set to false in initData and to true only after a successful type-6 response; the back case
     * in onClick and onBackPressed read it to choose between closing at once and asking through
     * confirmQuit.
     */
    Boolean registrationDone; //是否完成注册流程
    @ViewInject(R.id.tv_back)
    private TextView backView;
    //步骤1，输入手机号和验证码
    @ViewInject(R.id.ll_first_step)
    private LinearLayout firstStepLayout;
    @ViewInject(R.id.et_phone)
    private EditText phoneInput;
    @ViewInject(R.id.et_vcode)
    private EditText codeInput;
    @ViewInject(R.id.btn_resend)
    private Button resendButton;
    @ViewInject(R.id.btn_next)
    private Button nextButton;
    //步骤2，设置密码和真实姓名
    @ViewInject(R.id.ll_second_step)
    private LinearLayout secondStepLayout;
    @ViewInject(R.id.et_real_name)
    private EditText realNameInput;
    @ViewInject(R.id.et_pwd)
    private EditText passwordInput;
    @ViewInject(R.id.btn_finish)
    private Button finishButton;
    /**
     * Each valid resend click replaces this with a new instance, so any code and user_id from an
     * earlier validation are dropped until the next type-4 response.
     */
    private UserEntity userEntity; //用户注册时需要保存的用户信息：phone、requestType、code、user_id、real_name、password
    private int countdownSeconds; //验证码倒计时的秒数
    /**
     * Volatile because the countdown thread reads it while the UI thread can clear it in
     * onDestroy; the thread also clears it itself when the count reaches zero.
     */
    private volatile boolean countingDown; //验证码倒计时进行中
    private SmsContentObserver smsObserver; //监听短信

    public static void start(Context context) {
        Intent intent = new Intent(context, RegistActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_regist_activity);
        ViewUtils.inject(this);

        initListeners();
        initData();
    }

    @Override
    public void initListeners() {
        //后退
        backView.setOnClickListener(this);
        //重新发送验证码
        resendButton.setOnClickListener(this);
        //下一步
        nextButton.setOnClickListener(this);
        //完成注册流程
        finishButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userEntity = new UserEntity();
        firstStepLayout.setVisibility(View.VISIBLE);
        secondStepLayout.setVisibility(View.GONE);
        resendButton.setText("发送验证码");
        registrationDone = false;

        // Registered on the SMS provider URI with notifyForDescendants set to true, so changes
        // under any sub-path reach the observer; it is handed this thread's Handler and the code
        // field.
        smsObserver = new SmsContentObserver(this, new Handler(), codeInput);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
                smsObserver);
    }

    /**
     * 启动重新发送验证码按钮的倒计时，每次减1秒，倒计时完成后恢复按钮
     */
    private void startCountdown() {
        // Trace: the label starts at 60s, and each loop pass sleeps one second and then
        // decrements. Values 59 down to 1 are posted as labels; on the sixtieth pass the count
        // hits 0, the button is enabled again with plain resend text, and the loop ends.
        countdownSeconds = 60;
        countingDown = true;
        resendButton.setEnabled(false);
        resendButton.setText("重新发送(" + countdownSeconds + "s)");
        // Created on the calling thread, so posted Runnables run on that thread's looper; the
        // worker thread itself never touches a view.
        final Handler handler = new Handler();
        new Thread() {
            public void run() {
                while (countingDown) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after the sleep so that onDestroy clearing the flag stops the
                    // worker before it decrements or posts anything more.
                    if (!countingDown) {
                        break;
                    }
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resendButton != null) {
                                    // Reads countdownSeconds when the Runnable runs rather than
                                    // when it was posted.
                                    resendButton.setText("重新发送(" + countdownSeconds + "s)");
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resendButton != null) {
                                    resendButton.setEnabled(true);
                                    resendButton.setText("重新发送");
                                }

                            }
                        });

                        countingDown = false;
                    }
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                if (registrationDone) {
                    finish();   //完成返回
                } else {
                    confirmQuit();   //未完成弹出提示
                }
                break;
            case R.id.btn_resend:
                // Checks for an empty phone first, then CommonUtils.isPhoneNumber; the countdown
                // starts only in onFinish once the request succeeds.
                String phone = phoneInput.getText().toString();
                if (phone.length() <= 0) {
                    CommonUtils.showToast(this, R.string.phonenum_empty_toast);
                } else if (!(CommonUtils.isPhoneNumber(phone))) {
                    CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
                } else {
                    userEntity = new UserEntity();
                    userEntity.phone = phone;
                    userEntity.requestType = 1;  //注册用户请求
                    Request request = RequestFactory.create(3, userEntity);
                    sendRequest(request, this);
                }
                break;
            case R.id.btn_next:
                String vCode = codeInput.getText().toString();
                if (vCode.length() <= 0) {
                    showToastRes(R.string.identifying_code_empty_toast);
                } else {
                    // Uses the phone stored at the last valid resend click, not the current text
                    // of the phone field, so editing the field after sending doesn't change which
                    // number is validated.
                    Request request = RequestFactory.create(4, userEntity.phone, "", vCode, 1);
                    sendRequest(request, this);
                }
                break;
            case R.id.btn_finish:
                // The name is trimmed before both checks and stays on userEntity even when a check
                // fails; the password is checked untrimmed.
                userEntity.real_name = realNameInput.getText().toString().trim();
                if (CommonUtils.isEmpty((Object) userEntity.real_name)) {
                    showToast("请填写真实姓名");
                } else if (!CommonUtils.isValidRealName(userEntity.real_name)) {
                    showToast("姓名不合法，真实姓名只能是2-7个汉字");
                } else {
                    String passwordString = passwordInput.getText().toString();
                    if (passwordString.length() <= 0) {
                        showToastRes(R.string.input_wanning_passworld);
                    } else if (!PasswordUtils.isValid(passwordString)) {
                        showToast(PasswordUtils.getInvalidMessage());
                    } else {
                        userEntity.password = passwordString;
                        // Sends the whole userEntity, including the code and user_id saved from
                        // the type-4 response.
                        Request request = RequestFactory.create(6, userEntity);
                        sendRequest(request, this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(Request request, Response response) {
        // Treats every response delivered here as an ApiResponse; hideLoading runs after either
        // branch.
        ApiResponse apiResponse = (ApiResponse) response;
        if (apiResponse.isSuccess()) {
            switch (request.getType()) {
                case 3:  //获取验证码成功，启动倒计时
                    showToast("验证码请求成功，请注意查收短信");
                    startCountdown();
                    codeInput.requestFocus();
                    break;
                case 4:
                    MessageValidateEntity vCodeEntity = (MessageValidateEntity) apiResponse.getData();
                    // Kept because the type-6 request in the finish step sends code and user_id
                    // back.
                    userEntity.code = vCodeEntity.code; //记录验证码
                    userEntity.user_id = vCodeEntity.uid;
                    //输入真实姓名、密码界面
                    firstStepLayout.setVisibility(View.GONE);
                    secondStepLayout.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    registrationDone = true;
                    // Disabling finish keeps a second tap from sending another type-6 request
                    // while the dialog is up.
                    finishButton.setEnabled(false);
                    final ConfirmDialog dialog = new ConfirmDialog(this);
                    // Neither back nor a tap outside closes it, so confirm is the only way out; it
                    // posts LoginChangedEvent(true), starts auto-login with the saved userEntity,
                    // and then finishes.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            EventBus.getDefault().post(new LoginChangedEvent(true));
                            LoginActivity.startAutoLogin(RegistActivity.this, userEntity);
                            finish();
                        }
                    });
                    dialog.setMessage("注册成功，点击确定立即登录");
                    dialog.show();
                    break;
            }
        } else {
            showToast(response.getMessage());
        }
        hideLoading();
    }

    @Override
    public void onFail(Request request, String errMsg) {
        // A failed request skips onFinish, so loading is hidden here as well.
        hideLoading();
        showToast(errMsg);
    }

    @Override
    public void onBackPressed() {
        if (!registrationDone) {
            confirmQuit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Held as a field because both listeners must dismiss the dialog that showConfirmDialog
     * returns, which exists only after that call has returned; the listeners read the field at
     * click time.
     */
    ConfirmDialog quitDialog = null;

    /**
     * 确认取消注册，只有尚未成功提交注册才会确认
     */
    public void confirmQuit() {
        quitDialog = ObjectUtils.showConfirmDialog(this, "您的注册尚未完成，确定取消本次注册？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown worker at its next wake-up instead of letting it run on for up to a
        // minute.
        countingDown = false;
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
    }
}
