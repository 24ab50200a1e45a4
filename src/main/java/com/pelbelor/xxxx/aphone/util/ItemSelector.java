/*
 * Holds the latest item and position passed to select and calls the listener on every select, even
 * when the same item is chosen again.
 */
package com.pelbelor.xxxx.aphone.util;

/**
 * Keeps which item of a list is chosen and tells when the choice changes.
 */
public class ItemSelector<T> {

    public interface OnSelectListener<T> {
        void onSelected(T item, int position);
    }

    private T selected;
    /**
     * Until the first select this is -1 and the selected item is null.
     */
    private int selectedPosition = -1;
    private OnSelectListener<T> listener;

    public void setOnSelectListener(OnSelectListener<T> listener) {
        this.listener = listener;
    }

    public void select(T item, int position) {
        selected = item;
        selectedPosition = position;
        if (listener != null) {
            listener.onSelected(item, position);
        }
    }

    public T getSelected() {
        return selected;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
