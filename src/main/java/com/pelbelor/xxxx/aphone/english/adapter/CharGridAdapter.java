/*
 * Fills a grid with one character per cell and draws the cell borders with separate right and
 * bottom line views. Each bind sizes the cell as a square derived from the screen width. It hides
 * the right line in column 3 and the bottom line on the last four cells, treating the grid as four
 * cells per row.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.chinese.ChineseFontTextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.List;

/**
 * 字典成语库字cell适配器
 */
public class CharGridAdapter extends BaseAdapter
{
    private Context context;
    private List<String> chars;

    public CharGridAdapter(Context context, List<String> chars)
    {
        this.context = context;
        this.chars = chars;
    }

    @Override
    public int getCount()
    {
        // Assumes a non-null list; the constructor stores the list exactly as given.
        return chars.size();
    }

    @Override
    public Object getItem(int i)
    {
        return chars.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CharGridViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dictionary_idiom_category_idiom_item_char, parent, false);
            viewHolder = new CharGridViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CharGridViewHolder) convertView.getTag();
        }

        bindView(position, viewHolder);
        return convertView;
    }

    private void bindView(int position, CharGridViewHolder holder)
    {
        int count = chars.size();
        // Column index from 0 to 3, taking four cells per row.
        int column = position % 4;
        String text = chars.get(position);
        holder.charText.setText(text);

        // Example with a 1080 px screen and dp2px returning 60: 1080*25 is 27000, divided by 36
        // gives 750, minus 60 gives 690, and divided by 8 gives 86 px. Integer division drops each
        // remainder.
        int itemW = (CommonUtils.getScreenWidth(context) * 25 / 36 - CommonUtils.dp2px(context, 20.0F)) / 8;

        // Cells are square, itemW by itemW, and the size is recomputed on every bind.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemW, itemW);
        holder.rootLayout.setLayoutParams(params);

        // 每列右边多余1条线，最后1列没有
        if (column == 3)
        {
            holder.rightLine.setVisibility(View.GONE);
        }
        else
        {
            holder.rightLine.setVisibility(View.VISIBLE);
        }

        //最后4个无底部边线
        if (position == count - 1 ||
                position == count - 2 ||
                position == count - 3 ||
                position == count - 4)

        {
            // With 10 cells, positions 6 to 9 take this branch. Both branches set visibility,
            // because a reused cell may carry the other state.
            holder.bottomLine.setVisibility(View.GONE);
        }
        else
        {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    static class CharGridViewHolder
    {
        RelativeLayout rootLayout;
        ChineseFontTextView charText;
        View rightLine;
        View bottomLine;

        public CharGridViewHolder(View itemView)
        {
            // Looks up each child view once per inflated cell; getView then reuses this holder
            // through the view tag.
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_char);
            charText = (ChineseFontTextView) itemView.findViewById(R.id.tv_char);
            rightLine = itemView.findViewById(R.id.right_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
