/*
 * Renders a list of catalogs into a RecyclerView, building each catalog's title and module rows in
 * code inside an inflated LinearLayout. getItemCount and getItemViewType switch to a single empty
 * item when data is empty and an empty layout was set. updateSelection stores the user's current
 * catalog and module, which onBindViewHolder reads to colour the modules. It does not refresh, so
 * callers must notify the adapter afterwards. Module taps are passed on through the optional
 * OnModuleClickListener.
 */
package com.pelbelor.xxxx.aphone.english.adapter.training;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.english.entity.training.TrainingListEntity;
import com.pelbelor.xxxx.aphone.english.entity.training.TrainingModuleEntity;

import java.util.List;

/**
 * The training catalogs side by side: each item is one catalog, its title over its modules. A
 * module finished (study_status 2) or the current one is shown in colour, later ones grey; a tap
 * on a module goes to the listener as (catalog index, module index). With no catalogs the empty
 * view is shown.
 */
public class TrainingForThreeAadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CATALOG = 0;
    private static final int TYPE_EMPTY = 1;

    public interface OnModuleClickListener {
        void onModuleClick(int sectionIndex, int position);
    }

    private final int layoutResId;
    /**
     * Held by reference and handed out by getData, so edits to the list change what is shown after
     * a notify.
     */
    private final List<TrainingListEntity> data;
    /**
     * 0 means no empty view, so an empty list then shows no items.
     */
    private int emptyLayoutResId;
    private int currentCatalogIndex;
    private int currentModuleIndex;
    private OnModuleClickListener onModuleClickListener;

    public TrainingForThreeAadapter(@LayoutRes int layoutResId, List<TrainingListEntity> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    public List<TrainingListEntity> getData() {
        return data;
    }

    public void setEmptyView(@LayoutRes int layoutResId) {
        this.emptyLayoutResId = layoutResId;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public void setOnModuleClickListener(OnModuleClickListener listener) {
        this.onModuleClickListener = listener;
    }

    /** The module the user is at: modules up to it are open. */
    public void updateSelection(int catalogIndex, int moduleIndex) {
        this.currentCatalogIndex = catalogIndex;
        this.currentModuleIndex = moduleIndex;
    }

    @Override
    public int getItemCount() {
        if (data.isEmpty()) {
            return emptyLayoutResId != 0 ? 1 : 0;
        }
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() ? TYPE_EMPTY : TYPE_CATALOG;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_EMPTY ? emptyLayoutResId : layoutResId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is enough; rows are rebuilt on
        // every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            return;
        }
        // The item layout's root must be a LinearLayout. Children from an earlier bind are removed
        // because the holder is recycled.
        LinearLayout root = (LinearLayout) holder.itemView;
        root.removeAllViews();
        TrainingListEntity catalog = data.get(position);
        TextView titleView = new TextView(root.getContext());
        titleView.setText(catalog.getTitle());
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        List<TrainingModuleEntity> modules = catalog.getCatalog_module_list();
        if (modules == null) {
            return;
        }
        for (int i = 0; i < modules.size(); i++) {
            final int sectionIndex = position;
            final int moduleIndex = i;
            TrainingModuleEntity module = modules.get(i);
            // Example with current catalog 1 and module 2: catalog 0 is open throughout, catalog 1
            // opens modules 0 to 2, and its module 3 and all of catalog 2 are grey.
            boolean open = position < currentCatalogIndex
                    || (position == currentCatalogIndex && i <= currentModuleIndex);
            TextView moduleView = new TextView(root.getContext());
            moduleView.setText(module.getTitle());
            moduleView.setTextSize(15);
            // Padding is in pixels, not dp.
            moduleView.setPadding(0, 16, 0, 16);
            // Finished modules are green whether or not they are open; the others are blue when
            // open and grey when not.
            moduleView.setTextColor(module.getStudy_status() == 2 ? Color.parseColor("#39B54A")
                    : open ? Color.parseColor("#1D8EFF") : Color.GRAY);
            moduleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on grey modules are passed on too; the listener decides what a locked
                    // module does.
                    if (onModuleClickListener != null) {
                        onModuleClickListener.onModuleClick(sectionIndex, moduleIndex);
                    }
                }
            });
            root.addView(moduleView);
        }
    }
}
