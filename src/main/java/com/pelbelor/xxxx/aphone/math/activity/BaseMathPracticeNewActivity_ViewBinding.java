/*
 * Binds the views of the newer practice activity into its fields by id, taking them from a root
 * view, which is the window's decor view when no root is given. No view gets a click listener, so
 * each binding only looks up a view, checks its type, and assigns it. unbind may run once: it
 * clears the stored activity and nulls every bound field, and a second call throws.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

public class BaseMathPracticeNewActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private BaseMathPracticeNewActivity target;

    @UiThread
    public BaseMathPracticeNewActivity_ViewBinding(BaseMathPracticeNewActivity target) {
        // Uses the decor view as the search root, so the content view must be set before this
        // binding is built.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseMathPracticeNewActivity_ViewBinding(BaseMathPracticeNewActivity target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field description if the id is missing, or if the view
        // is not of the requested class.
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.ivFallLeaf = Utils.findRequiredViewAsType(source, R.id.iv_fall_leaf, "field 'ivFallLeaf'", ImageView.class);
        target.rlTopTree = Utils.findRequiredViewAsType(source, R.id.rl_top_tree, "field 'rlTopTree'", RelativeLayout.class);
        target.rlBasket = Utils.findRequiredViewAsType(source, R.id.rl_basket, "field 'rlBasket'", RelativeLayout.class);
        target.ivTopInTree = Utils.findRequiredViewAsType(source, R.id.iv_top_in_tree, "field 'ivTopInTree'", ImageView.class);
        target.ivTopOutTree = Utils.findRequiredViewAsType(source, R.id.iv_top_out_tree, "field 'ivTopOutTree'", ImageView.class);
        target.ivFallNut1 = Utils.findRequiredViewAsType(source, R.id.iv_fall_nut_1, "field 'ivFallNut1'", ImageView.class);
        target.tvAllNut = Utils.findRequiredViewAsType(source, R.id.tv_all_nut, "field 'tvAllNut'", TextView.class);
        target.ivNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'ivNotice'", ImageView.class);
        // bgView is bound as a plain View with no cast, so any widget type in the layout satisfies
        // it.
        target.bgView = Utils.findRequiredView(source, R.id.bg_view, "field 'bgView'");
        target.llCar = Utils.findRequiredViewAsType(source, R.id.ll_car, "field 'llCar'", LinearLayout.class);
        target.llBoat = Utils.findRequiredViewAsType(source, R.id.ll_boat, "field 'llBoat'", LinearLayout.class);
        target.llBasket = Utils.findRequiredViewAsType(source, R.id.ll_basket, "field 'llBasket'", LinearLayout.class);
        target.llCurrentQuestion = Utils.findRequiredViewAsType(source, R.id.ll_current_question, "field 'llCurrentQuestion'", LinearLayout.class);
        target.svShuQues = Utils.findRequiredViewAsType(source, R.id.sv_shu_ques, "field 'svShuQues'", ScrollView.class);
        // The progress list is bound as a support-library RecyclerView, so the layout must use
        // that class for this id.
        target.rvProgress = Utils.findRequiredViewAsType(source, R.id.rv_progress, "field 'rvProgress'", RecyclerView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing the field before the work below makes a second unbind throw instead of nulling
        // fields again.
        BaseMathPracticeNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity holds no view references after unbind.
        target.rlRoot = null;
        target.ivFallLeaf = null;
        target.rlTopTree = null;
        target.rlBasket = null;
        target.ivTopInTree = null;
        target.ivTopOutTree = null;
        target.ivFallNut1 = null;
        target.tvAllNut = null;
        target.ivNotice = null;
        target.bgView = null;
        target.llCar = null;
        target.llBoat = null;
        target.llBasket = null;
        target.llCurrentQuestion = null;
        target.svShuQues = null;
        target.rvProgress = null;
        target.tvTime = null;
    }
}
