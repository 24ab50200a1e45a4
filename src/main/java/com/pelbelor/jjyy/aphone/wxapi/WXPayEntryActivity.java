package com.pelbelor.jjyy.aphone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargeCallbackActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zhl.common.utils.CommonUtils;

/**
 * WeChat's pay callback screen: WeChat opens it with the result of a payment that the recharge
 * screens started; a paid order opens the result page with the extras they stored here.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Result-page extras of the recharge screen's last WeChat order. */
    public static Intent pendingResultIntent;
    /** Result-page extras of RechargeUtil's last WeChat order. */
    public static Intent wxPaySuccessCallBack;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, CommonUtils.getConfigValue("WXAPP_ID", this));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = pendingResultIntent != null ? pendingResultIntent : wxPaySuccessCallBack;
            pendingResultIntent = null;
            wxPaySuccessCallBack = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && result != null) {
                result.setClass(this, RechargeCallbackActivity.class);
                startActivity(result);
            }
        }
        finish();
    }
}
