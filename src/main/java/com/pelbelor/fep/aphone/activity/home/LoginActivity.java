/*
 * Signs the user in, either with phone and password or with a social account, through a chain of
 * requests. Each step is sent from onSuccess when the previous type arrives: ad config (29), then
 * 28, then user (2), member info (60) and books (61). The last step stores the books, registers
 * the user, finishes and posts a LoginEvent. The password path runs the blocking OAuth login on a
 * worker thread and then starts the chain at 29. The social path sends 218 after the SDK login. If
 * the account is bound, a token is saved and the same chain starts. If not, PhoneBindActivity
 * opens, and its result with request code 100 returns through onActivityResult. The user field is
 * filled across steps 2 and 60, and shareInfo is kept for the binding screen.
 */
package com.pelbelor.fep.aphone.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.manager.EventBusManager;
import com.pelbelor.fep.aphone.data.BookDataStore;
import com.pelbelor.fep.aphone.event.LoginChangedEvent;
import com.pelbelor.fep.aphone.event.LoginEvent;
import com.pelbelor.fep.aphone.entity.AppAdConfigEntity;
import com.pelbelor.fep.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.entity.UserMemberEntity;
import com.pelbelor.fep.aphone.entity.VerificationEntity;
import com.pelbelor.fep.aphone.api.ApiResponse;
import com.pelbelor.fep.aphone.service.ApkUpdateService;
import com.pelbelor.fep.aphone.util.ServiceUtils;
import com.pelbelor.fep.aphone.util.ScoreUtil;
import com.pelbelor.jjyy.aphone.R;

import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.share.SocialUserInfo;
import zhl.common.share.SocialLoginHelper;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PreferenceUtil;

/**
 * Serves as the request callback for every step of the login chain and as the social login
 * listener.
 */
public class LoginActivity extends BaseActivity implements RequestCallback, SocialLoginHelper.LoginListener {
    @ViewInject(R.id.tv_back) private TextView backText;
    @ViewInject(R.id.et_phone) private EditText phoneInput;
    @ViewInject(R.id.et_pwd) private EditText pwdInput;
    @ViewInject(R.id.btn_login) private Button loginButton;
    @ViewInject(R.id.tv_forget_pwd) private TextView forgetPwdText;

    @ViewInject(R.id.tv_qq) TextView qqLoginText;
    @ViewInject(R.id.tv_wx) TextView wxLoginText;
    @ViewInject(R.id.tv_register) TextView registerText;

    /**
     * Read from the inputs on the UI thread in doLogin and then used by the worker thread.
     */
    private String phone;
    private String password = "";
    /**
     * Set at step 2, completed with memberInfo at step 60, and read at 61 and in onLoginSuccess.
     */
    private UserEntity user;
    /**
     * Consumed once in onResume so that later resumes do not log in again.
     */
    private boolean autoLogin = false;
    private SocialLoginHelper shareLogin;
    private SocialUserInfo shareInfo;

    public static void startLogin(Context context){
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Carries the account to log in with; onResume reads it back as a Serializable UserEntity.
     */
    public static void startAutoLogin(Context context, UserEntity user){
        Intent intent = new Intent();
        intent.putExtra("autoLogin", true);
        intent.putExtra("user", user);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_login_activity);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initListeners();
        initData();
    }

    @Override
    public void initListeners() {

        loginButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

        qqLoginText.setOnClickListener(this);
        wxLoginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    @Override
    public void initData() {

        phoneInput.setText(OwnApplicationLike.getLoginAccount());
        autoLogin = getIntent().getBooleanExtra("autoLogin", false);
        ServiceUtils.checkService(this, ApkUpdateService.ACTION, ApkUpdateService.class);

        // 初始化第三方登录对象
        shareLogin = new SocialLoginHelper(this, this, "26", "29");
    }

    @Override
    public void onResume() {
        super.onResume();

        // 强制登录的重新登录
        if (autoLogin){
            // Fills both fields with the passed account and clears autoLogin before performClick,
            // which runs doLogin at once.
            UserEntity autoUser = (UserEntity) getIntent().getSerializableExtra("user");
            phoneInput.setText(autoUser.phone);
            pwdInput.setText("");
            pwdInput.append(autoUser.password);
            autoLogin = false;
            loginButton.performClick();
        }

        // 聚焦处理
        if(!"".equals(phoneInput.getText().toString())){
            phoneInput.clearFocus();
            pwdInput.requestFocus();
        }
    }

    /**
     * Validates in order: empty phone, phone format, then empty password. Each failure shows its
     * own toast and stops.
     */
    private void doLogin(){

        phone = phoneInput.getText().toString();
        password = pwdInput.getText().toString();
        if (phone.length() <= 0) {
            showToast("请输入注册时填写的手机号码");
            return;
        }

        if (!CommonUtils.isMobileNumber(phone)) {
            CommonUtils.toast(this, R.string.phonenum_wrongful_toast);
            return;
        }

        if (password.length() <= 0) {
            showToast("请输入密码");
            return;
        }

        showLoadingMessage(getString(R.string.login_loading));
        // loginOauth returns its Response directly, so it runs off the UI thread; the failure
        // toast is posted back with runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                final Response rsp = OwnApplicationLike.loginOauth(LoginActivity.this, phone, password,
                        new ApiResponse<>(), false);

                // On success the chain starts with the ad config request.
                if ((Boolean) rsp.getData()) {
                    // 请求广告配置
                    executeRequest(RequestFactory.create(29, 1), LoginActivity.this);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(rsp.getMessage()); // 登录失败
                            hideLoading();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;

            case R.id.btn_login:
                doLogin();
                break;

            case R.id.tv_forget_pwd:
                ForgetPwdActivity.start(this, phoneInput.getText().toString());
                break;

            case R.id.tv_register:
                // Starts registration, passing the inherited context field.
                RegistActivity.start(context);
                break;

            case R.id.tv_qq:
                // The SDK login reports back through onLoginComplete, onLoginError or
                // onLoginCancel, each of which handles the loading view.
                showLoading();
                shareLogin.login(com.umeng.socialize.bean.SHARE_MEDIA.QQ);
                break;

            case R.id.tv_wx:
                showLoading();
                shareLogin.login(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
                break;
        }
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess(){

        // Registers the user and refreshes the score before finishing; listeners get the
        // LoginEvent afterwards.
        OwnApplicationLike.loginUser(user);
        ScoreUtil.refresh();
        finish();
        EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginEventType.LOGIN_SUCC, "user"));
    }

    @Override
    public void onSuccess(Request request, Response response) {
        // Any unsuccessful response, whatever its type, ends the chain with one generic toast.
        if (!response.isSuccess()) {
            showToast("登录失败请重试");
            hideLoading();
            return;
        }

        switch (request.getType()) {
            case 28:
                VerificationEntity entity = (VerificationEntity) response.getData();
                // A result of 0 stops the login with the device-limit toast unless the phone text
                // matches the check; otherwise it requests the user.
                if(!phoneInput.getText().toString().contains("0586") && entity.result == 0) {
                    hideLoading();
                    showToast("登录设备超过上限！");
                } else {
                    executeRequest(RequestFactory.create(2), this);
                }
                break;

            case 2:
                user = (UserEntity) response.getData();
                executeRequest(RequestFactory.create(60, 1), this);      // 请求会员信息
                break;

            case 60:     // 获取会员信息后拉取课本信息

                user.memberInfo = (UserMemberEntity) response.getData();
                // Books are requested for the grade and volume of the user just loaded.
                executeRequest(RequestFactory.create(61, user.grade_id, user.volume), this);
                break;

            case 61:
                hideLoading();
                BookDataStore.saveBooks((List) response.getData());
                onLoginSuccess();

                break;

            case 29:
                AppAdConfigEntity config = (AppAdConfigEntity) response.getData();
                // 重置上次展示时间
                config.last_show_time = -100123;
                EventBusManager.getInstance().saveAdConfig(config);
                executeRequest(RequestFactory.create(28), this);
                break;

            case 218:     // 第三方登录
                hideLoading();
                ThreeIsBindEntity threeIsBindEntity = (ThreeIsBindEntity) response.getData();
                // A non-zero user_id means the social account is bound; otherwise the user goes to
                // binding with the saved shareInfo.
                if (threeIsBindEntity != null && threeIsBindEntity.user_id != 0){
                    loginWithThirdParty(threeIsBindEntity);
                } else {
                    // 跳转绑定已有账号界面
                    PhoneBindActivity.start(this, shareInfo);
                }
                break;
        }
    }

    /**
     * 第三方登录联网逻辑处理
     *
     * @param threeIsBindEntity 第三方账号绑定信息
     */
    private void loginWithThirdParty(ThreeIsBindEntity threeIsBindEntity){

        // Builds a token from the bind entity and saves it, then starts the chain at 29. If saving
        // throws a DbException, it is printed and no request is sent.
        try {
            showLoadingMessage(getString(R.string.login_loading));
            TokenEntity tokenEntity = new TokenEntity();
            tokenEntity.access_token = threeIsBindEntity.token;
            tokenEntity.user_id = threeIsBindEntity.user_id;
            tokenEntity.expires_in = threeIsBindEntity.expires_in;
            tokenEntity.refresh_token = threeIsBindEntity.refresh_token;
            tokenEntity.token_type = threeIsBindEntity.token_type;
            tokenEntity.accessLogin = 1;
            //当前时间戳
            tokenEntity.currentTimestamp = System.currentTimeMillis() / 1000;
            // 本地保存Token
            TokenStore.getInstance(context).saveToken(tokenEntity);
            OauthApplicationLike.OauthHelper.updateToken(getApplicationContext(), true, tokenEntity);

            // 请求广告配置
            executeRequest(RequestFactory.create(29, 1), LoginActivity.this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        // A failed ad config request does not end the login: the chain continues at 28. Any other
        // failure ends it with a toast.
        if(request.getType() == 29){
            executeRequest(RequestFactory.create(28), this);
        } else {
            hideLoading();
            showToast("登录失败请重试");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (shareLogin != null){
            shareLogin.release();
        }
    }

    public void onEventMainThread(LoginChangedEvent event) {

        // Closes this screen when another screen reports the login finished.
        if (event.finishLogin){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 监听绑定已有账号界面的登录回调
        if (requestCode == 100 && resultCode == RESULT_OK){
            // 绑定成功后回调登录
            showLoading();
            ThreeIsBindEntity tmpEntity = (ThreeIsBindEntity) data.getSerializableExtra("key_three_entity");
            if (tmpEntity != null){
                loginWithThirdParty(tmpEntity);
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onLoginComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, SocialUserInfo info) {
        // A social login without an openId is refused. Otherwise the phone field and the stored
        // login name are cleared, and shareInfo is kept for a possible binding step.
        if (TextUtils.isEmpty(info.openId)) {
            showToast("缺少openId");
        } else {
            phoneInput.setText("");
            PreferenceUtil.putString(activity, "KEY_COMMON_LOGINNAME", "");

            shareInfo = info;
            showLoading();
            // 第三方登录
            executeRequest(RequestFactory.create(218, info.openId, info.token), this);
        }
    }

    @Override public void onLoginError() {
        // Clears the loading view shown on the social button tap.
        hideLoading();
        showToast("登录请求错误");
    }

    @Override public void onLoginCancel() {
        // Same cleanup as an error, with a cancel toast.
        hideLoading();
        showToast("登录取消");
    }
}
