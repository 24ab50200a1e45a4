/*
 * Changes the signed-in user's phone number in two steps. Sending a code validates the typed
 * number, stores it in user and sends request 3. Its success starts a 60-second countdown on the
 * resend button. Next sends request 4 with the new number, the current stored number and the typed
 * code. Its success chains request 21, and when that succeeds the new number is written into the
 * stored user info, a ClassEvent is posted and the screen closes. An observer on the SMS content
 * provider, handed the code field, is registered in initData and removed in onDestroy.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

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
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.event.ClassEvent;
import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.SmsCodeObserver;
import com.pelbelor.xxxx.aphone.R;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.base.CommonBaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * <p/>
 * 描述：修该手机号码
 */
public class MeUpdateTelActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private TextView backView;                              // 后退按钮

    @ViewInject(R.id.ll_first_step)
    private LinearLayout firstStepLayout;                   // 第一步

    @ViewInject(R.id.et_phone)
    private EditText phoneEdit;                             // 手机号码输入框

    @ViewInject(R.id.btn_resend)
    private Button resendButton;                            // 重发验证码按钮

    @ViewInject(R.id.et_vcode)
    private EditText vcodeEdit;                             // 验证码输入框

    @ViewInject(R.id.btn_next)
    private Button nextButton;                              // 下一步按钮

    /**
     * While true, the countdown thread keeps looping. The thread sets it to false itself when
     * countdown reaches zero, and onDestroy does when the screen closes.
     */
    private volatile boolean counting;

    /**
     * Seconds left. The countdown thread decrements it, and runnables posted to the main thread
     * read it for the label.
     */
    private int countdown;  // 倒数计时器

    /**
     * Holds the number a code was last sent to, plus the code and uid from request 4. Until a code
     * is sent its phone is unset, and Next checks exactly that.
     */
    private UserEntity user;

    // 验证码短信监听
    private SmsCodeObserver smsObserver;

    /**
     * start method
     *
     * @param context
     */
    public static void start(Context context) {
        Intent t = new Intent(context, MeUpdateTelActivity.class);
        if (!(context instanceof CommonBaseActivity)) {
            t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(t);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_update_phone_activity);
        ViewUtils.inject(this);

        // Here listeners are set before initData; both only need the injected views.
        setListeners();

        initData();
    }

    @Override
    public void setListeners() {
        backView.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Starts with no phone, so Next only shows a reminder until a code has been requested.
        user = new UserEntity();
        firstStepLayout.setVisibility(View.VISIBLE);
        resendButton.setText("发送验证码");
        smsObserver = new SmsCodeObserver(this, new Handler(), vcodeEdit);
        // notifyForDescendants is true, so changes anywhere under the SMS provider reach the
        // observer.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    /**
     * 开始倒数计时线程
     */
    private void startCountdown() {
        // Example: the count starts at 60 and drops by one each second. The label shows 59s down
        // to 1s, and at 0 the button becomes "重新发送" again, so the button stays disabled for about
        // 60 seconds. A code sent again while the count runs leaves it to the thread already
        // counting.
        if (counting) {
            return;
        }
        countdown = 60;
        counting = true;
        resendButton.setEnabled(false);
        resendButton.setText("重新发送(" + countdown + "s)");

        // Created on the main thread, so every posted runnable updates the button there; the
        // worker thread only sleeps, decrements and posts.
        final Handler handler = new Handler();
        Thread thad = new Thread() {
            @Override
            public void run() {
                while (counting) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after the sleep, so a stop from onDestroy during that second
                    // causes no further decrement or post.
                    if (!counting) {
                        break;
                    }
                    countdown--;
                    if (countdown > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resendButton != null) {
                                    resendButton.setText("重新发送(" + countdown + "s)");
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
                        // Clearing the flag ends the loop and lets a later startCountdown begin a
                        // fresh run.
                        counting = false;
                    }
                }
            }
        };

        thad.start();
    }

    @Override
    public void onClick(View v) {
        String code = null;

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_next:
                // This checks user.phone, not the field. For example, a number typed but never
                // sent gives "请点击发送验证码", and an empty field asks for a number first. Editing the
                // field after sending still submits the number the code went to.
                if (CommonUtils.isEmpty((Object) user.phone)) {
                    if (!CommonUtils.isEmpty((Object) phoneEdit.getText().toString())) {
                        showToast("请点击发送验证码");
                    } else {
                        showToast("请输入手机号码，然后点击发送验证码");
                    }
                    return;
                }
                code = vcodeEdit.getText().toString();
                if (code.length() > 0) {
                    showLoading();
                    // The arguments are the new number, the logged-in user's current number, the
                    // typed code and 3, the same value stored as requestType when the code was
                    // sent.
                    execute(RequestFactory.create(4, user.phone, OwnApplicationLike.getUserInfo().phone, code, Integer.valueOf(3)), this);
                } else {
                    showToast(R.string.identifying_code_empty_toast);
                }
                break;
            case R.id.btn_resend: // 获取验证码
                // code briefly holds the typed phone number here.
                code = phoneEdit.getText().toString();
                if (code.length() <= 0) {
                    CommonUtils.showToast(this, R.string.phonenum_empty_toast);
                    return;
                }
                if (!CommonUtils.isValidPhone(code)) {
                    CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
                    return;
                }
                // A fresh object per send drops any code and uid kept from an earlier request 4.
                user = new UserEntity();
                user.phone = code;
                user.requestType = 3;
                execute(RequestFactory.create(3, user), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleResponse(Request request, Response result) {
        Response res = result;
        if (res.isSuccess()) {
            switch (request.getType()) {
                case 3:
                    dismissLoading();
                    showToast("验证码请求成功，请注意查收短信");
                    // The countdown only starts once the server accepts the send, so a failed send
                    // leaves the button enabled.
                    startCountdown();
                    vcodeEdit.requestFocus();
                    break;
                // Loading stays shown here. Request 21 goes out with the phone and the code
                // returned by the server, and loading is dismissed only when that request answers
                // or fails.
                case 4: {
                    MessageValidateEntity mve = (MessageValidateEntity) res.getData();
                    user.code = mve.code;
                    user.user_id = mve.uid;
                    execute(RequestFactory.create(21, user.phone, mve.code), this);
                    break;
                }
                case 21:
                    dismissLoading();
                    CommonUtils.showToast(this, R.string.me_update_phone_success);

                    /** 还得手动更新我的信息 **/
                    UserEntity ues = OwnApplicationLike.getUserInfo();
                    // The stored user info is changed and saved again through loginUser, so the
                    // rest of the app reads the new number.
                    ues.phone = user.phone;
                    OwnApplicationLike.loginUser(ues);

                    EventBus.getDefault().post(new ClassEvent(ClassEvent.ClassEventType.UPDATE_PHONE_SUCCESS));
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            showToast(result.getMessage());
            dismissLoading();
        }
    }

    @Override
    public void onRequestError(Request request, String errorMsg) {
        dismissLoading();
        showToast(errorMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The thread notices this flag after its current sleep and exits without touching the
        // button again.
        counting = false;
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
    }
}
