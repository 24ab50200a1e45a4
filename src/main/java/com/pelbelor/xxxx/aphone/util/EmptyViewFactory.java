package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The view a list shows while it is empty: its message, centred; fill makes it as high as the
 * list, else only as high as the text.
 */
public class EmptyViewFactory {

    public static View createEmptyView(Context context, String message, boolean fill) {
        TextView view = new TextView(context);
        view.setText(TextUtils.isEmpty(message) ? "暂无数据" : message);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        int padding = CommonUtils.dp2px(context, 40);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
