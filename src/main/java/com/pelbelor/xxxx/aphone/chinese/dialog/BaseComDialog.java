/*
 * Base dialog fragment that inflates a layout chosen by a subclass, then sizes, places, dims and
 * animates its window each time it starts. Size, margin, dim, gravity, animation and cancel
 * settings live in fields. They are set through setters before showing, saved to the
 * instance-state bundle and read back in onCreate, so they survive the fragment being recreated.
 * onCreate fixes the layout id from getLayoutId, onCreateView inflates that layout and hands the
 * view to initViews, and onStart applies the settings to the window through the getters, so a
 * subclass can override a getter to force a value. Several lifecycle callbacks also report to an
 * analytics auto-track helper.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

public abstract class BaseComDialog extends DialogFragment {

    /**
     * Bundle keys, one per saved setting, shared by onSaveInstanceState and onCreate.
     */
    private static final String KEY_MARGIN = "margin";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_DIM_AMOUNT = "dim_amount";
    private static final String KEY_SHOW_BOTTOM = "show_bottom";
    private static final String KEY_OUT_CANCEL = "out_cancel";
    private static final String KEY_ANIM_STYLE = "anim_style";
    private static final String KEY_LAYOUT_ID = "layout_id";
    private static final String KEY_GRAVITY = "gravity";


    /**
     * Side margin in dp, used only when width is MATCH_PARENT (-1); a non-zero value narrows the
     * window by twice this amount.
     */
    private int margin;
    /**
     * Width and height hold -1 (MATCH_PARENT), -2 (WRAP_CONTENT) or a size in dp that
     * applyWindowParams converts to pixels.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float dimAmount = 0.5f;
    private boolean showBottom;
    /**
     * Whether a touch outside the window cancels the dialog; applyWindowParams hands it to the
     * dialog.
     */
    private boolean outCancel = true;
    @StyleRes
    private int animStyle;
    /**
     * Inflated in onCreateView; protected so subclasses such as ButtomDialog and CenterDialog can
     * assign it through their own setters.
     */
    @LayoutRes
    protected int layoutId;
    private int gravity = Gravity.CENTER;
    private static final boolean DEFAULT_CANCELABLE = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the fragment builds its dialog, so it is called here: no
        // title bar, with the app's base dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.MyBaseDialog);
        // The subclass supplies the layout first, and a restore then overwrites it with the saved
        // id, so a layout chosen at runtime is kept across recreation.
        this.layoutId = getLayoutId();
        // On first creation the field initialisers and any setter calls made before showing stay
        // in effect; on recreation every field takes its saved value.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(KEY_MARGIN);
            width = savedInstanceState.getInt(KEY_WIDTH);
            height = savedInstanceState.getInt(KEY_HEIGHT);
            dimAmount = savedInstanceState.getFloat(KEY_DIM_AMOUNT);
            showBottom = savedInstanceState.getBoolean(KEY_SHOW_BOTTOM);
            outCancel = savedInstanceState.getBoolean(KEY_OUT_CANCEL);
            animStyle = savedInstanceState.getInt(KEY_ANIM_STYLE);
            layoutId = savedInstanceState.getInt(KEY_LAYOUT_ID);
            gravity = savedInstanceState.getInt(KEY_GRAVITY);

        }
        logDebug("dialogOnCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the view itself; the container is
        // passed only so the root's layout parameters are read.
        View view = inflater.inflate(layoutId, container, false);
        initViews(view);
        logDebug("dialogOonCreateView");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so settings changed through setters take effect the next time the
        // dialog starts.
        applyWindowParams();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Copies the settings into the window's layout attributes through the getters, so subclass
     * overrides win over the fields. For example, width -1 and margin 16 on a 1080 px screen at
     * density 3 gives 1080 - 48 * 2 = 984 px, while width 300 becomes 900 px.
     */
    private void applyWindowParams() {

        //获取对话框当前的参数值
        Window window = getDialog().getWindow();
        // If the window is null, the size, gravity, dim and animation are skipped, but the cancel
        // settings below are still applied.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = getDimAmount();
            lp.gravity = getGravity();
            // MATCH_PARENT stays as it is unless a margin is set, in which case the width becomes
            // an explicit pixel value.
            if (getWidth() == -1) {

                if (margin == 0) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    lp.width = getScreenWidth(getContext()) - dpToPx(getContext(), getMargin()) * 2;
                }
            } else if (getWidth() == -2) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // Any other value, including 0, is treated as dp and converted.
                lp.width = dpToPx(getContext(), getWidth());
            }

            // -2 is treated as WRAP_CONTENT and -1 as MATCH_PARENT. Any other value is converted
            // as dp.
            if (getHeight() == -2) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (getHeight() == -1) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.height = dpToPx(getContext(), getHeight());
            }


            // 调整对话框的动画
            window.setWindowAnimations(getAnimStyle());
            // Writing the attributes back makes the window apply the changed values.
            window.setAttributes(lp);
        }
        // isCancelable returns the fragment's current flag, so the first line re-applies it
        // unchanged and setOutCancel stores the value it already holds; only the last line
        // actually tells the dialog whether outside touches cancel it.
        setCancelable(isCancelable());
        setOutCancel(isOutCancel());
        getDialog().setCanceledOnTouchOutside(isOutCancel());

    }

    /**
     * 展示DialogFragment
     */
    public void showDialog(FragmentManager fragmentManager) {

        // Each show gets a time-based tag from generateTag.
        this.show(fragmentManager, generateTag());
    }

    /**
     * 生成一些生成唯一标识符和tag
     */
    protected String generateTag() {
        // Two calls in the same millisecond return the same tag.
        return String.valueOf("MyDialog" + String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores every setting under its key so that onCreate can restore them after the fragment
        // is recreated.
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MARGIN, margin);
        outState.putInt(KEY_WIDTH, width);
        outState.putInt(KEY_HEIGHT, height);
        outState.putFloat(KEY_DIM_AMOUNT, dimAmount);
        outState.putBoolean(KEY_SHOW_BOTTOM, showBottom);
        outState.putBoolean(KEY_OUT_CANCEL, outCancel);
        outState.putInt(KEY_ANIM_STYLE, animStyle);
        outState.putInt(KEY_LAYOUT_ID, layoutId);
        outState.putInt(KEY_GRAVITY, gravity);
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * From here on the setters return this so calls can be chained; setMargin and setWidth return
     * nothing.
     */
    public BaseComDialog setHeight(int height) {
        this.height = height;
        return this;
    }


    public float getDimAmount() {
        return dimAmount;
    }

    public BaseComDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }


    public boolean isOutCancel() {
        return outCancel;
    }

    public BaseComDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public int getAnimStyle() {
        return animStyle;
    }

    public BaseComDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }


    public int getGravity() {
        return gravity;
    }

    public BaseComDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }


    /**
     * Called once in onCreate; on restore its result is replaced by the saved layout id.
     */
    public abstract int getLayoutId();

    /**
     * 布局转化成view后的操作，在此子类进行实现
     *
     * @param view
     */
    public abstract void initViews(View view);


    /**
     * Tags each log line with the runtime subclass name.
     */
    private void logDebug(String msg) {
        Log.d(this.getClass().getName(), msg);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5, which becomes 28 px.
     */
    private int dpToPx(Context context, float f) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((f * density) + 0.5f);
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context
     * @return
     */
    private int getScreenWidth(Context context) {

        // widthPixels is the display width in pixels, taken from the current resources' metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return dm.widthPixels;
    }

    /**
     * These overrides keep the superclass behaviour and add a call to the analytics auto-track
     * helper for hide, resume, view creation and visibility-hint changes.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
