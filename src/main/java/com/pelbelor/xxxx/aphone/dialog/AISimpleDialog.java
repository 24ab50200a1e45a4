/*
 * Shows a small alert with optional image, styled text, and either one OK button or a left/right
 * pair. It reports the tapped button through ButtonClickListener, then dismisses. Builder values
 * (button texts, image, single flag) go through create into the arguments bundle and are read back
 * in onCreate. The callback and the chained setters for size and text are kept only in instance
 * fields. onCreateDialog inflates and injects the layout once and lets initComponentEvent compose
 * the text and choose the buttons. onStart sizes the window. Text setters therefore only take
 * effect if called before the dialog is first created.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.BaseDialogFragment;
import zhl.common.utils.CommonUtils;

/**
 * 简单的alert，只有少数文字，讲究一个简单快捷粗暴
 *
 */
public class AISimpleDialog extends BaseDialogFragment {


    /**
     * Drawable resource id from the "img" argument; 0 hides the image view.
     */
    private int imageRes;
    /**
     * When true, a single OK button labelled with leftStr replaces the left/right pair.
     */
    private boolean single;

    @ViewInject(R.id.tv_content)
    TextView contentText;
    @ViewInject(R.id.tv_left)
    TextView leftText;
    @ViewInject(R.id.tv_right)
    TextView rightText;
    @ViewInject(R.id.tv_ok)
    TextView okText;
    @ViewInject(R.id.ll_double)
    LinearLayout doubleLayout;
    @ViewInject(R.id.iv_img)
    ImageView imageView;

    // dialog
    private Dialog dialog;
    /**
     * Inflated layout that views are injected from.
     */
    private View rootView;

    // 参数保存
    private int horizontalMargin;
    /**
     * width, height and horizontalMargin are in dp. width 0 means screen width minus the margin on
     * both sides, and height 0 means wrap content.
     */
    private int width;
    private int height;

    private String titleStr = "";
    private String leftStr = "";
    private String rightStr = "";
    /**
     * Defaults used when setTitle or setContent is never called; sizes are in sp.
     */
    private int titleColor = 0xFF333333;
    private int titleSize = 15;
    private String contentStr = "";
    private int contentColor = 0xFF333333;
    private int contentSize = 15;


    /**
     * Indices passed to ButtonClickListener.onButtonClick, one per button id.
     */
    public static final int BUTTON_LEFT = 0;// 左按钮点击
    public static final int BUTTON_RIGHT = 1;// 右按钮点击
    public static final int BUTTON_OK = 2;// ok按钮点击

    private ButtonClickListener callback;

    /**
     * All setters return this for chaining. Size values are read in onStart; text values are read
     * only when the dialog is first created.
     */
    public AISimpleDialog setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        return this;
    }

    public AISimpleDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public AISimpleDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public AISimpleDialog setTitle(String title, @ColorInt int color, int sizeSp) {
        titleStr = title;
        titleColor = color;
        titleSize = sizeSp;
        return this;
    }

    public AISimpleDialog setContent(String content, @ColorInt int color, int sizeSp) {
        contentStr = content;
        contentColor = color;
        contentSize = sizeSp;
        return this;
    }

    /**
     * When non-empty, replaces title and content entirely and is appended without spans, so it
     * takes the TextView's own color and size.
     */
    private String fullText = "";

    public AISimpleDialog setFullText(String text) {
        fullText = text;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments are present, which create always ensures. Keys must match those
        // written in create.
        leftStr = getArguments().getString("left_str");
        rightStr = getArguments().getString("right_str");
        imageRes = getArguments().getInt("img");
        single = getArguments().getBoolean("isSingle");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built once and cached, so later calls reuse the same views and listeners.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dim_dialog);
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ai_simple, null);
            dialog.setContentView(rootView);
            ViewUtils.inject(this, rootView);

            // initComponentEvent does all content setup here; initComponentValue is empty.
            initComponentEvent();
            initComponentValue();
        }
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens on every start rather than at creation, so the size set through the
        // setters is applied each time the dialog shows.
        applyWindowSize();
    }

    private void applyWindowSize() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (width == 0) {
                // Example: with a 1080 px screen and dipToPx returning 90 for the margin, width is
                // 1080 - 2 × 90 = 900 px.
                params.width = CommonUtils.getScreenWidth(getContext()) - 2 * CommonUtils.dipToPx(getContext(), horizontalMargin);
            }
            else {
                params.width = CommonUtils.dipToPx(getContext(), width);
            }

            if (height == 0) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            else {
                params.height = CommonUtils.dipToPx(getContext(), height);
            }

            window.setAttributes(params);
        }
    }

    /**
     * Both spans cover the whole string. AbsoluteSizeSpan(int) takes pixels, so the sp size is
     * converted first.
     */
    private SpannableString buildSpan(String str, int color, int size) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.spToPx(context, size)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        okText.setOnClickListener(this);

        // 最重要的内容了
        SpannableStringBuilder ss = new SpannableStringBuilder();
        // fullText wins when set. Otherwise title and content each get their own color and size.
        // For example, title "Tip" with content "Saved" gives "Tip\nSaved". The newline is added
        // only when a title exists.
        if (!TextUtils.isEmpty(fullText)) {
            ss.append(fullText);
        }
        else {
            if (!TextUtils.isEmpty(titleStr)) {
                ss.append(buildSpan(titleStr, titleColor, titleSize)).append("\n");
            }

            if (!TextUtils.isEmpty(contentStr)) {
                ss.append(buildSpan(contentStr, contentColor, contentSize));
            }
        }


        contentText.setText(ss);

        // 图片
        if (imageRes == 0) {
            // imageRes stays 0 when Builder.imageRes is never called.
            imageView.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageRes);
        }

        // 按钮
        if (single) {
            // In single mode the OK button shows leftStr and rightStr goes unused.
            doubleLayout.setVisibility(View.GONE);
            okText.setVisibility(View.VISIBLE);
            okText.setText(leftStr);
        }
        else {
            doubleLayout.setVisibility(View.VISIBLE);
            okText.setVisibility(View.GONE);
            leftText.setText(leftStr);
            rightText.setText(rightStr);
        }

    }

    @Override
    public void initComponentValue() {

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The callback, if any, hears the button index before dismiss. Any click on the three
        // buttons dismisses, with or without a callback.
        super.onClick(v);
        if (null != callback) {
            if (v.getId() == R.id.tv_left) {
                callback.onButtonClick(BUTTON_LEFT);
            }
            else if (v.getId() == R.id.tv_right) {
                callback.onButtonClick(BUTTON_RIGHT);
            }
            else if (v.getId() == R.id.tv_ok) {
                callback.onButtonClick(BUTTON_OK);
            }
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Texts, image and mode go into the bundle. The callback is set directly on the field, since a
     * listener is not stored in the bundle.
     */
    public static AISimpleDialog create(Builder builder) {
        Bundle bundle = new Bundle();
        bundle.putString("left_str", builder.leftStr);
        bundle.putString("right_str", builder.rightStr);
        bundle.putInt("img", builder.imageRes);
        bundle.putBoolean("isSingle", builder.single);
        AISimpleDialog simpleDialog = new AISimpleDialog();
        simpleDialog.callback = builder.callback;
        simpleDialog.setArguments(bundle);
        return simpleDialog;
    }

    /**
     * Unset fields stay null, 0 or false, which gives a two-button dialog with no image.
     */
    public static class Builder {


        private String leftStr;
        private String rightStr;
        private int imageRes;
        private boolean single;
        private ButtonClickListener callback;

        public Builder imageRes(int res) {
            this.imageRes = res;
            return this;
        }


        public Builder single(boolean single) {
            this.single = single;
            return this;
        }


        public Builder leftStr(String leftStr) {
            this.leftStr = leftStr;
            return this;
        }

        public Builder rightStr(String rightStr) {
            this.rightStr = rightStr;
            return this;
        }

        public Builder callback(ButtonClickListener callback) {
            this.callback = callback;
            return this;
        }

        public AISimpleDialog build() {
            return AISimpleDialog.create(this);
        }

    }

    /**
     * Receives BUTTON_LEFT, BUTTON_RIGHT or BUTTON_OK.
     */
    public interface ButtonClickListener {
        void onButtonClick(int buttonIndex);
    }
}
