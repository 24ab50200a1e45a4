/*
 * Base dialog fragment with no title bar. Its window size, position, dimming, animation and
 * cancelability are set through chained setters and applied to the dialog window in onStart.
 * Subclasses supply the layout through getLayoutId, and onCreateView inflates it, wraps it in a
 * ViewHolder and passes it to bindViews. All settings, including layoutId, are written to the
 * saved-state bundle and read back in onCreate, so a recreated fragment keeps its configuration.
 */
package com.pelbelor.xxxx.aphone.common.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;

import zhl.common.base.BaseDialogFragment;
import zhl.common.utils.CommonUtils;

public abstract class BaseNoTitileDialogFragment extends BaseDialogFragment {

    /**
     * Bundle keys, each paired with one field; they are written in onSaveInstanceState and read in
     * onCreate.
     */
    private static final String marginKey = "margin";
    private static final String widthKey = "width";
    private static final String heightKey = "height";
    private static final String dimAmountKey = "dim_amount";
    private static final String showBottomKey = "show_bottom";
    private static final String outCancelKey = "out_cancel";
    private static final String animStyleKey = "anim_style";
    private static final String layoutIdKey = "layout_id";
    private static final String gravityKey = "gravity";
    private static final String fixedHeightKey = "fixed_height";

    /**
     * margin is a per-side inset used only when width is 0; a width of 0 means screen width less
     * both margins, and a height of 0 means wrap content.
     */
    private int margin;
    private int width;
    private int height;
    // When true, height is used as raw pixels instead of being converted from dp
    private boolean fixedHeight;
    /**
     * These defaults apply only to a fresh instance; a restored instance takes every value from
     * the bundle instead.
     */
    private float dimAmount = 0.6f;
    private boolean showBottom;
    private boolean outCancel = true;
    // 0 keeps the window's own gravity (centred, or at the bottom with showBottom)
    private int gravity;
    @StyleRes
    private int animStyle;
    @LayoutRes
    protected int layoutId;

    /**
     * Read once in onCreate; on restore, the saved layoutId replaces it.
     */
    public abstract int getLayoutId();

    /** Binds the inflated views; by default through initViews. */
    public void bindViews(ViewHolder holder, BaseNoTitileDialogFragment fragment) {
        initViews(holder, fragment);
    }

    /**
     * Empty hook for subclasses that don't override bindViews.
     */
    public void initViews(ViewHolder holder, BaseNoTitileDialogFragment fragment) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before DialogFragment builds the dialog, so the no-title style and
        // the NotitleDialog theme take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NotitleDialog);
        layoutId = getLayoutId();
        // A bundle from onSaveInstanceState holds every key, so all fields, including layoutId,
        // are overwritten together.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(marginKey);
            width = savedInstanceState.getInt(widthKey);
            height = savedInstanceState.getInt(heightKey);
            dimAmount = savedInstanceState.getFloat(dimAmountKey);
            showBottom = savedInstanceState.getBoolean(showBottomKey);
            outCancel = savedInstanceState.getBoolean(outCancelKey);
            animStyle = savedInstanceState.getInt(animStyleKey);
            layoutId = savedInstanceState.getInt(layoutIdKey);
            gravity = savedInstanceState.getInt(gravityKey);
            fixedHeight = savedInstanceState.getBoolean(fixedHeightKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        View view = inflater.inflate(layoutId, container, false);
        ViewHolder holder = ViewHolder.create(view);
        bindViews(holder, this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart rather than onCreateView because the dialog window exists only
        // after the dialog is created; it runs again on every start.
        applyWindowLayout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(marginKey, margin);
        outState.putInt(widthKey, width);
        outState.putInt(heightKey, height);
        outState.putFloat(dimAmountKey, dimAmount);
        outState.putBoolean(showBottomKey, showBottom);
        outState.putBoolean(outCancelKey, outCancel);
        outState.putInt(animStyleKey, animStyle);
        outState.putInt(layoutIdKey, layoutId);
        outState.putInt(gravityKey, gravity);
        outState.putBoolean(fixedHeightKey, fixedHeight);
    }

    private void applyWindowLayout() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            // A custom gravity replaces the window's default, but showBottom below overrides it
            // with BOTTOM.
            if (gravity != 0) {
                params.gravity = gravity;
            }
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
                // Filling in the default animation writes animStyle itself, so the default is also
                // what gets saved.
                if (animStyle == 0) {
                    animStyle = R.style.NotitleDialogDefaultAnimation;
                }
            }

            // Example: a 1080 px screen with a margin that converts to 48 px gives 1080 - 96 = 984
            // px. An explicit width goes through dpToPx instead.
            if (width == 0) {
                int dialogWidth = CommonUtils.getScreenWidth(getContext()) - CommonUtils.dpToPx(getContext(), margin * 1.0f) * 2;
                params.width = dialogWidth;
            } else {
                params.width = CommonUtils.dpToPx(getContext(), width * 1.0f);
            }
            if (height == 0) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                // fixedHeight selects raw pixels over dp conversion.
                if (fixedHeight) {
                    params.height = height;
                } else {
                    params.height = CommonUtils.dpToPx(getContext(), height * 1.0f);
                }

            }
            window.setWindowAnimations(animStyle);
            // Changes to params take effect only once they are set back on the window.
            window.setAttributes(params);
        }

        // With outCancel false, the user cannot cancel the dialog, so it must be dismissed by
        // code.
        setCancelable(outCancel);
    }

    /**
     * Setters only store values and return this for chaining; the values are applied at the next
     * onStart.
     */
    public BaseNoTitileDialogFragment setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BaseNoTitileDialogFragment setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNoTitileDialogFragment setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * This overload also clears fixedHeight, undoing an earlier setHeight(h, true).
     */
    public BaseNoTitileDialogFragment setHeight(int height) {
        this.height = height;
        this.fixedHeight = false;
        return this;
    }

    public BaseNoTitileDialogFragment setHeight(int height, boolean isFixed) {
        this.height = height;
        this.fixedHeight = isFixed;
        return this;
    }

    public BaseNoTitileDialogFragment setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNoTitileDialogFragment setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseNoTitileDialogFragment setOutCancel(boolean cancel) {
        this.outCancel = cancel;
        return this;
    }

    public BaseNoTitileDialogFragment setAnimStyle(@StyleRes int style) {
        this.animStyle = style;
        return this;
    }

    public BaseNoTitileDialogFragment showDialog(FragmentManager manager) {
        // The show time in milliseconds serves as the tag, so repeated shows get different tags.
        String tag = String.valueOf(System.currentTimeMillis());
        super.show(manager, tag);
        return this;
    }

    @Override
    public void showToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }
}
