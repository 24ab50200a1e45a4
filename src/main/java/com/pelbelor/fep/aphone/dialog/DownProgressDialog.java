/*
 * Shows a round download progress bar with an optional tip line. newInstanceWithTip puts the tip
 * in the arguments, onCreate reads it back, and onCreateDialog builds the dialog once, hiding the
 * tip view when the tip is empty. The progress bar exists only after onCreateDialog, so
 * setProgress calls before that are ignored. removeFrom removes whichever fragment is registered
 * under the fixed download tag.
 */
package com.pelbelor.fep.aphone.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.pelbelor.fep.aphone.ui.normal.RoundProgressBar;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseDialogFragment;

/**
 * 下载进度Dialog
 */
public class DownProgressDialog extends BaseDialogFragment
{
	private RoundProgressBar progressBar;
	private TextView tipView;
	private Dialog dialog;

	private DialogInterface.OnKeyListener keyListener;
	private static final String TAG_DOWNLOAD_PROGRESS = "com.fragment.dialogs.downloadProgress";
	private static final String ARG_DOWNLOAD_TIP = "DOWNLOAD_TIP";
	/**
	 * Defaults to empty, so an instance from newInstance shows no tip line.
	 */
	private String tip = "";

	public static DownProgressDialog newInstance()
	{
		return new DownProgressDialog();
	}

	public static DownProgressDialog newInstanceWithTip(String tip)
	{
		Bundle arguments = new Bundle();
		arguments.putString(ARG_DOWNLOAD_TIP, tip);
		DownProgressDialog downProgressDialog = new DownProgressDialog();
		downProgressDialog.setArguments(arguments);
		return downProgressDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			// The default "" covers a bundle without the tip key.
			tip = getArguments().getString(ARG_DOWNLOAD_TIP, "");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Only the Dialog and its views are created once. The key listener and progress reset
		// below run on every call.
		if (dialog == null)
		{
			dialog = new Dialog(getActivity(), R.style.framework_loading_dialog);
			dialog.setContentView(R.layout.dialog_download_progress);
			progressBar = (RoundProgressBar) dialog.findViewById(R.id.rpb_download);
			tipView = (TextView) dialog.findViewById(R.id.tv_download_tip);
			if (!TextUtils.isEmpty(tip))
			{
				tipView.setText(tip);
				tipView.setVisibility(View.VISIBLE);
			}
			else
			{
				tipView.setVisibility(View.GONE);
			}
			dialog.setCanceledOnTouchOutside(false);
		}

		// Applied on each call, so a listener set before the dialog is shown takes effect. One set
		// after this point applies only on the next call.
		if (keyListener != null)
		{
			dialog.setOnKeyListener(keyListener);
		}

		if (progressBar != null)
		{
			// Each time the dialog is requested, progress restarts from 0.
			progressBar.setProgress(0);
		}

		return dialog;
	}

	public void setProgress(int progress)
	{
		// Before onCreateDialog has run, the bar is null and the value is dropped.
		if (progressBar != null)
		{
			progressBar.setProgress(progress);
		}
	}

	public void removeFrom(FragmentActivity activity)
	{
		// No transaction is attempted for a missing or finishing activity.
		if (activity == null || activity.isFinishing())
		{
			return;
		}

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fragment is found by tag, so removal works only if the dialog was added under
		// TAG_DOWNLOAD_PROGRESS. Whatever fragment holds that tag is the one removed.
		Fragment loadingFragment = fragmentManager.findFragmentByTag(TAG_DOWNLOAD_PROGRESS);
		if (loadingFragment != null)
		{
			transaction.remove(loadingFragment);
		}
		// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after the
		// activity has saved its state. The empty transaction is still committed when nothing was
		// found.
		transaction.commitAllowingStateLoss();
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener)
	{
		this.keyListener = onKeyListener;
	}
}
