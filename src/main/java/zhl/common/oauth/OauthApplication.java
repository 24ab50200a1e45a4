package zhl.common.oauth;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * The application: Tinker's application, which loads the patch (with the loader class named) and
 * hands every lifecycle call to the delegate class named, an {@link OauthApplicationLike}.
 */
public class OauthApplication extends TinkerApplication {

    public OauthApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                            boolean tinkerLoadVerifyFlag) {
        super(tinkerFlags, delegateClassName, loaderClassName, tinkerLoadVerifyFlag);
    }
}
