/*
 * Builds a small notice dialog whose title, content, pop text, center image and two buttons are
 * set through chained setters before it is shown. The setters only store values in fields.
 * initViews later finds the views in the dialog_common layout and copies those values onto them,
 * so a setter called after initViews has run changes nothing on screen. newInstance anchors the
 * dialog to the top right, and the close icon dismisses it.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.common.fragment.BaseNoTitileDialogFragment;

public class CommonDialog extends BaseNoTitileDialogFragment {
    private TextView titleView;
    private TextView contentView;
    private TextView popView;
    private ImageView centerImage;
    private Button button1;
    private Button button2;

    /**
     * Text defaults to empty strings and both optional labels default to hidden, so an
     * unconfigured dialog shows blank text with no title or pop label.
     */
    private String titleText = "";
    private String contentText = "";
    private String button1Text = "";
    private String button2Text = "";
    private String popText = "";
    /**
     * A resource id of 0 means not set, and initViews then leaves the layout's own image or button
     * background in place.
     */
    private int centerImageRes = 0;
    private int button1BgRes = 0;
    private int button2BgRes = 0;

    private boolean titleVisible = false;
    private boolean popVisible = false;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    public void initViews(ViewHolder holder, BaseNoTitileDialogFragment fragment) {
        titleView    = (TextView) holder.getView(R.id.tv_title);
        contentView  = (TextView) holder.getView(R.id.tv_content);
        popView      = (TextView) holder.getView(R.id.tv_pop);
        centerImage  = (ImageView) holder.getView(R.id.iv_center);
        button1      = (Button) holder.getView(R.id.btn1);
        button2      = (Button) holder.getView(R.id.btn2);
        holder.getView(R.id.iv_close).setOnClickListener(this);

        titleView.setText(titleText);
        // INVISIBLE rather than GONE keeps the hidden title's space in the layout, and the pop
        // label is handled the same way.
        titleView.setVisibility(titleVisible?View.VISIBLE:View.INVISIBLE);
        contentView.setText(contentText);
        popView.setText(popText);
        popView.setVisibility(popVisible?View.VISIBLE:View.INVISIBLE);
        button1.setText(button1Text);
        button2.setText(button2Text);
        if(centerImageRes != 0 ){
            centerImage.setImageResource(centerImageRes);
        }
        if (button1BgRes != 0 ){
            button1.setBackgroundResource(button1BgRes);
        }
        if (button2BgRes != 0) {
            button2.setBackgroundResource(button2BgRes);
        }
    }

    public static CommonDialog newInstance (){
        CommonDialog dialog = new CommonDialog();
        // The gravity flags are OR-ed, so the dialog sits in the top right corner.
        dialog.setGravity(Gravity.TOP | Gravity.RIGHT);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the close icon is given this listener in initViews, so it is the only id
            // handled.
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    public CommonDialog setTitle(String title) {
        titleText = title;
        return this;
    }
    public CommonDialog setTitleVisible(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public CommonDialog setContent(String content) {
        contentText = content;
        return this;
    }

    public CommonDialog setCenterImage(int res) {
        centerImageRes = res;
        return this;
    }

    public CommonDialog setButton1Text(String text) {
        button1Text = text;
        return this;
    }

    public CommonDialog setButton2Text(String text) {
        button2Text = text;
        return this;
    }

    public CommonDialog setButton1Background(int res) {
        button1BgRes = res;
        return this;
    }

    public CommonDialog setButton2Background(int res) {
        button2BgRes = res;
        return this;
    }

    public CommonDialog setPopText(String text){
        popText = text;
        return this;
    }
    public CommonDialog setPopVisible(boolean v){
        popVisible = v;
        return this;
    }
}
