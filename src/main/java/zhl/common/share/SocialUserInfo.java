package zhl.common.share;

import java.io.Serializable;

/**
 * The user as a social platform's sign-in reports them: the open id, the platform's token and the
 * app id (of the program on that platform) the sign-in was made with.
 */
public class SocialUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String openId;
    public String accessToken;
}
