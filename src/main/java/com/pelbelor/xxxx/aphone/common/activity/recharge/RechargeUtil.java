/*
 * Runs a recharge through one of three payment channels for the BaseActivity passed to the
 * constructor. startRecharge fills the shared reqParam and requestPayOrder sends an order request
 * whose type depends on channel_id; onSuccess then hands the server's order data to the Alipay,
 * UnionPay or WeChat SDK. Alipay's result returns from a worker thread through handler, and
 * UnionPay's must be passed in through onActivityResult. On success both paths call
 * showCallbackFragment. For WeChat, an Intent with the order details is stored in
 * WXPayEntryActivity.wxPaySuccessCallBack instead, and no fragment is shown here.
 */
package com.pelbelor.xxxx.aphone.common.activity.recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.pelbelor.jjyy.aphone.wxapi.WXPayEntryActivity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.AlipayEntity;
import com.pelbelor.xxxx.aphone.entity.UnionPayEntity;
import com.pelbelor.xxxx.aphone.entity.WXEntrustInfo;
import com.pelbelor.xxxx.aphone.entity.WXPayEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import java.io.Serializable;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestInfo;
import zhl.common.utils.AppUtils;

/**
 * 充值通用工具类
 */
public class RechargeUtil implements RequestCallback {
    /**
     * The what value for the Alipay result that the payment thread in onSuccess posts to handler.
     */
    private static final int MSG_PAY_RESULT = 1;
    private final String unionPayMode = "00";// 银联支付模式

    /**
     * Used without a null check in requestPayOrder, showCallbackFragment and onSuccess, while the
     * handler and onActivityResult paths check it first.
     */
    BaseActivity activity;

    /**
     * 银联支付的内部订单号，支付成功后传给充值结果页
     */
    private String internalOrderNo = "";

    /**
     * Created by initWxApi in the constructor; requestPayOrder dereferences it for channel 10.
     */
    private IWXAPI wxApi;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * handleMessage runs on that thread. Built on the main thread, this lets the Alipay result
     * reach the UI from the worker thread.
     */
    @SuppressLint ("HandlerLeak") Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // 支付宝返回此次支付结果及加签
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showCallbackFragment();
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    } else if (!TextUtils.equals(resultStatus, "8000")) {
                        // “8000”代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
                        String status = getResultMessage(resultStatus);
                        if (activity != null) {
                            activity.toast(status);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns an Alipay result status into user-facing text; an unlisted code is returned unchanged,
     * so "5000" is toasted as "5000".
     */
    final String getResultMessage(String status) {
        switch (status) {
            case "9000":
                return "支付成功";
            case "4000":
                return "系统异常";
            case "4001":
                return "数据格式不正确";
            case "4003":
                return "账户被冻结或不允许支付";
            case "4004":
                return "用户已解除绑定";
            case "4005":
                return "绑定失败或没有绑定";
            case "4006":
                return "订单支付失败";
            case "4010":
                return "重新绑定账户";
            case "6000":
                return "支付服务正在进行升级操作";
            case "6001":
                return "支付已取消";
            case "7001":
                return "网页支付失败";
            default:
                return status;
        }
    }

    /**
     * The body passed to RequestFactory.create for every order request; startRecharge overwrites
     * its fields before each request.
     */
    public static class RechargeReqParam implements Serializable {
        public int type;
        public int channel_id;
        /**
         * An amount in hundredths of the displayed unit, because every display divides it by 100
         * and keeps two decimals.
         */
        public int other_monery;
        public int product_id;
        public int or_member_type;
        public long benefit_uid;
        public int voucher_id;
        public String remark = "";
        public int ifuse_remain_money;
        public int enable_auto_renew; // 是否自动续费 0 否，1是
        public String contract_code;
    }

    /**
     * Shared by all requests; onSuccess and showCallbackFragment read type and other_monery from
     * it when a result arrives, so a second startRecharge before the first result changes what the
     * first result displays.
     */
    RechargeReqParam reqParam;

    /**
     * Chooses the request type from channel_id: 5 sends 65, 3 sends 67, and 10 sends 606 with auto
     * renew or 66 without. Any other channel sends nothing and shows no message.
     */
    private void requestPayOrder() {
        if (reqParam.channel_id == 5) { // 支付宝
            activity.executeLoadingCanStop(RequestFactory.create(65, reqParam),
                    this);
        } else if (reqParam.channel_id == 3) { // 银联
            activity.executeLoadingCanStop(RequestFactory.create(67, reqParam), this);
        } else if (reqParam.channel_id == 10) { // 微信
            // The installation check happens before any order is created, so no server order
            // exists when WeChat is missing.
            if (!wxApi.isWXAppInstalled()) {
                activity.toast("您还没有安装微信，请先安装微信");
                return;
            }
            if (reqParam.enable_auto_renew == 1) {
                activity.executeLoadingCanStop(
                        RequestFactory.create(606, reqParam), this);
            } else {
                activity.executeLoadingCanStop(RequestFactory.create(66, reqParam), this);
            }

        }
    }

    private void showCallbackFragment() {
        // Converts the stored amount for display, e.g. other_monery 1999 gives 1999 / 100f =
        // 19.99, formatted as "19.99".
        String totalFee = String.format("%.2f", reqParam.other_monery / 100f);
        StatisticsUtil.trackEvent(422);
        RechargeCallbackFragment callbackFragment = RechargeCallbackFragment.newInstance("银联支付", reqParam.type,
                internalOrderNo, totalFee);
        // The replace below needs a container with this id. If the activity layout has none, a
        // zero-size frame is inflated and inserted as the first child of the content view.
        if (activity.findViewById(R.id.empty_frame_layout) == null) {
            View layout = View.inflate(activity, R.layout.empty_framelayout_0_size, null);
            activity.getmContentView().addView(layout, 0);
        }
        // The transaction runs 50 ms later on the content view's queue. commitAllowingStateLoss
        // lets it go through even if the activity state has already been saved.
        activity.getmContentView().postDelayed(() -> {
            if (activity != null) {
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.empty_frame_layout, callbackFragment).commitAllowingStateLoss();
            }
        }, 50);

    }

    /**
     * 通过webView跳转微信
     */
    private void openWxWebview(String url) {
        // The app is registered again before the OpenWebview request that opens the
        // server-supplied URL in WeChat.
        String appId = AppUtils.getConfigValue("WXAPP_ID", activity);
        wxApi.registerApp(appId);
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        wxApi.sendReq(req);
    }

    /**
     * 初始化微信
     */
    @SuppressWarnings ("deprecation") public void initWxApi() {
        // Both the WeChat API and reqParam are created here, so this must run before
        // startRecharge. Calling it again discards any earlier parameters.
        wxApi = WXAPIFactory.createWXAPI(activity, AppUtils.getConfigValue("WXAPP_ID", activity));
        wxApi.registerApp(AppUtils.getConfigValue("WXAPP_ID", activity));

        reqParam = new RechargeReqParam();
    }

    /**
     * 银联支付跳转返回接口
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are ignored; only the "pay_result" extra decides the outcome.
        // On "success" the result fragment is shown, "fail" and "cancel" produce a toast, and any
        // other value leaves message empty, so nothing is shown.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String str = bundle.getString("pay_result");
            String message = "";
            if (str != null) {
                if (str.equalsIgnoreCase("success")) {
                    if (activity != null) {
                        showCallbackFragment();
                        return;
                    }
                } else if (str.equalsIgnoreCase("fail")) {
                    message = "支付失败";

                } else if (str.equalsIgnoreCase("cancel")) {
                    message = "支付已取消";
                }
                if (activity != null && !AppUtils.isEmpty(message)) {
                    activity.toast(message);
                }
            }
        }
    }

    public void release() {
    }

    /**
     * initWxApi runs here, so reqParam and wxApi are ready as soon as the object exists.
     */
    public RechargeUtil(BaseActivity activity) {
        this.activity = activity;
        initWxApi();
    }

    /**
     * @param channel_id 5 支付宝支付，3 银联支付，10 微信支付
     * @param benefit_uid 充值对象uid，为0时使用当前用户
     * @param enable_auto_renew 是否自动续费 0 否，1是
     */
    public void startRecharge(int type, int channel_id, int other_monery, int product_id,
            int or_member_type, int benefit_uid, int voucher_id, int ifuse_remain_money, String remark,
            int enable_auto_renew) {
        this.reqParam.type = type;
        this.reqParam.channel_id = channel_id;
        this.reqParam.other_monery = other_monery;
        this.reqParam.product_id = product_id;
        this.reqParam.or_member_type = or_member_type;
        if (benefit_uid == 0) {
            reqParam.benefit_uid = OwnApplicationLike.getUserInfo().user_id;
        } else {
            reqParam.benefit_uid = benefit_uid;
        }
        this.reqParam.voucher_id = voucher_id;
        this.reqParam.ifuse_remain_money = ifuse_remain_money;
        this.reqParam.remark = remark;
        this.reqParam.enable_auto_renew = enable_auto_renew;
        // The order request is sent immediately with the values just stored.
        requestPayOrder();
    }

    /**
     * Transport-level failure: the loading dialog is hidden and the library's message shown.
     */
    @Override
    public void onFailure(RequestInfo requestInfo, String msg) {
        activity.hideLoadingDialog();
        activity.toast(msg);
    }

    @Override
    public void onSuccess(RequestInfo requestInfo, AbsResult result) {
        // The request type tells which payment order this response belongs to, matching the
        // numbers chosen in requestPayOrder.
        int requestCode = requestInfo.getType();
        // The request succeeded but the server rejected it; its message is shown and no payment
        // starts.
        if (!result.isSuccess()) {
            activity.toast(result.getMsg());
            activity.hideLoadingDialog();
            return;
        }
        switch (requestCode) {
            case 65:
                AlipayEntity alipayEntity = (AlipayEntity) result.getData();
                if (alipayEntity != null) {
                    // PayTask.pay blocks until the user finishes in Alipay, so it runs on a new
                    // thread and posts its result to handler. If it throws, the exception is only
                    // printed and no message is posted, so the user sees nothing.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                PayTask alipay = new PayTask(activity);
                                // 第二个参数 true 打开loading dialog
                                String result = alipay.pay(alipayEntity.getSign(), true);

                                Message msg = new Message();
                                msg.what = MSG_PAY_RESULT;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                // The loading dialog is hidden as soon as the thread starts, not when payment
                // ends.
                activity.hideLoadingDialog();
                break;
            case 66:
                final WXPayEntity payEntity = (WXPayEntity) result.getData();
                if (payEntity != null) {
                    // Every PayReq field comes from the server entity; the numeric timestamp is
                    // converted to a String because the SDK field is a String.
                    wxApi.registerApp(AppUtils.getConfigValue("WXAPP_ID", activity));
                    PayReq request = new PayReq();
                    request.appId = payEntity.getApp_id();
                    request.partnerId = payEntity.getPartner_id();
                    request.prepayId = payEntity.getPrepay_id();
                    request.nonceStr = payEntity.getNoncestr();
                    request.timeStamp = payEntity.getTimestamp() + "";
                    request.packageValue = payEntity.getPackage_value();
                    request.sign = payEntity.getSign();
                    wxApi.sendReq(request);
                    // Builds the details of the result page for the WeChat payment path and stores
                    // them in the static field, replacing the previous order's Intent. The amount
                    // is formatted as in showCallbackFragment.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "微信支付");
                    bundle.putString("outTradeNo", payEntity.getInternal_no());
                    bundle.putString("totalFee", String.format("%.2f", reqParam.other_monery / 100f));
                    bundle.putInt("rechargeType", reqParam.type);
                    intent.putExtras(bundle);
                    WXPayEntryActivity.wxPaySuccessCallBack = intent;
                }
                activity.hideLoadingDialog();
                break;
            case 67:
                final UnionPayEntity dataPayEntity = (UnionPayEntity) result.getData();
                if (dataPayEntity != null) {
                    // A null or empty out_order_no starts no UnionPay payment and asks the user to
                    // retry.
                    if (dataPayEntity.getOut_order_no() != null
                            && !"".equals(dataPayEntity.getOut_order_no())) {
                        // Stored before starting UnionPay so that showCallbackFragment can pass it
                        // on when onActivityResult reports success.
                        internalOrderNo = dataPayEntity.getInternal_order_no();
                        int result1 = UPPayAssistEx.startPay(activity, null, null,
                                dataPayEntity.getOut_order_no(), unionPayMode);
                        if (result1 == -1) { // 未安装银联支付应用，提示安装
                            // The dialog cannot be dismissed by back or an outside touch; only its
                            // two buttons close it, and only the positive one starts the plugin
                            // installation.
                            final MessageDialog dialog = new MessageDialog(activity);
                            dialog.setMessage("完成购买需要安装银联支付控件，是否安装？");
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UPPayAssistEx.installUPPayPlugin(activity);
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        activity.toast("请求失败，请重试");
                    }
                }
                activity.hideLoadingDialog();
                break;
            // With auto renew, WeChat opens the server URL in a web view instead of a PayReq. The
            // same kind of result Intent is stored, using the internal order number from the
            // entity.
            case 606:
                final WXEntrustInfo wxEntrustInfo = (WXEntrustInfo) result.getData();
                if (wxEntrustInfo != null) {
                    openWxWebview(wxEntrustInfo.url);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "微信支付");
                    bundle.putString("outTradeNo", wxEntrustInfo.internal_order_no);
                    bundle.putString("totalFee", String.format("%.2f", reqParam.other_monery / 100f));
                    bundle.putInt("rechargeType", reqParam.type);
                    intent.putExtras(bundle);
                    WXPayEntryActivity.wxPaySuccessCallBack = intent;
                }
                activity.hideLoadingDialog();
                break;
            // Any other request type only hides the loading dialog.
            default:
                activity.hideLoadingDialog();
                break;
        }
    }
}
