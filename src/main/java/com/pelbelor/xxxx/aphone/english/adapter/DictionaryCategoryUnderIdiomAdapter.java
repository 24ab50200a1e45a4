/*
 * Shows each idiom as a non-scrolling grid of single characters, padding the list with spaces to a
 * multiple of four cells. A new CharGridAdapter is built for the grid on every bind.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flexiblecalendar.view.NoScollerGridView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.ChineseCategoryUnderWordEntity;

import java.util.ArrayList;
import java.util.List;

public class DictionaryCategoryUnderIdiomAdapter extends BaseQuickAdapter<ChineseCategoryUnderWordEntity.TagDetailsBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, ChineseCategoryUnderWordEntity.TagDetailsBean item) {
        bindIdiom(helper, item);
    }

    public DictionaryCategoryUnderIdiomAdapter(int layoutResId, @Nullable List<ChineseCategoryUnderWordEntity.TagDetailsBean> data) {
        super(layoutResId, data);
    }

    protected void bindIdiom(BaseViewHolder helper, ChineseCategoryUnderWordEntity.TagDetailsBean item) {
        NoScollerGridView gridView = helper.getView(R.id.gv_idiom_item);
        // The grid is made non-clickable, unpressed and disabled, so its cells show no press state
        // and do not react to taps themselves.
        gridView.setClickable(false);
        gridView.setPressed(false);
        gridView.setEnabled(false);

        List<String> charsList = new ArrayList<>();
        // A null item or empty idiom hides the grid, and the grid still gets an adapter over an
        // empty list, so a recycled grid does not show the previous idiom.
        if (item == null || TextUtils.isEmpty(item.idiom)) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            // toCharArray splits by UTF-16 unit, so a character outside the Basic Multilingual
            // Plane would fill two cells.
            char[] chars = item.idiom.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                charsList.add(String.valueOf(chars[i]));
            }
            //补齐%4
            int mod4 = charsList.size() % 4;
            // With 5 characters, mod4 is 1 and needNum is 3, giving 8 cells. With 4 characters,
            // needNum is 4, which fails the less-than-4 test, so nothing is added.
            int needNum = 4 - mod4;
            if (needNum > 0 && needNum < 4) {
                for (int i = 0; i < needNum; i++) {
                    charsList.add(" ");
                }
            }
        }

        // A fresh adapter per bind replaces whatever the recycled grid showed before.
        gridView.setAdapter(new CharGridAdapter(mContext, charsList));
    }

}
