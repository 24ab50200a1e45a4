/*
 * Runs a recharge: the caller's order details go to the server, and the server's answer starts the
 * Alipay, UnionPay or WeChat payment client. setRechargeParams fills the single shared
 * RechargeInfo and calls dispatchPay. dispatchPay sends one request through the host activity with
 * this presenter as the callback. onResponse then starts the SDK that matches the request type.
 * Results come back three ways: Alipay through a worker thread and the handler, UnionPay through
 * onActivityResult into handlePayResult, and WeChat by leaving an intent in
 * WXPayEntryActivity.pendingResultIntent. Both result paths read rechargeInfo and internalOrderNo,
 * so setRechargeParams must run before any result arrives.
 */
package com.pelbelor.xxxx.aphone.common.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.pelbelor.jjyy.aphone.wxapi.WXPayEntryActivity;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.AlipayEntity;
import com.pelbelor.xxxx.aphone.entity.UnionPayEntity;
import com.pelbelor.xxxx.aphone.entity.WXEntrustInfo;
import com.pelbelor.xxxx.aphone.entity.WXPayEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.util.ActionLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;
import zhl.common.utils.CommonUtils;

public class RechargePresenter implements RequestCallback {

    /**
     * Only reached through this() in the public constructor; internalOrderNo holds an empty string
     * until a UnionPay response sets it.
     */
    private RechargePresenter() {
        channelCode = "00";
        internalOrderNo = "";
    }

    public void reset() {

    }

    /**
     * Holds the order being paid; it is Serializable so it can be handed to RequestFactory.create
     * as request data.
     */
    public static class RechargeInfo implements Serializable {
        public int rechargeType;                //充值类型
        public int payMethod;                   //支付方法 用户使用的支付方法 微信 阿里 银联
        public int amountFen;                   //充值金额 单位分
        public int productType;                 //支付产品
        public int channelType;                 //支付渠道
        public long userId;                     //用户id   为0时取当前登录用户id
        public int sourceType;                  //来源类型
        public int sourceId;                    //来源id
        public String remark = "";               //备注
        public String description;              //支付描述
        public int signContract;                //是否需要签约 为1时走微信签约
    }

    private IWXAPI wxApi;
    /**
     * Created once in initWxApi and overwritten field by field on each setRechargeParams, so every
     * callback reads the order dispatched most recently.
     */
    private RechargeInfo rechargeInfo;
    private final String channelCode;
    /**
     * Equals the what value 1 that the Alipay worker thread puts on its message, so handleMessage
     * only acts on those messages.
     */
    private static final int REQUEST_PAY = 1;
    /**
     * Taken from the UnionPay response before the payment client is launched, because the result
     * comes later through onActivityResult and showBankResult needs the number then.
     */
    private String internalOrderNo;

    /**
     * Runs the requests, shows toasts and the loading dialog, and serves as the Context for each
     * payment SDK.
     */
    private BaseActivity activity;

    /**
     * Chains to the private constructor first, then initWxApi, so rechargeInfo exists before
     * setRechargeParams writes to it.
     */
    public RechargePresenter(BaseActivity activity) {
        this();
        this.activity = activity;
        initWxApi();
    }

    /**
     * The app id is read from the config key WXAPP_ID for both create and register; this also
     * replaces rechargeInfo, so calling it again drops any earlier parameters.
     */
    public void initWxApi(){
        wxApi = WXAPIFactory.createWXAPI(activity, CommonUtils.getConfigValue("WXAPP_ID", activity));
        wxApi.registerApp(CommonUtils.getConfigValue("WXAPP_ID", activity));

        rechargeInfo = new RechargeInfo();
    }

    /**
     * Copies every argument (description is not set here) and dispatches at once. A userId of 0 is
     * replaced by the logged-in user's user_id, and the int is widened into the long field.
     */
    public void setRechargeParams(int rechargeType, int payMethod, int amountFen, int productType, int channelType, int userId, int sourceType, int sourceId, String remark, int signContract){
        rechargeInfo.rechargeType = rechargeType;
        rechargeInfo.payMethod = payMethod;
        rechargeInfo.amountFen = amountFen;
        rechargeInfo.productType = productType;
        rechargeInfo.channelType = channelType;
        if (userId == 0){
            rechargeInfo.userId = OwnApplicationLike.getUserInfo().user_id;
        }else {
            rechargeInfo.userId = userId;
        }
        rechargeInfo.sourceType = sourceType;
        rechargeInfo.sourceId = sourceId;
        rechargeInfo.remark = remark;
        rechargeInfo.signContract = signContract;

        dispatchPay();
    }


    /**
     * Picks the request type from payMethod: 5 sends 65, 3 sends 67, and 10 sends 606 when
     * signContract is 1, otherwise 66. Any other payMethod sends nothing. For 10, when WeChat is
     * not installed, only a toast is shown and no request is made.
     */
    private void dispatchPay() {
        if(rechargeInfo.payMethod == 5){                            //alipay
            activity.executeLoadingCanStop(RequestFactory.create(65, rechargeInfo), this);
        } else if(rechargeInfo.payMethod == 3){                   //union pay
            activity.executeLoadingCanStop(RequestFactory.create(67, rechargeInfo), this);
        }else if(rechargeInfo.payMethod == 10){                      //wechat
            if (!wxApi.isWXAppInstalled()){
                activity.toast("您还没有安装微信，请先安装微信");
            }else{
                if (rechargeInfo.signContract == 1){
                    activity.executeLoadingCanStop(RequestFactory.create(606, rechargeInfo), this);
                }else{
                    activity.executeLoadingCanStop(RequestFactory.create(66, rechargeInfo), this);
                }
            }
        }
    }


    /**
     * On success it branches on the request type that was sent; a null payload in any branch does
     * nothing. On failure it toasts the server message. Either way the loading dialog is hidden at
     * the end.
     */
    @Override
    public void onResponse(Request request, Response response) {
        int requestType = request.getRequestType();
        if (response.isSuccess()){
            switch (requestType){
                case 65:
                    final AlipayEntity alipayEntity = (AlipayEntity) response.getData();
                    if (alipayEntity != null) {
                        /***此段代码是使用支付宝进行调用 在独立的线程中**/
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    PayTask aliPay = new PayTask(activity);//支付宝支付
                                    String resultStatus = aliPay.pay(alipayEntity.getSign(), true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = resultStatus;
                                    handler.sendMessage(msg);
                                } catch (Exception ex) {
                                    // An exception is only printed and no message is sent, so the
                                    // user sees no toast on that path.
                                    ex.printStackTrace();
                                }
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                    break;
                case 67:
                    UnionPayEntity unionPayEntity = (UnionPayEntity) response.getData();
                    if(unionPayEntity != null){
                        // A null or empty out_order_no shows a toast and leaves the switch; the
                        // loading dialog is still hidden below.
                        if (unionPayEntity.getOut_order_no() == null || "".equals(unionPayEntity.getOut_order_no())){
                            activity.toast("请求失败，请重试");
                            break;
                        }
                        internalOrderNo = unionPayEntity.getInternal_order_no();
                        // A return value of -1 leads to the dialog below, which asks the user to
                        // install the UnionPay plugin; other values start no further action here.
                        int mode = UPPayAssistEx.startPay(activity, null, null, unionPayEntity.getOut_order_no(), "00");
                        if (mode == -1) {
                            final MessageDialog dialog = new MessageDialog(activity);
                            dialog.setMessage("完成购买需要安装银联支付控件，是否安装？");
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    UPPayAssistEx.installUPPayPlugin(activity);
                                    dialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            dialog.show();
                        }
                    }
                    break;
                case 66:
                // 605 shares the 66 handling, and the payload is cast to WXPayEntity.
                case 605:
                    WXPayEntity wxPayEntity = (WXPayEntity) response.getData();
                    if (wxPayEntity != null) {
                        // Registers the app id again before sendReq, using the same config value
                        // as initWxApi.
                        wxApi.registerApp(CommonUtils.getConfigValue("WXAPP_ID", activity));
                        PayReq req = new PayReq();
                        req.appId = wxPayEntity.getApp_id();
                        req.partnerId = wxPayEntity.getPartner_id();
                        req.prepayId = wxPayEntity.getPrepay_id();
                        req.nonceStr = wxPayEntity.getNoncestr();
                        // The timestamp is turned into a string by concatenation, because
                        // PayReq.timeStamp is a String.
                        req.timeStamp = wxPayEntity.getTimestamp() + "";
                        req.packageValue = wxPayEntity.getPackage_value();
                        req.sign = wxPayEntity.getSign();
                        wxApi.sendReq(req);

                        // The WeChat result screen later reads this intent from the static
                        // pendingResultIntent. The amount is shown in yuan: amountFen 1999 becomes
                        // 19.99F and is formatted as "19.99".
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "微信支付");
                        bundle.putString("outTradeNo", wxPayEntity.getInternal_no());
                        bundle.putString("totalFee", String.format("%.2f", rechargeInfo.amountFen / 100F));
                        bundle.putInt("rechargeType", rechargeInfo.rechargeType);
                        intent.putExtras(bundle);
                        WXPayEntryActivity.pendingResultIntent = intent;
                    }
                    break;

                case 606:
                    WXEntrustInfo wxEntrustInfo = (WXEntrustInfo) response.getData();
                    if (wxEntrustInfo != null){
                        String url = wxEntrustInfo.url;
                        // Opens the URL from the server inside WeChat, then stores the same kind
                        // of result intent as case 66, except that the order number comes from
                        // internal_order_no.
                        openWebPay(url);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "微信支付");
                        bundle.putString("outTradeNo", wxEntrustInfo.internal_order_no);
                        bundle.putString("totalFee", String.format("%.2f", rechargeInfo.amountFen / 100F));
                        bundle.putInt("rechargeType", rechargeInfo.rechargeType);
                        intent.putExtras(bundle);
                        WXPayEntryActivity.pendingResultIntent = intent;
                    }

                    break;
            }
        }else {
            activity.toast(response.getMessage());
        }
        // Runs for every response, including the early break out of case 67.
        activity.hideLoadingDialog();
    }

    /**
     * 在微信中打开签约/支付页面
     */
    private void openWebPay(String url) {
        // Registers the app id before sending, then asks the WeChat client through OpenWebview.Req
        // to open the URL.
        String appId = CommonUtils.getConfigValue("WXAPP_ID", activity);
        wxApi.registerApp(appId);

        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        wxApi.sendReq(req);
    }

    @Override
    public void onFailure(Request request, String err) {
        activity.hideLoadingDialog();
        activity.toast(err);
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * presenter, so handleMessage runs on that thread and not on the Alipay worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_PAY){
                if ((msg != null && msg.obj != null) || activity == null) {
                    // PayResult parses the Alipay result string. When its message is empty,
                    // result[1] is toasted instead. Only when result[0] equals "9000" does it log
                    // action 422 and open RechargeCallbackActivity with the parsed order number
                    // and the amount in yuan.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String[] result = payResult.getResultFields();
                    String resultMsg = payResult.getMessage();
                    //此处只判断支付是否成功
                    if (activity != null) {
                        if (resultMsg == null || "".equals(resultMsg)){
                            CommonUtils.showToast(activity, result[1]);
                        }else{
                            CommonUtils.showToast(activity, resultMsg);
                        }
                        if ("9000".equals(result[0])) {
                            String orderNo = payResult.getOrderNo();
                            String amount = String.format("%.2f", rechargeInfo.amountFen / 100F);
                            ActionLogger.record(422);
                            RechargeCallbackActivity.start3(activity, "支付宝支付", rechargeInfo.rechargeType, orderNo, amount);
                        }
                    }
                } else {
                    CommonUtils.showToast(activity, "支付失败！");
                }
            }
        }
    };

    /** The screen's activity result, for the UnionPay client's answer (handlePayResult). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handlePayResult(requestCode, resultCode, data);
    }

    /**
     * Matching on pay_result ignores case. "success" with a result_data JSON that has both "sign"
     * and "data" calls showBankResult and shows no toast. A missing key throws JSONException and
     * toasts a failure. "success" without result_data also calls showBankResult and returns.
     * "fail" and "cancel" toast their own message, and any other value leaves msg empty, so no
     * toast is shown.
     */
    public void handlePayResult(int requestCode, int resultCode, Intent data) {
        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            // A null intent, such as one from a result with no data, shows nothing.
            return;
        }

        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        if (str != null) {
            //根据str获取状态 判断是成功还是失败
            if (str.equalsIgnoreCase("success")) {
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // 缺少字段时抛出 JSONException
                        resultJson.getString("sign");
                        resultJson.getString("data");
                        msg = "";
                        showBankResult();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg = "支付失败！";
                    }
                } else {
                    // 未收到签名信息
                    showBankResult();
                    return;
                }


            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }

            // An empty msg, as on the success path, means no toast.
            if (activity != null && !CommonUtils.isEmpty(msg)) {
                CommonUtils.showToast(activity, msg);
            }
        }
    }

    /**
     * Uses internalOrderNo from the latest UnionPay response and the amount of the current order;
     * amountFen 5000 gives "50.00". It logs action 422 and opens the callback screen titled for
     * UnionPay.
     */
    private void showBankResult(){
        String amount = String.format("%.2f", rechargeInfo.amountFen / 100F);
        ActionLogger.record(422);
        RechargeCallbackActivity.start3(activity, "银联支付", rechargeInfo.rechargeType, internalOrderNo, amount);
    }
}
