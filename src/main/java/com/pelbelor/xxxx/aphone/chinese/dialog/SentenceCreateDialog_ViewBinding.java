/*
 * Binds the six view fields of SentenceCreateDialog from a source view when constructed, and
 * clears them again in unbind. Each lookup goes through ButterKnife's Utils, so a missing id or a
 * view of the wrong class throws while the binding is being built. unbind may run only once: a
 * second call finds target null and throws.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.chinese.NoScrollViewPager;

public class SentenceCreateDialog_ViewBinding implements Unbinder {
    private SentenceCreateDialog target;

    @UiThread
    public SentenceCreateDialog_ViewBinding(SentenceCreateDialog target, View source) {
        this.target = target;

        // emptySpace is looked up as a plain View with no type check, unlike the five typed
        // lookups after it.
        target.emptySpace = Utils.findRequiredView(source, R.id.empty_space, "field 'emptySpace'");
        target.viewTop = Utils.findRequiredViewAsType(source, R.id.view_top, "field 'viewTop'", ImageView.class);
        target.flTop = Utils.findRequiredViewAsType(source, R.id.fl_top, "field 'flTop'", FrameLayout.class);
        target.llTabIcon = Utils.findRequiredViewAsType(source, R.id.ll_tab_icon, "field 'llTabIcon'", LinearLayout.class);
        target.vpCreateSentence = Utils.findRequiredViewAsType(source, R.id.vp_create_sentence, "field 'vpCreateSentence'", NoScrollViewPager.class);
        target.tvDisc = Utils.findRequiredViewAsType(source, R.id.tv_disc, "field 'tvDisc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SentenceCreateDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before nulling the fields is what makes any later unbind throw instead
        // of repeating the work.
        this.target = null;

        target.emptySpace = null;
        target.viewTop = null;
        target.flTop = null;
        target.llTabIcon = null;
        target.vpCreateSentence = null;
        target.tvDisc = null;
    }
}
