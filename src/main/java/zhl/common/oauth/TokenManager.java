package zhl.common.oauth;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * Keeps the signed-in user's token in the token database, so the sign-in lasts across starts. Only
 * the last saved token is kept.
 */
public class TokenManager {

    private static final String DB_NAME = "oauth_token.db";
    private static TokenManager instance;

    private final DbUtils db;
    private TokenEntity token;

    private TokenManager(Context context) {
        db = DbUtils.create(context.getApplicationContext(), DB_NAME, 1, null);
    }

    public static synchronized TokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new TokenManager(context);
        }
        return instance;
    }

    public synchronized void saveToken(TokenEntity tokenEntity) throws DbException {
        db.deleteAll(TokenEntity.class);
        db.save(tokenEntity);
        token = tokenEntity;
    }

    public void save(TokenEntity tokenEntity) throws DbException {
        saveToken(tokenEntity);
    }

    /** The saved token, or null when no user is signed in. */
    public synchronized TokenEntity getToken() {
        if (token == null) {
            try {
                List<TokenEntity> tokens = db.findAll(TokenEntity.class);
                token = tokens == null || tokens.isEmpty() ? null : tokens.get(0);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return token;
    }

    public synchronized void clear() {
        token = null;
        try {
            db.deleteAll(TokenEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
