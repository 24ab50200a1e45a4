/*
 * Binds the quiz-sharing activity's views and share buttons, then releases them again. The
 * two-argument constructor looks up each required view by id in the given root, casts it to the
 * expected widget type and stores it in a field of the target activity. The five share and exit
 * views also get a debounced click listener that passes the clicked view to the activity's
 * onViewClicked, so one handler tells the buttons apart by view. Those five views are also kept
 * here so that unbind can detach their listeners after nulling the activity's fields.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class ZHLBookShareActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind sets it to null, and that is how a second
     * unbind call is detected.
     */
    private ZHLBookShareActivity target;

    /**
     * Only the five clickable views are kept, because they are the only ones that need a listener
     * removed in unbind.
     */
    private View shareWxChartView;
    private View shareWxZoneView;
    private View shareQqView;
    private View shareQqZoneView;
    private View shareExitView;

    @UiThread
    public ZHLBookShareActivity_ViewBinding(ZHLBookShareActivity target) {
        // Searches the whole window decor view, so any view in the activity's content layout can
        // be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ZHLBookShareActivity_ViewBinding(final ZHLBookShareActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view is not the requested type; the quoted
        // description is used in that error message.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvFinishBook = Utils.findRequiredViewAsType(source, R.id.tv_finish_book, "field 'tvFinishBook'", TextView.class);
        target.ivBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'ivBook'", ImageView.class);
        target.ivBookLayout = Utils.findRequiredViewAsType(source, R.id.iv_book_layout, "field 'ivBookLayout'", FrameLayout.class);
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
        target.tvAppTitle = Utils.findRequiredViewAsType(source, R.id.tv_app_title, "field 'tvAppTitle'", TextView.class);
        target.tvAppContent = Utils.findRequiredViewAsType(source, R.id.tv_app_content, "field 'tvAppContent'", TextView.class);
        target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
        // Looked up first and cast separately because the same View is both stored in the field
        // and given the click listener.
        view = Utils.findRequiredView(source, R.id.share_wx_chart, "field 'shareWxChart' and method 'onViewClicked'");
        target.shareWxChart = Utils.castView(view, R.id.share_wx_chart, "field 'shareWxChart'", LinearLayout.class);
        shareWxChartView = view;
        // Butterknife's debouncing listener drops rapid repeat clicks, so a share action is not
        // started twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_wx_zone, "field 'shareWxZone' and method 'onViewClicked'");
        target.shareWxZone = Utils.castView(view, R.id.share_wx_zone, "field 'shareWxZone'", LinearLayout.class);
        shareWxZoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_qq, "field 'shareQq' and method 'onViewClicked'");
        target.shareQq = Utils.castView(view, R.id.share_qq, "field 'shareQq'", LinearLayout.class);
        shareQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_qq_zone, "field 'shareQqZone' and method 'onViewClicked'");
        target.shareQqZone = Utils.castView(view, R.id.share_qq_zone, "field 'shareQqZone'", LinearLayout.class);
        shareQqZoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_exit, "field 'shareExit' and method 'onViewClicked'");
        target.shareExit = Utils.castView(view, R.id.share_exit, "field 'shareExit'", TextView.class);
        shareExitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.followShareContent = Utils.findRequiredViewAsType(source, R.id.follow_share_content, "field 'followShareContent'", LinearLayout.class);
        target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_share_result, "field 'ivResult'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared so the activity's fields can still be
        // nulled below.
        ZHLBookShareActivity target = this.target;
        // Unbinding twice is an error, so callers must call this once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.tvName = null;
        target.tvFinishBook = null;
        target.ivBook = null;
        target.ivBookLayout = null;
        target.tvScore = null;
        target.tvAppTitle = null;
        target.tvAppContent = null;
        target.ivQrCode = null;
        target.shareWxChart = null;
        target.shareWxZone = null;
        target.shareQq = null;
        target.shareQqZone = null;
        target.shareExit = null;
        target.followShareContent = null;
        target.ivResult = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // stop referencing it.
        shareWxChartView.setOnClickListener(null);
        shareWxChartView = null;
        shareWxZoneView.setOnClickListener(null);
        shareWxZoneView = null;
        shareQqView.setOnClickListener(null);
        shareQqView = null;
        shareQqZoneView.setOnClickListener(null);
        shareQqZoneView = null;
        shareExitView.setOnClickListener(null);
        shareExitView = null;
    }
}
