/*
 * Builds FlowLayout tags for hobby entries and gives each tag a colour picked at random from a
 * seven-colour palette. The colour is stored on the view's tag so the selection callbacks can
 * invert it. A selected tag has a coloured fill with white text, and an unselected tag has a white
 * fill with coloured text. A new colour is drawn each time getView runs for a position.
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
import java.util.Random;

/**
 * 爱好标签适配器
 */

public class RandomColorTagAdapter extends TagAdapter<HobbyTagEntity> {

    /**
     * One dp in whole pixels, scaled for margins and padding.
     */
    private int padding;
    private Context context;

    private final Random random;
    /**
     * Seven colours; a random index into this array picks each tag's colour.
     */
    private final int[] tagColors;

    public RandomColorTagAdapter(List<HobbyTagEntity> datas, Context context) {
        super(datas);
        this.padding = CommonUtils.dp2px(context, 1.0F);
        this.context = context;

        tagColors = new int[]{
                ContextCompat.getColor(context, R.color.tag_purple),
                ContextCompat.getColor(context, R.color.tag_green_light),
                ContextCompat.getColor(context, R.color.tag_pink_light),
                ContextCompat.getColor(context, R.color.tag_green_dark),
                ContextCompat.getColor(context, R.color.tag_pink_dark),
                ContextCompat.getColor(context, R.color.tag_grey),
                ContextCompat.getColor(context, R.color.tag_blue)};
        random = new Random();
    }

    @Override
    public View getView(FlowLayout parent, int position, HobbyTagEntity t) {
        TextView tagView = createTagView(t.tag_name, padding);
        // nextInt(7) returns 0 to 6, so every index is valid; for example, 3 picks tag_green_dark.
        int tagColor = tagColors[random.nextInt(tagColors.length)];
        tagView.setTextColor(tagColor);
        // Boxed as an Integer on the view so onSelected and onUnselected can read back the colour
        // they must swap.
        tagView.setTag(tagColor);
        return tagView;

    }

    @Override
    public void onSelected(int position, View view) {
        super.onSelected(position, view);
        TextView textView = (TextView) view;
        // Unboxes the Integer stored by getView, so the view must come from getView.
        int color = (int) textView.getTag();
        // The background was mutated when the tag was created, so this recolours only this tag.
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setColor(color);
        textView.setTextColor(Color.WHITE);
    }

    @Override
    public void onUnselected(int position, View view) {
        super.onUnselected(position, view);
        TextView textView = (TextView) view;
        // The same stored colour goes back to the text while the fill returns to white.
        int color = (int) textView.getTag();
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setColor(Color.WHITE);
        textView.setTextColor(color);
    }

    @NonNull
    private TextView createTagView(String tagName, int padding) {
        TextView tagView;
        tagView = new TextView(context);

        tagView.setText(tagName);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Right margin of 12dp and bottom margin of 10dp between tags.
        params.setMargins(0, 0, padding * 12, padding * 10);
        tagView.setLayoutParams(params);

        tagView.setBackgroundResource(R.drawable.shape_white_corners_6);
        // mutate() gives each tag its own fill, so tags selected in different colours do not
        // overwrite each other.
        GradientDrawable drawable = (GradientDrawable) tagView.getBackground().mutate();
        drawable.setColor(Color.WHITE);

        // Padding is 18dp on the sides and 12dp on top and bottom; the text size is 15sp.
        tagView.setPadding(padding * 18, padding * 12, padding * 18, padding * 12);
        tagView.setTextSize(15);
        return tagView;
    }
}
