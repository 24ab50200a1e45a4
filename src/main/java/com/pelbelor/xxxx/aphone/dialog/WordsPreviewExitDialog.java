/*
 * Confirmation dialog asking whether to leave before a recording is finished, with back and
 * continue buttons. onCreateDialog builds the dialog once per fragment instance at 80% of screen
 * width, injects the views, sets the title from the arguments and wires both buttons to onClick.
 * onClick reports the choice to the listener and dismisses.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.Button;

import zhl.common.base.BaseDialogFragment;

public class WordsPreviewExitDialog extends BaseDialogFragment {
    public static final int CHOICE_BACK = 0;//返回操作
    public static final int CHOICE_CONTINUE = 1;//继续操作
    @ViewInject(R.id.tv_back)
    Button backButton;
    @ViewInject(R.id.tv_Continue)
    Button continueButton;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    private View contentView;
    private Dialog dialog;
    private ExitChoiceListener listener;
    /**
     * Default title, replaced whenever arguments exist.
     */
    private String message = "您还没有完成录音是否退出？";

    public static WordsPreviewExitDialog newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        WordsPreviewExitDialog dialog = new WordsPreviewExitDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns this so it can be chained after newInstance(); without a listener the buttons do not
     * close the dialog.
     */
    public WordsPreviewExitDialog setListener(ExitChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cached, so later calls return the same dialog and its views are injected only once.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_preview_exit, null); // 代码加载布局文件
            dialog.setContentView(contentView);
            // 设置弹出窗口的宽度
            Window dialogWindow = dialog.getWindow();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // e.g. a 1080-pixel-wide screen gives a dialog 864 pixels wide.
            params.width = (int) (screenWidth * 0.8);
            dialogWindow.setAttributes(params);
            ViewUtils.inject(this, dialogWindow.getDecorView());
            if(getArguments() != null){
                message = getArguments().getString("title");
            }
            titleView.setText(message);
            bindListeners();
            initData();
        }
        return dialog;
    }


    @Override
    public void bindListeners() {
        super.bindListeners();
        continueButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Both the choice and the dismissal depend on a listener; with none set, a tap only
        // reaches the tracking call below.
        if(listener != null){
            if(v.getId() == R.id.tv_back){
                listener.onChoice(CHOICE_BACK);
            }else if(v.getId() == R.id.tv_Continue){
                listener.onChoice(CHOICE_CONTINUE);
            }
            // Dismisses after reporting the choice, for either button.
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface ExitChoiceListener {
        void onChoice(int choice);
    }
}
