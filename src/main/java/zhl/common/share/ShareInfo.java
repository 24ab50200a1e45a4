package zhl.common.share;

import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;

/**
 * The user's ids on a social platform, as the platform's sign-in reports them; as a
 * ThreeLoginEntity it goes on to the phone-binding screen.
 */
public class ShareInfo extends ThreeLoginEntity {

    public String openId;
    public String unionId;
}
