package zhl.common.oauth;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.exception.DbException;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.SharedPrefUtil;

/**
 * The application's logic, run by Tinker's application as its delegate. It keeps the signed-in
 * user: the OAuth token (in the token database) and the user's entity (in the preferences), so a
 * sign-in lasts across starts.
 */
public class OauthApplicationLike extends DefaultApplicationLike {

    private static final String KEY_LOGIN_NAME = "KEY_COMMON_LOGINNAME";
    private static final String KEY_USER = "KEY_COMMON_USER";

    /** Makes the token of a sign-in the current one. */
    public static final LoginHelper loginCallback = new LoginHelper();
    public static final LoginHelper loginHelper = loginCallback;
    public static final LoginHelper OauthHelper = loginCallback;
    public static final LoginHelper TokenStore = loginCallback;

    private static OauthApplicationLike instance;
    private static Object userEntity;

    public OauthApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime,
                                Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        instance = this;
    }

    public static Application getInstance() {
        return instance.getApplication();
    }

    public static Context getOauthApplicationContext() {
        return instance.getApplication();
    }

    /** The signed-in user's token; an empty one when nobody is signed in. */
    public static TokenEntity getToken() {
        TokenEntity token = TokenManager.getInstance(getOauthApplicationContext()).getToken();
        return token != null ? token : new TokenEntity();
    }

    public static long getUserId() {
        return getToken().user_id;
    }

    public static long getCurrentUserId() {
        return getUserId();
    }

    public static boolean isLogin() {
        String accessToken = getToken().access_token;
        return accessToken != null && accessToken.length() > 0;
    }

    /** The account name of the last sign-in, for the sign-in screen. */
    public static String getLoginAccount() {
        return SharedPrefUtil.getString(getOauthApplicationContext(), KEY_LOGIN_NAME, "");
    }

    /** The signed-in user's entity as the program stored it, or null. */
    public static Object getUserEntity() {
        if (userEntity == null) {
            userEntity = SharedPrefUtil.getObject(getOauthApplicationContext(), KEY_USER);
        }
        return userEntity;
    }

    /** Keeps the signed-in user's entity. */
    public static void loginUser(Serializable user) {
        userEntity = user;
        SharedPrefUtil.putObject(getOauthApplicationContext(), KEY_USER, user);
    }

    /** Forgets the signed-in user and the token; the account name stays for the next sign-in. */
    public static void loginOut(Context context) {
        userEntity = null;
        SharedPrefUtil.remove(context, KEY_USER);
        TokenManager.getInstance(context).clear();
    }

    /**
     * Signs in with account and password on the calling thread (not the main thread): the server's
     * operation "oauth.token.password" answers with the token, which is saved. The given response
     * comes back with the server's code and message and data true when the user is signed in.
     *
     * @param accessLogin whether the sign-in counts as an access sign-in (TokenEntity.accessLogin)
     */
    public static Response<Boolean> loginOauth(Context context, String account, String password,
                                               Response<Boolean> response, boolean accessLogin) {
        Map<String, Object> params = new HashMap<>();
        params.put("op_path", "oauth.token.password");
        params.put("username", account);
        params.put("password", password);
        Response<TokenEntity> answer = new Response<TokenEntity>() {
            @Override
            public java.lang.reflect.Type getDataType() {
                return TokenEntity.class;
            }
        };
        RequestSender.sendNow(new Request(params, answer));
        TokenEntity token = answer.getData();
        boolean signedIn = answer.isSuccess() && token != null && token.access_token != null;
        if (signedIn) {
            token.account = account;
            token.accessLogin = accessLogin ? 1 : 0;
            token.currentTimestamp = System.currentTimeMillis() / 1000;
            try {
                loginCallback.onLogin(context, true, token);
            } catch (DbException e) {
                e.printStackTrace();
                signedIn = false;
            }
        }
        response.setResult(answer.getCode(), answer.getMessage(), signedIn);
        return response;
    }

    /** Takes the token of a sign-in (made by loginOauth or by a screen) as the current one. */
    public static class LoginHelper {

        public void onLogin(Context context, boolean signedIn, TokenEntity token) throws DbException {
            if (!signedIn) {
                loginOut(context);
                return;
            }
            TokenManager.getInstance(context).saveToken(token);
            if (token.account != null && token.account.length() > 0) {
                SharedPrefUtil.putString(context, KEY_LOGIN_NAME, token.account);
            }
        }

        public void update(Context context, boolean signedIn, TokenEntity token) throws DbException {
            onLogin(context, signedIn, token);
        }

        public void updateToken(Context context, boolean signedIn, TokenEntity token) throws DbException {
            onLogin(context, signedIn, token);
        }
    }
}
