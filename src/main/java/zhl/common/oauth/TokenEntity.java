package zhl.common.oauth;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The signed-in user's OAuth token, one row of the token table.
 */
@Table(name = "oauth_token")
public class TokenEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @NoAutoIncrement
    public long user_id;
    public String access_token;
    public String refresh_token;
    public String token_type;
    /** Seconds the token is valid for, counted from currentTimestamp. */
    public int expires_in;
    /** When the token was received, in seconds. */
    public long currentTimestamp;
    /** 1 when the token came from a sign-in of the user. */
    public int accessLogin;
    /** The account name the user signed in with. */
    public String account;
}
