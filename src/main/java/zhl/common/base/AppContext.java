package zhl.common.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import zhl.common.oauth.OauthApplicationLike;

/**
 * The screens that are open, oldest first: every {@link BaseActivity} joins while it lives.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private final List<BaseActivity> activities = new ArrayList<>();
    private boolean vip;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    void add(BaseActivity activity) {
        activities.add(activity);
    }

    void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    /** Whether the signed-in user is a member; the program sets it when it loads the membership. */
    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public Context getContext() {
        return OauthApplicationLike.getOauthApplicationContext();
    }

    /** The screen on top, or null when none is open. */
    public BaseActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public BaseActivity getCurrentActivity() {
        return getTopActivity();
    }

    public BaseActivity currentActivity() {
        return getTopActivity();
    }

    /** The newest open screen of that class, or null. */
    public <T extends BaseActivity> T getActivity(Class<T> activityClass) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activityClass.isInstance(activities.get(i))) {
                return activityClass.cast(activities.get(i));
            }
        }
        return null;
    }

    /** Closes the given number of screens from the top, going back that many pages. */
    public void backToPage(int pages) {
        for (int i = activities.size() - 1; i >= 0 && pages > 0; i--, pages--) {
            activities.get(i).finish();
        }
    }

    public void finishByCode(int pages) {
        backToPage(pages);
    }

    public void finishAllActivities() {
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void finishAll() {
        finishAllActivities();
    }
}
