package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;

/**
 * Base of the centred dialogs built from one layout: a subclass names its layout (getLayoutId or
 * getLayoutResId) and binds the inflated views in one of the hooks that receive a ViewHolder over
 * the layout's root (convertView, initView, initViews, bindView, readArguments, setupDialog).
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    private float dimAmount = 0.5f;
    // 0 keeps the window's own width
    private int width;
    private boolean widthIsPx;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ViewHolder holder = ViewHolder.create(view);
        readArguments(holder, this);
        initView(holder, this);
        initViews(holder, this);
        bindView(holder, this);
        setupDialog(holder, this);
        convertView(holder, this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = dimAmount;
            if (width > 0) {
                attributes.width = widthIsPx ? width
                        : (int) (width * getResources().getDisplayMetrics().density + 0.5f);
            }
            window.setAttributes(attributes);
        }
    }

    public BaseFragmentDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** The window's width, in pixels when isPx is set, else in dp; applied at the next start. */
    public BaseFragmentDialog setWidth(int width, boolean isPx) {
        this.width = width;
        this.widthIsPx = isPx;
        return this;
    }

    public BaseFragmentDialog setSize(int width, boolean isPx) {
        return setWidth(width, isPx);
    }

    /** Shows the dialog under a fresh tag; a call after the host saved its state is ignored. */
    public BaseFragmentDialog show(FragmentManager manager) {
        try {
            super.show(manager, String.valueOf(System.currentTimeMillis()));
        } catch (IllegalStateException e) {
        }
        return this;
    }

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    public void readArguments(ViewHolder holder, BaseFragmentDialog dialog) {
    }

    public void initView(ViewHolder holder, BaseFragmentDialog dialog) {
    }

    public void initViews(ViewHolder holder, BaseFragmentDialog dialog) {
    }

    public void bindView(ViewHolder holder, BaseFragmentDialog dialog) {
    }

    public void setupDialog(ViewHolder holder, BaseFragmentDialog dialog) {
    }

    public void convertView(ViewHolder holder, BaseFragmentDialog dialog) {
    }
}
