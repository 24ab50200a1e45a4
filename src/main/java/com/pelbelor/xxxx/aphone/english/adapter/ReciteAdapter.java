/*
 * Binds word cards, each with English text, Chinese text, a picture and a sound icon, into a list
 * built on BaseListAdapter. The overrides supply the row layout, create a ReciteViewHolder for a
 * recycled view and bind a ReciteWordEntity into it. Each bind puts the word's audio URL on the
 * sound icon and rewinds the icon's frame animation. A single scale animation, loaded once, is
 * shared by every row.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class ReciteAdapter extends BaseListAdapter {


  private boolean animating = false;
  /**
   * Loaded once in the constructor from R.anim.scale_anim and reused for every row.
   */
  private final Animation scaleAnimation;
  /**
   * -1 means no row is waiting for the animation; playAnimation resets it to -1.
   */
  public int pendingPosition = -1;

  public ReciteAdapter(Context context) {
    super(context);
    scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_anim);
  }

  public void setAnimating(boolean animating) {
    this.animating = animating;
  }

  public static class ReciteViewHolder extends BaseViewHolder2 {

    @ViewInject(R.id.tv_en)
    TextView englishView;
    @ViewInject(R.id.tv_cn)
    TextView chineseView;
    @ViewInject(R.id.sdv_icon)
    SimpleDraweeView icon;

    @ViewInject(R.id.iv_sound)
    public ImageView soundIcon;
    public View itemView;

    public ReciteViewHolder(View view) {
      super(view);
      ViewUtils.inject(ReciteViewHolder.this, view);
      this.itemView = view;
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.study_tools_list_item;
  }

  @Override
  public BaseViewHolder2 createViewHolder(View convertView) {
    return createHolder(convertView);
  }

  public ReciteViewHolder createHolder(View convertView) {
    return new ReciteViewHolder(convertView);
  }

  @Override
  public void bindViewHolder(BaseViewHolder2 viewHolder, Object o, int position, View convertView) {
    // Items handed in by the base adapter must be ReciteWordEntity, or the cast fails.
    bindItem((ReciteViewHolder)viewHolder, (ReciteWordEntity)o, position, convertView);
  }

  public void bindItem(ReciteViewHolder holder, ReciteWordEntity item, int position,
                          View convertView) {
    holder.chineseView.setText(item.chinese_text);
    holder.englishView.setText(item.english_text);
    ImageUrlHelper.display(holder.icon, ImageUrlHelper.fromUrl(item.image_url));

    // The audio URL is kept on the sound icon view so it can be read back from that view later.
    holder.soundIcon.setTag(item.audio_url);
    // reset the sound icon to its first frame
    AnimationDrawable drawable = (AnimationDrawable) holder.soundIcon.getDrawable();
    // A recycled row may still be mid-animation, so it is stopped before being shown on frame 0;
    // the icon's drawable must be an AnimationDrawable for the cast above to work.
    drawable.stop();
    drawable.selectDrawable(0);
  }

  /**
   * Runs only when play is true: it starts the shared scale animation on the row and clears
   * pendingPosition. When play is false it does nothing.
   */
  private void playAnimation(ReciteViewHolder holder, boolean play) {
    if(play) {
      holder.itemView.startAnimation(scaleAnimation);
      pendingPosition = -1;
    }
  }


}
