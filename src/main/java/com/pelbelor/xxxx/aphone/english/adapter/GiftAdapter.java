/*
 * Shows a grid of gift images that switch between a still image and an animated one when tapped.
 * Each bind resets a gift to its still image and clears its tag. A tap toggles the animated
 * controller on, or puts the still image back, using the tag "start" as the marker. When a
 * different gift is tapped, the previously tapped position is rebound, which returns that gift to
 * its still image.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.mclass.MyGiftEntity;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {
    List<MyGiftEntity> gifts;

    private Context context;
    /**
     * The last tapped position. It is 0 until the first tap, because that is Java's default for an
     * int field.
     */
    private int selectedPosition;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGift((GiftViewHolder) holder, position);
    }

    /**
     * Starts playback of an animated image once its final image is set. A still image gives a null
     * animatable, which is left alone.
     */
    ControllerListener imageLoadListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
            startAnimation(id, (ImageInfo) imageInfo, animatable);
        }

        public void startAnimation(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            if (animatable != null) {
                animatable.start();
            }
        }
    };
    private int initialPosition=-1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiftHolder(parent, viewType);
    }

    public GiftAdapter(Context context, List<MyGiftEntity> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public GiftViewHolder createGiftHolder(ViewGroup parent, int source) {
        View view = LayoutInflater.from(context).inflate(R.layout.gift_item, parent, false);
        return new GiftViewHolder(view);
    }

    public void bindGift(final GiftViewHolder holder, final int position) {
        // Binding always shows the still image and clears the tag, so a rebind undoes any
        // animation on that view.
        final MyGiftEntity gift = gifts.get(position);

        holder.giftIcon.setImageURI(ImageUrlHelper.getUri(gift.image_url));
        holder.giftIcon.setTag("");
        holder.giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The tag records whether the animated image is showing: "start" means animated,
                // and "" means still.
                if ("start".equals(holder.giftIcon.getTag())) {
                    holder.giftIcon.setImageURI(ImageUrlHelper.getUri(gift.image_url));
                    holder.giftIcon.setTag("");
                }else {
                    // Loads the animated image with auto-play, so it starts as soon as it has
                    // loaded.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(ImageUrlHelper.getUri(gift.dynamic_image_url))
                            .setAutoPlayAnimations(true)
                            .build();
                    holder.giftIcon.setController(controller);
                    holder.giftIcon.setTag("start");
                }
                // Rebinding the old position puts its still image back. The check on position
                // skips that when the same gift is tapped again, because its toggle above is
                // already correct.
                if (selectedPosition!=position&&selectedPosition!=-1){
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition=position;
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.sd_gift_icon)
        SimpleDraweeView giftIcon;

        GiftViewHolder(View view) {
            super(view);
            ViewUtils.inject(this, view);
        }
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }
}
