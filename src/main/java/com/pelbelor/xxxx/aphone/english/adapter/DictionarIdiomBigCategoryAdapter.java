/*
 * Feeds a ListView with the idiom category names. The row at the ListView's checked position is
 * drawn in green at 19 sp with a green dot, and every other row in gray at 16 sp with a white dot.
 * The checked state is read from the parent when a row is bound, so a row's style reflects the
 * selection as it was at that bind. Rows are reused through a view holder kept in each row's tag.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.ChineseCategoryEntity;
import com.pelbelor.xxxx.aphone.util.ItemSelector;

import java.util.List;

/**
 * 词典-成语-左侧大分类
 */
public class DictionarIdiomBigCategoryAdapter extends BaseAdapter {
    /**
     * The list is held by reference, and getCount and getItem read it directly, so changes made to
     * it by the caller show up after the ListView is notified.
     */
    private List<ChineseCategoryEntity.TagsBean> tags;

    private Context context;
    private ItemSelector<ChineseCategoryEntity.TagsBean> selector;

    public DictionarIdiomBigCategoryAdapter(List<ChineseCategoryEntity.TagsBean> tags, Context context) {
        this.tags = tags;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated only when no recycled one is offered. The holder stored in its tag is
        // read back below in both cases, which skips view lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dictionary_idiom_big_category_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindView((ViewHolder) convertView.getTag(), position, parent);
        return convertView;
    }

    private void bindView(ViewHolder holder, int position, ViewGroup parent) {
        ChineseCategoryEntity.TagsBean item = tags.get(position);
        // A null item leaves the row showing whatever it was last bound to.
        if (holder == null || item == null)
            return;
        holder.tvCategory.setText(item.tag);
        // Highlighting depends on ListView's checked position, so under any other parent only the
        // text is set.
        if (parent instanceof ListView) {
            if (((ListView) parent).getCheckedItemPosition() == position) {
                holder.tvCategory.setTextColor(ContextCompat.getColor(context, R.color.color_5EA900));
                holder.tvCategory.setTextSize(19);
                // Auto-size lets long names shrink in 2 sp steps between 4 and 19 sp to fit the
                // row, with the upper bound matching the highlighted size.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.tvCategory,
                        4, 19, 2, TypedValue.COMPLEX_UNIT_SP);
                holder.vPoint.setBackgroundResource(R.drawable.word_category_item_point_green);
            } else {
                holder.tvCategory.setTextColor(ContextCompat.getColor(context, R.color.chinese_class_learn_gray_color));
                holder.tvCategory.setTextSize(16);
                // The upper bound here is 16 sp, matching the unselected size.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.tvCategory,
                        4, 16, 2, TypedValue.COMPLEX_UNIT_SP);

                holder.vPoint.setBackgroundResource(R.drawable.word_category_item_point_white);
            }
        }
        if (selector != null) {
        }
    }

    /**
     * Holds the row's views. ButterKnife.bind fills the annotated fields from the inflated row.
     */
    static class ViewHolder {
        @BindView(R.id.ll_category_item)
        LinearLayout llCategoryItem;
        @BindView(R.id.v_point)
        View vPoint;
        @BindView(R.id.tv_category)
        AppCompatTextView tvCategory;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
