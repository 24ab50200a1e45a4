/*
 * Connects the book reading activity to its layout. The constructor finds each required view under
 * the given root, casts it and stores it into the activity. Five of these views (back, settings,
 * language, voice and submit) get debounced click listeners that all call the activity's
 * onViewClicked. Those five views are also kept here so unbind can detach their listeners after it
 * clears the activity's fields. unbind works only once, and a second call throws.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;

public class ZHLBookReadActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private ZHLBookReadActivity target;

    private View ivBackView;
    private View ivSetView;
    private View ivLanguageView;
    private View ivVoiceView;
    private View tvSubmitView;

    @UiThread
    public ZHLBookReadActivity_ViewBinding(ZHLBookReadActivity target) {
        // Uses the decor view as the search root, so the content view must be in place before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ZHLBookReadActivity_ViewBinding(final ZHLBookReadActivity target, View source) {
        this.target = target;

        View view;
        // A missing or wrongly typed view makes the lookup throw with the quoted field
        // description, so binding fails at once rather than leaving a null field.
        target.readViewPager = Utils.findRequiredViewAsType(source, R.id.read_view_pager, "field 'readViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPageIndicator = Utils.findRequiredViewAsType(source, R.id.tv_page_indicator, "field 'tvPageIndicator'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_set, "field 'ivSet' and method 'onViewClicked'");
        target.ivSet = Utils.castView(view, R.id.iv_set, "field 'ivSet'", ImageView.class);
        ivSetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_language, "field 'ivLanguage' and method 'onViewClicked'");
        target.ivLanguage = Utils.castView(view, R.id.iv_language, "field 'ivLanguage'", ImageView.class);
        ivLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onViewClicked'");
        target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
        ivVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The field ivSubmit is typed TextView, matching the tv_submit widget it is cast from; if
        // the layout widget changes to an incompatible type, castView throws here.
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'ivSubmit' and method 'onViewClicked'");
        target.ivSubmit = Utils.castView(view, R.id.tv_submit, "field 'ivSubmit'", TextView.class);
        tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The microphone layout, the recorder visualizer, the English layout and the follow list
        // are plain references with no listeners, so unbind only nulls them.
        target.microPhoneLayout = Utils.findRequiredViewAsType(source, R.id.micro_phone_layout, "field 'microPhoneLayout'", LinearLayout.class);
        target.microPhone = Utils.findRequiredViewAsType(source, R.id.micro_phone, "field 'microPhone'", RecorderVisulizerView.class);
        target.layoutEnglish = Utils.findRequiredViewAsType(source, R.id.layout_english, "field 'layoutEnglish'", LinearLayout.class);
        target.followRecyclerView = Utils.findRequiredViewAsType(source, R.id.follow_star_recyclerView, "field 'followRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ZHLBookReadActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.readViewPager = null;
        target.ivBack = null;
        target.tvPageIndicator = null;
        target.ivSet = null;
        target.ivLanguage = null;
        target.ivVoice = null;
        target.ivSubmit = null;
        target.microPhoneLayout = null;
        target.microPhone = null;
        target.layoutEnglish = null;
        target.followRecyclerView = null;

        // Listeners are removed through the saved views because the activity's fields are already
        // null at this point.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivSetView.setOnClickListener(null);
        ivSetView = null;
        ivLanguageView.setOnClickListener(null);
        ivLanguageView = null;
        ivVoiceView.setOnClickListener(null);
        ivVoiceView = null;
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
    }
}
