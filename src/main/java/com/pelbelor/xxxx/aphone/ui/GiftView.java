/*
 * Four-column grid of gifts of any type T: setGiftData copies the list, an inner BaseAdapter
 * builds a picture-and-name cell per gift, and a tap records its position as the one choice and
 * redraws. Name and picture are read by reflection from public fields name and image_url, so T
 * needs those fields for them to show. selected is -1 while nothing is chosen.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of gifts (the shop's or the pupil's own): a grid of gift pictures and names, of which one
 * can be chosen. The gift items carry their name and picture in the fields name and image_url.
 */
public class GiftView<T> extends GridView {
    private final List<T> gifts = new ArrayList<>();
    private final GiftAdapter adapter = new GiftAdapter();
    private int selected = -1;

    public GiftView(Context context) {
        super(context);
        setNumColumns(4);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setGiftData(List<T> data) {
        // The list is copied, so later changes to the caller's list do not reach the grid; a null
        // list empties it, and any choice is dropped.
        gifts.clear();
        if (data != null) {
            gifts.addAll(data);
        }
        selected = -1;
        adapter.notifyDataSetChanged();
    }

    /** New data for the same page: the choice stays if it is still in range. */
    public void updateGiftData(List<T> data) {
        int keep = selected;
        setGiftData(data);
        // E.g. choice 5 with new data of 4 items becomes -1; with 6 items it stays 5.
        selected = keep < gifts.size() ? keep : -1;
        adapter.notifyDataSetChanged();
    }

    public void resetSelection() {
        selected = -1;
        adapter.notifyDataSetChanged();
    }

    /** The chosen gift, or null. */
    public T getCurrentItem() {
        return selected >= 0 && selected < gifts.size() ? gifts.get(selected) : null;
    }

    /**
     * Reads a public field, inherited ones included, by name and returns its string form; a
     * missing or inaccessible field or a null value gives null, leaving that cell without a
     * picture or name.
     */
    private static String field(Object item, String name) {
        try {
            Object value = item.getClass().getField(name).get(item);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private class GiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is built on every call and convertView is ignored, so highlight and
            // content always match the position; the picture is 56 dp square.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // The chosen position is tinted and the others are transparent; notifyDataSetChanged
            // after each tap redraws all cells.
            cell.setBackgroundColor(position == selected ? Color.rgb(0xD6, 0xEC, 0xFD) : Color.TRANSPARENT);
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setImageURI(field(gifts.get(position), "image_url"));
            cell.addView(image, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setText(field(gifts.get(position), "name"));
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
            return cell;
        }
    }
}
