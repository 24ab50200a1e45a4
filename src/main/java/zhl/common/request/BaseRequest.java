package zhl.common.request;

/**
 * Builds the {@link Request} of one API code from the arguments given to {@link RequestFactory}.
 * A subclass overrides one of the build methods; each hands on to the next, so the factory reaches
 * whichever one the subclass wrote.
 */
public abstract class BaseRequest {

    public Request createRequest(Object... args) {
        return buildRequest(args);
    }

    public Request buildRequest(Object... args) {
        return execute(args);
    }

    public Request execute(Object... args) {
        return build(args);
    }

    public Request build(Object... args) {
        return build(args.length > 0 ? args[0] : null);
    }

    public Request build(Object arg) {
        throw new UnsupportedOperationException(getClass().getName() + " builds no request");
    }
}
