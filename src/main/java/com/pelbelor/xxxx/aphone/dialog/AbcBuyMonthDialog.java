/*
 * Shows a prompt to buy a product's first month, and opens the web payment page when the buy row
 * is tapped. Inputs flow as in the Level dialog: the Builder feeds newInstance, which packs values
 * into the fragment arguments, and onCreate reads them back. onCreateDialog inflates one
 * full-screen layout, injects the views and binds the product. bindProduct displays price as the
 * first-month amount, while openPayPage charges member_price or price according to a member check
 * over member_info_list made at click time.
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
public class AbcBuyMonthDialog extends BaseDialogFragment {

    /**
     * These views are injected in onCreateDialog after setContentView, and they are null before
     * that.
     */
    @ViewInject(R.id.tv_original_price)
    ABCTimeTextView originalPriceView;
    @ViewInject(R.id.tv_left)
    ABCTimeTextView leftView;
    @ViewInject(R.id.ll_buy)
    LinearLayout buyLayout;
    @ViewInject(R.id.iv_close)
    ImageView closeIcon;
    @ViewInject(R.id.tv_title)
    ABCTimeTextView titleView;
    @ViewInject(R.id.tv_last)
    ABCTimeTextView lastView;

    /**
     * The dialog is cached here, so a second onCreateDialog call returns it without rebuilding.
     */
    private Dialog dialog;
    private View rootView;
    private Window window;
    private WindowManager.LayoutParams layoutParams;
    private int layoutMode = 0;//0为竖屏 1为横屏
    /**
     * bindProduct replaces this with the result of the member check, overriding the value from the
     * arguments.
     */
    private int vipFlag = 0;//1为VIP 0为普通用户
    private AbcPayProductEntity payProduct;
    private ABCTimeBookEntity book;

    //callback
    private OnBuyListener listener;

    //code
    public static final int DEFAULT_CODE = 0;

    private String title = "";
    /**
     * bindProduct declares a local named last that hides this field; it builds its own text from
     * des.
     */
    private String last = "";
    private String content = "";
    private String topStr = "";
    private String bottomStr = "";

    /**
     * The listener is kept on the instance, while the other values go into the Bundle; only the
     * Bundle values outlive re-creation.
     */
    public static AbcBuyMonthDialog newInstance(Builder builder) {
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
        AbcBuyMonthDialog mDialog = new AbcBuyMonthDialog();
        mDialog.setListener(builder.listener);
        mDialog.setArguments(bundle);
        return mDialog;
    }

    /**
     * Unset fields default to 0 or null. The product must be supplied, because bindProduct and
     * openPayPage read it without a check.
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

        public AbcBuyMonthDialog build() {
            return newInstance(this);
        }
    }

    public AbcBuyMonthDialog setListener(OnBuyListener buyListener) {
        listener = buyListener;
        return this;
    }

    /**
     * getArguments() is non-null here only when the fragment came from newInstance or the Builder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = getArguments().getString("content");
        topStr = getArguments().getString("top_str");
        bottomStr = getArguments().getString("bottom_str");
        title = getArguments().getString("title");
        last = getArguments().getString("last");
        vipFlag = getArguments().getInt("isvip");
        layoutMode = getArguments().getInt("isvorh");
        payProduct = (AbcPayProductEntity) getArguments().getSerializable("mAbcPayProductEntity");
        book = (ABCTimeBookEntity) getArguments().getSerializable("mABCTimeBookEntity");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // This dialog has a single layout, so the window takes the full width and height
            // whatever layoutMode holds.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_buy_horizontal_abc_month, null); // 横屏布局
            dialog.setContentView(rootView);
            window = dialog.getWindow();
            layoutParams = window.getAttributes();
            layoutParams.width = width;
            layoutParams.height = height;
            window.setAttributes(layoutParams);
            // Injection must follow setContentView, and initView relies on the injected fields.
            ViewUtils.inject(this, window.getDecorView());
            initView();
            initData();
        }
        return dialog;
    }

    @Override
    public void initView() {
        super.initView();
        buyLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        bindProduct(payProduct);
    }

    private void bindProduct(AbcPayProductEntity payProductEntity) {
        // The display divides by 100.0, so a show_price of 9900 reads 原价￥99.0.
        String originPrice = "原价￥" + payProductEntity.show_price / 100.0;
        String last = "※ " + payProductEntity.des;
        // first is used twice: as plain text in titleView, and as a spannable in leftView whose
        // amount after the 3-character prefix is 15sp. A price of 990 gives 首月￥9.9, enlarged over
        // 3..6.
        String first = "首月￥" + payProductEntity.price / 100.0;
        SpannableString sp = new SpannableString(first);
        int fi = "首月￥".length();
        int fr = first.length();
        sp.setSpan(new AbsoluteSizeSpan(15, true),
                fi, fr, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same member check as openPayPage: the first entry whose member_type is 3, 7 or 8 sets
        // isVip, and a null list leaves it false.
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
        // Only vipFlag changes here; none of the texts depend on membership.
        if (isVip) {
            vipFlag = 1;
        } else {
            vipFlag = 0;
        }
        originalPriceView.setText(originPrice);
        titleView.setText(first);
        lastView.setText(last);
        leftView.setText(sp);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // On the buy row, the listener gets code 0, a click-to-buy event is logged with book and
        // category fields, and then payment opens. book and payProduct must be non-null at this
        // point.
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
        // Every click reaches this line, so the close icon and the buy row both dismiss the
        // dialog.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Repeats the member check at click time and picks member_price with membertype 3 or price
     * with membertype 1. The amount is not divided by 100, so a price of 990 is sent as 990.0. The
     * first-month figure shown in the dialog always comes from price.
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
        // month carries month_count, and title joins Level, cat_name, a newline and des before the
        // subject id is appended.
        String paramString = "?uid=" + OwnApplicationLike.getUserId() + "&pid=" + payProduct.id + "&month=" + payProduct.month_count + "&membertype=" + membertype + "&price="
                + price + "&modulename=abclevel&dmoney=0&type=12&title=Level" + payProduct.cat_name + "\n " + payProduct.des;
        String url = "https://pay.example/paycenter/payment.html" + paramString;
        CommonWebViewActivity.start(getActivity(), UrlParamUtil.appendSubjectId(url, SubjectEnum.ENGLISH.getSubjectId()), true);
    }

    /**
     * Implemented by the caller. onBuy(0) fires before logging, the payment page and dismissal.
     */
    public interface OnBuyListener {
        void onBuy(int code);
    }
}
