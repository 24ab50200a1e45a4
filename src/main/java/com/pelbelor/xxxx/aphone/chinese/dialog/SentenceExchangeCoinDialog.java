/*
 * Shows a bottom dialog that turns a pine-cone count into coins at a fixed rate and lets the user
 * ask the server for the exchange. newInstance stores both numbers in fields and in the arguments
 * Bundle, and bindView reads them back, so they survive the fragment being recreated.
 * applyWindowConfig then fills both counts and enables the exchange button only when at least one
 * coin would result. A click on exchange shows progress and sends request 660 with this dialog as
 * callback, and onExchangeResult or onExchangeError hides progress again.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesHomeActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SoundEffectActivity;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.math.entity.MathExchangePineconeEntity;
import com.pelbelor.xxxx.aphone.ui.ToastUtil;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Description：音效兑换框
 */
public class SentenceExchangeCoinDialog extends BaseBottomDialogFragment implements RequestCallback {
    @BindView(R.id.fl_top_image)
    FrameLayout flTopImage;
    @BindView(R.id.view_top)
    ImageView viewTop;
    @BindView(R.id.fl_top)
    FrameLayout flTop;
    @BindView(R.id.tv_coin_num)   //数金币
    TextView tvCoinNum;
    @BindView(R.id.tv_prine_num)  //松果数量
    TextView tvPrineNum;
    @BindView(R.id.tv_exchange) //兑换
    TextView tvExchange;

    /**
     * Pine cones needed per coin; 0 disables exchange and skips the coin text, so no division by
     * zero runs.
     */
    private int coinRate = 5;          //兑换比率
    /**
     * Pine cones held, shown as-is and divided by coinRate for the coin count.
     */
    private int pineCount;           //松果的数量

    Unbinder unbinder;


    /**
     * The fields serve until bindView runs; the Bundle copies restore them when the system
     * recreates the fragment.
     */
    public static SentenceExchangeCoinDialog newInstance(int pineCount, int coinRate) {
        SentenceExchangeCoinDialog sentenceExchangeCoinDialog = new SentenceExchangeCoinDialog();
        sentenceExchangeCoinDialog.pineCount = pineCount;
        sentenceExchangeCoinDialog.coinRate = coinRate;
        Bundle args = new Bundle();
        args.putInt("pine_count", pineCount);
        args.putInt("coin_rate", coinRate);
        sentenceExchangeCoinDialog.setArguments(args);
        return sentenceExchangeCoinDialog;
    }

    @Override
    public void onStart() {
        setShowBottom(true);        //设置显示在底部
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.sentence_exchange_dialog;
    }

    @Override
    public void bindView(ViewHolder holder, BaseBottomDialogFragment dialog) {
        unbinder=ButterKnife.bind(this,holder.getRootView());
        Bundle args = getArguments();
        if (args != null) {
            // A missing key falls back to the current field value.
            pineCount = args.getInt("pine_count", pineCount);
            coinRate = args.getInt("coin_rate", coinRate);
        }
        applyWindowConfig();
    }

    /**
     * 设置配置
     */
    private void applyWindowConfig() {
        // Integer division: pineCount 12 at coinRate 5 gives 2 coins and enables the button, while
        // 4 gives 0 and disables it. The coinRate check comes first, so the division is skipped
        // when the rate is 0.
        if (coinRate == 0 || pineCount/coinRate==0) {
            setExchangeEnabled(false );
        }else {
            setExchangeEnabled(true);
        }
        // pineCount + "个" is already a String, so String.valueOf just passes it through.
        tvPrineNum.setText(String.valueOf(pineCount + "个"));
        // With coinRate 0, tvCoinNum keeps the text the layout gives it.
        if(coinRate!=0){
            tvCoinNum.setText(String.valueOf(pineCount / coinRate + "个"));
        }
    }

    /**
     * The disabled look is half-opaque: background alpha 128 of 255 and text colour 0x80 white.
     * The null check covers calls made before binding or after unbind.
     */
    private void setExchangeEnabled(boolean enabled){
        if(enabled){
            if(tvExchange !=null){
                tvExchange.setEnabled(true);
                tvExchange.getBackground().setAlpha(255);
                tvExchange.setTextColor(Color.WHITE);
            }
        }else{
            if(tvExchange !=null){
                tvExchange.setEnabled(false);
                tvExchange.getBackground().setAlpha(128);
                tvExchange.setTextColor(0x80ffffff);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in bindView; the unbinder throws if unbind runs twice on it.
        unbinder.unbind();
    }

    @OnClick({R.id.fl_top_image, R.id.fl_top, R.id.tv_exchange})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_top_image:
            case R.id.fl_top:   //取消
                // Plays the key sound first; dismissAllowingStateLoss still dismisses after the
                // activity has saved its state.
                notifyActivityDismiss();
                dismissAllowingStateLoss();
                break;
            case R.id.tv_exchange:            //兑换    接口
                showProgress();
                // The reply arrives in onExchangeResult or onExchangeError, and each of them hides
                // the progress shown here.
                requestQuietly(RequestFactory.create(660),SentenceExchangeCoinDialog.this);
                break;
        }
    }


    /**
     * 按下按钮
     */
    private void notifyActivityDismiss(){
        // The host must be a SoundEffectActivity for this cast to succeed.
        SoundEffectActivity activity =(SoundEffectActivity) getActivity();
        if(activity != null){
            activity.playKeySound();
        }
    }

    /**
     * exchange
     */
    @Override
    public void onExchangeResult(Request request, Response response) {
        if (response.isSuccess()) {     //成功
            // The success data is cast to MathExchangePineconeEntity and may be null, which skips
            // the count update below.
            MathExchangePineconeEntity item =(MathExchangePineconeEntity) response.getData();
            //获取到上一个页面
            SentencesHomeActivity activity = (SentencesHomeActivity) getActivity();
            // The host's grade data and sound list are reloaded only while the activity is still
            // running.
            if(activity != null && !activity.isFinishing()){
                activity.loadGradeData();      //重新刷执行
                activity.loadSounds();  //重新刷新下加载
                ToastUtil.show(activity,"兑换成功");
            }
            //兑换之后
            setExchangeEnabled(false);
            if (item != null) {
                // The returned pine_cone is divided by 100 before it is shown: 1250 becomes 12,
                // which at coinRate 5 shows 2 coins. Only the text changes, because this local
                // shadows the field.
                int pineCount = item.pine_cone/100;
                tvPrineNum.setText(String.valueOf(pineCount + "个"));
                if(coinRate!=0){
                    tvCoinNum.setText(String.valueOf(pineCount / coinRate + "个"));
                }
            }

        }else{
            // On failure the button state stays as it was.
            showToast(response.getMessage());
        }
        hideProgress();
    }

    @Override
    public void onExchangeError(Request request, String errorMsg) {
        // Shows the error text and hides progress, leaving the button unchanged.
        showToast(errorMsg);
        hideProgress();
    }
}
