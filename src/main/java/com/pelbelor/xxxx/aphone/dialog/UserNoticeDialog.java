/*
 * Shows a notice dialog whose text is fetched from the server and which back presses and outside
 * touches cannot close. initData sends a request built by RequestFactory with this fragment as its
 * callback. onSuccess puts the returned SpokenConfigEntity value into the content view, and
 * onFailure shows the error. Tapping OK stores READ_USER_NOTICE as true in preferences and
 * dismisses.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class UserNoticeDialog extends BaseDialogFragment implements RequestCallback{


    @ViewInject(R.id.tv_ok)
    TextView okView;
    @ViewInject(R.id.tv_content)
    TextView contentView;

    private Dialog dialog;

    public static UserNoticeDialog newInstance() {
        return new UserNoticeDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The two cancel flags below turn off closing by back press and by outside touch.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.dialog_user_notice);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                ViewUtils.inject(this, dialogWindow.getDecorView());
                initData();
                setListeners();
            }
        }
        return dialog;
    }

    @Override
    public void initData() {
        // The reply comes back to onSuccess or onFailure on this fragment.
        execute(RequestFactory.create(256,"zhl_disclaimer","tag"),this);
    }

    @Override
    public void setListeners() {
        okView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // The flag is saved before dismissing, so it is stored even though the dialog then
                // closes.
                PreferenceKeys.putBoolean(getContext(), "READ_USER_NOTICE",true);
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onSuccess(Request request, Response response) {
        // Both callbacks hide the loading state first. If the data is null, the content view keeps
        // whatever text it already had.
        hideLoading();
        if (response.isSuccess()) {
            // The cast requires the data for this request to be a SpokenConfigEntity.
            SpokenConfigEntity spokenConfigEntity = (SpokenConfigEntity) response.getData();
            if (spokenConfigEntity != null) {
                contentView.setText(spokenConfigEntity.value);
            }
        } else {
            showMessage(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        hideLoading();
        showMessage(errorMsg);
    }
}
