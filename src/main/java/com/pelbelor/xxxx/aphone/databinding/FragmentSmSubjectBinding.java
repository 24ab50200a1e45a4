/*
 * Looks up every id of the subject layout once and keeps the views in final fields, so a screen
 * reads them without further lookups. The constructor is private: inflate creates the tree from
 * the layout and bind wraps a tree made elsewhere, and both end in the same constructor, so each
 * instance is tied to the one root it was built from.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.xxxx.aphone.R;

/**
 * View holder for {@code R.layout.fragment_sm_subject}: one field per view with an id, named as data binding
 * names them (snake_case id to camelCase). Written by hand because the build has no data binding
 * compiler; use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or {@link #bind(View)}.
 */
public class FragmentSmSubjectBinding {

    /**
     * The root passed to bind, returned unchanged by getRoot.
     */
    private final android.view.View rootView;
    /**
     * Each field is whatever findViewById found under the root for the matching id; it is null
     * when the tree lacks that id, and it never changes, so a re-inflated layout needs a new
     * binding.
     */
    public final android.widget.FrameLayout clSync;
    public final android.widget.FrameLayout flBook;
    public final android.widget.FrameLayout flLoad;
    public final android.widget.ImageView ivBg;
    public final android.widget.ImageView ivBookBg;
    public final android.widget.ImageView ivBookImg;
    public final android.widget.ImageView ivLast;
    public final android.widget.ImageView ivLeftHook;
    public final android.widget.ImageView ivNext;
    public final android.widget.ImageView ivNodata;
    public final android.widget.ImageView ivRightHook;
    public final android.widget.LinearLayout llBookCover;
    public final android.widget.LinearLayout llErrorLoad;
    public final android.widget.ProgressBar pbLoad;
    public final androidx.recyclerview.widget.RecyclerView rvSync;
    public final android.widget.TextView tvErrorLoad;
    public final android.widget.TextView tvGrade;
    public final android.widget.TextView tvNo;
    public final android.widget.TextView tvOtherGrade;
    public final android.widget.TextView tvPart;
    public final android.widget.TextView tvSwitchBook;
    public final android.widget.TextView tvUnit;
    public final android.widget.TextView tvEmpty;

    /**
     * Each lookup searches the whole tree, root included; a view of another class than the field's
     * makes its cast throw ClassCastException, so changing a view's type in the layout means
     * changing its field here too.
     */
    private FragmentSmSubjectBinding(android.view.View rootView) {
        this.rootView = rootView;
        this.clSync = (android.widget.FrameLayout) rootView.findViewById(R.id.cl_sync);
        this.flBook = (android.widget.FrameLayout) rootView.findViewById(R.id.fl_book);
        this.flLoad = (android.widget.FrameLayout) rootView.findViewById(R.id.fl_load);
        this.ivBg = (android.widget.ImageView) rootView.findViewById(R.id.iv_bg);
        this.ivBookBg = (android.widget.ImageView) rootView.findViewById(R.id.iv_book_bg);
        this.ivBookImg = (android.widget.ImageView) rootView.findViewById(R.id.iv_book_img);
        this.ivLast = (android.widget.ImageView) rootView.findViewById(R.id.iv_last);
        this.ivLeftHook = (android.widget.ImageView) rootView.findViewById(R.id.iv_left_hook);
        this.ivNext = (android.widget.ImageView) rootView.findViewById(R.id.iv_next);
        this.ivNodata = (android.widget.ImageView) rootView.findViewById(R.id.iv_nodata);
        this.ivRightHook = (android.widget.ImageView) rootView.findViewById(R.id.iv_right_hook);
        this.llBookCover = (android.widget.LinearLayout) rootView.findViewById(R.id.ll_book_cover);
        this.llErrorLoad = (android.widget.LinearLayout) rootView.findViewById(R.id.ll_error_load);
        this.pbLoad = (android.widget.ProgressBar) rootView.findViewById(R.id.pb_load);
        this.rvSync = (androidx.recyclerview.widget.RecyclerView) rootView.findViewById(R.id.rv_sync);
        this.tvErrorLoad = (android.widget.TextView) rootView.findViewById(R.id.tv_error_load);
        this.tvGrade = (android.widget.TextView) rootView.findViewById(R.id.tv_grade);
        this.tvNo = (android.widget.TextView) rootView.findViewById(R.id.tv_no);
        this.tvOtherGrade = (android.widget.TextView) rootView.findViewById(R.id.tv_other_grade);
        this.tvPart = (android.widget.TextView) rootView.findViewById(R.id.tv_part);
        this.tvSwitchBook = (android.widget.TextView) rootView.findViewById(R.id.tv_switch_book);
        this.tvUnit = (android.widget.TextView) rootView.findViewById(R.id.tv_unit);
        this.tvEmpty = (android.widget.TextView) rootView.findViewById(R.id.tv_empty);
    }

    public android.view.View getRoot() {
        return rootView;
    }

    /**
     * Inflating with false still lets parent supply the layout params, and returns the inflated
     * root instead of parent; with attachToParent true, parent must be non-null, since addView is
     * then called on it.
     */
    public static FragmentSmSubjectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sm_subject, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Nothing checks that the tree came from this layout; any id missing from it just leaves its
     * field null.
     */
    public static FragmentSmSubjectBinding bind(View rootView) {
        return new FragmentSmSubjectBinding(rootView);
    }
}
