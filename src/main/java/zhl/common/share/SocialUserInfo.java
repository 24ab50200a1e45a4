package zhl.common.share;

import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;

/**
 * The user as a social platform's sign-in reports them: the open id, the platform's token and the
 * app id (of the program on that platform) the sign-in was made with; as a ThreeLoginEntity it
 * goes on to the phone-binding screen.
 */
public class SocialUserInfo extends ThreeLoginEntity {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String openId;
    public String accessToken;
}
