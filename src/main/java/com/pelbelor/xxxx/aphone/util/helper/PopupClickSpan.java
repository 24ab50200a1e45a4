/*
 * A clickable text span that draws its text black and underlined and toggles a popup tip under the
 * clicked text. The span stores the character range it covers and the tip text. The popup is built
 * on the first click and reused after that, so each span owns one popup. onClick measures the
 * position from the clicked TextView's layout and shows the popup against a separate anchor view.
 */
package com.pelbelor.xxxx.aphone.util.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

/**
 *  描述：点击显示PopupWindow
 */

public class PopupClickSpan extends ClickableSpan {
    private String tipText;
    private int startOffset;
    private int endOffset;
    private PopupWindow popupWindow;
    private TextView popupText;
    private Context context;
    /**
     * The offsets from onClick are measured in the clicked widget's layout but applied to this
     * view, so both need the same coordinates for the popup to line up.
     */
    private TextView anchorView;
    public PopupClickSpan(int startOffset,int endOffset,String tipText,Context context,TextView anchorView){
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.tipText = tipText;
        this.context = context;
        this.anchorView = anchorView;
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        //设置文字颜色
        ds.setColor(Color.BLACK);
        //设置文字有下划线
        ds.setUnderlineText(true);
    }

    /**
     * Focusable together with outside-touchable lets a touch outside the popup close it; the
     * background drawable is also needed for that on older Android versions.
     */
    private void initPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.lispopwondow_view,null);
        popupText = view.findViewById(R.id.tv_lisPopwindow);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popwindow_rounded_coners_bg));
    }

    public int getStartOffset(){
        return this.startOffset;
    }

    public int getEndOffset(){
        return this.endOffset;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        // The cast requires the span to sit in the app's own TextView subclass; any other widget
        // throws ClassCastException.
        TextView textView = (TextView) widget;
        Layout layout = textView.getLayout();
        Rect rect  = new Rect();
        // The line comes from endOffset but the x comes from startOffset, so for a span that wraps
        // across lines the popup sits under the last line and starts at the first character's x.
        layout.getLineBounds(layout.getLineForOffset(this.endOffset),rect);
        float left = layout.getPrimaryHorizontal(this.startOffset);
        layout.getSecondaryHorizontal(this.endOffset);

        if (popupWindow== null){
            initPopup();
        }

        // A click while the popup is showing dismisses it instead of showing it again; the tip
        // text is set just before each show.
        if (!popupWindow.isShowing()){
            popupText.setText(this.tipText);
            // The y offset moves the popup up from below the anchor to the bottom of the clicked
            // line: with a 200px-tall anchor and a line bottom of 120, the offset is -80.
            this.popupWindow.showAsDropDown(this.anchorView,(int)left,rect.bottom - this.anchorView.getHeight());
        }else{
            this.popupWindow.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }
}
