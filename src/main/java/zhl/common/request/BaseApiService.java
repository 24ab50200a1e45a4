package zhl.common.request;

/**
 * The table of API codes: a subclass declares one static int field per code, each annotated with
 * {@link ApiClass}, and is handed to {@link RequestSender#registerApi(Class)}.
 */
public abstract class BaseApiService {
}
