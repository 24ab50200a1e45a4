package zhl.common.base;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;
import zhl.common.request.RequestTask;

/**
 * The base of the program's screens. It joins the list of open screens ({@link AppContext}),
 * sends requests for the screen (tagged with the screen, and cancelled when it is destroyed),
 * shows its loading dialog and toasts, and sets its status bar. The init hooks are for the
 * screens, which call them from their own onCreate; the screen is its views' click listener.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** Off when the screen plays its own sounds; a screen sets these before super.onCreate. */
    public static boolean IS_VOICE_LIVE_OUT = true;
    protected boolean isOpenSoundEffect = true;

    /** This screen, under the names the screens use. */
    protected BaseActivity context;
    protected BaseActivity mContext;
    protected BaseActivity activity;
    protected BaseActivity mActivity;

    /** Handlers on the main thread; what they hold is dropped when the screen is destroyed. */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * A screen's choices about the window, set before super.onCreate: whether it keeps the default
     * window style, status bar and title bar, the base features, and swipe-back.
     */
    protected boolean useDefaultWindowStyle = true;
    protected boolean useDefaultStatusBar = true;
    protected boolean useDefaultTitleBar = true;
    protected boolean applyDefaultStyle = true;
    protected boolean baseFeatureEnabled = true;
    protected boolean baseExtraFeatureEnabled = true;
    protected boolean swipeBackEnabled = true;
    protected boolean statusBarEnabled = false;
    protected boolean immersiveStatusBar = false;
    protected boolean applyStatusBarColor = true;
    protected boolean fitsSystemWindows = true;
    protected boolean fitSystemWindows = true;
    protected boolean useDefaultWindowBackground = true;
    protected boolean defaultSetupEnabled = true;
    protected boolean defaultStyleEnabled = true;
    protected boolean enableDefaultSetup = true;
    protected boolean enableDefaultStyle = true;
    protected boolean onCreateDefaultsEnabled = true;
    protected boolean onCreateExtrasEnabled = true;

    /** Whether the screen is in the foreground (resumed); kept by onResume and onPause. */
    protected boolean isInForeground;
    protected boolean isResumed;

    /** The screen's support fragment manager, set in onCreate. */
    protected FragmentManager fragmentManager;

    /** The frame the screen's content view is placed in, once the content is set. */
    protected ViewGroup mRootView;

    /** The layout of every screen's loading dialog. */
    public static void setLoadingLayout(int layoutId) {
        ProgressDialogFragment.loadingLayout = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        mContext = this;
        activity = this;
        mActivity = this;
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        AppContext.getInstance().add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
        isResumed = true;
    }

    @Override
    protected void onPause() {
        isInForeground = false;
        isResumed = false;
        super.onPause();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mRootView = getmContentView();
    }

    @Override
    protected void onDestroy() {
        RequestSender.cancel(hashCode());
        for (Handler h : new Handler[]{handler, mHandler, uiHandler}) {
            if (h != null) {
                h.removeCallbacksAndMessages(null);
            }
        }
        ProgressDialogFragment.dismissProgress(this);
        AppContext.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /** The frame the screen's content view is placed in. */
    public ViewGroup getmContentView() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    /** Whether the screen shows its title bar. */
    protected boolean isTitleBarVisible() {
        return true;
    }

    public void initComponentEvent() {
    }

    public void initComponentValue() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void loadIntentData() {
    }

    public void initEvents() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void bindListeners() {
    }

    public void setListeners() {
    }

    public void setupListeners() {
    }

    /** Sends the request for this screen; the callback hears the outcome. */
    public void execute(Request request, RequestCallback callback) {
        request.setTag(hashCode());
        RequestSender.send(request, callback);
    }

    /** Sends the request for this screen with no callback. */
    public void execute(Request request) {
        execute(request, null);
    }

    /** Sends the request under the given cache policy. */
    public void execute(Request request, RequestCallback callback, com.android.volley.CachePolicy cachePolicy) {
        request.setCachePolicy(cachePolicy);
        execute(request, callback);
    }

    /** Shows the loading dialog, then sends the request; the callback hides the dialog. */
    public void executeWithLoading(Request request, RequestCallback callback) {
        showLoadingDialog();
        execute(request, callback);
    }

    /** Like executeWithLoading, but the back key closes the dialog and cancels the request. */
    public void executeLoadingCanStop(final Request request, RequestCallback callback) {
        new ProgressDialogFragment.ProgressDialogBuilder(this, null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.cancel();
                    }
                })
                .show();
        execute(request, callback);
    }

    /** Sends again a request that a callback handed back. */
    public void executeLoadingCanStop(RequestTask request, RequestCallback callback) {
        executeLoadingCanStop((Request) request, callback);
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String message) {
        new ProgressDialogFragment.ProgressDialogBuilder(this, message).show();
    }

    public void hideLoadingDialog() {
        ProgressDialogFragment.dismissProgress(this);
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    public void showProgress(String message) {
        showLoadingDialog(message);
    }

    public void showProgressDialog() {
        showLoadingDialog();
    }

    public void showProgressDialog(String message) {
        showLoadingDialog(message);
    }

    public void hideLoading() {
        hideLoadingDialog();
    }

    public void dismissLoading() {
        hideLoadingDialog();
    }

    public void hideProgress() {
        hideLoadingDialog();
    }

    public void hideProgressDialog() {
        hideLoadingDialog();
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void showToast(String message) {
        toast(message);
    }

    public void showToast(int resId) {
        toast(resId);
    }

    public void showMessage(String message) {
        toast(message);
    }

    /** Dark status bar text (icons) for a light bar when true, light text when false. */
    public void setStatusBarLight(boolean darkText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public void setDarkStatusBarText(boolean darkText) {
        setStatusBarLight(darkText);
    }

    public void setStatusBarDarkMode(boolean darkText) {
        setStatusBarLight(darkText);
    }

    /** Shows (true) or hides (false) the status bar over this screen. */
    public void setStatusBarEnabled(boolean shown) {
        if (shown) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** With immersive true the content is laid out under a transparent status bar. */
    public void setupWindow(boolean immersive) {
        Window window = getWindow();
        View decor = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (immersive) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | layoutFlags);
        } else {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~layoutFlags);
        }
    }
}
