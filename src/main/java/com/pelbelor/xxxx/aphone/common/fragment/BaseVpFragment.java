/*
 * Base fragment for pager pages. It inflates its layout and runs initViews and then initData only
 * on the first view request, and returns the same cached view afterwards. It reads a default tab
 * index from the arguments once and unbinds the Unbinder on destroy.
 */
package com.pelbelor.xxxx.aphone.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import zhl.common.base.BaseFragment;

public abstract class BaseVpFragment extends BaseFragment {
    public static String tabIndexKey = "KEY_DEFAULT_TAB_INDEX";

    protected View rootView;
    protected Unbinder unbinder;
    protected int defaultTab = 0;

    public abstract int getLayoutResId();

    public abstract void initViews();

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept and reused when the pager recreates the fragment's view
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            initViews();
            initData();

        }
        // A cached view may still be attached to its old container, and a view can have only one
        // parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            defaultTab = bundle.getInt(tabIndexKey);
            // Removing the key consumes it; if this runs again, getInt finds no key and returns 0.
            bundle.remove(tabIndexKey);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is not assigned here; it stays null unless a subclass sets it.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
