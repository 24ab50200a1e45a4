/*
 * Binds a phone number to a third-party account in up to two steps and returns the bind result to
 * the activity that started it. The user first requests an SMS code with request 3, which starts a
 * 60-second resend countdown, while a content observer on the SMS provider is handed the code
 * input. Next sends request 220 with phone and code. If the response's if_set_pwd is 0, the screen
 * switches to a password step; if it is 1, the bind request 219 is sent at once. On a successful
 * bind, the ThreeIsBindEntity is returned with RESULT_OK; until then, leaving asks for
 * confirmation.
 */
package com.pelbelor.fep.aphone.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.net.ApiResponse;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.ClearEditText;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.SmsContentObserver;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.PasswordUtils;
import com.pelbelor.jjyy.aphone.R;

import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.share.ThirdPartyUserEntity;
import zhl.common.utils.CommonUtils;

public class PhoneBindActivity extends BaseActivity implements RequestCallback {
    private SmsContentObserver smsObserver;//短信监听
    /**
     * Holds the phone number that the last code request used. Both the verify and bind paths
     * require the current phone field to equal it, so the code matches the number it was sent to.
     */
    private String expectedCode;//发送验证码时填写的手机号

    /**
     * Rebuilt on each code request with the phone and requestType 6 for request type 3.
     */
    private UserEntity pendingUser;
    @ViewInject(R.id.et_phone)
    ClearEditText phoneInput;
    @ViewInject(R.id.et_vcode)
    ClearEditText codeInput;
    @ViewInject(R.id.btn_resend)
    Button resendButton;
    @ViewInject(R.id.et_pwd)
    ClearEditText passwordInput;
    @ViewInject(R.id.btn_next)
    Button nextButton;
    @ViewInject(R.id.tv_back)
    TextView backText;
    @ViewInject(R.id.tv_title)
    TextView titleText;
    @ViewInject(R.id.ll_first_step)
    LinearLayout firstStepLayout;
    @ViewInject(R.id.ll_Vcode)
    LinearLayout codeLayout;
    @ViewInject(R.id.tv_hint)
    TextView hintText;
    /**
     * Stays false until the bind request succeeds, so back and tv_back show the cancel dialog
     * instead of closing.
     */
    private boolean canExit;//为true时可直接退出
    /**
     * countingDown and countdown are shared between the UI thread and the countdown thread.
     * Clearing countingDown ends the loop.
     */
    private boolean countingDown;
    private int countdown;
    private ThirdPartyUserEntity bindEntity;
    ConfirmDialog dialog = null;
    /**
     * Set by showSetPasswordStep. It routes the next button straight to submitBind and turns on
     * the password checks there.
     */
    private boolean settingPassword = false;

    /**
     * Key under which the ThreeIsBindEntity is put into the result intent.
     */
    public static final String THREE_ENTITY_KEY = "key_three_entity";
    /**
     * 传入实体的key
     */
    public static final String ENTITY_KEY = "key_entity";

    /**
     * startActivityForResult的请求码
     */
    public static final int REQUEST_CODE_BIND = 100;
    /**
     * 以startActivityForResult方式启动
     */
    public static void start(Activity activity, ThirdPartyUserEntity entity) {
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        intent.putExtra(ENTITY_KEY, entity);
        // The result arrives in the caller's onActivityResult with REQUEST_CODE_BIND. The entity
        // is read back with getSerializableExtra in initData.
        activity.startActivityForResult(intent, REQUEST_CODE_BIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        ViewUtils.inject(this);
        initEvents();
        initData();
    }

    @Override
    public void initEvents() {
        super.initEvents();
        backText.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }



    @Override
    public void initData() {
        super.initData();
        // submitBind later writes the phone and password into this same entity before sending it.
        bindEntity = (ThirdPartyUserEntity) getIntent().getSerializableExtra(ENTITY_KEY);
        pendingUser = new UserEntity();
        resendButton.setText("发送验证码");

        canExit = false;
        //注册短信内容监听
        smsObserver = new SmsContentObserver(this, new Handler(), codeInput);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_next:
                // In the password step, the phone and code have already been verified by request
                // 220, so next goes straight to the bind.
                if (settingPassword) {
                    submitBind();
                } else {
                    final String vcode = codeInput.getText().toString().trim();
                    final String phone = phoneInput.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        CommonUtils.showToast(this, R.string.phonenum_empty_toast);

                    } else if (!phone.equals(expectedCode)) {
                        CommonUtils.showToast(this, R.string.phone_ver);

                    } else if (TextUtils.isEmpty(vcode)) {
                        showToast(R.string.identifying_code_empty_toast);

                    } else {
                        // The response's if_set_pwd decides whether the password step is needed.
                        executeWithLoading(RequestFactory.create(220, phone,vcode), this);
                    }
                }
                break;
            case R.id.tv_back:
                if (canExit) {
                    finish();
                } else {
                    showCancelDialog();
                }
                break;
            case R.id.btn_resend:
                expectedCode = phoneInput.getText().toString();
                // An empty field is rejected first, then any number that
                // CommonUtils.isMobileNumber refuses.
                if (expectedCode.length() <= 0) {
                    CommonUtils.showToast(this, R.string.phonenum_empty_toast);
                } else if (!CommonUtils.isMobileNumber(expectedCode)) {
                    CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
                } else {

                    pendingUser = new UserEntity();
                    pendingUser.phone = expectedCode;
                    pendingUser.requestType = 6;
                    executeWithLoading(RequestFactory.create(3, pendingUser), this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The phone field is locked and greyed and the code row is hidden. The code text stays in
     * place, so submitBind's code check still passes.
     */
    private void showSetPasswordStep() {
        titleText.setText("设置密码");
        hintText.setText("");
        passwordInput.setHint("请设置您的登录密码");
        nextButton.setText(getString(R.string.bind));
        phoneInput.setFocusable(false);
        phoneInput.setFocusableInTouchMode(false);
        phoneInput.setTextColor(ContextCompat.getColor(PhoneBindActivity.this, R.color.gray));
        codeLayout.setVisibility(View.GONE);
        passwordInput.setVisibility(View.VISIBLE);
        settingPassword = true;

    }

    /**
     * Reached either from next in the password step or directly from the 220 response when
     * if_set_pwd is 1. In the latter case, settingPassword is false, so the password checks are
     * skipped and the field's text, possibly empty, is sent.
     */
    private void submitBind() {
        final String vcode = codeInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(this, R.string.phonenum_empty_toast);

        }  else if (TextUtils.isEmpty(expectedCode)) {
            showMessage("请输入正确的验证码");

        } else if (!phone.equals(expectedCode)) {
            CommonUtils.showToast(this, R.string.phone_ver);

        }else if (TextUtils.isEmpty(vcode)) {
            showToast(R.string.identifying_code_empty_toast);

        } else if (settingPassword && TextUtils.isEmpty(password)) {//判断密码的完整性和格式
            showToast(R.string.login_pwd_hint);

        } else if (settingPassword && !PasswordUtils.isValid(password)) {
            showMessage(PasswordUtils.getRuleHint());

        } else {
            bindEntity.password = password;
            bindEntity.phone = phone;
            executeWithLoading(RequestFactory.create(219, bindEntity), this);
        }
    }
    /**
     * 显示是否确定取消注册的对话框
     */
    public void showCancelDialog() {
        // The listeners use the dialog field, which holds the returned dialog by the time either
        // button is clicked. Confirm dismisses and finishes; cancel only dismisses.
        dialog = ObjectUtils.showConfirmDialog(this, "您的注册尚未完成，确定取消本次注册？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * The countdown thread sleeps one second per tick, decrements countdown and posts label
     * updates to a handler bound to the thread calling this method. From 60, the 59th tick shows
     * "1s", and the 60th reaches 0, re-enables the button and ends the loop.
     */
    private void startCountdown() {
        countdown = 60;
        countingDown = true;
        resendButton.setEnabled(false);
        resendButton.setText("重新发送(" + countdown + "s)");
        final Handler mHandler = new Handler();
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (countingDown) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checking again after the sleep lets a stop during the sleep skip the final
                    // update.
                    if (!countingDown) {
                        break;
                    }
                    countdown--;
                    if (countdown > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resendButton != null) {
                                    // The posted task reads countdown when it runs, not when it
                                    // was posted.
                                    resendButton.setText("重新发送(" + countdown + "s)");
                                }
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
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
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown loop after its current sleep and removes the SMS observer registered
        // in initData.
        countingDown = false;
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Matches the tv_back behaviour: confirm before leaving until the bind has succeeded.
        if (!canExit) {
            showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        ApiResponse apiMsg = (ApiResponse) response;
        if (apiMsg.isSuccess()) {
            switch (request.getRequestType()) {
                case 220:
                    hideLoadingDialog();
                    Map<String, Object> map = (Map<String, Object>) response.getData();
                    // Gson parses JSON numbers in an Object map as Double. A missing key shows a
                    // message and stops the flow.
                    Double map_is_setPassword = (Double) map.get("if_set_pwd");
                    if (map_is_setPassword == null) {
                        showMessage("if_set_pwd don't null");
                        break;
                    }
                    switch (map_is_setPassword.intValue()) {
                        case 0:
                            showSetPasswordStep();
                            break;
                        case 1:
                            submitBind();
                            break;
                        default:
                            showMessage("if_set_pwd error");
                            break;
                    }
                    break;
                case 219:
                    ThreeIsBindEntity threeIsBindEntity = (ThreeIsBindEntity) response.getData();

                    hideLoadingDialog();
                    // Marks the bind as done before returning RESULT_OK with the entity to the
                    // caller.
                    canExit = true;
                    if(settingPassword){
                    }
                    Intent intent = new Intent();
                    //把threeIsBindEntity实体传回上一界面
                    intent.putExtra(THREE_ENTITY_KEY, threeIsBindEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                case 3:
                    showMessage("验证码请求成功，请注意查收短信");
                    // The countdown and focus change happen only after the server confirms the
                    // code was sent.
                    startCountdown();
                    codeInput.requestFocus();
                    hideLoadingDialog();
                    break;
                default:
                    break;
            }
        } else {
            // Any unsuccessful response shows the server message and hides the dialog, so a failed
            // code request starts no countdown.
            showMessage(apiMsg.getMessage());
            hideLoadingDialog();
        }
    }

    @Override
    public void onFailure(Request request, String msg) {
        hideLoadingDialog();
        showMessage(msg);
    }
}
