/*
 * Runs a two-step phone registration. In step one, the phone number is sent as request type 3,
 * which starts a 60-second resend countdown, and the typed code is then checked as request type 4.
 * A successful check stores the code and uid on the shared user and swaps to the second panel,
 * where a name and password are validated and request type 6 is sent. All replies arrive in
 * onRequestSuccess, which branches on the request type. An SMS content observer is given the code
 * field while the screen lives. Back navigation asks for confirmation until registration succeeds.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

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
import com.pelbelor.xxxx.aphone.R;
import zhl.common.base.BaseActivity;
import com.pelbelor.xxxx.aphone.event.CloseEvent;
import com.pelbelor.xxxx.aphone.response.ResponseResult;
import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;
import com.pelbelor.xxxx.aphone.util.PasswordUtils;
import com.pelbelor.xxxx.aphone.util.PreferenceUtils;
import com.pelbelor.xxxx.aphone.util.SmsObserver;
import com.pelbelor.xxxx.aphone.util.DialogUtils;

import de.greenrobot.event.EventBus;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestResponse;
import zhl.common.request.RequestTask;
import zhl.common.utils.CommonUtils;

public class RegistActivity extends BaseActivity implements RequestCallback {
	@ViewInject(R.id.tv_back)
	private TextView backView;

	@ViewInject(R.id.ll_first_step)
	private LinearLayout firstStepLayout;
	@ViewInject(R.id.et_phone)
	private EditText phoneEdit;
	@ViewInject(R.id.et_vcode)
	private EditText vcodeEdit;
	@ViewInject(R.id.btn_resend)
	private Button resendButton;
	@ViewInject(R.id.btn_next)
	private Button nextButton;

	@ViewInject(R.id.ll_second_step)
	private LinearLayout secondStepLayout;
	@ViewInject(R.id.et_real_name)
	private EditText realNameEdit;
	@ViewInject(R.id.et_pwd)
	private EditText passwordEdit;
	@ViewInject(R.id.btn_finish)
	private Button finishButton;

	/**
	 * Carries data across both steps: phone and requestType for type 3, then code and user_id from
	 * type 4, then real_name and password for type 6.
	 */
	private UserEntity user;
	/**
	 * Read and written by both the countdown thread and the main thread; counting doubles as the
	 * stop flag the thread polls.
	 */
	private int countdown;
	private boolean counting;

	private SmsObserver smsObserver;

    /**
     * Boxed flag that is only set true after request type 6 succeeds; while false, both the back
     * view and the back key show the cancel dialog.
     */
    Boolean registered;

	public static void launch(Context context) {
    	context.startActivity(new Intent(context, RegistActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_regist_activity);
        ViewUtils.inject(this);

		initComponentEvent();
		initComponentValue();
    }

	@Override
	protected boolean isTitleBarVisible() {
		return true;
	}

	@Override
	public void initComponentEvent() {
		backView.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	@Override
	public void initComponentValue() {
		user = new UserEntity();
		firstStepLayout.setVisibility(View.VISIBLE);
		secondStepLayout.setVisibility(View.GONE);


		resendButton.setText("发送验证码");
		registered=false;


		// 初始化短信监听
		smsObserver = new SmsObserver(RegistActivity.this, new Handler(), vcodeEdit);
		// Watches the SMS provider and its descendants; the observer is removed in onDestroy, so
		// the registration lasts only as long as the activity.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
				true, smsObserver);
	}

	/**
	 * Starts at 60 and counts down once per second on a worker thread, posting label updates
	 * through a Handler created here on the main thread. Ticks 59 down to 1 show the remaining
	 * seconds; at 0 the button is re-enabled and the loop ends, so the button is locked for 60
	 * seconds.
	 */
	private void startCountdown() {
		countdown = 60;
		counting = true;
		resendButton.setEnabled(false);
		resendButton.setText("重新发送("+countdown+"s)");

		final Handler handler = new Handler();
		new Thread(){
			@Override
			public void run() {
				while(counting){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// Checked again after the sleep so that a stop from onDestroy skips the final
					// decrement and UI post.
					if(!counting){
						break;
					}
					countdown--;
					if(countdown>0){
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(resendButton != null) {
									resendButton.setText("重新发送(" + countdown + "s)");
								}
							}
						});
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(resendButton != null) {
									resendButton.setEnabled(true);
									resendButton.setText("重新发送");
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
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_back:
                if(registered) {
                    finish();
                }else {
                    showCancelDialog();
                }
			    break;
			case R.id.btn_next:
				// The code is checked against user.phone, saved when the code was last requested,
				// rather than the current field text.
				String vcode = vcodeEdit.getText().toString();
				if(vcode.length() > 0) {
					executeLoadingCanStop(RequestFactory.createTask(4, user.phone, "", vcode, 1), this);
				}else {
					toast(R.string.identifying_code_empty_toast);
				}
				break;
			case R.id.btn_resend:
				String phone = phoneEdit.getText().toString();
				if(phone.length() > 0) {
					if(CommonUtils.isPhoneNumber(phone)){
						// A fresh entity per request drops any code, uid or name left from an
						// earlier attempt.
						user = new UserEntity();
						user.phone = phone;
						user.requestType = 1;		// 1 - 注册
						executeLoadingCanStop(RequestFactory.createTask(3, user), this);
					}else{
						CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
					}
				}else {
					CommonUtils.showToast(this, R.string.phonenum_empty_toast);
				}
				break;
			case R.id.btn_finish:
				user.real_name = realNameEdit.getText().toString().trim();

				// The name is trimmed first, so input made only of spaces counts as empty.
				if(CommonUtils.isEmpty(user.real_name)) {
					toast("请填写真实姓名");
					break;
				}else if(!CommonUtils.isChineseName(user.real_name)){
					toast("姓名不合法，真实姓名只能是2-7个汉字");
					break;
                }
				String password = passwordEdit.getText().toString();
				if(password.length() > 0) {
					if(!PasswordUtils.isValid(password)) {
						toast(PasswordUtils.getRuleTip());
						break;
					}else {
						user.password = password;
						executeLoadingCanStop(RequestFactory.createTask(6, user), this);
					}
				}else {
					toast(R.string.input_wanning_passworld);
				}
				break;
		}
	}

	@Override
	public void onRequestSuccess(RequestTask task, RequestResponse responseData) {
		// The cast assumes every reply from these requests is a ResponseResult; the loading dialog
		// is hidden after the branch for success and error replies alike.
		ResponseResult responseResult = (ResponseResult)responseData;
		if(responseResult.isSuccess()) {
			switch(task.getRequestType()) {
				case 3:
					toast("验证码请求成功，请注意查收短信");
					startCountdown();
                    vcodeEdit.requestFocus();
					break;
				case 4:
					// The code and uid from this reply are kept on user and sent again with
					// request type 6.
					MessageValidateEntity messageValidate = (MessageValidateEntity)responseResult.getData();
					user.code = messageValidate.code;
					user.user_id = messageValidate.uid;
					firstStepLayout.setVisibility(View.GONE);
					secondStepLayout.setVisibility(View.VISIBLE);
					break;
				case 6:
					registered=true;
					finishButton.setEnabled(false);

					// The dialog cannot be dismissed by back or an outside touch, so the positive
					// button is the only way out after success.
					final ConfirmDialog dialog = new ConfirmDialog(this);
			        dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The flag is stored per account, for example under
							// "KEY_AFTER_REGISTER_123" for user_id 123.
							PreferenceUtils.putBoolean(RegistActivity.this, "KEY_AFTER_REGISTER_"+(user.user_id), true);
							dialog.dismiss();

                            // CloseEvent is posted before auto-login starts and this screen
                            // finishes.
                            EventBus.getDefault().post(new CloseEvent(true));
							LoginActivity.startAutoLogin(RegistActivity.this, user);

                            finish();
						}
					});
					dialog.setMessage("注册成功，点击确定立即登录");
                    dialog.show();
					break;
			}
		}else {
			toast(responseData.getMessage());
		}
		hideLoadingDialog();
	}

	@Override
	public void onRequestFailed(RequestTask task, String errorMessage) {
		hideLoadingDialog();
		toast(errorMessage);
	}

	@Override
	public void onBackPressed() {
        if(!registered) {
            showCancelDialog();
        }else {
            super.onBackPressed();
        }
	}

	/**
	 * Kept as a field so the click listeners, which run only after the show call has returned, can
	 * dismiss the dialog.
	 */
	ConfirmDialog dialog = null;
	public void showCancelDialog(){
		dialog = DialogUtils.showConfirmDialog(RegistActivity.this, "您的注册尚未完成，确定取消本次注册？",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
							dialog.dismiss();
							RegistActivity.this.finish();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
							dialog.dismiss();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown thread at its next check so it posts no further updates to this
		// screen.
		counting = false;
		if(smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
	}
}
