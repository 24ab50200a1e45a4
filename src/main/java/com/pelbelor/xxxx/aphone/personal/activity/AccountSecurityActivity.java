/*
 * Account security screen that shows the user's bound phone number and routes taps to phone
 * change, password change, or a server request whose reply picks one of two web pages to open.
 * Taps reach onViewClicked through annotation binding set up in onCreate. The logout row sends
 * request 480, and the RequestCallback methods close the loading dialog and branch on the reply.
 * The phone text is read from the application-wide user info on every resume.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.CheckAccountStatusEntity;
import com.pelbelor.xxxx.aphone.util.constant.WebUrls;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class AccountSecurityActivity extends StatisticsBaseActivity implements RequestCallback {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_bind_tel)
    TextView tvChangeTel;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.rl_change_phone)
    RelativeLayout rlChangePhone;
    @BindView(R.id.rl_change_password)
    RelativeLayout rlChangePassword;
    @BindView(R.id.rl_logout)
    RelativeLayout rlLogout;

    /**
     * No extras are passed; everything the screen shows is read from shared user info.
     */
    public static void  start(Context context){
        Intent intent=new Intent(context,AccountSecurityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security_layout);
        // Binding must follow setContentView, since the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate lets a phone number changed on the update screen
        // appear on return, provided the shared user info was updated there.
        tvChangeTel.setText(OwnApplicationLike.getUserInfo().phone);
    }

    @Override
    public void initComponentEvent() {

    }

    @Override
    public void initComponentValue() {

    }


    @OnClick({R.id.tv_back, R.id.rl_change_phone, R.id.rl_change_password, R.id.rl_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_change_phone:
                startActivity(new Intent(this, MeUpdateTelActivity.class));
                break;
            case R.id.rl_change_password:
                startActivity(new Intent(this, MeUpdatePwdActivity.class));
                break;
            case R.id.rl_logout:
                // Uses the loading variant that the user can cancel; the dialog is closed again in
                // both onSuccess and onFailure.
                executeLoadingCanStop(RequestFactory.create(480), this);
                break;
        }
    }

    @Override
    public void onSuccess(Request request, Response response) {
        // Closed before any branch, so the dialog comes down whatever the reply holds.
        hideLoadingDialog();
        if (((ApiRequest) response).isSuccess()) {
            switch (request.getType()) {

                case 480:
                    CheckAccountStatusEntity entity = (CheckAccountStatusEntity) response.getData();
                    if (entity != null) {
                        // Status 0 or 2 opens the application page and -1 opens the agreement
                        // page, each with the current phone as a "phone" query parameter; any
                        // other value leaves the screen unchanged with no message.
                        switch (entity.apply_status) {
                            case 0:
                            case 2:
                                CommonWebViewActivity.start(this, WebUrls.CANCEL_ACCOUNT_APPLICATION_URL + "?phone=" + OwnApplicationLike.getUserInfo().phone,true);
                                break;
                            case -1:
                                CommonWebViewActivity.start(this,WebUrls.ACCOUNT_LOGOUT_AGREEMENT_URL+"?phone="+OwnApplicationLike.getUserInfo().phone,true);
                                break;
                        }
                    } else {
                        toast("数据为空");
                    }
                    break;
            }
        } else {
            // A reply the server marks unsuccessful shows its message; on success only request
            // type 480 is handled.
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String error) {
        hideLoadingDialog();
        toast(error);
    }
}
