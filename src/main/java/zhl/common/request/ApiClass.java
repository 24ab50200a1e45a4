package zhl.common.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds an API code (the value of the annotated static int field of a {@link BaseApiService}) to
 * the {@link BaseRequest} class that builds its requests.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApiClass {
    Class<? extends BaseRequest> ApiClassName();
}
