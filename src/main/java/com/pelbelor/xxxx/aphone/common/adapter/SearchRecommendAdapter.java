/*
 * Binds plain recommendation strings into rows that each have a divider line.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;

import java.util.List;

public class SearchRecommendAdapter extends BaseQuickAdapter {
    public SearchRecommendAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (String) item);
    }

    protected void bindItem(BaseViewHolder helper, String data) {
        helper.setText(R.id.tv_title, data);
        // Rows are matched to the last entry by string equality, so every row equal to it also
        // hides its divider; INVISIBLE keeps the line's space.
        if (data.equals(mData.get(mData.size() - 1))) {
            helper.getView(R.id.view_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }
    }
}
