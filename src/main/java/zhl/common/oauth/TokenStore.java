package zhl.common.oauth;

import android.content.Context;

/**
 * The store of the signed-in user's token, as the screens that name it reach it.
 */
public class TokenStore {

    public static TokenManager getInstance(Context context) {
        return TokenManager.getInstance(context);
    }
}
