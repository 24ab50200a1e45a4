package zhl.common.share;

/**
 * The user's ids on a social platform, as the platform's sign-in reports them.
 */
public class ShareInfo {

    public String openId;
    public String unionId;
}
