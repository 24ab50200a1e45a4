/*
 * Shows a dim dialog that confirms joining a class: it names the target class in highlighted text,
 * shows a warning line with an icon, and offers submit and close. newInstance stores the class
 * name in the arguments. onCreateView inflates the layout and stores the views, and
 * onActivityCreated, which runs after it, fills in the texts. Submit and close each call the
 * matching OnConfirmListener method if a listener is set, then dismiss the dialog. The lifecycle
 * callbacks and clicks also report to the Sensors Data tracker.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.IconImageSpan;

public class AddClassConfirmDialog extends DialogFragment implements View.OnClickListener {

    TextView titleView;
    TextView targetClassView;
    TextView summaryView;
    TextView warnView;
    TextView submitView;
    ImageView closeButton;

    /**
     * Argument key shared by newInstance and onActivityCreated.
     */
    private static String TARGET_CLASS_KEY = "KEY_TARGET_CLASS";
    private OnConfirmListener listener;

    public static AddClassConfirmDialog newInstance(String targetClass){
        Bundle bundle = new Bundle();
        bundle.putString(TARGET_CLASS_KEY,targetClass);
        AddClassConfirmDialog dialog = new AddClassConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Read here rather than in onCreate because targetClassView must already be assigned by
        // onCreateView.
        String targetClass = getArguments().getString(TARGET_CLASS_KEY);
        // The class name is HTML-escaped before Html.fromHtml, so characters such as < or & show
        // as typed instead of being parsed as markup; for example, A&B becomes A&amp;B. Only the
        // name sits inside the coloured font tag.
        targetClassView.setText(Html.fromHtml("你将申请加入 <font color='#ffb257'>"+ (targetClass == null ? null : TextUtils.htmlEncode(targetClass)) +"</font>"));

        String warnText = "? 重要提示： 请加入你真实所在的班级，若加入班级被同学投诉，我们将会扣除5000智慧币作为惩罚！";
        SpannableString warnString = new SpannableString(warnText);
        // Replaces character 0, the leading placeholder, with the ic_warn drawable.
        warnString.setSpan(new IconImageSpan(getContext(), R.drawable.ic_warn, 1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours characters 1 to 6, the space and heading label before the message body. These
        // indices are tied to the exact text above and must change if it does.
        warnString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb257")),1,7,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warnView.setText(warnString);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_class_confirm, container);
        titleView = view.findViewById(R.id.tv_title);
        targetClassView = view.findViewById(R.id.tv_target_calss);
        summaryView = view.findViewById(R.id.tv_summary);
        warnView = view.findViewById(R.id.tv_warn);
        submitView = view.findViewById(R.id.tv_submit);
        closeButton = view.findViewById(R.id.iv_close);

        // Both views route to onClick below through this fragment.
        submitView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns a plain dialog with the dim_dialog style; the view from onCreateView is set as
        // its content by DialogFragment.
        return new Dialog(getActivity(), R.style.dim_dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Uses the same ids and the same branches as onClick.
     */
    @OnClick({R.id.tv_submit,R.id.iv_close})
    public void onActionClick(View view){
        switch (view.getId()){
            case R.id.tv_submit:
                if (listener != null){
                    listener.onSubmit();
                }
                break;
            case R.id.iv_close:
                if (listener != null){
                    listener.onClose();
                }
                break;
        }
        dismiss();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch calls the listener only if one is set; dismiss below runs in every case.
        switch (v.getId()){
            case R.id.tv_submit:
                if (listener != null){
                    listener.onSubmit();
                }
                break;
            case R.id.iv_close:
                if (listener != null){
                    listener.onClose();
                }
                break;
        }
        dismiss();
        // Tracking runs after the dialog has been dismissed.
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
     * Exactly one of these is called per tap, before the dialog closes.
     */
    public interface OnConfirmListener{
        public void onSubmit();
        public void onClose();
    }
}
