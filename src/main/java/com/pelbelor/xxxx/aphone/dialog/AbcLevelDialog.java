/*
 * Shows a full-screen, titleless dialog with a four-column grid of course levels and reports the
 * level the user taps. newInstance puts the level list and the selected id into the arguments, and
 * onCreate reads them back. onCreateView inflates the layout and finds the views, then builds the
 * adapter, which highlights the item whose cat_id equals the selected id. An item tap passes that
 * item's cat_id to the listener and closes the dialog, while the exit icon only closes it. The
 * lifecycle overrides also forward events to the Sensors Data tracker.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.BookCoursesLevelEntity;

import java.util.ArrayList;
import java.util.List;

public class AbcLevelDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance and onCreate; both sides must use the same key for the
     * values to round-trip.
     */
    public static final String KEY_LEVEL = "KEY_LEVEL";
    public static final String KEY_SELECT = "KEY_SELECT";

    /**
     * Takes an ArrayList because Bundle.putSerializable needs a Serializable value. selectType is
     * compared with each level's cat_id, not with a list position: passing 12 highlights whichever
     * entry has cat_id 12.
     */
    public static AbcLevelDialog newInstance(ArrayList<BookCoursesLevelEntity> list, int selectType) {
        AbcLevelDialog abc = new AbcLevelDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_LEVEL, list);
        bundle.putInt(KEY_SELECT, selectType);
        abc.setArguments(bundle);
        return abc;
    }

    /**
     * view
     */
    @ViewInject (R.id.level_recyclerView)
    RecyclerView recyclerView;
    @ViewInject (R.id.iv_exit)
    ImageView exitView;
    private Dialog dialog;
    private LevelAdapter adapter;
    /**
     * Holds a cat_id, not a position; the default 0 highlights nothing unless some level has
     * cat_id 0.
     */
    private int selectedLevel = 0;
    /**
     * Kept only in a field, not in the arguments, so it is not restored when the fragment is
     * recreated and must be set again.
     */
    private OnLevelSelectListener listener;
    /**
     * The adapter is built on this same list, so adapter positions are indices into it.
     */
    private List<BookCoursesLevelEntity> levels = new ArrayList<>();

    public interface OnLevelSelectListener {
        void onSelect(int level);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullDialog);
        if (getArguments()!= null) {
            // The cast matches what newInstance stored, an ArrayList of level entities.
            levels = (ArrayList<BookCoursesLevelEntity>) getArguments().getSerializable(KEY_LEVEL);
            selectedLevel = getArguments().getInt(KEY_SELECT,0);
        }else {
            levels = new ArrayList<>();
            selectedLevel = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_abc_level, null);
        // recyclerView must be assigned before setupAdapter runs, so these lookups come first.
        exitView = view.findViewById(R.id.iv_exit);
        exitView.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.level_recyclerView);
        setupAdapter();
        return view;
    }

    private void setupAdapter() {
        adapter = new LevelAdapter(levels);
        // Four columns filled row by row; for example, 10 levels give rows of 4, 4 and 2.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null){
                    // position indexes levels because the adapter shares that list. The listener
                    // receives the level's cat_id, not the position.
                    listener.onSelect(levels.get(position).cat_id);
                    // dismissAllowingStateLoss does not throw if the host state has already been
                    // saved.
                    dismissAllowingStateLoss();
                }
            }
        });

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the exit icon is handled; every click still reaches the tracking call below.
        switch (v.getId()) {
            case R.id.iv_exit:
                dismissAllowingStateLoss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * A non-static inner class, so bindLevel can read the dialog's selectedLevel.
     */
    private class LevelAdapter extends BaseQuickAdapter<BookCoursesLevelEntity, BaseViewHolder> {

        public LevelAdapter(@Nullable List<BookCoursesLevelEntity> data) {
            super(R.layout.dialog_abc_level_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BookCoursesLevelEntity item) {
            // convert is the per-row hook BaseQuickAdapter calls while binding; the actual work is
            // in bindLevel.
            bindLevel(helper, item);
        }

        protected void bindLevel(BaseViewHolder holder, BookCoursesLevelEntity level) {
            holder.setText(R.id.tv_lv, level.cat_name);
            // Both branches set the state explicitly because a recycled holder keeps the previous
            // row's selected flag.
            if (level.cat_id == selectedLevel) {
                holder.getView(R.id.tv_lv).setSelected(true);
            } else {
                holder.getView(R.id.tv_lv).setSelected(false);
            }
        }
    }

    /**
     * Must be set before the dialog is shown; otherwise item taps report nothing.
     */
    public void setOnLevelSelectListener(OnLevelSelectListener listener) {
        this.listener = listener;
    }
}
