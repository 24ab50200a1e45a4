package zhl.common.oauth;

import android.content.Context;

/**
 * The token database, as the screens that name it reach it.
 */
public class TokenDbManager {

    public static TokenManager getInstance(Context context) {
        return TokenManager.getInstance(context);
    }
}
