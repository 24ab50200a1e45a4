package zhl.common.base;

/**
 * The open screens, as the callers that name AppManager reach them; see {@link AppContext}.
 */
public class AppManager {

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }
}
