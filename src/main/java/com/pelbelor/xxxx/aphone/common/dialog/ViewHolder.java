/*
 * Wraps an inflated root view and caches child lookups by id in a SparseArray, so repeated lookups
 * skip findViewById. Every setter helper goes through findView and shares that cache.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    private SparseArray<View> viewCache;
    private View rootView;

    private ViewHolder(View view) {
        rootView = view;
        viewCache = new SparseArray<>();
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    /**
     * Unchecked cast: the caller picks T, and a wrong type throws ClassCastException where the
     * result is used. If an id is not found, null is stored, but get returns null again, so the
     * lookup runs again on each call.
     */
    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    /** Same as findView. */
    public <T extends View> T getView(int id) {
        return findView(id);
    }

    public View getRootView() {
        return rootView;
    }


    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not under the root.
     */
    public void setText(int id, CharSequence content) {
        ((TextView) findView(id)).setText(content);
    }

    public void setText(int id, String content) {
        ((TextView) findView(id)).setText(content);
    }

    public void setTextRes(int id, int strRes) {
        ((TextView) findView(id)).setText(strRes);
    }

    public void setTextColor(int id, int val) {
        ((TextView) findView(id)).setTextColor(val);
    }

    public void setOnClick(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }

    public void setBackgroundRes(int viewId, int resId) {
        findView(viewId).setBackgroundResource(resId);
    }

    public void setBackgroundColor(int viewId, int bgColor) {
        findView(viewId).setBackgroundColor(bgColor);
    }
}
