/*
 * Shows a full-screen dialog telling the user which newbie task earned how many coins. newInstance
 * stores the formatted texts in the arguments; onCreateDialog builds the Dialog once, binds its
 * views, fills them from the arguments and attaches listeners. Tapping the get-gold view opens the
 * business web page with business_id=7, and every click dismisses the dialog.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;

import com.lidroid.xutils.ViewUtils;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.summer.entity.NewBieTaskEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.constant.AppUrls;

import zhl.common.base.BaseDialogFragment;

/**
 * 新手任务获取金币按钮弹窗
 */
public class GetNewTaskCoinDialog extends BaseDialogFragment {

    private Dialog dialog;

    /**
     * Kept only in memory and not read by any method here; the displayed texts come from the
     * arguments.
     */
    private NewBieTaskEntity taskEntity;

    @BindView(R.id.tv_task_name)
    android.widget.TextView tvTaskName;

    @BindView(R.id.tv_task_coin)
    android.widget.TextView tvTaskCoin;

    @BindView(R.id.tv_get_gold)
    TextView tvGetGold;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * The task texts are stored in the arguments only here, and initViews reads them, so the dialog
     * has to be created through this factory.
     */
    public static GetNewTaskCoinDialog newInstance(NewBieTaskEntity taskEntity){
        GetNewTaskCoinDialog dialog = new GetNewTaskCoinDialog();
        dialog.taskEntity = taskEntity;
        Bundle args = new Bundle();
        // The task name is wrapped in Chinese quotation marks, and the coin text embeds the award
        // count, e.g. award_num 5 gives "获得智慧币5个".
        args.putString("task_name", "“"+taskEntity.task_name+"”");
        args.putString("task_coin", "获得智慧币"+ taskEntity.award_num +"个");
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.tv_get_gold){
            CommonWebViewActivity.start(getContext(), AppUrls.BUSINESS_PAGE_URL+"?business_id=7",false);
        }
        // Runs for both views, so the close icon and the get-gold button both close the dialog.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is cached in the field, so view setup and listener attachment happen only on
        // the first call.
        if(dialog == null){
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.get_new_task_coin_dialog);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                // -1 is MATCH_PARENT, so the window fills the screen in both directions.
                window.setLayout(-1, -1);
                View decorView = window.getDecorView();
                ViewUtils.inject(this, decorView);
                // initViews must run first, because it assigns the views that initListeners
                // attaches listeners to.
                initViews();
                initListeners();
            }
        }
        return dialog;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        tvGetGold.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The views are looked up again directly from the dialog, so the fields are set whether or
        // not the injection above filled them.
        tvTaskName = dialog.findViewById(R.id.tv_task_name);
        tvTaskCoin = dialog.findViewById(R.id.tv_task_coin);
        tvGetGold = dialog.findViewById(R.id.tv_get_gold);
        ivClose = dialog.findViewById(R.id.iv_close);

        Bundle args = getArguments();
        tvTaskName.setText(args.getString("task_name"));
        tvTaskCoin.setText(args.getString("task_coin"));
    }
}
