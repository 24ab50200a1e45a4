package com.pelbelor.xxxx.aphone.english.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbelor.xxxx.aphone.R;

/**
 * One page of the first-start guide: its picture over the whole page. On the last page a tap on
 * the picture enters the app as GuideActivity's "进入" button does.
 */
public class GuideFragment extends Fragment {

    private static final String KEY_IMAGE = "KEY_IMAGE";
    private static final String KEY_LAST = "KEY_LAST";
    private static final String KEY_SKIPPABLE = "KEY_SKIPPABLE";

    /**
     * @param imageRes  the page's picture
     * @param isLast    the last page
     * @param skippable a page on which GuideActivity shows its skip button
     */
    public static GuideFragment newInstance(int imageRes, boolean isLast, boolean skippable) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_IMAGE, imageRes);
        args.putBoolean(KEY_LAST, isLast);
        args.putBoolean(KEY_SKIPPABLE, skippable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(getArguments().getInt(KEY_IMAGE));
        if (getArguments().getBoolean(KEY_LAST)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View enter = getActivity().findViewById(R.id.tv_skip);
                    if (enter != null) {
                        enter.performClick();
                    }
                }
            });
        }
        return imageView;
    }
}
