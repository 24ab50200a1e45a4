/*
 * Shows a share screen for a book whose English follow-reading practice is finished, and posts a
 * rendered image of it to chat or social platforms. onCreate binds the views, reads the book from
 * the launching intent and fills the visible header (avatar, name, cover and best score), then
 * sends a request for share texts. When that request succeeds, onRequestResult fills the app
 * title, content and image and calls showShareView. showShareView inflates a separate off-screen
 * layout with the same data and renders it once so that it gets a measured size. Each share button
 * then captures that view as a bitmap and hands it to the share SDK for the chosen platform; until
 * a request succeeds, shareView stays null and the buttons only show a retry toast.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.BitmapUtil;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.text.PlaceholderText;

import java.io.ByteArrayOutputStream;
import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class ZHLBookShareActivity extends StatisticsBaseActivity implements RequestCallback {

    /**
     * Intent extra key written by start and read by initComponentEvent.
     */
    public static final String EXTRA_BOOK = "BOOK";
    @BindView(R.id.iv_share_result)
    ImageView ivResult;
    @BindView(R.id.tv_app_title)
    TextView tvAppTitle;
    @BindView(R.id.tv_app_content)
    TextView tvAppContent;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.share_wx_chart)
    LinearLayout shareWxChart;
    @BindView(R.id.share_wx_zone)
    LinearLayout shareWxZone;
    @BindView(R.id.share_qq)
    LinearLayout shareQq;
    @BindView(R.id.share_qq_zone)
    LinearLayout shareQqZone;
    @BindView(R.id.share_exit)
    TextView shareExit;
    @BindView(R.id.follow_share_content)
    LinearLayout followShareContent;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_finish_book)
    TextView tvFinishBook;
    @BindView(R.id.iv_book)
    ImageView ivBook;
    @BindView(R.id.tv_score)
    TextView tvScore;

    @BindView(R.id.iv_book_layout)
    FrameLayout ivBookLayout;

    private ZHLTimeBookEntity bookEntity;
    /**
     * Share type codes accepted by shareBitmap; onViewClicked passes the same values as the
     * literals 1 to 4.
     */
    public static final int SHARE_WX_FRIEND = 1;
    public static final int SHARE_WX_CIRCLE = 2;
    public static final int SHARE_QQ = 3;
    public static final int SHARE_QZONE = 4;
    private UserEntity userInfo;
    /**
     * Off-screen view that is captured for sharing; it is null until a share-content request
     * succeeds, and the share buttons check for that before capturing.
     */
    View shareView;

    /**
     * The book is read back with getSerializableExtra, so it travels in the intent as a
     * Serializable extra.
     */
    public static void start(Context context, ZHLTimeBookEntity bookEntity) {
        Intent intent = new Intent(context, ZHLBookShareActivity.class);
        intent.putExtra(EXTRA_BOOK, bookEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.share_create_image_layout);
        // Views must be bound before initComponentValue writes into them, and initComponentEvent
        // must run first so that bookEntity is set when the values are filled.
        ButterKnife.bind(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        if (getIntent() != null) {
            // A missing extra leaves bookEntity null, and then the book text, cover and score are
            // not filled.
            bookEntity = (ZHLTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK);
        }
    }

    @Override
    public void initComponentValue() {
        userInfo = OwnApplicationLike.getUserInfo();
        if (userInfo != null) {
            // The avatar is cropped to a circle at 300 by 300 pixels, with a default head image
            // shown while it loads.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop()).override(300, 300).placeholder(R.drawable.default_head);
            Glide.with(context).load(userInfo.avatar_url).apply(requestOptions).into(ivHead);
            tvName.setText(userInfo.real_name);
        }
        if (bookEntity != null) {
            tvFinishBook.setText("今天完成了《" + bookEntity.book_name + "》的 英文跟读练习！");
            // The cover's corner radius is 6dp, converted to pixels for the current screen
            // density.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(context, 6.0F))).placeholder(R.drawable.ic_load_book);
            Glide.with(this).load(bookEntity.pic).apply(options).into(ivBook);
            // The best score is shown as practice_score_max divided by 100.
            tvScore.setText("最优成绩：" + bookEntity.practice_score_max / 100 + "分");
        }
        // The response to this request is handled in onRequestResult under request id 27; failures
        // reach onRequestFailed instead.
        execute(RequestFactory.create(27, 41), this);
    }

    @Override
    public void onRequestResult(Request request, final Response response) {
        // An unsuccessful response is ignored here: nothing is shown and shareView stays null.
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                case 27:
                    final List<SocializeShareEntity> socializeShares = (List<SocializeShareEntity>) response.getData();
                    // Only the first share entry is used; a null or empty list leaves sharing
                    // unavailable and asks the user to retry.
                    if (socializeShares != null && !socializeShares.isEmpty()) {
                        final SocializeShareEntity entity = socializeShares.get(0);
                        String appName = OwnApplicationLike.getOauthApplicationContext().getResources().getString(R.string.zhl_app_name);
                        // Substitutes the app name into the title's placeholder. The entity is
                        // changed in place, and showShareView later applies the same replacement
                        // to that same object.
                        entity.title = PlaceholderText.replacePlaceholder(entity.title, appName, 1);
                        tvAppTitle.setText(entity.title);
                        tvAppContent.setText(entity.content);
                        Glide.with(this).load(entity.image_url).into(ivQrCode);
                        showShareView(entity);
                    } else {
                        toast("分享内容获取失败，请重试");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 生成用于截图分享的视图
     */
    private void showShareView(final SocializeShareEntity entity) {
        // Inflated with no parent, so it is never attached to the window and exists only to be
        // drawn into bitmaps.
        shareView = LayoutInflater.from(this).inflate(R.layout.share_view_layout, null, false);
        TextView tvName = (TextView) shareView.findViewById(R.id.tv_name);
        ImageView ivHead = (ImageView) shareView.findViewById(R.id.iv_head);
        TextView tvFinishBook = (TextView) shareView.findViewById(R.id.tv_finish_book);
        ImageView ivBook = (ImageView) shareView.findViewById(R.id.iv_book);
        TextView tvScore = (TextView) shareView.findViewById(R.id.tv_score);
        TextView tvAppTitle = (TextView) shareView.findViewById(R.id.tv_app_title);
        TextView tvAppContent = (TextView) shareView.findViewById(R.id.tv_app_content);
        ImageView ivQrCode = (ImageView) shareView.findViewById(R.id.iv_qr_code);

        // The off-screen copies get the same data as the visible header, so the captured image
        // matches what is on screen.
        if (userInfo != null) {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop()).override(300, 300).placeholder(R.drawable.default_head);
            Glide.with(context).load(userInfo.avatar_url).apply(requestOptions).into(ivHead);
            tvName.setText(userInfo.real_name);
        }
        if (bookEntity != null) {
            tvFinishBook.setText("今天完成了《" + bookEntity.book_name + "》的 英文跟读练习！");
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(context, 6.0F))).placeholder(R.drawable.ic_load_book);
            Glide.with(this).load(bookEntity.pic).apply(options).into(ivBook);
            tvScore.setText("最优成绩：" + bookEntity.practice_score_max / 100 + "分");
        }
        String appName = OwnApplicationLike.getOauthApplicationContext().getResources().getString(R.string.zhl_app_name);
        entity.title = PlaceholderText.replacePlaceholder(entity.title, appName, 1);
        tvAppTitle.setText(entity.title);
        tvAppContent.setText(entity.content);
        Glide.with(this).load(entity.image_url).into(ivQrCode);
        // 按屏幕尺寸绘制一次，使视图完成测量
        Bitmap importBm = BitmapUtil.createViewBitmap(shareView, CommonUtils.getScreenWidth(this), CommonUtils.getScreenHeight(this));
        // The bitmap is needed only for its side effect on the view, so it is recycled at once;
        // later captures rely on the size this pass left on shareView.
        importBm.recycle();
    }

    @Override
    public void onRequestFailed(Request request, String error) {
        // Shows the error text from the request layer as a toast.
        toast(error);
    }

    @OnClick({R.id.share_wx_chart, R.id.share_wx_zone, R.id.share_qq, R.id.share_qq_zone, R.id.share_exit})
    public void onViewClicked(View view) {
        // Each share button captures shareView afresh, so the image reflects its content at the
        // moment of the click.
        switch (view.getId()) {
            case R.id.share_wx_chart://微信好友
                if (shareView != null) {
                    shareBitmap(captureShareView(), 1);
                } else {
                    toast("分享内容获取失败，请重试");
                }
                break;
            case R.id.share_wx_zone://微信朋友圈
                if (shareView != null) {
                    shareBitmap(captureShareView(), 2);
                } else {
                    toast("分享内容获取失败，请重试");
                }
                break;
            case R.id.share_qq://qq好友
                if (shareView != null) {
                    shareBitmap(captureShareView(), 3);
                } else {
                    toast("分享内容获取失败，请重试");
                }
                break;
            case R.id.share_qq_zone://qq空间
                if (shareView != null) {
                    shareBitmap(captureShareView(), 4);
                } else {
                    toast("分享内容获取失败，请重试");
                }
                break;
            case R.id.share_exit:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 截取分享视图
     */
    private Bitmap captureShareView() {
        // Relies on showShareView having rendered the view once; before that, the measured width
        // and height would be zero.
        return BitmapUtil.createViewBitmap(shareView, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
    }

    /**
     * 分享图片
     */
    private void shareBitmap(Bitmap thumb, int shareType) {
        // The captured bitmap becomes the share media and is not recycled here.
        UMImage shareMedia = new UMImage(this, thumb);
        ShareAction shareAction = new ShareAction(this);
        shareAction.withMedia(shareMedia);
        // An unknown type leaves no platform set on the action.
        switch (shareType) {
            case SHARE_WX_FRIEND://微信好友
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case SHARE_WX_CIRCLE://微信朋友圈
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case 3://QQ
                shareAction.setPlatform(SHARE_MEDIA.QQ);
                break;
            case 4://QQ空间
                shareAction.setPlatform(SHARE_MEDIA.QZONE);
                break;
            default:
                break;
        }
        // No result callback is registered, so the outcome of the share (success, failure or
        // cancel) is not reported back to this screen.
        shareAction.setCallback(null);
        shareAction.share();
    }

    /**
     * 显示图片
     */
    private void showResultImage() {
        // Renders shareView at full screen size, encodes it as PNG at quality 100 into a byte
        // array and lets Glide load those bytes into ivResult. The bitmap is recycled only after
        // encoding, since the bytes no longer depend on it. shareView must be non-null when this
        // runs.
        Bitmap importBm = BitmapUtil.createViewBitmap(shareView, CommonUtils.getScreenWidth(this), CommonUtils.getScreenHeight(this));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        importBm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapByte = baos.toByteArray();

        Glide.with(this).load(bitmapByte).into(ivResult);
        importBm.recycle();
    }

}
