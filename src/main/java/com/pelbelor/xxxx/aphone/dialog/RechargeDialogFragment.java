/*
 * Offers a bottom sheet for choosing a membership kind and duration from a product list, shows the
 * price and any saving, and opens the payment channel screen for the chosen product. newInstance
 * sorts the products by month and stores them in the arguments, and onCreate reads them back.
 * memberType and selectedMonth together form the selection. The kind buttons change memberType and
 * rebuild the month chips, and chip clicks change selectedMonth. Both then call refreshPrice,
 * which looks up the product matching the pair.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargeChannelActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.ProductMemberEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zhl.common.base.BaseDialogFragment;
import zhl.common.utils.CommonUtils;

public class RechargeDialogFragment extends BaseDialogFragment
{
    @ViewInject(R.id.iv_close)
    private ImageView ivClose;
    @ViewInject(R.id.bt_gold_member)
    private Button btGoldMember;
    @ViewInject(R.id.bt_nomal_member)
    private Button btNomalMember;
    @ViewInject(R.id.fl_months)
    private FlowLayout flMonths;
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.tv_price_tip)
    private TextView tvPriceTip;
    @ViewInject(R.id.tv_member_agreement)
    private TextView tvMemberAgreement;
    @ViewInject(R.id.bt_recharge)
    private Button btRecharge;
    private Dialog dialog;

    private List<ProductMemberEntity> productList;
    /**
     * Duration preselected on first show. It is kept when the kind changes, even if the new kind
     * has no product of that length.
     */
    private int selectedMonth = 6;
    /**
     * 3 for the gold button and 2 for the normal button, compared against each product's
     * member_type.
     */
    private int memberType;
    /**
     * Whole-unit monthly price of the last listed product of the current kind. refreshPrice uses
     * it for the undiscounted total.
     */
    private int memberMonthPrice;

    public static RechargeDialogFragment newInstance(List<ProductMemberEntity> list)
    {
        RechargeDialogFragment rechargeDialog = new RechargeDialogFragment();
        // Sorts the caller's list in place by ascending month, so chips appear shortest first and
        // memberMonthPrice ends on the longest duration.
        Collections.sort(list, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                return compareTo((ProductMemberEntity) o1, (ProductMemberEntity) o2);
            }

            public int compareTo(ProductMemberEntity p1, ProductMemberEntity p2)
            {
                return p1.month - p2.month;
            }
        });
        Bundle args = new Bundle();
        // The cast requires the list implementation to be Serializable; otherwise it throws
        // ClassCastException.
        args.putSerializable("argument_0", (Serializable) list);
        rechargeDialog.setArguments(args);
        return rechargeDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        productList = (List<ProductMemberEntity>) getArguments().getSerializable("argument_0");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (dialog == null)
        {
            dialog = new Dialog(getActivity(), R.style.TalkPauseDialog);
            dialog.setContentView(R.layout.recharge_dialog);
            // Bottom-anchored at full screen width with a slide animation. Outside touches do not
            // close it.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels;
            dialog.getWindow().setWindowAnimations(R.style.anim_slide_bottomin_bottomout);
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            initComponentEvent();
            initComponentValue();
        }
        return dialog;
    }

    @Override
    public void initComponentEvent()
    {
        btGoldMember.setOnClickListener(this);
        btNomalMember.setOnClickListener(this);
        btRecharge.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvMemberAgreement.setOnClickListener(this);
    }

    @Override
    public void initComponentValue()
    {
        btGoldMember.setSelected(true);
        // memberType must be set before initMonthCheckList, because that method filters products
        // by it.
        memberType = 3;
        initMonthCheckList();
        refreshPrice();
    }

    private void initMonthCheckList()
    {
        // Removes the old chips so that switching kinds does not stack a second set.
        flMonths.removeAllViews();
        //每个item的宽度=(屏幕宽度-125dp)/4
        int height = (CommonUtils.getScreenWidth(getActivity()) - CommonUtils.dip2px(getActivity(), 125)) / 4;
        for (int i = 0; i < productList.size(); i++)
        {
            if (productList.get(i).member_type == memberType)
            {
                TextView textView = (TextView) View.inflate(getActivity(), R.layout.recharge_dialog_item, null);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(height, CommonUtils.dip2px(getActivity(), 32));
                textView.setGravity(Gravity.CENTER);
                layoutParams.leftMargin = CommonUtils.dip2px(getActivity(), 7);
                textView.setLayoutParams(layoutParams);
                textView.setText(String.valueOf(productList.get(i).month));
                textView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view)
                    {
                        // Deselects every chip before selecting this one, which keeps a single
                        // selection.
                        for (int i = 0; i < flMonths.getChildCount(); i++)
                        {
                            flMonths.getChildAt(i).setSelected(false);
                        }
                        view.setSelected(true);
                        // The duration is parsed back from the chip text, which holds only the
                        // month number.
                        selectedMonth = Integer.valueOf(((TextView)view).getText().toString());
                        refreshPrice();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // A chip is preselected only if its month equals the current selection.
                if (productList.get(i).month == selectedMonth)
                {
                    textView.setSelected(true);
                }
                // Integer division drops the fractional part; for example, 2990 gives 29.
                memberMonthPrice = productList.get(i).every_month_price / 100;
                flMonths.addView(textView);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.bt_gold_member:
                btGoldMember.setSelected(true);
                btNomalMember.setSelected(false);
                memberType = 3;
                initMonthCheckList();
                refreshPrice();
                break;
            case R.id.bt_nomal_member:
                btGoldMember.setSelected(false);
                btNomalMember.setSelected(true);
                memberType = 2;
                initMonthCheckList();
                refreshPrice();
                break;
            case R.id.tv_member_agreement:
                CommonWebViewActivity.start(getActivity(), UrlParamUtil.appendSubjectId("https://portal.example/member-agreement.html", SubjectEnum.ENGLISH.getSubjectId()), true);
                break;
            case R.id.bt_recharge:
                // Opens the channel screen for the first product matching both kind and duration.
                // With no match, nothing happens.
                for (int i = 0; i < productList.size(); i++)
                {
                    if (productList.get(i).member_type == memberType && productList.get(i).month == selectedMonth)
                    {
                        RechargeChannelActivity.start(getActivity(), productList.get(i));
                        break;
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void refreshPrice()
    {
        for (int i = 0; i < productList.size(); i++)
        {
            // If no product matches the pair, both price texts keep their previous content.
            if (productList.get(i).member_type == memberType && productList.get(i).month == selectedMonth)
            {
                // Example: a monthly price of 30, six months and a price of 15000 give 150 now,
                // 180 originally and 30 saved.
                int nowPrice = productList.get(i).price / 100;
                tvPrice.setText(Html.fromHtml("\u91d1\u989d\uff1a <big><font color=\"#FF6C00\">" + String.valueOf(nowPrice) + "</font></big> \u5143"));
                int cutMoney = memberMonthPrice * selectedMonth - nowPrice;
                if (cutMoney == 0)
                {
                    // INVISIBLE keeps the tip's space in the layout.
                    tvPriceTip.setVisibility(View.INVISIBLE);
                } else
                {
                    tvPriceTip.setVisibility(View.VISIBLE);
                    String priceTipText = "\u539f\u4ef7" + String.valueOf(memberMonthPrice * selectedMonth) + "\u5143\uff0c\u4e3a\u60a8\u4f18\u60e0" + String.valueOf(cutMoney) + "\u5143";
                    SpannableString spannableString = new SpannableString(priceTipText);
                    // Strikes through the original total, which starts after a two-character
                    // prefix. For 180 it covers characters 2 through 4.
                    spannableString.setSpan(new StrikethroughSpan()
                            , 2
                            , String.valueOf(memberMonthPrice * selectedMonth).length() + 2
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//中间删除横线
                    // Colours the saving digits, which sit just before the one-character suffix at
                    // the end of the text.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_txt_orange))
                            , priceTipText.length() - String.valueOf(cutMoney).length() - 1
                            , priceTipText.length() - 1
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//优惠金额标橙色
                    tvPriceTip.setText(spannableString);
                }
            }
        }
    }
}
