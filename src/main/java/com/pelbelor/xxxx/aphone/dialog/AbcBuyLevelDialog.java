/*
 * Shows a prompt to buy one year of a Level product, and opens a web payment page when the buy row
 * is tapped. A Builder collects texts, flags, a product and a book. newInstance packs them into
 * the fragment arguments and sets the listener on the instance, and onCreate reads the arguments
 * back. onCreateDialog inflates a portrait or landscape layout, injects the views, and then
 * initView binds the product's texts and prices. bindProduct and openPayPage each repeat the
 * member check over the user's member_info_list, so the tip visibility and the charged price
 * follow the user info at the moment each one runs.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcPayProductEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import java.util.List;

import zhl.common.base.BaseDialogFragment;

/**
 * @description: 购买内容提示对话框
 */
public class AbcBuyLevelDialog extends BaseDialogFragment {

    /**
     * ViewUtils.inject fills these views in onCreateDialog, so they stay null until that call and
     * nothing may touch them earlier.
     */
    @ViewInject(R.id.tv_content)
    ABCTimeTextView contentView;
    @ViewInject(R.id.tv_original_price)
    ABCTimeTextView originalPriceView;
    @ViewInject(R.id.tv_top)
    ABCTimeTextView topView;
    @ViewInject(R.id.tv_bottom)
    ABCTimeTextView bottomView;
    @ViewInject(R.id.ll_buy)
    LinearLayout buyLayout;
    @ViewInject(R.id.tv_vip_tip)
    ABCTimeTextView vipTipView;
    @ViewInject(R.id.iv_close)
    ImageView closeIcon;
    @ViewInject(R.id.tv_title)
    ABCTimeTextView titleView;
    @ViewInject(R.id.tv_last)
    ABCTimeTextView lastView;

    /**
     * The dialog is built once and reused: onCreateDialog only inflates and binds when this field
     * is still null.
     */
    private Dialog dialog;
    private View rootView;
    private Window window;
    private WindowManager.LayoutParams layoutParams;
    private int layoutMode = 0;//0为竖屏 1为横屏
    /**
     * bindProduct overwrites this from the user's member list, so the value passed through the
     * arguments lasts only until the views are bound.
     */
    private int vipFlag = 0;//1为VIP 0为普通用户
    private AbcPayProductEntity payProduct;
    private ABCTimeBookEntity book;

    //callback
    private OnBuyListener listener;

    //code
    public static final int DEFAULT_CODE = 0;

    /**
     * onCreate reads these from the arguments, but bindProduct builds every displayed text from
     * payProduct instead.
     */
    private String title = "";
    private String lastTip = "";
    private String content = "";
    private String topStr = "";
    private String bottomStr = "";

    /**
     * Every Builder value except the listener goes into the Bundle, so those values survive
     * fragment re-creation; the listener lives only in the instance field.
     */
    public static AbcBuyLevelDialog newInstance(Builder builder) {
        Bundle bundle = new Bundle();
        bundle.putString("content", builder.content);
        bundle.putString("top_str", builder.topStr);
        bundle.putString("bottom_str", builder.bottomStr);
        bundle.putInt("isvip", builder.vipFlag);
        bundle.putInt("isvorh", builder.layoutMode);
        bundle.putString("title", builder.title);
        bundle.putString("last", builder.last);
        bundle.putSerializable("mAbcPayProductEntity", builder.product);
        bundle.putSerializable("mABCTimeBookEntity", builder.book);
        AbcBuyLevelDialog mDialog = new AbcBuyLevelDialog();
        mDialog.setListener(builder.listener);
        mDialog.setArguments(bundle);
        return mDialog;
    }

    /**
     * Fluent holder for the dialog's inputs. Unset ints stay 0, which selects the portrait layout,
     * and unset objects stay null. The product must be set, because bindProduct reads it without a
     * check.
     */
    public static class Builder {

        private String title;
        private String last;
        private String content;
        private String topStr;
        private String bottomStr;
        private int layoutMode;
        private int vipFlag;
        private AbcPayProductEntity product;
        private ABCTimeBookEntity book;

        private OnBuyListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setLast(String last) {
            this.last = last;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTopStr(String topStr) {
            this.topStr = topStr;
            return this;
        }

        public Builder setBottomStr(String bottomStr) {
            this.bottomStr = bottomStr;
            return this;
        }

        public Builder setLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public Builder setVipFlag(int vipFlag) {
            this.vipFlag = vipFlag;
            return this;
        }

        public Builder setProduct(AbcPayProductEntity product) {
            this.product = product;
            return this;
        }

        public Builder setBook(ABCTimeBookEntity book) {
            this.book = book;
            return this;
        }

        public Builder setListener(OnBuyListener listener) {
            this.listener = listener;
            return this;
        }

        public AbcBuyLevelDialog build() {
            return newInstance(this);
        }
    }

    public AbcBuyLevelDialog setListener(OnBuyListener buyListener) {
        listener = buyListener;
        return this;
    }

    /**
     * Reads back the values that newInstance stored, so getArguments() is non-null only when the
     * fragment was created through newInstance or the Builder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = getArguments().getString("content");
        topStr = getArguments().getString("top_str");
        bottomStr = getArguments().getString("bottom_str");
        title = getArguments().getString("title");
        lastTip = getArguments().getString("last");
        vipFlag = getArguments().getInt("isvip");
        layoutMode = getArguments().getInt("isvorh");
        payProduct = (AbcPayProductEntity) getArguments().getSerializable("mAbcPayProductEntity");
        book = (ABCTimeBookEntity) getArguments().getSerializable("mABCTimeBookEntity");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This guard keeps repeated calls from inflating, injecting and binding a second time.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // Mode 0 uses the portrait layout at screen width and 1.2 × that width in height, so
            // 1080 px wide gives 1296 px tall. Any other mode value uses the landscape layout at
            // full screen size.
            if (layoutMode == 0) {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_buy_vertical_abc, null); // 竖屏布局
                dialog.setContentView(rootView);
                window = dialog.getWindow();
                layoutParams = window.getAttributes();
                layoutParams.width = width;
                layoutParams.height = (int) (width * 1.2);
            } else {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_buy_horizontal_abc, null); // 横屏布局
                dialog.setContentView(rootView);
                window = dialog.getWindow();
                layoutParams = window.getAttributes();
                layoutParams.width = width;
                layoutParams.height = height;
            }
            // Injection runs after setContentView so the annotated ids can be found under the
            // decor view. initView needs those injected fields, which fixes this order.
            window.setAttributes(layoutParams);
            ViewUtils.inject(this, window.getDecorView());
            initView();
            initData();
        }
        return dialog;
    }

    @Override
    public void initView() {
        super.initView();
        // Both listeners route to onClick below, which dismisses the dialog for either view.
        buyLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        bindProduct(payProduct);
    }

    private void bindProduct(AbcPayProductEntity payProductEntity) {
        String top = "Level " + payProductEntity.cat_name + "包年阅读";
        String des = payProductEntity.des;
        SpannableString sp = null;
        // Enlarges two numbers in des to 20sp, but only when all four marker characters occur, and
        // it uses the first occurrence of each. For des 享120个故事，题库80本 the spans cover 1..4 ("120")
        // and 10..12 ("80"). Each end marker must sit at or after its start offset, or setSpan
        // rejects the range.
        if (des.contains("享") && des.contains("个") && des.contains("题") && des.contains("本")) {
            sp = new SpannableString(des);
            int xn = des.indexOf("享") + 1;
            int xn_ = des.indexOf("个");
            int ch = des.indexOf("题") + 2;
            int ch_ = des.indexOf("本");
            sp.setSpan(new AbsoluteSizeSpan(20, true),
                    xn, xn_, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(20, true),
                    ch, ch_, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Displayed prices are divided by 100.0, so a show_price of 9900 reads 原价￥99.0.
        String originPrice = "原价￥" + payProductEntity.show_price / 100.0;
        String last = "购买一年内Level " + payProductEntity.cat_name + "如新增绘本无需另外付费";
        String member = "会员专享价￥" + payProductEntity.member_price / 100.0;
        SpannableString memberSpannableString = new SpannableString(member);
        // The span starts after the 6-character prefix, so only the amount is 15sp: 会员专享价￥99.0 is
        // enlarged over 6..10.
        int li = "会员专享价￥".length();
        int mb = member.length();
        memberSpannableString.setSpan(new AbsoluteSizeSpan(15, true),
                li, mb, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String unMember = "非会员超值价:" + payProductEntity.price / 100.0 + "元";
        List<UserMemberEntity.MemberInfo> member_info_list = OwnApplicationLike.getUserInfo().memberInfo.member_info_list;
        boolean isVip = false;
        if (member_info_list != null) {
            for (UserMemberEntity.MemberInfo memberInfo : member_info_list) {
                if (memberInfo.member_type == 3 || memberInfo.member_type == 7 || memberInfo.member_type == 8) {
                    isVip = true;
                    break;
                }
            }
        }
        // Both branches set the same two texts; only vipFlag differs, and the check below uses it
        // to show or hide the member-benefits tip.
        if (isVip) {
            vipFlag = 1;
            topView.setText(unMember);
            bottomView.setText(memberSpannableString);
        } else {
            vipFlag = 0;
            topView.setText(unMember);
            bottomView.setText(memberSpannableString);
        }
        originalPriceView.setText(originPrice);
        titleView.setText(top);
        lastView.setText(last);
        if (sp == null) {
            contentView.setText(des);
        } else {
            contentView.setText(sp);
        }
        if (vipFlag == 1) {
            vipTipView.setVisibility(View.GONE);
        } else {
            vipTipView.setVisibility(View.VISIBLE);
        }
        // The tip opens the member page in the web view, with the English subject id and a source
        // tag appended to the URL.
        vipTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //查看会员权益
                CommonWebViewActivity.start(getActivity(), UrlParamUtil.appendSubjectSourceUser(AppConfig.MEMBER_PAGE_URL, SubjectEnum.ENGLISH.getSubjectId(), "ABC绘本"), true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // On the buy row, the listener gets code 0 (equal to DEFAULT_CODE), a click-to-buy event
        // is logged with book and category fields, and then payment opens. book and payProduct
        // must be non-null at this point.
        if (v.getId() == R.id.ll_buy) {
            //发起购买逻辑
            if (listener != null) {
                listener.onBuy(0);
            }
            OssUploader.appendEvent(new OssEventEntity(OssEvent.CLICK_TO_BUY, "1",book.id+"", book.book_name,
                    null, null, payProduct.cat_id+"", payProduct.cat_name,book.scene));
            openPayPage();
        } else if (v.getId() == R.id.iv_back) {
        }
        // Every click ends here, so both the close icon and the buy row dismiss the dialog.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Repeats the member check at click time. Members are charged member_price with membertype 3,
     * and everyone else price with membertype 1. The amount is sent without the /100.0 used for
     * display, so 9900 becomes price=9900.0.
     */
    private void openPayPage() {
        double price;
        int membertype;
        List<UserMemberEntity.MemberInfo> member_info_list = OwnApplicationLike.getUserInfo().memberInfo.member_info_list;
        boolean isVip = false;
        if (member_info_list != null) {
            for (UserMemberEntity.MemberInfo memberInfo : member_info_list) {
                if (memberInfo.member_type == 3 || memberInfo.member_type == 7 || memberInfo.member_type == 8) {
                    isVip = true;
                    break;
                }
            }
        }
        if (isVip) {
            price = payProduct.member_price;
            membertype = 3;
        } else {
            price = payProduct.price;
            membertype = 1;
        }
        // title joins Level, cat_name, a newline and des. UrlParamUtil then appends the subject id
        // before the web view opens.
        String paramString = "?uid=" + OwnApplicationLike.getUserId() + "&pid=" + payProduct.id + "&month=" + payProduct.month_count + "&membertype=" + membertype + "&price="
                + price + "&modulename=abclevel&dmoney=0&type=12&title=Level" + payProduct.cat_name + "\n " + payProduct.des;
        String url = "https://pay.example/paycenter/payment.html" + paramString;
        CommonWebViewActivity.start(getActivity(), UrlParamUtil.appendSubjectId(url, SubjectEnum.ENGLISH.getSubjectId()), true);
    }

    /**
     * Implemented by the caller. onBuy fires before logging, the payment page and dismissal.
     */
    public interface OnBuyListener {
        void onBuy(int code);
    }


}
