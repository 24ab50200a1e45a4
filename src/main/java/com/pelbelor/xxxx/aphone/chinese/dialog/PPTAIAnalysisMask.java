package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * AI 解析: the analysis a courseware shape links to, shown as a mask over the page. A tap closes
 * it; it also closes with the activity it is observing.
 */
public class PPTAIAnalysisMask implements LifecycleObserver {

    /** Called when the mask has closed. */
    public interface OnClosed {
        Void invoke();
    }

    public static class Companion {
        /**
         * @param json     the shape's hyperlink content: the analysis as JSON ({"content": html}) or
         *                 as plain text
         * @param activity the courseware screen
         * @param onClosed called once the mask closes
         */
        public static PPTAIAnalysisMask create(String json, Activity activity, OnClosed onClosed) {
            return new PPTAIAnalysisMask(json, activity, onClosed);
        }
    }

    private final Dialog dialog;

    private PPTAIAnalysisMask(String json, Activity activity, final OnClosed onClosed) {
        String content = json;
        try {
            content = new JSONObject(json).optString("content", json);
        } catch (Exception e) {
            // plain text
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(activity);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setText(Html.fromHtml(content == null ? "" : content));
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(textView);
        dialog.setContentView(scrollView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0xCC000000));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onClosed != null) {
                    onClosed.invoke();
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
