package zhl.common.share;

// SKEL
public class SocialLoginHelper {
}
