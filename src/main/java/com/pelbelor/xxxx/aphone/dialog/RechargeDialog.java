/*
 * Shows a non-cancelable dialog for an order that has not yet taken effect, and drives a timed
 * retry loop that reactivates it when the recharge button is tapped. The click calls startQuery,
 * whose worker thread waits and then sends request 418. That result goes to createOrder, which
 * resubmits the order with request 421 and then asks for status (419) or reports the outcome
 * (420). Pending or failed steps re-enter startQuery or startCountdown, and each walks retryDelays
 * with its own index until showStatus ends the round. Worker threads change the buttons only by
 * posting messages to pollHandler.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderStatusEntity;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 功能点：二次充值验证界面
 */

public class RechargeDialog extends BaseDialogFragment implements RequestCallback {

    /**
     * These values are passed to ActionListener.onAction when the back or recharge button is
     * clicked.
     */
    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_RECHARGE = 1;
    /**
     * Tip text shown while a query or countdown is pending.
     */
    private static final String PAY_WAIT_MESSAGE = "\u9884\u8ba13\u5206\u949f\u5185\u5b8c\u6210\u652f\u4ed8\uff0c\u8bf7\u4e0d\u8981\u5173\u95ed\u9a8c\u8bc1\u754c\u9762";

    public interface ActionListener {
        void onAction(int action);
    }

    private ActionListener listener;

    @ViewInject(R.id.tv_recharge)
    Button rechargeButton;
    @ViewInject(R.id.tv_back)
    ImageView backButton;
    @ViewInject(R.id.txt_tips)
    TextView tipsText;
    @ViewInject(R.id.tv_content_recharge)
    TextView contentText;

    public static RechargeDialog newInstance(AbcOrderEntity order) {
        Bundle args = new Bundle();
        args.putSerializable("AbcOrderEntity", order);
        RechargeDialog f = new RechargeDialog();
        f.setArguments(args);
        return f;
    }

    public RechargeDialog setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Alias of setListener. Both return this, so the call can be chained after newInstance.
     */
    public RechargeDialog setActionListener(ActionListener listener) {
        return setListener(listener);
    }

    private AbcOrderEntity order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order must be present, because initComponentEvent and every request read its fields.
        order = (AbcOrderEntity) getArguments().getSerializable("AbcOrderEntity");
    }

    private Dialog dialog;
    private View contentView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recharge, null);
            dialog.setContentView(contentView);
            // With cancel disabled, the back key and outside touches do nothing, so the dialog
            // closes only through the dismiss calls in onClick.
            setCancelable(false);

            Window window = dialog.getWindow();
            // For example, a 1080-pixel-wide screen gives a dialog 864 pixels wide.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置宽度占屏幕宽度的80%
            params.width = (int) (screenWidth * 0.8);
            window.setAttributes(params);

            ViewUtils.inject(this, window.getDecorView());
            initComponentEvent();
            initComponentValue();
        }
        return dialog;
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        rechargeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        contentText.setText("\u7531\u4e8e\u7f51\u7edc\u95ee\u9898\uff0c\u5bfc\u81f4\u60a8\u4e3a" + order.pay_account + "\u8d2d\u4e70\u7684" + order.product_name + "\u8fd8\u672a\u751f\u6548\uff0c\u8bf7\u70b9\u51fb\u91cd\u65b0\u6fc0\u6d3b\u6309\u94ae\uff0c\u6fc0\u6d3b\u4ea7\u54c1\u8ba2\u5355~");
        // The no-argument Handler binds to the current thread's looper, here the main thread, so
        // worker threads can post button changes through it. Message 1 shows progress text and
        // disables recharge. Message 2 shows the final text and re-enables both buttons.
        pollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    rechargeButton.setText(msg.obj.toString());
                    rechargeButton.setEnabled(false);
                } else if (msg.what == 2) {
                    rechargeButton.setText(msg.obj.toString());
                    rechargeButton.setEnabled(true);
                    backButton.setEnabled(true);
                }
            }
        };
    }


    @Override
    public void initComponentValue() {
        super.initComponentValue();
    }

    /**
     * 激活延时，单位为秒
     */
    private int[] retryDelays = new int[]{1, 3, 5, 10, 20, 40, 60};
    /**
     * Index of the next countdown before a status request (419). Only startCountdown's thread
     * advances it.
     */
    private int countdownIndex = 0;
    /**
     * Index of the next wait before request 418. It moves independently of countdownIndex, so each
     * path gets up to seven attempts.
     */
    private int queryIndex = 0;

    /**
     * 验证是否已结束（激活成功或失败）
     */
    private int activateFailed = 0;
    private Handler pollHandler;

    /**
     * 点击事件分发处理器，需要设置ActionListener对象
     *
     * @param view 触发事件的view
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With no listener set, a click only reaches the base handler and the tracking call.
        super.onClick(view);
        if (listener != null) {
            if (view.getId() == R.id.tv_back) {
                listener.onAction(ACTION_CANCEL);
                dismiss();
            } else if (view.getId() == R.id.tv_recharge) {
                listener.onAction(ACTION_RECHARGE);

                if (activateFailed == 0) {
                    // The back button stays disabled during verification until showStatus posts
                    // message 2.
                    backButton.setEnabled(false);
                    showLoadingDialog();
                    startQuery(0, PAY_WAIT_MESSAGE);
                } else {
                    dismiss();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 按订单参数重新提交ABC订单，再查询订单状态或上报错误
     *
     * @param originOrder 激活信息中返回的订单
     */
    private void createOrder(AbcOrderEntity originOrder) {
        // Resubmits using the parameter map and URL of the order that request 418 returned.
        execute(RequestFactory.create(421, originOrder.order_params_map, originOrder.order_url), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                // Code 1200 leads straight to a status request; any other code is reported through
                // request 420.
                if (response.getCode() == 1200) {
                    execute(RequestFactory.create(419, order.internal_order_no), this);
                } else {
                    int abcId;
                    AbcOrderEntity abcOrderEntity;
                    // abcId comes from the returned entity only when the code is 200 and data is
                    // present. For example, a 500 response reports id -1 together with code 500
                    // and its message.
                    if (response.getCode() == 200 && (abcOrderEntity = (AbcOrderEntity) response.getData()) != null) {
                        abcId = abcOrderEntity.id;
                    } else {
                        abcId = -1;
                    }
                    execute(RequestFactory.create(420, order.internal_order_no, abcId, response.getCode(), response.getMessage()), this);
                }
            }

            @Override
            public void onFailure(Request request, String errorMsg) {
                // A transport failure reports -1 as both id and code.
                execute(RequestFactory.create(420, order.internal_order_no, -1, -1, "-1"), this);
            }
        });
    }

    /**
     * 依次延时1，3，5，10，20，40，60秒后查询激活信息
     *
     * @param errorCode   状态码
     * @param messageText 轮询状态过程中显示的消息提醒
     */
    public void startQuery(int errorCode, final String messageText) {
        // The tip is shown first, so it stays visible throughout the wait.
        showStatus(errorCode, messageText);
        // Once all seven delays are used, showStatus(1) ends the round as a failure and re-enables
        // the buttons.
        if (queryIndex < retryDelays.length) {
            new Thread() {
                @Override
                public void run() {
                    // Posts a progress message once per second for the current delay (3 seconds on
                    // the second attempt). It then advances the index and sends request 418 with
                    // the dialog as callback.
                    for (int j = 0; j < retryDelays[queryIndex]; j++) {
                        Message m = new Message();
                        m.what = 1;
                        m.obj = "\u6b63\u5728\u67e5\u8be2";
                        pollHandler.sendMessage(m);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    queryIndex++;
                    execute(RequestFactory.create(418, order.internal_order_no), RechargeDialog.this);
                }
            }.start();
        } else {
            showStatus(1, messageText);
        }
    }

    /**
     * 倒计时结束后查询订单状态
     *
     * @param errorCode   状态码
     * @param messageText 轮询状态过程中显示的消息提醒
     */
    public void startCountdown(int errorCode, final String messageText) {
        showStatus(errorCode, messageText);
        if (countdownIndex < retryDelays.length) {
            new Thread() {
                @Override
                public void run() {
                    // Counts the current delay down. With 5 it shows 5, 4, 3 and 2 seconds, then a
                    // fixed text in the last second, before it advances countdownIndex and
                    // requests status (419).
                    for (int j = 0; j < retryDelays[countdownIndex]; j++) {
                        Message m = new Message();
                        m.what = 1;
                        if (j == retryDelays[countdownIndex] - 1) {
                            m.obj = "\u7acb\u5373\u67e5\u8be2";
                        } else {
                            m.obj = String.format("%1$s\u79d2\u81ea\u52a8\u67e5\u8be2", retryDelays[countdownIndex] - j);
                        }
                        pollHandler.sendMessage(m);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    countdownIndex++;
                    execute(RequestFactory.create(419, order.internal_order_no), RechargeDialog.this);
                }
            }.start();
        } else {
            showStatus(1, messageText);
        }
    }

    /**
     * 显示倒计时或者结果验证状态
     *
     * @param code   状态码：0提示，1激活失败，2验证结束
     * @param status 显示的状态文本内容
     */
    public void showStatus(int code, String status) {
        // Any nonzero code posts message 2, which re-enables both buttons and puts fixed text on
        // the recharge button.
        if (code != 0) {
            Message m = new Message();
            m.obj = "\u8fd4\u56de";
            m.what = 2;
            pollHandler.sendMessage(m);
        }

        if (code == 0) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(status);
        } else if (code == 1) {
            activateFailed = 1;
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText("\u6fc0\u6d3b\u5931\u8d25");
        } else if (code == 2) {
            activateFailed = 1;
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(status);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Refreshes the session whenever the dialog is destroyed, whatever the outcome.
        UserSessionSync.refreshUserSession();
    }

    /**
     * 根据请求结果继续轮询或显示验证状态
     *
     * @param request 请求
     * @param response 响应
     */
    @Override
    public void onSuccess(Request request, Response response) {
        hideLoadingDialog();
        // A non-success response of any type falls back to a countdown followed by a status
        // request.
        if (response.isSuccess()) {
            switch (request.getType()) {
                // 查询激活信息
                case 418:
                    createOrder((AbcOrderEntity) response.getData());
                    break;
                // 获取订单状态
                case 419:
                    AbcOrderStatusEntity orderStatus = (AbcOrderStatusEntity) response.getData();
                    // Result 1 ends the round with the success status; any other result schedules
                    // the next countdown.
                    if (orderStatus.result == 1) {
                        showStatus(2, "\u6fc0\u6d3b\u6210\u529f");
                    } else {
                        startCountdown(0, PAY_WAIT_MESSAGE);
                    }
                    break;
                case 420:
                    // After an outcome report, the status is queried again.
                    execute(RequestFactory.create(419, order.internal_order_no), this);
                    break;
            }
        } else {
            startCountdown(0, PAY_WAIT_MESSAGE);
        }
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        hideLoadingDialog();
        switch (request.getType()) {
            case 418:
                // A failed 418 retries after the next query delay, and a failed 419 retries after
                // the next countdown.
                startQuery(0, PAY_WAIT_MESSAGE);
                break;
            case 419:
                startCountdown(0, PAY_WAIT_MESSAGE);
                break;
            case 420:
                execute(RequestFactory.create(419, order.internal_order_no), this);
                break;
            default:
                toast(errorMsg);
                break;
        }
    }
}
