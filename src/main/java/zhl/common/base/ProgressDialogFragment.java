/*
 * Shows and closes one loading dialog per activity. The builder first closes whatever dialog the
 * activity already has, then adds a new fragment under a fixed tag and records it in a weak map
 * keyed by the activity. dismissProgress takes the map's entry first and falls back to a tag
 * lookup in the fragment manager. onCreateView builds the content from the shared layout, or from
 * a spinner and a text view, and writes the message into the first text view it finds.
 */
package zhl.common.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The loading dialog of a screen: the loading layout set with
 * {@link BaseActivity#setLoadingLayout(int)} (a spinner when none is set) with the message in its
 * first text view. A screen shows one at a time.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String TAG = "zhl_progress_dialog";
    private static final String ARG_MESSAGE = "message";

    /**
     * 0 means no layout was set, so the built-in spinner is used; it is read at each onCreateView,
     * so a change affects later dialogs only.
     */
    static int loadingLayout;
    /** The dialog each activity shows, also while its adding is still pending. */
    private static final Map<FragmentActivity, ProgressDialogFragment> SHOWN = new WeakHashMap<>();

    /**
     * Copied from the builder in show; when it is null the dialog is not cancelable.
     */
    private DialogInterface.OnCancelListener onCancelListener;

    /** Closes the loading dialog of the activity, if one is shown. */
    public static void dismissProgress(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // Removing the entry means a second call for the same activity finds nothing here and
        // falls back to the tag.
        ProgressDialogFragment shown = SHOWN.remove(activity);
        // The tag lookup finds a dialog the map does not hold, such as one the fragment manager
        // re-added after the activity was re-created as a new map key.
        if (shown == null && activity.getSupportFragmentManager().findFragmentByTag(TAG) instanceof ProgressDialogFragment) {
            shown = (ProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        }
        if (shown != null) {
            // Allowing state loss keeps a dismiss after onSaveInstanceState from throwing.
            shown.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside never closes it; the back key cancels only when the dialog is
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String message = getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null;
        View view;
        if (loadingLayout != 0) {
            view = inflater.inflate(loadingLayout, container, false);
        } else {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.addView(new ProgressBar(getContext()));
            layout.addView(new TextView(getContext()));
            view = layout;
        }
        TextView text = findText(view);
        if (text != null) {
            text.setText(message);
            // A null or empty message hides the text, so showLoadingDialog() with no message shows
            // only the spinner.
            text.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    /**
     * Depth-first in child order, so a custom layout gets the message in its first text view,
     * wherever that is.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    /** Shows the loading dialog on an activity, in place of one shown before. */
    public static class ProgressDialogBuilder {

        private final FragmentActivity activity;
        private final String message;
        private DialogInterface.OnCancelListener onCancelListener;

        public ProgressDialogBuilder(FragmentActivity activity, String message) {
            this.activity = activity;
            this.message = message;
        }

        /** The message as a string resource; 0 shows the dialog without one. */
        public ProgressDialogBuilder(FragmentActivity activity, int messageId) {
            // getString is only called with a real activity; a 0 id gives a null message.
            this(activity, activity == null || messageId == 0 ? null : activity.getString(messageId));
        }

        /** Makes the dialog cancellable by the back key; the listener hears the cancel. */
        public ProgressDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public ProgressDialogFragment show() {
            // A finishing activity gets no dialog and callers get null.
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            dismissProgress(activity);
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            fragment.setArguments(args);
            fragment.onCancelListener = onCancelListener;
            // Cancelable only when a listener was set, so the back key cannot close a dialog
            // nobody hears cancel.
            fragment.setCancelable(onCancelListener != null);
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // The commit runs later, so the map entry is what lets an immediate dismissProgress
            // find this dialog before the tag lookup could.
            SHOWN.put(activity, fragment);
            return fragment;
        }
    }
}
