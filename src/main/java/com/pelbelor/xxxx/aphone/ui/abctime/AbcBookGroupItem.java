/*
 * Shows a book cover tile: cover image, name, a new badge, a read or unread border and a lock
 * overlay, all driven by one book entity. Tapping an unlocked tile logs a click event and opens
 * the book info screen. Tapping a locked tile shows a loading dialog and runs request 416 for the
 * book's category, with this view as the callback. On success the response data is treated as a
 * product and opens a buy dialog, which is logged as a buy-dialog event. The context must be a
 * BaseActivity, because every constructor casts it.
 */
package com.pelbelor.xxxx.aphone.ui.abctime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AbcBuyLevelDialog;
import com.pelbelor.xxxx.aphone.dialog.AbcBuyMonthDialog;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcPayProductEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.ui.ScaleImageView;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class AbcBookGroupItem extends RelativeLayout implements RequestCallback{
    @ViewInject(R.id.iv_book_cover)
    private SimpleDraweeView coverView;
    @ViewInject(R.id.tv_book_name)
    private ABCTimeTextView nameView;
    @ViewInject(R.id.iv_book_bg)
    private ScaleImageView bookBgView;
    @ViewInject(R.id.iv_book_new)
    private ImageView newView;
    @ViewInject(R.id.iv_book_bg_lock)
    private ImageView lockView;

    private AbcBuyMonthDialog monthDialog;
    private AbcBuyLevelDialog levelDialog;
    /**
     * The cast to BaseActivity throws ClassCastException for any other context.
     */
    private BaseActivity host;
    /**
     * Set by setData and read by showBuyDialog, so setData must run before any buy dialog can
     * open.
     */
    private ABCTimeBookEntity book;
    public AbcBookGroupItem(Context context) {
        super(context);
        host = (BaseActivity) getContext();
        init();
    }

    public AbcBookGroupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        host = (BaseActivity) getContext();
        init();
    }

    public AbcBookGroupItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        host = (BaseActivity) getContext();
        init();
    }
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_book_cover,this,true);
        ViewUtils.inject(this);
    }
    /**
     * A null product does nothing. The host becomes the dialog's buy listener only if it
     * implements the matching interface, and the listener is null otherwise. The dialog field is
     * replaced on each call, and the logged event pairs the book's id, name and scene with the
     * product's category id and name.
     */
    private void showBuyDialog(AbcPayProductEntity product){
        if (product!=null){
            if (product.cat_id == 1000){
                // 显示月度开通
                monthDialog = new AbcBuyMonthDialog.Builder()
                        .setProduct(product)
                        .setBook(book)
                        .setLayoutMode(1)
                        .build();
                monthDialog.setListener(host instanceof AbcBuyMonthDialog.OnBuyListener ? (AbcBuyMonthDialog.OnBuyListener) host : null);
                monthDialog.show(host);
                OssEventEntity ossEntity;
                ossEntity = new OssEventEntity(OssEvent.BUY_DIALOG,"1",book.id+"",
                        book.book_name,null,null,product.cat_id+"",product.cat_name,
                        book.scene);

                OssUploader.appendEvent(ossEntity);
            }else {
                // 显示分级开通
                levelDialog = new AbcBuyLevelDialog.Builder()
                .setProduct(product)
                .setBook(book)
                        .setLayoutMode(1)
                .build();
                levelDialog.setListener(host instanceof AbcBuyLevelDialog.OnBuyListener ? (AbcBuyLevelDialog.OnBuyListener) host : null);
                levelDialog.show(host);
                OssEventEntity ossEntity;
                ossEntity = new OssEventEntity(OssEvent.BUY_DIALOG,"1",book.id+"",
                        book.book_name,null,null,product.cat_id+"",product.cat_name,
                        book.scene);
                OssUploader.appendEvent(ossEntity);
            }
        }
    }
    /**
     * Each call replaces the tile's click listener, so a reused tile always acts on its latest
     * book. The lock overlay shows only for lock == 1, the new badge for any is_new other than 0,
     * and the unread border only for is_read == 0.
     */
    public void setData(final ABCTimeBookEntity bookEntity){
        book = bookEntity;
        if (bookEntity.lock==1){
            lockView.setVisibility(VISIBLE);
            setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    host.showLoadingDialog();
                    // Request id 416 is matched again in onRequestComplete; the loading dialog is
                    // hidden in both completion callbacks.
                    host.execute(RequestFactory.create(416, bookEntity.cid), AbcBookGroupItem.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else {
            lockView.setVisibility(GONE);
            setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    OssEventEntity ossEntity;
                    ossEntity = new OssEventEntity(OssEvent.CLICK_BOOK,"1",bookEntity.id+"",
                            bookEntity.book_name,null,null,bookEntity.cid+"",bookEntity.cat_name,
                            bookEntity.scene);
                    OssUploader.appendEvent(ossEntity);
                    // The book id selects which book the info screen opens.
                    ABCTimeBookInfoActivity.start(getContext(), bookEntity.id);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
        if (bookEntity.is_new==0){
            newView.setVisibility(GONE);
        }else{
            newView.setVisibility(VISIBLE);
        }
        if (bookEntity.is_read==0){
            bookBgView.setBackgroundResource(R.drawable.abc_no_read_book_boder);
        }else{
            bookBgView.setBackgroundResource(R.drawable.abc_read_book_boder);
        }
        nameView.setText(bookEntity.book_name);
        coverView.setImageURI(ImageUrlHelper.toImageUri(bookEntity.pic));
    }


   @Override
    public void onRequestComplete(Request request, Response response) {
        // The loading dialog is hidden first, whatever the outcome. A successful response for
        // request 416 opens a buy dialog, other request ids are ignored, and an unsuccessful
        // response shows its message as a toast.
        host.hideLoadingDialog();
        if (response.isSuccess()){
            switch (request.getRequestId()){
                case 416:
                    showBuyDialog((AbcPayProductEntity) response.getData());
                    break;
            }
        }else{
            host.toast(response.getMessage());
        }

    }

    @Override
    public void onRequestFailed(Request request, String s) {
        // On failure the loading dialog is also hidden, and the failure text is shown as a toast.
        host.hideLoadingDialog();
        host.toast(s);
    }


}
