/*
 * Shows a small confirmation dialog near the top of the screen after a gift request, with its
 * image and text chosen by a type passed through the fragment's arguments. newInstance puts the
 * type in the arguments; onCreateDialog reads it once, builds the window, injects the views and
 * then calls setListeners and initView. Tapping the image or touching outside the dialog closes
 * it.
 */
package com.pelbelor.xxxx.aphone.english.fragment.mclass;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import zhl.common.base.BaseDialogFragment;

public class GiftRequestSuccessDialogFt extends BaseDialogFragment
{
    private static final String TYPE_KEY = "TYPE";
    @ViewInject(R.id.iv_success_image)
    ImageView successImage;
    @ViewInject(R.id.tv_success_tip)
    TextView tipView;
    private Dialog dialog;
    private int type;

    public static GiftRequestSuccessDialogFt newInstance(int type)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);

        GiftRequestSuccessDialogFt fragment = new GiftRequestSuccessDialogFt();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (dialog == null)
        {
            // A missing type argument defaults to 1, the only type that initView customises.
            type = getArguments().getInt(TYPE_KEY, 1);

            dialog = new Dialog(getActivity(), R.style.TalkPauseDialog);
            dialog.setContentView(R.layout.gift_request_success_dialog_ft);
            // The window is pinned to the top centre and then moved down 180 dp through params.y.
            dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.y = CommonUtils.dp2px(getContext(), 180);
            dialog.getWindow().setAttributes(params);

            dialog.setCanceledOnTouchOutside(true);
            ViewUtils.inject(this, dialog.getWindow().getDecorView());

            setListeners();
            initView();
        }

        return dialog;
    }

    @Override
    public void setListeners()
    {
        successImage.setOnClickListener(this);
    }

    @Override
    public void initView()
    {
        // Only type 1 sets the image and tip text; any other type keeps whatever the layout
        // defines.
        if(type == 1)
        {
            successImage.setImageResource(R.drawable.mclass_gift_ask_success_bg);
            tipView.setText("请求已发送");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_success_image:
                dismiss();
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
