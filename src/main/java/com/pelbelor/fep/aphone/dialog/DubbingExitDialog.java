/*
 * Asks the user whether to go back or continue when leaving a recording. The choice is reported to
 * the ExitCallback registered with setExitListener as BUTTON_BACK or BUTTON_CONTINUE. The dialog
 * is built once at 80% of the screen width.
 */
package com.pelbelor.fep.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseDialogFragment;

/**
 * 退出录音对话框
 */
public class DubbingExitDialog extends BaseDialogFragment {
    private Dialog dialog;

	/**
	 * These are the values passed to ExitCallback.onExitChoice.
	 */
	public static final int BUTTON_BACK = 0 ;
	public static final int BUTTON_CONTINUE = 1 ;
	@ViewInject(R.id.tv_Continue)
	Button continueButton ;

	@ViewInject(R.id.tv_back)
	Button backButton ;

    private String title ;
	private View contentView;

	private ExitCallback listener ;

	/**
	 * @param title 因不同的场景而不同
	 */
	public static DubbingExitDialog newInstance(String title) {
		DubbingExitDialog instance = new DubbingExitDialog();
		Bundle bundle = new Bundle();
		bundle.putString("title",title);
		instance.setArguments(bundle);
		return instance;
	}

	/**
	 * Returns this so it can be chained after newInstance.
	 */
	public DubbingExitDialog setExitListener(ExitCallback listener){
		this.listener= listener;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// newInstance always supplies this bundle.
		title = arguments.getString("title");
	}

	@NonNull
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
		if (dialog==null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
			contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dubbing_exit,null);

            dialog.setContentView(contentView);
			Window window = dialog.getWindow();
			// The width is 80% of the screen width in pixels; for example, 1080 px gives 864.
			int width = getResources().getDisplayMetrics().widthPixels;

			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width = (int)(width * 0.8);

			// Writing the attributes back applies the new width to the window.
			window.setAttributes(attributes);
            // Views must be injected before initListeners, which sets click listeners on both
            // buttons.
            ViewUtils.inject(this, window.getDecorView());
            initListeners();
            initContent();
        }
        return dialog;
    }

    @Override
    public void initListeners() {
        super.initListeners();
		continueButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
    }

    @Override
    public void initContent() {
        super.initContent();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
		// Without a listener a click does nothing and the dialog stays open.
		if (listener!=null){
			switch (v.getId()) {
				case R.id.tv_back:

					listener.onExitChoice(BUTTON_BACK);

					break;
				case R.id.tv_Continue:
					listener.onExitChoice(BUTTON_CONTINUE);

					break;
			}
			// Once a choice has been reported, the dialog always closes.
			dismiss();
		}
    }
    /**
     * 回调接口
     */
    public interface ExitCallback {
        void onExitChoice(int button);
    }
}
