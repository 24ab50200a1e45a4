/*
 * Holds one checkable TagView per adapter item, rebuilt from scratch whenever the adapter reports
 * a change, and tracks the selected positions itself. The adapter's preset positions are checked
 * on each rebuild; taps then update selectedPositions and call the adapter's onSelected or
 * onUnselected.
 */
package com.pelbelor.xxxx.aphone.ui.flowlayout;

import com.pelbelor.xxxx.aphone.ui.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags made by a TagAdapter. A tap on a tag asks the OnTagClickListener first;
 * when it answers true the tag's selection is toggled.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter tagAdapter;
    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * Registers this layout with the adapter and builds the tags at once; each later
     * notifyDataChanged rebuilds them.
     */
    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(this);
        onChanged();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    /** A copy of the selected positions. */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedPositions);
    }

    @Override
    public void onChanged() {
        removeAllViews();
        // Every rebuild drops selections made by taps and starts again from the adapter's preset
        // positions; preset positions beyond the item count are never reached.
        selectedPositions.clear();
        Set<Integer> preChecked = tagAdapter.getPreCheckedList();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            final int position = i;
            View tag = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            // Lets the tag's drawable state follow its wrapper, which is the view that receives
            // clicks.
            tag.setDuplicateParentStateEnabled(true);
            // The wrapper takes the tag's layout params, so the flow layout sizes and spaces it as
            // the tag asked; the tag then fills the wrapper.
            if (tag.getLayoutParams() != null) {
                tagView.setLayoutParams(generateLayoutParams(tag.getLayoutParams()));
            } else {
                tagView.setLayoutParams(generateDefaultLayoutParams());
            }
            tagView.addView(tag, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(tagView);
            if (preChecked.contains(i)) {
                setChecked(position, tagView, true);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener every tap toggles; a listener that answers false leaves the
                    // selection unchanged.
                    if (onTagClickListener == null || onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this)) {
                        setChecked(position, tagView, !tagView.isChecked());
                    }
                }
            });
        }
    }

    /**
     * Keeps the view's checked state, selectedPositions and the adapter's callbacks in step.
     */
    private void setChecked(int position, TagView view, boolean checked) {
        view.setChecked(checked);
        if (checked) {
            selectedPositions.add(position);
            tagAdapter.onSelected(position, view.getTagView());
        } else {
            selectedPositions.remove(position);
            tagAdapter.onUnselected(position, view.getTagView());
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
