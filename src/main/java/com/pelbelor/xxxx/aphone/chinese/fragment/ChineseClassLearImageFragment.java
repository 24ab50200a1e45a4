/*
 * Shows one image taken from an ImageInfo in the fragment arguments and passes taps on it to an
 * optional listener. newInstance stores the ImageInfo under imageUrlKey, and onCreateView inflates
 * the layout and wires the click. onActivityCreated then reads the argument back and has Glide
 * load its image_url into the view, so the view must exist before the load runs.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.ImageInfo;

import zhl.common.base.BaseFragment;

public class ChineseClassLearImageFragment extends BaseFragment {

    private ImageView imageView;
    private static final String imageUrlKey="img_url";
    public static ChineseClassLearImageFragment newInstance(ImageInfo imageInfo){
        ChineseClassLearImageFragment fragment = new ChineseClassLearImageFragment();
        Bundle bundle = new Bundle();
        // Arguments survive fragment re-creation, so the ImageInfo is read back from the bundle
        // rather than kept in a field.
        bundle.putParcelable(imageUrlKey,imageInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_chinese_class_learn_image,container,false);
        imageView = retView.findViewById(R.id.imgView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is read at click time, so setClickListener may be called before or
                // after the view exists; with none set the tap is only tracked.
                if(clickListener != null){
                    clickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return retView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment built any other way has no
        // arguments and fails here.
        ImageInfo imageInfo = getArguments().getParcelable(imageUrlKey);
        Glide.with(this)
                .load(imageInfo.image_url)
                .into(imageView);
    }

    private View.OnClickListener clickListener;
    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }
}
