package zhl.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;
import zhl.common.request.RequestTask;

/**
 * The base of the program's fragments. It sends requests for the fragment (tagged with it, and
 * cancelled when it is destroyed), shows the activity's loading dialog and toasts, and tells the
 * fragment when it is shown to the user and hidden again (onVisible, onInvisible; onLazyLoad the
 * first time it is shown). The init hooks are for the fragments, which call them; the fragment is
 * its views' click listener.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /** The activity the fragment is attached to, set in onAttach. */
    protected Context context;
    protected Context mContext;

    /** A handler on the main thread; what it holds is dropped when the fragment is destroyed. */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private boolean shown;
    private boolean lazyLoaded;

    /** The layout of every loading dialog. */
    public static void setDefaultLoadingLayout(int layoutId) {
        ProgressDialogFragment.loadingLayout = layoutId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
    }

    /** The fragment's loading of its data; fragments that load call it themselves. */
    protected void loadData() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void bindData() {
    }

    public void initEvents() {
    }

    public void initValues() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void initComponentEvent() {
    }

    public void initComponentValue() {
    }

    public void loadContent() {
    }

    public void setListeners() {
    }

    public void updateViews() {
    }

    public void initView() {
    }

    public void initComponent() {
    }

    public void initWebListener() {
    }

    public void setupWebView() {
    }

    public void resolveUrl() {
    }

    public void loadWebPage() {
    }

    protected void onRefresh() {
    }

    public void refresh() {
    }

    public void setupListeners() {
    }

    public void initRefreshListeners() {
    }

    public void refreshPage() {
    }

    public void trackPage() {
    }

    public void loadBooks() {
    }

    public void updateChangeButtons() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            setShown(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            setShown(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Told once the pass that resumed it ends: a pager resumes its first page, then turns to the page chosen.
        handler.post(() -> setShown(isResumed() && getUserVisibleHint() && !isHidden()));
    }

    @Override
    public void onPause() {
        setShown(false);
        super.onPause();
    }

    private void setShown(boolean nowShown) {
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (nowShown) {
            if (!lazyLoaded) {
                lazyLoaded = true;
                onLazyLoad();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    /** The first time the fragment is shown to the user. */
    protected void onLazyLoad() {
        onPreload();
    }

    protected void onPreload() {
    }

    /** Each time the fragment is shown to the user; each name hands on to the next. */
    protected void onVisible() {
        onFragmentVisible();
    }

    protected void onFragmentVisible() {
        onPageVisible();
    }

    protected void onPageVisible() {
        onFragmentShown();
    }

    protected void onFragmentShown() {
        onUserVisible();
    }

    protected void onUserVisible() {
        onVisibleToUser();
    }

    protected void onVisibleToUser() {
        onShowAgain();
    }

    protected void onShowAgain() {
    }

    /** Each time the fragment stops being shown to the user; each name hands on to the next. */
    protected void onInvisible() {
        onPageInvisible();
    }

    protected void onPageInvisible() {
        onFragmentInvisible();
    }

    protected void onFragmentInvisible() {
        onFragmentHidden();
    }

    protected void onFragmentHidden() {
        onUserInvisible();
    }

    protected void onUserInvisible() {
        onHideStop();
    }

    protected void onHideStop() {
        onFragmentPause();
    }

    protected void onFragmentPause() {
        onFragmentStop();
    }

    protected void onFragmentStop() {
    }

    @Override
    public void onDestroy() {
        RequestSender.cancel(hashCode());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** Sends the request for this fragment; the callback hears the outcome. */
    public void execute(Request request, RequestCallback callback) {
        request.setTag(hashCode());
        RequestSender.send(request, callback);
    }

    public void execute(RequestTask request, RequestCallback callback) {
        execute((Request) request, callback);
    }

    /** Sends the request for this fragment with no callback. */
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

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String message) {
        new ProgressDialogFragment.ProgressDialogBuilder(getActivity(), message).show();
    }

    public void hideLoadingDialog() {
        ProgressDialogFragment.dismissProgress(getActivity());
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        hideLoadingDialog();
    }

    public void dismissLoading() {
        hideLoadingDialog();
    }

    public void stopLoading() {
        hideLoadingDialog();
    }

    public void toast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String message) {
        toast(message);
    }

    public void showMessage(String message) {
        toast(message);
    }

    public void showError(String message) {
        toast(message);
    }

    public void showErrorMessage(String message) {
        toast(message);
    }
}
