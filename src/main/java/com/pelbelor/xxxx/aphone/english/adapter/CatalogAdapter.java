/*
 * Shows catalog entries in a RecyclerView as rows with an icon, a Chinese name and a lock marker,
 * and keeps one row highlighted as the current selection. The selected index lives in
 * selectedPosition. Binding compares each row against it to choose the large or small style. A
 * click first checks lock and access rights, restyles the tapped row directly, asks the
 * RecyclerView to rebind the old row, tells the listener, and then stores the new index.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.List;

/**
 * 学习工具icon列表
 */
public class CatalogAdapter extends RecyclerView.Adapter implements View.OnClickListener {

  static class CatalogViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.iv_icon)
    SimpleDraweeView icon;
    @ViewInject(R.id.tv_name)
    TextView nameView;

    @ViewInject(R.id.iv_lock)
    ImageView lockIcon;

    View itemView;

    public CatalogViewHolder(View view) {
      super(view);
      this.itemView = view;
      ViewUtils.inject(CatalogViewHolder.this, view);

    }
  }

  private final LayoutInflater inflater;
  private final int selectedColor;
  private List<CourseCatalogEntity> catalogs;
  private Context context;

  /**
   * Starts at 0, so the first row is drawn as selected before any click.
   */
  private int selectedPosition = 0;

  private OnItemClickListener itemClickListener;

  /**
   * Set to false after the first bindItem call and never set back to true inside this adapter.
   */
  public boolean firstBind = true;

  private  int selectedBackground;
  private  int normalBackground;

  private  int normalTextColor;


  public interface OnItemClickListener {
    void onItemClick(CourseCatalogEntity catalog, int postion);
  }

  public CatalogAdapter(Context context, List<CourseCatalogEntity> catalogs) {
    this.context = context;
    this.catalogs = catalogs;
    this.inflater = LayoutInflater.from(context);
    selectedColor = ContextCompat.getColor(context, R.color.pie_button_programe_practice);

    selectedBackground = ContextCompat.getColor(context, R.color.white);
    normalTextColor = ContextCompat.getColor(context, R.color.study_color_tv_black);
    normalBackground = ContextCompat.getColor(context, R.color.study_color_item_greg);

    // One dp in whole pixels; the icon sizes in updateItemStyle are multiples of it.
    dpUnit = CommonUtils.dp2px(context, 1.0F);
  }


  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createCatalogViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((CatalogViewHolder) holder, position);
  }

  public CatalogViewHolder createCatalogViewHolder(ViewGroup parent, int viewType) {
    return new CatalogViewHolder(inflater.inflate(R.layout.study_tool_icon_item, parent, false));
  }

  public void bindItem(CatalogViewHolder holder, int position) {
    // The holder is stored as the view tag so onClick can recover it and its layout position from
    // the clicked view alone.
    holder.itemView.setTag(holder);
    holder.itemView.setOnClickListener(this);

    if (firstBind) {
      updateItemStyle(holder, true);
      firstBind = false;
    } else {
      updateItemStyle(holder, firstBind);
    }

    // Only the row whose position equals selectedPosition gets the selected style. With
    // selectedPosition 0, row 0 gets a 45dp icon and 15-size text, and row 3 gets 40dp and 13.
    updateItemStyle(holder, selectedPosition == position);

    CourseCatalogEntity catalog = catalogs.get(position);
    holder.nameView.setText(catalog.catalog_zh_text);
    // The lock marker shows only for lock values above 1; values 0 and 1 hide it.
    holder.lockIcon.setVisibility( catalog.lock   > 1? View.VISIBLE: View.GONE);
    holder.icon.setImageURI(ImageUrlHelper.fromUrl(catalog.image_url));
  }

  @Override
  public int getItemCount() {
    return catalogs == null ? 0 : catalogs.size();
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    if (v.getTag() != null) {
      CatalogViewHolder holder = (CatalogViewHolder) v.getTag();
      // Position taken from the latest layout pass, matching what the user tapped.
      int position = holder.getLayoutPosition();

      CourseCatalogEntity entity = catalogs.get(position);

      // Entries with lock == 1 open for everyone; any other lock value needs the ZHL_LEARNING_TOOL
      // purview, and without it a join-member dialog is shown instead.
      if(entity.lock == 1 || PurviewUtil.hasPurviewOrBasic("ZHL_LEARNING_TOOL")) {
        if(position != selectedPosition) {
          updateItemStyle(holder, true);
          // The rebind of the old row runs after selectedPosition has been updated below, so that
          // row no longer matches and is redrawn in the normal style.
          notifyItemChanged(selectedPosition);

          if(itemClickListener != null) {
            itemClickListener.onItemClick(catalogs.get(position), position);
          }
        }
        // Tapping the row that is already selected reaches here too, but the listener is not
        // called and nothing changes.
        selectedPosition = position;

      }else {
        DialogHelper.showJoinMemberDialog(context, false, "ZHL_LEARNING_TOOL", "学习工具");
      }

    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private float selectedTextSize = 15f;

  private float normalTextSize = 13f;

  private int dpUnit;

  /**
   * Edits the icon's existing layout params object in place. For example, with dpUnit 3, a
   * selected icon becomes 135px square and a normal one 120px.
   */
  private void updateItemStyle(CatalogViewHolder holder, boolean isSelected) {
    if (isSelected) {
      holder.nameView.setTextSize(selectedTextSize);
      holder.nameView.setTextColor(selectedColor);
      ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
      params.height = 45 * dpUnit;
      params.width = 45 * dpUnit;
      holder.itemView.setBackgroundColor(selectedBackground);
    } else {
      holder.nameView.setTextSize(normalTextSize);
      holder.nameView.setTextColor(normalTextColor);
      ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
      params.height = 40 * dpUnit;
      params.width = 40 * dpUnit;
      holder.itemView.setBackgroundColor(normalBackground);
    }
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * Only stores the index; rows show the change when they are next rebound.
   */
  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }
}
