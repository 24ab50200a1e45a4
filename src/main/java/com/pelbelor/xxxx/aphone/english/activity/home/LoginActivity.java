/*
 * Signs a user in either with a phone number and password or through QQ or WeChat, then runs a
 * fixed chain of requests before closing. A password login first gets an OAuth response on a
 * background thread. A social login asks the server through request 218 whether the social account
 * is bound, then either opens phone binding or stores the returned token directly. Both paths meet
 * at request 200 and continue through 28, 2, 60 and 61 in onRequestSuccess, where each handler
 * starts the next. The last step caches data, records the user and posts a login event.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dao.CourseAdManager;
import com.pelbelor.xxxx.aphone.cache.LoginDataCache;
import zhl.common.base.BaseActivity;
import com.pelbelor.xxxx.aphone.event.CloseEvent2;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.response.ResponseResult;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.xxxx.aphone.entity.VerificationEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.service.ApkUpdateService;
import com.pelbelor.xxxx.aphone.util.ServiceUtils;
import com.pelbelor.xxxx.aphone.util.UserStateUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenDbManager;
import zhl.common.oauth.TokenEntity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestResponse;
import zhl.common.request.RequestTask;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import zhl.common.share.ShareInfo;
import zhl.common.utils.AppConfig;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PreferenceUtils;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements RequestCallback, ShareHelper.ShareListener {

    @ViewInject(R.id.tv_back)
    private TextView backView;

    @ViewInject(R.id.et_phone)
    private EditText phoneEdit;

    @ViewInject(R.id.et_pwd)
    private EditText pwdEdit;

    @ViewInject(R.id.btn_login)
    private Button loginButton;

    @ViewInject(R.id.tv_forget_pwd)
    private TextView forgetPwdView;

    @ViewInject(R.id.tv_qq)
    TextView qqView;

    @ViewInject(R.id.tv_wx)
    TextView wxView;

    @ViewInject(R.id.tv_register)
    TextView registerView;

    /**
     * login() fills these from the edit fields before validation, and the background thread reads
     * them, so they hold the values of the latest attempt.
     */
    private String phoneNumber, password = "";
    /**
     * The type 2 response sets this, and type 60 adds member info to it before onLoginSuccess
     * stores it.
     */
    private UserEntity user;
    private boolean autoLogin = false;
    private ShareHelper oauthHelper;
    private ShareInfo bindInfo;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both extras are read back: autoLogin in initComponentValue and user in onResume.
     */
    public static void startAutoLogin(Context context, UserEntity user2) {
        Intent intent = new Intent();
        intent.putExtra("autoLogin", true);
        intent.putExtra("user", user2);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_login_activity);
        ViewUtils.inject(this);
        // Registering lets onEventMainThread receive CloseEvent2, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }


    @Override
    public void initComponentEvent() {
        loginButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        registerView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        // Pre-fills the last saved account, which makes onResume move focus to the password field.
        phoneEdit.setText(OwnApplicationLike.getLoginAccount());

        autoLogin = getIntent().getBooleanExtra("autoLogin", false);
        ServiceUtils.startService(this, ApkUpdateService.ACTION, ApkUpdateService.class);

        // Passing this as the ShareListener routes social login results to onShareComplete.
        oauthHelper = new ShareHelper(this, this, "26", "29");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared here, so this runs on the first resume only. The click goes through
        // the same checks as a manual login.
        if (autoLogin) {
            UserEntity user = (UserEntity) getIntent().getSerializableExtra("user");
            phoneEdit.setText(user.phone);
            pwdEdit.setText("");
            pwdEdit.append(user.password);
            autoLogin = false;
            loginButton.performClick();
        }
        // This runs on every resume: when a phone number is present, focus moves to the password
        // field.
        if (!"".equals(phoneEdit.getText().toString())) {
            phoneEdit.clearFocus();
            pwdEdit.requestFocus();
        }

    }

    private void login() {
        // An empty phone, an invalid phone and an empty password each show a message and return
        // before any dialog or request.
        phoneNumber = phoneEdit.getText().toString();
        password = pwdEdit.getText().toString();
        if (phoneNumber.length() <= 0) {
            toast("请输入注册时填写的手机号码");
            return;
        }
        if (!CommonUtils.isPhoneNumber(phoneNumber)) {
            CommonUtils.showToast(this, R.string.phonenum_wrongful_toast);
            return;
        }
        if (password.length() <= 0) {
            toast("请输入密码");
            return;
        }

        showLoadingDialog(getString(R.string.login_loading));

        // 登录OAuth
        new Thread() {
            @Override
            public void run() {
                final RequestResponse response = OwnApplicationLike.loginOauth(LoginActivity.this, phoneNumber, password, new ResponseResult<>(), false);
                // True continues the chain at request 200. False shows the response message and
                // hides the loading dialog.
                if ((Boolean) response.getData()) {
                    execute(RequestFactory.create(200, 4), LoginActivity.this);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast(response.getMessage());
                            hideLoadingDialog();
                        }
                    });
                }
            }

        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_register:
                RegistActivity.launch(mActivity);
                break;
            case R.id.tv_forget_pwd:
                ForgetPwdActivity.start(this, phoneEdit.getText().toString());
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_qq:
                // A later request callback, onRequestError or onRequestCancel hides this dialog.
                showLoadingDialog();
                oauthHelper.login(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_wx:
                showLoadingDialog();
                oauthHelper.login(SHARE_MEDIA.WEIXIN);
                break;
        }
    }

    /**
     * Stores the user built up by requests 2 and 60, finishes the activity, and then posts
     * LOGIN_SUCC on the EventBus.
     */
    private void onLoginSuccess() {
        OwnApplicationLike.loginUser(user);
        UserStateUtils.onLogin();
        finish();
        EventBus.getDefault().post(new LoginEvent(LoginEvent.Type.LOGIN_SUCC, "user"));
    }

    @Override
    public void onRequestSuccess(RequestTask task, RequestResponse response) {
        // Any response that is not successful, whatever its type, ends the chain with a retry
        // message. Only onRequestFailed treats type 200 differently.
        if (response.isSuccess()) {
            // Each case starts the next request with this activity as callback, giving the order
            // 200, 28, 2, 60, 61 for both login paths. 218 is the social binding check that comes
            // before them.
            switch (task.getType()) {
                case 2:
                    this.user = (UserEntity) response.getData();
                    execute(RequestFactory.create(60, 1), this);
                    break;
                case 28:
                    VerificationEntity entity = (VerificationEntity) response.getData();
                    // The device limit stops login only when the typed phone lacks the substring
                    // 0586, AppConfig.deviceCheck is 1 and the result is 0. For example, with
                    // deviceCheck 0 the chain goes on to request 2.
                    if (!phoneEdit.getText().toString().contains("0586") && AppConfig.deviceCheck == 1 && entity.result == 0) {
                        hideLoadingDialog();
                        toast("登录设备超过上限！");
                    } else {
                        execute(RequestFactory.create(2), this);
                    }
                    break;
                case 60:
                    UserMemberEntity memberInfo = (UserMemberEntity) response.getData();
                    user.memberInfo = memberInfo;
                    // The English book's grade_id and volume become the arguments of request 61.
                    NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
                    // With no grade the books are requested for grade 3, volume 1.
                    if (book.grade_id != 0) {
                        execute(RequestFactory.create(61, book.grade_id, book.volume), this);
                    } else {
                        execute(RequestFactory.create(61, 3, 1), this);
                    }
                    break;
                case 200:
                    List<CourseAdEntity> courseAdEntities = (List<CourseAdEntity>) response.getData();
                    //已读广告缓存
                    if (courseAdEntities != null && !courseAdEntities.isEmpty()) {
                        // Only the first ad gets this fixed last_show_time before the list is
                        // saved.
                        courseAdEntities.get(0).last_show_time = -100123 ;
                        CourseAdManager.getInstance().saveAds(courseAdEntities);
                    }
                    // Request 28 follows whether or not ads came back, and a null or empty list is
                    // simply not saved.
                    execute(RequestFactory.create(28), this);
                    break;

                case 61:
                    hideLoadingDialog();
                    List items = (List) response.getData();
                    // The chain ends here: the 61 response is cached before onLoginSuccess
                    // finishes the activity.
                    LoginDataCache.save(items);
                    onLoginSuccess();
                    break;
                case 218:

                    hideLoadingDialog();
                    ThreeIsBindEntity bindEntity = (ThreeIsBindEntity) response.getData();
                    // A null entity or a user_id of 0 means no binding. The bind screen gets the
                    // social info kept by onShareComplete.
                    if (bindEntity == null || bindEntity.user_id == 0) {
                        //未绑定
                        PhoneBindActivity.start(this, bindInfo);
                    } else {
                        // A bound account already carries a token, so login continues without the
                        // binding screen.
                        loginWithThirdParty(bindEntity);
                    }
                    break;
            }
        } else {
            toast("登录失败请重试");
            hideLoadingDialog();
        }
    }

    /**
     * Turns the binding result into a TokenEntity, saves it through TokenDbManager, updates
     * OauthApplicationLike.TokenStore, then joins the password path at request 200. The timestamp
     * is in seconds, so for example 12345678 ms becomes 12345. If saving throws DbException, the
     * stack trace is printed and request 200 is not sent.
     */
    private void loginWithThirdParty(ThreeIsBindEntity bindEntity) {
        try {
            showLoadingDialog(getString(R.string.login_loading));
            TokenEntity tokenEntity = new TokenEntity();
            tokenEntity.access_token = bindEntity.token;
            tokenEntity.user_id = bindEntity.user_id;
            tokenEntity.expires_in = bindEntity.expires_in;
            tokenEntity.refresh_token = bindEntity.refresh_token;
            tokenEntity.token_type = bindEntity.token_type;
            tokenEntity.accessLogin = 1;
            tokenEntity.currentTimestamp = System.currentTimeMillis() / 1000;
            TokenDbManager.getInstance(mActivity).saveToken(tokenEntity);
            OauthApplicationLike.TokenStore.update(getApplicationContext(), true, tokenEntity);
            execute(RequestFactory.create(200, 4), LoginActivity.this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(RequestTask task, String errorMessage) {

        // A failed type 200 request does not stop login, which goes on with request 28. Any other
        // failure ends the chain.
        if (task.getType() == 200) {
            execute(RequestFactory.create(28), this);
        } else {
            hideLoadingDialog();
            toast("登录失败请重试");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (oauthHelper != null) {
            oauthHelper.release();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted CloseEvent2, and it finishes only
     * when shouldFinish is set.
     */
    public void onEventMainThread(CloseEvent2 e) {
        if (e.shouldFinish) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK carries the binding result under key_three_entity. Every
        // other result is forwarded to UMShareAPI.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //绑定手机号成功
            showLoadingDialog();
            ThreeIsBindEntity bindEntity = (ThreeIsBindEntity) data.getSerializableExtra("key_three_entity");
            if (bindEntity != null) {
                loginWithThirdParty(bindEntity);
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShareComplete(SHARE_MEDIA platform, ShareInfo info) {
        // Without an openId the binding lookup cannot be made, so the callback stops with a
        // message.
        if (TextUtils.isEmpty(info.openId)) {
            toast("缺少openId");
            return;
        }
        // 清空登陆账号
        phoneEdit.setText("");
        PreferenceUtils.putString(mContext, "KEY_COMMON_LOGINNAME", "");
        // 执行查询绑定操作
        this.bindInfo = info;
        showLoadingDialog();
        // Request 218 takes the openId and access token, and its response decides between the
        // binding screen and direct login.
        execute(RequestFactory.create(218, info.openId, info.accesstoken), this);
    }

    @Override
    public void onRequestError() {
        // Error and cancel both hide the dialog and show a message without starting another
        // request.
        hideLoadingDialog();
        toast("登录请求错误");
    }

    @Override
    public void onRequestCancel() {
        hideLoadingDialog();
        toast("登录取消");
    }

}
