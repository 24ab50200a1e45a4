/*
 * Builds a rounded white prompt in code around a platform Dialog. Its setters change the title,
 * message and two buttons and return this for chaining. The title and both buttons start hidden: a
 * non-empty title or a set button makes it visible. Every button tap goes to one onClick, which
 * picks the positive or negative listener by the view tapped and dismisses the dialog when that
 * listener is null.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.pelbelor.xxxx.aphone.ui.normal.TextView;

/**
 * The program's prompt: an optional title, a message and up to two buttons (negative on the left,
 * positive on the right). A button shows once it is set; a button without a listener just closes
 * the dialog. Its setters return the prompt, so that callers can chain them.
 */
public class MessageDialog implements View.OnClickListener {
    private final Dialog dialog;
    private final TextView titleText;
    private final TextView messageText;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    /**
     * The content is a vertical column: title, message, a 1-pixel grey divider, then a row holding
     * the negative and positive buttons.
     */
    public MessageDialog(Context context) {
        dialog = new Dialog(context);
        // Drops the platform title bar, so the custom title view is the only title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        root.setBackground(background);
        // A minimum width of 280 dp keeps a short message from producing a narrow prompt.
        root.setMinimumWidth(dp(280));

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(dp(20), dp(18), dp(20), 0);
        titleText.setVisibility(View.GONE);
        root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageText = new TextView(context);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageText.setTextColor(Color.DKGRAY);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.addView(messageText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = button(context, Color.GRAY);
        positiveButton = button(context, Color.rgb(0x2C, 0x9E, 0xF4));
        // Zero width with weight 1 splits the row evenly. A GONE button takes no space, so a
        // single visible button fills the whole row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        // Makes the window's own background transparent, so only the rounded white drawable shows
        // and its corners are not boxed in.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Each button starts hidden and sends taps to this object's onClick, which is how the dismiss
     * fallback applies to both buttons.
     */
    private TextView button(Context context, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setVisibility(View.GONE);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Converts dp to whole pixels, dropping the fraction; at density 2, dp(10) is 20. It reads the
     * context from the dialog, so it works only once the dialog field is set, as it is on the
     * constructor's first line.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public Context getContext() {
        return dialog.getContext();
    }

    /** The window of the prompt, for a DialogFragment to hand on from onCreateDialog. */
    public Dialog getDialog() {
        return dialog;
    }

    // ---- title ----

    public MessageDialog setTitle(CharSequence title) {
        titleText.setText(title);
        // An empty or null title hides the title view, so its padding leaves no gap above the
        // message.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MessageDialog setTitle(int titleId) {
        return setTitle(getContext().getString(titleId));
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * Changes only visibility, so showing the title with no text set leaves an empty padded row.
     */
    public void setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ---- message ----

    public MessageDialog setMessage(CharSequence message) {
        messageText.setText(message);
        return this;
    }

    public MessageDialog setMessage(int messageId) {
        // Uses getText, unlike the getString used for titles and buttons, so styled spans in the
        // message resource are kept.
        return setMessage(getContext().getText(messageId));
    }

    public void setMessageRes(int messageId) {
        setMessage(messageId);
    }

    public void setMessageResource(int messageId) {
        setMessage(messageId);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    // ---- buttons ----

    public MessageDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        // A null listener is allowed and means a tap only dismisses the dialog.
        positiveListener = listener;
        return this;
    }

    public MessageDialog setPositiveButton(int textId, View.OnClickListener listener) {
        // The resource overloads resolve the text from the dialog's context and pass it to the
        // String setter, so visibility and listener handling stay in one place.
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public MessageDialog setPositiveButtonRes(int textId, View.OnClickListener listener) {
        return setPositiveButton(textId, listener);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public MessageDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeListener = listener;
        return this;
    }

    public MessageDialog setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    public MessageDialog setNegativeButtonRes(int textId, View.OnClickListener listener) {
        return setNegativeButton(textId, listener);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the positive button counts as the negative one. When a listener
        // exists the dialog is not dismissed here, so the listener must dismiss it if the dialog
        // should close.
        View.OnClickListener listener = v == positiveButton ? positiveListener : negativeListener;
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    // ---- cancelling ----

    public MessageDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MessageDialog setCanceledOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * The listener runs on every dismissal, including the fallback in onClick.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /** Neither back nor a touch outside closes the dialog when false. */
    public void setCanCancel(boolean cancelable) {
        // Sets the back-key flag and the outside-touch flag to the same value in one call.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCancelableOnBack(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    // ---- showing ----

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }
}
