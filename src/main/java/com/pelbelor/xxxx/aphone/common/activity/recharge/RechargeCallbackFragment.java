package com.pelbelor.xxxx.aphone.common.activity.recharge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Put into a paying screen once UnionPay reports the payment done: it opens the payment result
 * screen (RechargeCallbackActivity) with the order, which confirms the payment with the server,
 * and then takes itself away.
 */
public class RechargeCallbackFragment extends Fragment {

    public static RechargeCallbackFragment newInstance(String title, int rechargeType, String outTradeNo, String totalFee) {
        RechargeCallbackFragment fragment = new RechargeCallbackFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("rechargeType", rechargeType);
        args.putString("outTradeNo", outTradeNo);
        args.putString("totalFee", totalFee);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (savedInstanceState == null && args != null && getActivity() != null) {
            RechargeCallbackActivity.start3(getActivity(), args.getString("title"), args.getInt("rechargeType"),
                    args.getString("outTradeNo"), args.getString("totalFee"));
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
