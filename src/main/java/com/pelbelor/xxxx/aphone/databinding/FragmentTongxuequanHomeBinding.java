/*
 * Binds the views of the home layout by id once, at construction, and exposes them as final
 * fields: the pull-to-refresh container and its header, the scroll view, two lists, the animation
 * views, and the rows and counters on the page. Callers reach it only through inflate or bind,
 * which both end in the private constructor, so each instance belongs to exactly one root.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.xxxx.aphone.R;

/**
 * View holder for {@code R.layout.fragment_tongxuequan_home}: one field per view with an id, named as data binding
 * names them (snake_case id to camelCase). Written by hand because the build has no data binding
 * compiler; use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or {@link #bind(View)}.
 */
public class FragmentTongxuequanHomeBinding {

    /**
     * The tree all lookups ran against; getRoot returns it as given.
     */
    private final android.view.View rootView;
    /**
     * Fields hold the found views, or null when the layout lacks an id; they are final, so they
     * keep pointing at the old views if the root's children are later replaced rather than
     * updated.
     */
    public final android.widget.ImageView ivUserHead;
    public final android.widget.FrameLayout clMyImage;
    public final android.widget.FrameLayout flLottieBg;
    public final android.widget.FrameLayout flSuitVisualize;
    public final android.widget.FrameLayout flVisualize;
    public final android.widget.ImageView ivMadel;
    public final android.widget.ImageView ivStore;
    public final android.widget.ImageView ivSummerVip;
    public final android.widget.LinearLayout llSexHint;
    /**
     * Typed to the animation view class this layout uses, so the layout must declare that same
     * class under this id for the cast to succeed.
     */
    public final com.pelbelor.lottie.LottieAnimationView lottieSuitVisualize;
    public final androidx.core.widget.NestedScrollView nsv;
    public final android.widget.RelativeLayout rlMouthPk;
    public final android.widget.RelativeLayout rlPoemPk;
    public final android.widget.RelativeLayout rlWordPk;
    /**
     * Both lists are cast to the support library RecyclerView, so the views in the layout must be
     * that class; a view of another RecyclerView class under these ids throws ClassCastException
     * in the constructor.
     */
    public final android.support.v7.widget.RecyclerView rvClassMate;
    public final android.support.v7.widget.RecyclerView rvWeek;
    /**
     * Header and refresh container are separate fields, each found by its own id.
     */
    public final com.scwang.smart.refresh.header.MaterialHeader smh;
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout srlTxq;
    public final android.widget.TextView tvChooseSex;
    public final android.widget.TextView tvCoin;
    public final android.widget.TextView tvDate;
    public final android.widget.TextView tvMouthPkCount;
    public final android.widget.TextView tvPoemPkCount;
    public final android.widget.TextView tvSign;
    public final android.widget.TextView tvSignTip;
    public final android.widget.TextView tvWorkPkCount;
    public final android.widget.ImageView ivMyImage;
    public final com.pelbelor.lottie.LottieAnimationView lottieBg;
    public final android.widget.RelativeLayout rlHuiben;
    public final android.widget.RelativeLayout rlQuweiDub;
    public final android.widget.TextView tvHuiben;
    public final android.widget.TextView tvQuweiDub;

    /**
     * Lookups run in field order over the whole tree, the root itself included; no lookup depends
     * on another, so their order has no effect on the result.
     */
    private FragmentTongxuequanHomeBinding(android.view.View rootView) {
        this.rootView = rootView;
        this.ivUserHead = (android.widget.ImageView) rootView.findViewById(R.id.iv_user_head);
        this.clMyImage = (android.widget.FrameLayout) rootView.findViewById(R.id.cl_my_image);
        this.flLottieBg = (android.widget.FrameLayout) rootView.findViewById(R.id.fl_lottie_bg);
        this.flSuitVisualize = (android.widget.FrameLayout) rootView.findViewById(R.id.fl_suit_visualize);
        this.flVisualize = (android.widget.FrameLayout) rootView.findViewById(R.id.fl_visualize);
        this.ivMadel = (android.widget.ImageView) rootView.findViewById(R.id.iv_madel);
        this.ivStore = (android.widget.ImageView) rootView.findViewById(R.id.iv_store);
        this.ivSummerVip = (android.widget.ImageView) rootView.findViewById(R.id.iv_summer_vip);
        this.llSexHint = (android.widget.LinearLayout) rootView.findViewById(R.id.ll_sex_hint);
        this.lottieSuitVisualize = (com.pelbelor.lottie.LottieAnimationView) rootView.findViewById(R.id.lottie_suit_visualize);
        this.nsv = (androidx.core.widget.NestedScrollView) rootView.findViewById(R.id.nsv);
        this.rlMouthPk = (android.widget.RelativeLayout) rootView.findViewById(R.id.rl_mouth_pk);
        this.rlPoemPk = (android.widget.RelativeLayout) rootView.findViewById(R.id.rl_poem_pk);
        this.rlWordPk = (android.widget.RelativeLayout) rootView.findViewById(R.id.rl_word_pk);
        this.rvClassMate = (android.support.v7.widget.RecyclerView) rootView.findViewById(R.id.rv_class_mate);
        this.rvWeek = (android.support.v7.widget.RecyclerView) rootView.findViewById(R.id.rv_week);
        this.smh = (com.scwang.smart.refresh.header.MaterialHeader) rootView.findViewById(R.id.smh);
        this.srlTxq = (com.scwang.smart.refresh.layout.SmartRefreshLayout) rootView.findViewById(R.id.srl_txq);
        this.tvChooseSex = (android.widget.TextView) rootView.findViewById(R.id.tv_choose_sex);
        this.tvCoin = (android.widget.TextView) rootView.findViewById(R.id.tv_coin);
        this.tvDate = (android.widget.TextView) rootView.findViewById(R.id.tv_date);
        this.tvMouthPkCount = (android.widget.TextView) rootView.findViewById(R.id.tv_mouth_pk_count);
        this.tvPoemPkCount = (android.widget.TextView) rootView.findViewById(R.id.tv_poem_pk_count);
        this.tvSign = (android.widget.TextView) rootView.findViewById(R.id.tv_sign);
        this.tvSignTip = (android.widget.TextView) rootView.findViewById(R.id.tv_sign_tip);
        this.tvWorkPkCount = (android.widget.TextView) rootView.findViewById(R.id.tv_work_pk_count);
        this.ivMyImage = (android.widget.ImageView) rootView.findViewById(R.id.iv_my_image);
        this.lottieBg = (com.pelbelor.lottie.LottieAnimationView) rootView.findViewById(R.id.lottie_bg);
        this.rlHuiben = (android.widget.RelativeLayout) rootView.findViewById(R.id.rl_huiben);
        this.rlQuweiDub = (android.widget.RelativeLayout) rootView.findViewById(R.id.rl_quwei_dub);
        this.tvHuiben = (android.widget.TextView) rootView.findViewById(R.id.tv_huiben);
        this.tvQuweiDub = (android.widget.TextView) rootView.findViewById(R.id.tv_quwei_dub);
    }

    /**
     * Returns the same root given to the constructor, never a child or the parent.
     */
    public android.view.View getRoot() {
        return rootView;
    }

    /**
     * Passing false to the inflater keeps parent's layout params for the root while returning the
     * root itself; the later addView attaches it only when asked, and then needs parent to be
     * non-null.
     */
    public static FragmentTongxuequanHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_tongxuequan_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view; the tree is not checked against the layout, so unmatched ids simply give
     * null fields.
     */
    public static FragmentTongxuequanHomeBinding bind(View rootView) {
        return new FragmentTongxuequanHomeBinding(rootView);
    }
}
