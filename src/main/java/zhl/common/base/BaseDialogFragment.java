package zhl.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * The base of the program's dialogs. It shows the dialog on an activity, sends requests for the
 * dialog (tagged with it, and cancelled when it is destroyed), shows the activity's loading dialog
 * and toasts. The init hooks are for the dialogs, which call them; the dialog is its views' click
 * listener.
 */
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    /** The activity the dialog is attached to, set in onAttach. */
    protected Context context;

    /** A handler on the main thread; what it holds is dropped when the dialog is destroyed. */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initContent() {
    }

    public void initEvents() {
    }

    public void initListeners() {
    }

    public void bindListeners() {
    }

    public void setListeners() {
    }

    public void initComponentEvent() {
    }

    public void initComponentValue() {
    }

    public void initViewData() {
    }

    public void updateView() {
    }

    public void refreshViews() {
    }

    /** Called when the dialog is about to be shown on the activity. */
    public void onAttachActivity(FragmentActivity activity) {
    }

    /** Shows this dialog on the activity (tagged with the dialog's class name). */
    public void show(FragmentActivity activity) {
        onAttachActivity(activity);
        activity.getSupportFragmentManager().beginTransaction()
                .add(this, getClass().getName()).commitAllowingStateLoss();
    }

    /** Shows this dialog through the fragment manager (tagged with the dialog's class name). */
    public void show(FragmentManager manager) {
        manager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    public BaseDialogFragment showDialog(FragmentManager manager) {
        show(manager);
        return this;
    }

    public void showDialog(FragmentActivity activity) {
        show(activity);
    }

    /** Creates the dialog on the activity: shows it there and returns it. */
    public BaseDialogFragment create(FragmentActivity activity) {
        show(activity);
        return this;
    }

    @Override
    public void onDestroy() {
        RequestSender.cancel(hashCode());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** Sends the request for this dialog; the callback hears the outcome. */
    public void execute(Request request, RequestCallback callback) {
        request.setTag(hashCode());
        RequestSender.send(request, callback);
    }

    public void showLoadingDialog() {
        new ProgressDialogFragment.ProgressDialogBuilder(getActivity(), null).show();
    }

    public void hideLoadingDialog() {
        ProgressDialogFragment.dismissProgress(getActivity());
    }

    public void hideLoading() {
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

    public void logDebug(String message) {
        Log.d(getClass().getSimpleName(), message);
    }
}
