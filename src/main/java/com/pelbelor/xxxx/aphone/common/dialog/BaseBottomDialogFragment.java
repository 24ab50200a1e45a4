/*
 * Base class for bottom-sheet dialogs. A subclass supplies a layout through getLayoutResId and
 * wires up its views in bindView, which gets a ViewHolder over the inflated root. Callers set
 * size, dim, gravity, outside-tap cancelling, animation and sheet state through chained setters
 * before showing; onStart then writes these onto the dialog window and the sheet container. A
 * setter called after the dialog has started only takes effect at the next onStart. The size, dim,
 * gravity, cancel, animation and layout settings are saved in onSaveInstanceState and read back in
 * onCreate. The class also has toast and progress helpers, and request methods that tag each
 * request with this fragment's hashCode.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.CachePolicy;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.base.ProgressDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;
import zhl.common.utils.CommonUtils;

/**
 * Description:底部弹出对话框基类
 */
public abstract class BaseBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate, so a key must be the same in both
     * places. bottomSheetState has no key, so after recreation it goes back to STATE_EXPANDED.
     */
    private static final String KEY_MARGIN = "margin";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_DIM_AMOUNT = "dim_amount";
    private static final String KEY_SHOW_BOTTOM = "show_bottom";
    private static final String KEY_OUT_CANCEL = "out_cancel";
    private static final String KEY_ANIM_STYLE = "anim_style";
    private static final String KEY_LAYOUT_ID = "layout_id";
    private static final String KEY_HEIGHT_IS_PX = "height_is_px";

    /**
     * Layout inflated in onCreateView. onCreate takes it from getLayoutResId, and a restore then
     * replaces it with the saved id.
     */
    @LayoutRes
    protected int layoutId;
    /**
     * Margin in dp on each side of the window. It is used only when width is 0.
     */
    private int margin;
    /**
     * Window width in dp. 0 means the screen width minus twice the margin.
     */
    private int width;
    /**
     * Window height. 0 means WRAP_CONTENT; otherwise heightIsPx decides whether the value is in px
     * or dp.
     */
    private int height;
    /**
     * Written to WindowManager.LayoutParams.dimAmount, where 0 means no dimming and 1 means fully
     * dark.
     */
    private float dimAmount = 0.6f;
    /**
     * When true, the window gets bottom gravity and, if animStyle is still 0, the default
     * animation.
     */
    private boolean showBottom;
    /**
     * Passed to setCancelable at the end of applyWindowConfig.
     */
    private boolean outCancel = true;
    private boolean heightIsPx;
    /**
     * 0 means no animation has been chosen yet. The value is handed to setWindowAnimations on
     * every onStart.
     */
    @StyleRes
    private int animStyle;
    /**
     * Applied to the sheet's BottomSheetBehavior on every onStart, so a restarted dialog returns
     * to this state.
     */
    private int bottomSheetState = BottomSheetBehavior.STATE_EXPANDED;
    /**
     * Null until the first onStart finds the design_bottom_sheet view.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    /**
     * String resource for the progress dialog, set through setProgressMessage. It stays 0 until
     * that is called.
     */
    private int progressMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set inside onCreate, before the dialog itself is created, so the no-title
        // style reaches the dialog.
        super.onCreate(savedInstanceState);
        // 去除标题栏
        setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.FullDialog);
        // A new instance uses the subclass layout; the restore branch below can still replace it.
        layoutId = getLayoutResId();

        // On recreation, every saved value replaces both the field defaults and anything set by
        // setters on the new instance.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(KEY_MARGIN);
            width = savedInstanceState.getInt(KEY_WIDTH);
            height = savedInstanceState.getInt(KEY_HEIGHT);
            dimAmount = savedInstanceState.getFloat(KEY_DIM_AMOUNT);
            showBottom = savedInstanceState.getBoolean(KEY_SHOW_BOTTOM);
            outCancel = savedInstanceState.getBoolean(KEY_OUT_CANCEL);
            animStyle = savedInstanceState.getInt(KEY_ANIM_STYLE);
            layoutId = savedInstanceState.getInt(KEY_LAYOUT_ID);
            heightIsPx = savedInstanceState.getBoolean(KEY_HEIGHT_IS_PX);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view. bindView runs
        // before the view is returned, so it sees views that are not yet attached.
        View view = inflater.inflate(layoutId, container, false);
        bindView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so the window and the sheet container exist by the time
        // applyWindowConfig reads them.
        super.onStart();
        applyWindowConfig();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MARGIN, margin);
        outState.putInt(KEY_WIDTH, width);
        outState.putInt(KEY_HEIGHT, height);
        outState.putFloat(KEY_DIM_AMOUNT, dimAmount);
        outState.putBoolean(KEY_SHOW_BOTTOM, showBottom);
        outState.putBoolean(KEY_OUT_CANCEL, outCancel);
        outState.putInt(KEY_ANIM_STYLE, animStyle);
        outState.putInt(KEY_LAYOUT_ID, layoutId);
        outState.putBoolean(KEY_HEIGHT_IS_PX, heightIsPx);
    }

    private void applyWindowConfig() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = dimAmount;
            // Without showBottom, the window keeps the gravity from its style and the animation
            // stays as set.
            if (showBottom) {
                // 底部显示时，gravity为底部
                attributes.gravity = Gravity.BOTTOM;
                // The field itself is changed here, so a later save stores DefaultAnimation
                // instead of 0.
                if (animStyle == 0) {
                    animStyle = R.style.DefaultAnimation;
                }
            }
            // Width example: if the screen is 1080 px and dip2px turns the margin into 48 px, the
            // width is 1080 - 48 * 2 = 984 px.
            if (width == 0) {
                attributes.width = CommonUtils.getScreenWidth(getContext()) - CommonUtils.dip2px(getContext(), (float) margin) * 2;
            } else {
                attributes.width = CommonUtils.dip2px(getContext(), (float) width);
            }
            if (height == 0) {
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // A px height is used as given; a dp height goes through dip2px.
                if (heightIsPx) {
                    attributes.height = height;
                } else {
                    attributes.height = CommonUtils.dip2px(getContext(), (float) height);
                }
            }
            // 让底部面板的高度与窗口一致，并设置其状态
            FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // The sheet sits inside a CoordinatorLayout in the BottomSheetDialog layout. It
                // gets the same height value as the window, including WRAP_CONTENT when height is
                // 0.
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                layoutParams.height = attributes.height;
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setState(bottomSheetState);
            }
            // Animation and attributes are applied after gravity, width and height have all been
            // computed.
            window.setWindowAnimations(animStyle);
            window.setAttributes(attributes);
        }
        // This runs even when the window is null, so the cancel setting is applied in either case.
        setCancelable(outCancel);
    }

    /**
     * The chained setters only store values, and applyWindowConfig reads them at the next onStart.
     * setMargin takes dp.
     */
    public BaseBottomDialogFragment setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * Width in dp. Passing 0 goes back to full width minus the margins.
     */
    public BaseBottomDialogFragment setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Clears heightIsPx, so the height is read as dp.
     */
    public BaseBottomDialogFragment setHeightDp(int height) {
        this.height = height;
        this.heightIsPx = false;
        return this;
    }

    /**
     * Lets the caller state the unit: true means px, false means dp.
     */
    public BaseBottomDialogFragment setHeight(int height, boolean heightIsPx) {
        this.height = height;
        this.heightIsPx = heightIsPx;
        return this;
    }

    public BaseBottomDialogFragment setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseBottomDialogFragment setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseBottomDialogFragment setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseBottomDialogFragment setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * Expects one of the BottomSheetBehavior STATE_ constants, since it is passed straight to
     * setState.
     */
    public BaseBottomDialogFragment setBottomSheetState(int bottomSheetState) {
        this.bottomSheetState = bottomSheetState;
        return this;
    }

    /**
     * The tag is the current time in milliseconds, so each show gets its own tag. An
     * IllegalStateException (for example, when the host's state is already saved) is dropped, and
     * this is still returned, so the caller cannot tell whether the dialog appeared.
     */
    public BaseBottomDialogFragment show(FragmentManager manager) {
        // 忽略 IllegalStateException
        try {
            super.show(manager, String.valueOf(System.currentTimeMillis()));
        } catch (IllegalStateException e) {
        }
        return this;
    }

    /**
     * Same as show(manager).
     */
    public BaseBottomDialogFragment showDialog(FragmentManager manager) {
        return show(manager);
    }

    /**
     * Read once in onCreate. When restoring, the saved layout id replaces this value.
     */
    public abstract int getLayoutResId();

    /**
     * Called from onCreateView each time the view is inflated, with a new ViewHolder over that
     * view.
     */
    public abstract void bindView(ViewHolder holder, BaseBottomDialogFragment fragment);


    /**
     * Does nothing when the fragment has no activity or CommonUtils.isEmpty says the message is
     * empty; otherwise shows the custom centred toast.
     */
    public void showToast(String msg) {
        if (getActivity() == null || CommonUtils.isEmpty(msg)) return;
        showCustomToast(getActivity(), msg);
    }

    /**
     * Uses the system toast layout, centred, with a string resource; only the activity check is
     * made.
     */
    public void showToastRes(int strRes) {
        if (getActivity() == null) return;
        Toast toast = Toast.makeText(getActivity(), strRes, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * Static, so it can be used without a fragment. The layout is inflated with no parent because
     * the Toast holds the view itself.
     */
    public static void showCustomToast(Context context, String title) {
        View layout = LayoutInflater.from(context).inflate(R.layout.simple_toast, null);
        TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
        titleTv.setText(title);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Must be called before showProgress or requestWithProgress, because both read progressMessage
     * when they build the dialog.
     */
    public void setProgressMessage(int res) {
        this.progressMessage = res;
    }

    /**
     * 显示加载框
     */
    protected void showProgress() {
        // Builds a new progress dialog on each call, using the current activity and
        // progressMessage.
        new ProgressDialogFragment.ProgressDialogBuilder(getActivity(), progressMessage).show();
    }

    /**
     * 取消加载框
     */
    protected void hideProgress() {
        // Dismisses through the activity rather than through a stored dialog reference.
        ProgressDialogFragment.dismissProgress(getActivity());
    }

    /**
     * Called from onDismiss after the base class has handled the dismiss.
     */
    private DismissCallback dismissCallback;

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * 网络请求 带有加载环
     */
    public void requestWithProgress(final Request request, RequestCallback callback) {
        // 取消加载框时，取消请求
        new ProgressDialogFragment.ProgressDialogBuilder(getActivity(), progressMessage)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the progress dialog cancels only this one request, not others
                        // carrying the same tag.
                        cancelRequest(request);
                    }
                })
                .show();
        // The tag is set after the progress dialog is shown and before sending. Every request from
        // this fragment shares its hashCode as a tag.
        request.setTag(hashCode());
        RequestSender.send(request, callback);
    }

    /**
     * 网络请求 不带加载环
     */
    public void request(final Request request, RequestCallback callback, CachePolicy cachePolicy) {
        // Same tagging as the other request methods; only this overload passes a cache policy.
        request.setTag(hashCode());
        // cachePolicy is passed to RequestSender unchanged.
        RequestSender.send(request, callback, cachePolicy);
    }

    /** A request without a loading ring (requestQuietly). */
    public void request(final Request request, RequestCallback callback) {
        // Delegates to requestQuietly, so it behaves the same: tagged, with no progress dialog.
        requestQuietly(request, callback);
    }

    /**
     * 网络请求 不带加载环
     */
    public void requestQuietly(final Request request, RequestCallback callback) {
        // Tagged with hashCode like the other request methods, then sent without a cache policy.
        request.setTag(hashCode());
        RequestSender.send(request, callback);
    }

    /**
     * 网络请求 不带加载环  不回调监听
     */
    public void requestWithoutListener(final Request request) {
        request.setTag(hashCode());
        // The callback is null, so the result is not delivered here.
        RequestSender.send(request, null);
    }

    /**
     * 取消网络请求
     */
    public void cancelRequest(final Request request) {
        // Cancels only the given request object; other requests with the same tag keep running.
        request.cancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is optional and runs after the base dismiss.
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    /**
     * Set through setDismissCallback and called once per onDismiss.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
