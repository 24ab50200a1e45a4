/*
 * Lets the signed-in user change their password. Clicks are checked locally, and request type 22
 * carries the old and new password. A success ends the whole session and opens the welcome screen.
 * onCreate must inject the annotated views before setListeners, because the listeners are attached
 * to those fields. Server results come back through the two RequestCallback methods,
 * handleResponse and onRequestError.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.activity.home.WelcomeActivity;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.util.PasswordUtils;
import com.pelbelor.xxxx.aphone.R;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.base.CommonBaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * <p/>
 * 描述：修该密码
 */
public class MeUpdatePwdActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private View backView;                 // 后退按钮

    @ViewInject(R.id.et_pwd_old)
    private EditText oldPwdEdit;            // 旧密码输入框

    @ViewInject(R.id.et_pwd_new)
    private EditText newPwdEdit;            // 新密码输入框

    @ViewInject(R.id.btn_submit)
    private TextView submitButton;         // 确定按钮

    /**
     * start method
     *
     * @param context
     */
    public static void start(Context context) {
        Intent t = new Intent(context, MeUpdatePwdActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK. Any CommonBaseActivity is treated as an activity context and
        // gets no flag.
        if (!(context instanceof CommonBaseActivity)) {
            t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(t);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_update_pwd_activity);
        // ViewUtils.inject fills the @ViewInject fields from the layout just set, so it has to
        // come after setContentView and before setListeners uses those fields.
        ViewUtils.inject(this);
        initData();
        setListeners();
    }

    @Override
    public void setListeners() {
        // The activity itself listens for both views; onClick tells them apart by view id.
        backView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                String oldPwd = oldPwdEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();

                // Checks run in order and stop at the first failure: empty old password, then
                // empty new password, then the PasswordUtils rule on the new password. Only the
                // new password's format is checked.
                if (oldPwd.length() <= 0) {
                    showToast("请输入旧密码");
                    return;
                } else if (newPwd.length() <= 0) {
                    showToast("请输入新密码");
                    return;
                } else if (!PasswordUtils.isValid(newPwd)) {
                    showToast("新" + PasswordUtils.getRuleTip());
                    return;
                }

                // Old and new password are passed in that order under type 22, the same number
                // handleResponse switches on.
                execute(RequestFactory.create(22, oldPwd, newPwd), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleResponse(Request request, Response result) {
        Response res = result;
        // A failed response shows the server's message instead. dismissLoading runs in both
        // branches.
        if (res.isSuccess()) {
            switch (request.getType()) {
                case 22:
                    CommonUtils.showToast(this, R.string.me_update_password_success);
                    // The session is torn down and the welcome screen started before this screen
                    // closes.
                    logout();
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            showToast(result.getMessage());
        }

        dismissLoading();
    }

    private void logout() {
        // Subscribers hear the logout event first. Then the stored login is cleared, running
        // downloads and queued requests are stopped, and the welcome screen opens.
        EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginEventType.LOGIN_OUT, null));
        OwnApplicationLike.loginOut(this);
        ResourceDownloader.stopAll();
        DownloadTask.stopAll();
        RequestSender.clear();
        WelcomeActivity.start(this);
    }

    @Override
    public void onRequestError(Request request, String errorMsg) {
        // Used when a request fails without a usable response: hides loading and shows the error
        // text.
        dismissLoading();
        showToast(errorMsg);
    }
}
