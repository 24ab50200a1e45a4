/*
 * Covers a screen with a white overlay built entirely in code: a centred vertical box holding a
 * spinner, an optional image, a message and a retry button. The overlay has four states: gone,
 * loading, error and empty. Every visible state goes through show, which sets each child's
 * visibility from its arguments. The many public names are aliases that end in showLoading,
 * hideLoading, showError or result. Button texts and the empty message are kept in fields so later
 * calls reuse them. A tap on the button is passed to each listener that has been set.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.Collection;
import java.util.Map;

/**
 * Covers a screen's content while its data loads: a spinner with a message while loading, a
 * message with a retry button after an error, a message (and image) when the result is empty,
 * and nothing (the view is gone) until its caller asks for one of these, and once there is data
 * to show.
 */
public class RequestLoadingView extends FrameLayout implements View.OnClickListener {
    /**
     * Starting value of retryButtonText; showError and result put it on the button until
     * setRetryButtonText replaces it.
     */
    private static final String DEFAULT_RETRY_TEXT = "重新加载";
    private ProgressBar progressBar;
    private ImageView emptyImage;
    private TextView messageText;
    private TextView mTvRetry;
    /**
     * Both stay null until setEmptyText. Once set, they override the caller's message and the
     * button text on every later empty result.
     */
    private String emptyText;
    private String emptyRetryText;
    private String retryButtonText = DEFAULT_RETRY_TEXT;
    /**
     * Three separate listener slots, so a caller may set any mix of them; onClick calls each one
     * that is non-null.
     */
    private OnRetryListener onRetryListener;
    private RetryListener retryListener;
    private OnReloadListener onReloadListener;

    public RequestLoadingView(Context context) {
        super(context);
        init(context);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RequestLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        // A clickable view consumes the touches that land on it, so taps on the overlay stop here
        // instead of reaching the content it covers.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);
        // The spinner is 40 dp square and starts visible; show hides it in every state except
        // loading.
        progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));
        emptyImage = new ImageView(context);
        emptyImage.setVisibility(GONE);
        box.addView(emptyImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextColor(Color.DKGRAY);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        box.addView(messageText, textParams);
        mTvRetry = new TextView(context);
        // The id lets code holding this view find the button with findViewById.
        mTvRetry.setId(R.id.tv_retry);
        mTvRetry.setGravity(Gravity.CENTER);
        mTvRetry.setTextColor(Color.WHITE);
        mTvRetry.setBackgroundColor(Color.rgb(0x2C, 0x9E, 0xF4));
        mTvRetry.setPadding(dp(24), dp(8), dp(24), dp(8));
        mTvRetry.setText(retryButtonText);
        mTvRetry.setOnClickListener(this);
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryParams.topMargin = dp(16);
        box.addView(mTvRetry, retryParams);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The view starts gone, with its retry button hidden, until a caller asks for a state.
        mTvRetry.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * The int cast truncates the pixel value: 40 dp at density 2.625 is 105 px, and 16 dp at
     * density 1.5 is 24 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The only place that makes the overlay visible. Every child's visibility is recomputed from
     * the arguments, so no state keeps leftovers from the previous one. When imageRes is 0 the
     * image is hidden, but its previous drawable is not cleared.
     */
    private void show(boolean loading, String message, boolean retry, int imageRes) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        emptyImage.setVisibility(imageRes != 0 ? VISIBLE : GONE);
        if (imageRes != 0) {
            emptyImage.setImageResource(imageRes);
        }
        // A null message becomes an empty string. The next line then hides the text row for both
        // null and empty messages.
        messageText.setText(message == null ? "" : message);
        messageText.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        mTvRetry.setVisibility(retry ? VISIBLE : GONE);
    }

    // ---- loading ----

    public void showLoading() {
        showLoading("正在加载，请稍候...");
    }

    public void showLoading(String message) {
        show(true, message, false, 0);
    }

    public void startLoading() {
        showLoading();
    }

    // ---- finished: the content shows ----

    public void hideLoading() {
        // Only the overlay is hidden; its children keep their last visibility until the next show
        // call overwrites it.
        setVisibility(GONE);
    }

    /**
     * hide, dismiss, showContent() and loadingComplete are all plain aliases of hideLoading.
     */
    public void hide() {
        hideLoading();
    }

    public void dismiss() {
        hideLoading();
    }

    public void showContent() {
        hideLoading();
    }

    public void loadingComplete() {
        hideLoading();
    }

    // ---- failed: message and retry ----

    public void showError() {
        showError("加载失败，请重试");
    }

    public void showError(String message) {
        // The button text is restored first, because an empty result or setEmptyText may have left
        // the empty-state text on the button.
        mTvRetry.setText(retryButtonText);
        show(false, message, true, 0);
    }

    /**
     * showRetry, showLoadFailed, showFailure and loadingFailed all show the default error message;
     * onLoadFailed passes its own message through.
     */
    public void showRetry() {
        showError();
    }

    public void showLoadFailed() {
        showError();
    }

    public void showFailure() {
        showError();
    }

    public void loadingFailed() {
        showError();
    }

    public void onLoadFailed(String message) {
        showError(message);
    }

    /** A message alone, without spinner or retry button. */
    public void showMessage(String message) {
        // Used for an informational message: the spinner, the image and the button are all hidden.
        show(false, message, false, 0);
    }

    // ---- a result: gone when it holds data, else the empty message ----

    private static boolean isEmpty(Object data) {
        // Only null, an empty Collection or an empty Map count as empty. Any other object counts
        // as data, including an empty array or an empty String.
        if (data == null) {
            return true;
        }
        if (data instanceof Collection) {
            return ((Collection) data).isEmpty();
        }
        if (data instanceof Map) {
            return ((Map) data).isEmpty();
        }
        return false;
    }

    /**
     * Hides the view when data holds something; otherwise shows the message (or the text set by
     * setEmptyText) and the image, with the retry button.
     */
    private void result(Object data, String message, int imageRes) {
        // For example, a list of three items hides the overlay. An empty list with the message
        // "none" shows "none" with the button, unless setEmptyText has set its own text.
        if (!isEmpty(data)) {
            hideLoading();
            return;
        }
        if (emptyText != null) {
            message = emptyText;
        }
        // The empty-state button text takes precedence over the general retry text whenever it has
        // been set.
        mTvRetry.setText(emptyRetryText != null ? emptyRetryText : retryButtonText);
        show(false, message, true, imageRes);
    }

    /**
     * This and every following two- or three-argument variant through loadFailed route to result.
     * Each one hides the overlay when data holds something and shows the empty state when it does
     * not, including showError(Object, String) and showMessage(Object, String).
     */
    public void showResult(Object data, String message) {
        result(data, message, 0);
    }

    public void showResult(Object data, String message, int imageRes) {
        result(data, message, imageRes);
    }

    public void showEmpty(Object data, String message) {
        result(data, message, 0);
    }

    public void showEmpty(Object data, String message, int imageRes) {
        result(data, message, imageRes);
    }

    public void showDataOrEmpty(Object data, String message) {
        result(data, message, 0);
    }

    public void showDataOrEmpty(Object data, String message, int imageRes) {
        result(data, message, imageRes);
    }

    public void showDataOrEmptyText(Object data, String message) {
        result(data, message, 0);
    }

    public void showContentOrEmpty(Object data, String message) {
        result(data, message, 0);
    }

    public void showContent(Object data, String message) {
        result(data, message, 0);
    }

    public void showData(Object data, String message) {
        result(data, message, 0);
    }

    public void showEmptyState(Object data, String message) {
        result(data, message, 0);
    }

    public void showEmptyIfNeeded(Object data, String message) {
        result(data, message, 0);
    }

    public void finishLoading(Object data, String message) {
        result(data, message, 0);
    }

    public void onLoadFinished(Object data, String message) {
        result(data, message, 0);
    }

    public void onLoadSuccess(Object data, String message) {
        result(data, message, 0);
    }

    public void onLoaded(Object data, String message) {
        result(data, message, 0);
    }

    public void showError(Object data, String message) {
        result(data, message, 0);
    }

    public void showMessage(Object data, String message) {
        result(data, message, 0);
    }

    public void loadFailed(Object data, String message) {
        result(data, message, 0);
    }

    // ---- texts and listeners ----

    public void setRetryButtonText(String text) {
        // The button is updated at once. Empty results still prefer emptyRetryText once
        // setEmptyText has given it a non-null value.
        retryButtonText = text;
        mTvRetry.setText(text);
    }

    /** The message and retry-button text of the empty state, which the view then shows. */
    public void setEmptyText(String text, String retryText) {
        // Passing null for text makes later empty results use their own message again. Passing
        // null for retryText makes them fall back to retryButtonText.
        emptyText = text;
        emptyRetryText = retryText;
        mTvRetry.setText(retryText);
        show(false, text, true, 0);
    }

    public TextView getmTvRetry() {
        return mTvRetry;
    }

    /**
     * setOnRetryListener, setRetryListener(OnRetryListener) and setRequestListener all write the
     * same slot, so the last call wins. The RetryListener overload writes a separate slot.
     */
    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    public void setRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    public void setRequestListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Runs in a fixed order: onRetryListener first, then RetryListener's onRetry followed by
        // its retry, then onReloadListener. None of them hides the overlay or shows loading; that
        // is left to the listeners.
        if (v == mTvRetry) {
            if (onRetryListener != null) {
                onRetryListener.onRetry();
            }
            if (retryListener != null) {
                retryListener.onRetry();
                retryListener.retry();
            }
            if (onReloadListener != null) {
                onReloadListener.onReload();
            }
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /** Callers implement onRetry or retry; both are called on a retry. */
    public interface RetryListener {
        default void onRetry() {
        }

        default void retry() {
        }
    }

    public interface OnReloadListener {
        void onReload();
    }
}
