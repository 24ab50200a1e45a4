/*
 * Turns an API code and its arguments into a ready Request. It looks up the BaseRequest class
 * registered for the code, makes a fresh instance with the no-argument constructor, lets it build,
 * then stamps the code on the result.
 */
package zhl.common.request;

/**
 * Makes the {@link Request} of an API code: the {@link BaseRequest} class registered for the code
 * (see {@link RequestSender#registerApi(Class)}) builds it from the arguments.
 */
public class RequestFactory {

    public static Request create(int type, Object... args) {
        Class<? extends BaseRequest> requestClass = RequestSender.getApiClass(type);
        if (requestClass == null) {
            // Fails fast when registerApi has not read a service table that holds this code.
            throw new IllegalArgumentException("No request class registered for API code " + type);
        }
        BaseRequest builder;
        try {
            builder = requestClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create " + requestClass.getName(), e);
        }
        Request request = builder.createRequest(args);
        // The code is stamped after building, so the type getters report it whatever the builder
        // did.
        request.setType(type);
        return request;
    }

    /**
     * Other names for create, each giving the same result.
     */
    public static Request createRequest(int type, Object... args) {
        return create(type, args);
    }

    public static Request createTask(int type, Object... args) {
        return create(type, args);
    }

    public static Request createWithParams(int type, Object... args) {
        return create(type, args);
    }

    public static Request getRequest(int type, Object... args) {
        return create(type, args);
    }

    public static Request build(int type, Object... args) {
        return create(type, args);
    }
}
