/*
 * Shows the waiting, failure and success states after a payment and polls the server for the
 * order's outcome. onCreate reads the order number, amount and recharge type that start3 packed
 * into the extras. Then pollQuery runs for type 12 and pollCallback for other types; each spawns a
 * thread that counts down the next entry of countdownSteps on the button and then sends a status
 * request. onResponse or onFailure handles that request by calling a poll method again or by
 * showing success or failure. On success the member info and then the rights are reloaded and a
 * ChargeEvent is posted, while the back key and the button close the page after a short delay.
 */
package com.pelbelor.xxxx.aphone.common.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.event.ChargeEvent;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderStatusEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.OrderStatusEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 充值成功那一瞬间的页面
 */
public class RechargeCallbackActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Carries button updates from the countdown threads: what 1 shows a label and disables the
     * button, what 2 shows a label, hides the tip and enables the button again.
     */
    private Handler handler;
    private ImageView statusImage;
    private TextView rechargeText;
    private TextView tipsText;
    private TextView resultText;
    private Button searchButton;
    private TextView titleText;
    /**
     * Order number sent with the status requests 68, 418, 419, 420 and the 421 callbacks; set from
     * the launch extras.
     */
    private String outTradeNo = "";
    /**
     * Shown in the waiting text as the amount being paid.
     */
    private String totalFee = "";
    /**
     * Chooses the flow and the success text: 12 starts with pollQuery and later checks with
     * request 419, the other types use pollCallback with request 68.
     */
    private int rechargeType = 5;

    /**
     * Seconds to wait before each successive status request, seven waits adding up to
     * 1+3+5+10+20+40+60 = 139 seconds; after the last one a poll method shows failure instead of
     * waiting again.
     */
    private int[] countdownSteps = new int[]{1, 3, 5, 10, 20, 40, 60};
    /**
     * Index into countdownSteps for the pollCallback loop, incremented by the countdown thread
     * after each finished wait.
     */
    private int callbackRetry = 0;
    /**
     * Separate index for pollQuery, so the query stage and the later status stage each get all
     * seven waits.
     */
    private int queryRetry = 0;
    /**
     * Set only by updateStatus on a final status; when true a single back press closes the page.
     */
    private boolean paySuccess = false;
    /**
     * True for 2 seconds after the first back press while payment is not confirmed; a second press
     * in that window closes the page.
     */
    private boolean exitPending = false;
    /**
     * Written on the main thread in onDestroy and read by the countdown threads, hence volatile.
     */
    private volatile boolean destroyed = false;

    /**
     * Packs the arguments under the keys that onCreate and initComponentValue read back; a null or
     * empty title keeps the layout's own title text.
     */
    public static void start3(Context context, String title, int rechargeType, String outTradeNo, String total_fee) {
        Intent intent = new Intent();
        intent.setClass(context, RechargeCallbackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("rechargeType", rechargeType);
        bundle.putString("TITLE", title);
        bundle.putString("outTradeNo", outTradeNo);
        bundle.putString("totalFee", total_fee);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        this.outTradeNo = bundle.getString("outTradeNo");
        this.totalFee = bundle.getString("totalFee");
        // A missing rechargeType extra falls back to 5, which shows the membership-opened success
        // text.
        this.rechargeType = bundle.getInt("rechargeType", 5);
        // The layout must be set before initComponentValue looks up views, and initComponentValue
        // must run before initComponentEvent because it assigns searchButton.
        setContentView(R.layout.me_recharge_callback_activity);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化组件监听
     */
    @Override
    public void initComponentEvent() {
        searchButton.setOnClickListener(this);
    }

    /**
     * 初始化组件值
     */
    @Override
    public void initComponentValue() {
        statusImage = (ImageView) findViewById(R.id.iv_status);
        rechargeText = (TextView) findViewById(R.id.txt_recharge);
        tipsText = (TextView) findViewById(R.id.txt_tips);
        resultText = (TextView) findViewById(R.id.txt_rs);
        searchButton = (Button) findViewById(R.id.btn_search);
        titleText = (TextView) findViewById(R.id.tv_title);

        String strTitle = getIntent().getExtras().getString("TITLE");
        if (strTitle != null && !"".equals(strTitle)) {
            titleText.setText(strTitle);
        }


        // Built with the no-argument constructor on the main thread, so it binds to the main
        // looper and handleMessage runs there even for messages sent by the countdown threads.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    searchButton.setText(msg.obj.toString());
                    searchButton.setEnabled(false);
                } else if (msg.what == 2) {
                    searchButton.setText(msg.obj.toString());
                    tipsText.setVisibility(View.INVISIBLE);
                    searchButton.setEnabled(true);
                }
            }

        };

        // Starts with retry index 0, so the first status request goes out after countdownSteps[0]
        // = 1 second.
        if (rechargeType == 12) {
            pollQuery(0, getString(R.string.me_recharge_tips));
        } else {
            pollCallback(0, getString(R.string.me_recharge_tips));
        }
    }

    /**
     * 更改显示状态
     *
     * @param type 0是等待1是失败2是成功
     */
    public void updateStatus(int type, String msg) {
        // A final status (1 or 2) posts a what 2 message so the button, disabled during
        // countdowns, becomes a return button again; status 0 leaves it disabled.
        if (type != 0) {
            Message cmd = new Message();
            cmd.obj = getString(R.string.me_recharge_btn_return);
            cmd.what = 2;
            handler.sendMessage(cmd);
        }
        if (type == 0) {
            statusImage.setBackgroundResource(R.drawable.recharge_wait_callback);
            rechargeText.setText(getString(R.string.me_validating));
            resultText.setText("正在支付" + this.totalFee + "元");

            this.tipsText.setText(msg);
        } else if (type == 1) {
            paySuccess = false;
            statusImage.setBackgroundResource(R.drawable.recharge_pay_failed);
            rechargeText.setText(getString(R.string.me_recharge_fail));
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(getString(R.string.me_retry_later));
            tipsText.setText(msg);
        } else if (type == 2) {
            resultText.setVisibility(View.INVISIBLE);
            tipsText.setVisibility(View.INVISIBLE);

            paySuccess = true;
            statusImage.setBackgroundResource(R.drawable.recharge_pay_success);
            // The success wording depends on rechargeType; type 8 also stores RJ_IS_PAY as true in
            // preferences.
            if (rechargeType == 5) {
                rechargeText.setText("开通会员成功");
            } else if (rechargeType == 6) {
                rechargeText.setText("升级会员成功");
            } else if (rechargeType == 8) {
                rechargeText.setText("购买成功");
                Logger.info("购买人教书本成功");
                PreferenceKeys.putBoolean(this, "RJ_IS_PAY", true);
            } else if (rechargeType == 12) {
                rechargeText.setText("购买成功");
            } else {
                rechargeText.setText("支付成功");
            }
            tipsText.setText(msg);
            // The dialog stays open through the member info request (60) and the rights request
            // (61) it chains into; case 61, or a failure of either, closes it.
            showLoadingDialog();
            execute(RequestFactory.create(60, 1), this);
            EventBus.getDefault().post(new ChargeEvent(ChargeEvent.ChargeType.CHARGE_SUCCESS));
        }
    }

    /**
     * 更改查询接口显示状态
     *
     * @param type 0是等待1是失败2是成功
     */
    public void updateQueryStatus(int type, String msg) {
        // Shows the same waiting and failure states as updateStatus, but success only hides the
        // amount and tip texts: it does not set paySuccess, load member info or post a
        // ChargeEvent.
        if (type != 0) {
            Message cmd = new Message();
            cmd.obj = getString(R.string.me_recharge_btn_return);
            cmd.what = 2;
            handler.sendMessage(cmd);
        }
        if (type == 0) {
            statusImage.setBackgroundResource(R.drawable.recharge_wait_callback);
            rechargeText.setText(getString(R.string.me_validating));
            resultText.setText("正在支付" + this.totalFee + "元");
            this.tipsText.setText(msg);

        } else if (type == 1) {
            paySuccess = false;
            statusImage.setBackgroundResource(R.drawable.recharge_pay_failed);
            rechargeText.setText(getString(R.string.me_recharge_fail));
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(getString(R.string.me_retry_later));
            tipsText.setText(msg);
        } else if (type == 2) {
            resultText.setVisibility(View.INVISIBLE);
            tipsText.setVisibility(View.INVISIBLE);
        }
    }

    public void pollCallback(int type, String msg) {
        // Type 2 only shows success. Other types show that status and, while callbackRetry is
        // below 7, start a thread for the next wait; once all waits are used it switches to
        // failure, so a type 0 call ends showing failure with the same message.
        if (type == 2) {
            updateStatus(type, msg);
        } else {
            updateStatus(type, msg);
            if (callbackRetry < countdownSteps.length) {
                Thread clock = new Thread() {
                    @Override
                    public void run() {
                        // Posts one what 1 label per second: for a 3-second step the button shows
                        // the formatted text with 3, then 2, then the me_recharge_btn_rn text in
                        // the last second; a 1-second step goes straight to that last text.
                        for (int i = 0; i < countdownSteps[callbackRetry]; i++) {
                            Message cmd = new Message();
                            cmd.what = 1;
                            if (i == countdownSteps[callbackRetry] - 1) {
                                cmd.obj = getString(R.string.me_recharge_btn_rn);
                            } else {
                                cmd.obj = String.format(getString(R.string.me_recharge_btn_text), countdownSteps[callbackRetry] - i);
                            }
                            handler.sendMessage(cmd);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Checked after each sleep, so a destroyed page stops within a second
                            // and sends no further request.
                            if (destroyed) {
                                return;
                            }

                        }
                        // Incremented before the request, so a response that calls pollCallback
                        // again uses the next, longer step.
                        callbackRetry++;
                        // Type 12 checks with request 419 and the other types with 68; onResponse
                        // and onFailure handle both by waiting again or showing success.
                        if (rechargeType == 12) {
                            execute(RequestFactory.create(419, RechargeCallbackActivity.this.outTradeNo), RechargeCallbackActivity.this);
                        } else {
                            execute(RequestFactory.create(68, RechargeCallbackActivity.this.outTradeNo), RechargeCallbackActivity.this);
                        }
                    }
                };
                clock.start();
            } else {
                updateStatus(1, msg);
            }
        }
    }

    public void pollQuery(int type, String msg) {
        // Same wait-and-retry loop as pollCallback but driven by queryRetry; every label is the
        // fixed querying text, the request is 418, and running out of waits shows failure through
        // updateQueryStatus.
        if (type == 2) {
            updateQueryStatus(type, msg);
        } else {
            updateQueryStatus(type, msg);
            if (queryRetry < countdownSteps.length) {
                Thread clock = new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < countdownSteps[queryRetry]; i++) {
                            Message cmd = new Message();
                            cmd.what = 1;
                            cmd.obj = "正在查询";
                            handler.sendMessage(cmd);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (destroyed) {
                                return;
                            }

                        }
                        queryRetry++;
                        execute(RequestFactory.create(418, RechargeCallbackActivity.this.outTradeNo), RechargeCallbackActivity.this);
                    }
                };
                clock.start();
            } else {
                updateQueryStatus(1, msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown threads at their next check; the session refresh runs whether or not
        // the payment succeeded.
        destroyed = true;
        UserSessionSync.refreshUserSession();
    }

    //给返回监听添加一个间隔事件判断，避免暴力返回。
    private void handleBackPress(final Context context) {
        // While waiting, the first press only arms exitPending for 2000 ms and shows a toast; a
        // second press within that time, or any press after success, closes the page.
        if (paySuccess || exitPending) {
            onEnterForeground();
        } else {
            exitPending = true;
            Toast.makeText(context, "再按一次退出等待", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);

        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress(this);
    }

    @Override
    public void onClick(View v) {
        // The button is disabled during each countdown and re-enabled by a final status, so in
        // practice it acts as the return button.
        if (R.id.btn_search == v.getId()) {
            onEnterForeground();
        }
    }

    /**
     * 延迟关闭当前页面
     */
    public void onEnterForeground() {
        // Finishes the page 300 ms later through the inherited uiHandler rather than at once.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                RechargeCallbackActivity.this.finish();
            }
        }, 300);
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 60://获取会员信息
                    // Stores the fresh member info on the logged-in user and refreshes the session
                    // before asking for rights.
                    UserMemberEntity memberInfo = (UserMemberEntity) response.getData();
                    UserEntity userEntity = OwnApplicationLike.getUserInfo();
                    userEntity.memberInfo = memberInfo;
                    OwnApplicationLike.loginUser(userEntity);
                    UserSessionSync.refreshUserSession();
                    //开通会员成功后，获取权限。
                    NewUserBookInfoEntity bookInfoEntity = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
                    int gradeId;
                    int volumeId;
                    // Uses the English book's grade and volume when one is chosen (grade_id not
                    // 0), otherwise grade 3 volume 1; e.g. a book with grade 5 volume 2 sends
                    // request 61 with 5 and 2. The early return ends the same way as the break.
                    if (bookInfoEntity.grade_id != 0) {//select book
                        gradeId = bookInfoEntity.grade_id;
                        volumeId = bookInfoEntity.volume;
                        execute(RequestFactory.create(61, gradeId, volumeId), this);
                        return;
                    }
                    gradeId = 3;
                    volumeId = 1;
                    execute(RequestFactory.create(61, gradeId, volumeId), this);
                    break;
                case 68:
                    OrderStatusEntity orderStatusEntity = (OrderStatusEntity) response.getData();
                    // Status 2 means paid; any other status starts the next wait, which sends the
                    // status check again.
                    if (orderStatusEntity.getStatus() == 2) {
                        updateStatus(2, "准备就绪...");
                    } else {
                        pollCallback(0, getString(R.string.me_recharge_tips));
                    }
                    break;
                case 419:
                    AbcOrderStatusEntity entity = (AbcOrderStatusEntity) response.getData();
                    // result 1 means paid; otherwise pollCallback starts the next wait on the
                    // callbackRetry counter.
                    if (entity.result == 1) {
                        updateStatus(2, "准备就绪...");
                    } else {
                        pollCallback(0, getString(R.string.me_recharge_tips));
                    }
                    break;
                case 418:
                    AbcOrderEntity orderEntity = (AbcOrderEntity) response.getData();
                    // order_status 2 leads to request 421 with the order's parameter map and URL;
                    // its own callback sends status 1200 straight to a 419 check and every other
                    // outcome to a 420 report, whose response or failure also ends in 419. Any
                    // other order_status starts the next pollQuery wait.
                    if (orderEntity.order_status == 2) {
                        statusImage.setBackgroundResource(R.drawable.recharge_wait_callback);
                        rechargeText.setText(getString(R.string.me_validating));
                        execute(RequestFactory.create(421, orderEntity.order_params_map, orderEntity.order_url), new RequestCallback() {
                            @Override
                            public void onResponse(Request request, Response response) {
                                if (response.getStatusCode() == 1200) {
                                    execute(RequestFactory.create(419, outTradeNo), RechargeCallbackActivity.this);
                                } else {
                                    AbcOrderEntity queryOrderEntity;
                                    int orderId = -1;
                                    // orderId stays -1 unless the status is 200 and the data is
                                    // not null; the assignment inside the condition keeps the cast
                                    // entity only in that case.
                                    if (response.getStatusCode() == 200 && (queryOrderEntity = (AbcOrderEntity) response.getData()) != null) {
                                        orderId = queryOrderEntity.id;
                                    }
                                    execute(RequestFactory.create(420, outTradeNo, orderId, response.getStatusCode(), response.getMessage()), RechargeCallbackActivity.this);
                                }
                            }

                            @Override
                            public void onFailure(Request request, String message) {
                                // A failed 421 request is still reported, with -1 for the order id
                                // and the status code and "-1" as the message.
                                execute(RequestFactory.create(420, outTradeNo, -1, -1, "-1"), RechargeCallbackActivity.this);
                            }
                        });
                    } else {
                        pollQuery(0, getString(R.string.me_recharge_tips));
                    }
                    break;
                case 420://上报后再次查询订单状态
                    execute(RequestFactory.create(419, outTradeNo), RechargeCallbackActivity.this);
                    break;
                case 61:
                    // Caches the rights list and closes the dialog opened by updateStatus on
                    // success.
                    List list = (List) response.getData();
                    PurviewUtil.cachePurviews(list);
                    hideLoadingDialog();
                    break;
                default:
                    break;
            }
        } else {
            // An unsuccessful member-info or rights response only closes the dialog; any other
            // request type restarts a pollCallback wait, showing the server message as the tip.
            if (request.getRequestType() == 60 || request.getRequestType() == 61) {
                hideLoadingDialog();
                return;
            }
            pollCallback(0, response.getMessage());
            hideLoadingDialog();
        }
    }

    @Override
    public void onFailure(Request request, String message) {
        // A network failure of a status check restarts the matching wait with the failure message
        // as the tip. A failed 420 report still moves on to the 419 check, and any other request,
        // including 60 and 61, only toasts and closes the dialog.
        switch (request.getRequestType()) {
            case 68:
                pollCallback(0, message);
                hideLoadingDialog();
                break;
            case 419:
                pollCallback(0, message);
                hideLoadingDialog();
                break;
            case 418:
                pollQuery(0, message);
                hideLoadingDialog();
                break;
            case 420:
                execute(RequestFactory.create(419, outTradeNo), RechargeCallbackActivity.this);
                break;
            default:
                toast(message);
                hideLoadingDialog();
                break;
        }
    }

}
