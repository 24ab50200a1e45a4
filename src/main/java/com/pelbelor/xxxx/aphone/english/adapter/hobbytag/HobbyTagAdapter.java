/*
 * Builds a TextView tag for each HobbyTagEntity inside a FlowLayout. Tags are white boxes with
 * rounded corners. The first tag gets its own background and grey text, and the others get blue
 * text. When the flow layout reports a selection change, the callbacks swap the tag's fill colour
 * and text colour between blue and white.
 */
package com.pelbelor.xxxx.aphone.english.adapter.hobbytag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.HobbyTagEntity;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.ui.flowlayout.TagAdapter;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.List;

/**
 * 爱好标签适配器
 */

public class HobbyTagAdapter extends TagAdapter<HobbyTagEntity> {

    /**
     * One dp in whole pixels; margins and padding below are multiples of it.
     */
    private final int padding;
    private Context context;
    private final int tagColor;

    public HobbyTagAdapter(List<HobbyTagEntity> datas, Context context) {
        super(datas);
        this.padding = CommonUtils.dp2px(context, 1.0F);
        this.context = context;
        tagColor = ContextCompat.getColor(context, R.color.tag_blue);
    }

    @Override
    public View getView(FlowLayout parent, int position, HobbyTagEntity t) {
        TextView tagView = createTagView(t.tag_name, padding);

        // Position 0 replaces the white shape with icon_custom_tag. The selection callbacks cast
        // the background to GradientDrawable, so that resource must be one as well.
        if (position == 0) {
            tagView.setBackgroundResource(R.drawable.icon_custom_tag);
            tagView.setTextColor(ContextCompat.getColor(context, R.color.tag_text_777));
        } else {
            tagView.setTextColor(tagColor);
        }
        return tagView;

    }

    @Override
    public void onSelected(int position, View view) {
        super.onSelected(position, view);
        TextView textView = (TextView) view;
        textView.setTextColor(Color.WHITE);
        // mutate() gives this tag its own drawable state, so the recolour does not reach other
        // views that use the same resource.
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        drawable.setColor(tagColor);
    }

    @Override
    public void onUnselected(int position, View view) {
        super.onUnselected(position, view);
        TextView textView = (TextView) view;
        textView.setTextColor(tagColor);
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        drawable.setColor(Color.WHITE);
    }

    @NonNull
    private TextView createTagView(String tagName, int padding) {
        TextView tagView;
        tagView = new TextView(context);

        tagView.setText(tagName);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins of 12dp on the right and 10dp on the bottom space the tags apart; with a padding
        // of 3px these are 36px and 30px.
        params.setMargins(0, 0, padding * 12, padding * 10);
        tagView.setLayoutParams(params);

        tagView.setBackgroundResource(R.drawable.shape_white_corners_6);
        GradientDrawable drawable = (GradientDrawable) tagView.getBackground();
        drawable.setColor(Color.WHITE);

        // Inner padding is 18dp on the sides and 12dp on top and bottom. setTextSize(15) is in sp.
        tagView.setPadding(padding * 18, padding * 12, padding * 18, padding * 12);
        tagView.setTextSize(15);
        return tagView;
    }
}
