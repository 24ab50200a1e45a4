/*
 * newInstance fills the fields directly, and onCreateDialog builds a title-less Dialog holding a
 * WebView that loads the page. The page drives the rest through the bridge: goBack only dismisses,
 * while closeWebView first calls the submit listener and then dismisses. Calls from page script do
 * not arrive on the main thread, so both bridge methods post their work to the main looper before
 * touching the fragment.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zhl.common.base.BaseDialogFragment;

/**
 * 课件点评: the courseware's rating page in a dialog. The page closes itself through the
 * "zhlWebView" bridge; closeWebView after a rating was sent calls the listener back.
 */
public class PPTEvaluateDialog extends BaseDialogFragment {

    public interface OnSubmitListener {
        void onSubmit();
    }

    private String url;
    private boolean isVertical;
    private OnSubmitListener listener;
    private Dialog dialog;
    /**
     * Bridge calls come from a WebView thread, and dismissing or calling back into the UI must
     * happen on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PPTEvaluateDialog newInstance(String url, boolean isVertical, OnSubmitListener listener) {
        PPTEvaluateDialog dialog = new PPTEvaluateDialog();
        dialog.url = url;
        dialog.isVertical = isVertical;
        dialog.listener = listener;
        return dialog;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built only once; later calls return the same Dialog and WebView without
        // reloading the page.
        if (dialog == null) {
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WebView webView = new WebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps links the page opens inside this WebView instead of
            // handing them to another app.
            webView.setWebViewClient(new WebViewClient());
            // The page's script calls the bridge by this exact name, so renaming it breaks both
            // close actions.
            webView.addJavascriptInterface(new EvaluateBridge(), "zhlWebView");
            dialog.setContentView(webView);
            webView.loadUrl(url);
            Window window = dialog.getWindow();
            if (window != null) {
                // A portrait courseware gets the full width, a landscape one the full height.
                if (isVertical) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
        return dialog;
    }

    /**
     * A non-static inner class, so it can reach listener, mainHandler and dismissAllowingStateLoss
     * of its fragment.
     */
    class EvaluateBridge {

        /** The page is left without a rating. */
        @JavascriptInterface
        public void goBack() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The allowing-state-loss variant does not throw if the bridge call lands
                    // after the activity has saved its state.
                    dismissAllowingStateLoss();
                }
            });
        }

        /** The rating was sent and the page closes. */
        @JavascriptInterface
        public void closeWebView(final int returnPage, boolean close) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is optional; it runs before the dismiss, so it sees the dialog
                    // still attached.
                    if (listener != null) {
                        listener.onSubmit();
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
    }
}
