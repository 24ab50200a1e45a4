/*
 * Builds a shareable image from the user's AI check result in one of three card styles. A
 * ViewPager previews the styles with Glide-loaded images, and thumbnails or swipes both go through
 * selectStyle. Sharing first makes sure three images are saved as local files in imageUris. The QR
 * code, avatar and main image are chained through loadImages with Volley. shareImage then inflates
 * an off-screen copy of the chosen card from those files, draws it into a bitmap and hands it to
 * the share SDK. shareMode picks a direct share to one platform or a chooser.
 */
package com.pelbelor.xxxx.aphone.english.activity.ai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiShareEntity;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ShareAiActivity extends StatisticsBaseActivity {

    /**
     * Intent key for the serialized AiShareEntity; start() writes it and initComponentEvent reads
     * it back.
     */
    private static final String ENTITY_EXTRA = "AISHAREENTITY";

    @ViewInject(R.id.tv_back)
    private View backView;

    @ViewInject(R.id.vp_pager)
    private ViewPager pager;

    @ViewInject(R.id.ll_bottom_img)
    private RelativeLayout bottomImageLayout;
    @ViewInject(R.id.iv_share_one)
    private ImageView styleOneImage;
    @ViewInject(R.id.iv_share_two)
    private ImageView styleTwoImage;
    @ViewInject(R.id.iv_share_three)
    private ImageView styleThreeImage;

    @ViewInject(R.id.ll_bottom_share)
    private LinearLayout bottomShareLayout;
    @ViewInject(R.id.tv_share_wx)
    private TextView wxShareText;
    @ViewInject(R.id.iv_share_more)
    private ImageView moreShareImage;

    private AiShareEntity shareEntity;

    // 0:微信朋友圈，1：更多
    private int shareMode;

    /**
     * Index of the shown style, 0 to 2, set only by selectStyle and read by buildShareView to
     * choose which card layout to fill.
     */
    private int selectedStyle;

    /**
     * Three slots in download order: 0 the QR code, 1 the avatar, 2 the main image; a null slot
     * means that image has not been saved yet.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();

    private RequestQueue requestQueue;

    /**
     * Callers pass the result entity here; the activity cannot build a share card without it.
     */
    public static void start(Context context, AiShareEntity entity){
        Intent intent = new Intent(context, ShareAiActivity.class);
        intent.putExtra(ENTITY_EXTRA,  entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_share_activity);
        ViewUtils.inject(this);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        styleOneImage.setOnClickListener(this);
        styleTwoImage.setOnClickListener(this);
        styleThreeImage.setOnClickListener(this);
        wxShareText.setOnClickListener(this);
        moreShareImage.setOnClickListener(this);

        shareEntity = (AiShareEntity) getIntent().getSerializableExtra(ENTITY_EXTRA);
        // On a missing entity the user gets a toast and the activity is asked to finish.
        if(shareEntity == null){
            toast("数据有误");
            finish();
        }

        // Fills the three slots with null so loadImages can set them by index and startShare can
        // detect missing images with contains(null).
        imageUris.add(null);
        imageUris.add(null);
        imageUris.add(null);

        setupPager();
    }

    private void setupPager() {
        pager.setAdapter(new SharePagerAdapter());
        // Only page selection matters; swiping the preview updates selectedStyle and the thumbnail
        // highlight the same way as tapping a thumbnail.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the first thumbnail and sets selectedStyle to 0 at startup.
        selectStyle(0);
    }

    @Override
    public void initComponentValue() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_share_one:
                selectStyle(0);
                break;
            case R.id.iv_share_two:
                selectStyle(1);
                break;
            case R.id.iv_share_three:
                selectStyle(2);
                break;
            case R.id.tv_share_wx:
                // shareMode is set before startShare, because shareImage may run later, after the
                // asynchronous downloads finish.
                shareMode = 0;
                startShare();
                break;
            case R.id.iv_share_more:
                shareMode = 1;
                startShare();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void shareImage() {
        // The card is built and captured twice at screen size; the first bitmap is recycled at
        // once, and only the second is shared.
        captureView(buildShareView(), CommonUtils.getScreenWidth(this), CommonUtils.getScreenHeight(this)).recycle();
        Bitmap bitmap = captureView(buildShareView(), CommonUtils.getScreenWidth(this), CommonUtils.getScreenHeight(this));
        UMImage image = new UMImage(this, bitmap);
        // Mode 1 opens a chooser over four platforms, while mode 0 shares straight to WeChat
        // Moments with no chooser.
        if(shareMode > 0){
            new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .setCallback(null).withMedia(image).open();
        }else{
            new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(null).withMedia(image).share();
        }
    }

    private View buildShareView() {
        // Inflated with no parent, so the card is never on screen and captureView must measure and
        // lay it out itself.
        View view = LayoutInflater.from(this).inflate(R.layout.ai_share_view, null, false);

        TextView shareContent = (TextView) view.findViewById(R.id.tv_title);
        shareContent.setText(CommonUtils.getAppName(this) + "智能检查\n小学英语教辅作业");

        RelativeLayout dp1Layout = (RelativeLayout) view.findViewById(R.id.share_1);
        // All three style blocks start hidden, and the switch below shows just the one matching
        // selectedStyle.
        dp1Layout.setVisibility(View.GONE);
        RelativeLayout dp2Layout = (RelativeLayout) view.findViewById(R.id.share_2);
        dp2Layout.setVisibility(View.GONE);
        RelativeLayout dp3Layout = (RelativeLayout) view.findViewById(R.id.share_3);
        dp3Layout.setVisibility(View.GONE);

        ImageView qrImage = (ImageView) view.findViewById(R.id.iv_qrcode);
        // Every style uses the QR code from slot 0; the head image comes from slot 1 and the main
        // image from slot 2.
        qrImage.setImageURI(imageUris.get(0));

        switch (selectedStyle) {
            case 0:
                dp1Layout.setVisibility(View.VISIBLE);
                ImageView mainImage = (ImageView) dp1Layout.findViewById(R.id.iv_main_img);
                mainImage.setImageURI(imageUris.get(2));
                ImageView headImage = (ImageView) dp1Layout.findViewById(R.id.iv_head);
                headImage.setImageURI(imageUris.get(1));
                TextView nameText = (TextView) dp1Layout.findViewById(R.id.tv_share_content);
                // The product is divided by 100, so correct_rate is treated as a percentage: 20
                // questions at a rate of 85 gives 20 * 85 / 100 = 17.
                nameText.setText(Html.fromHtml(OwnApplicationLike.getUserInfo().real_name + "，今天又答对了<font color='#ff6c00'><big>"
                        + shareEntity.question_num * shareEntity.correct_rate / 100
                        + "</big></font>道英语题"));
                break;
            case 1:
                dp2Layout.setVisibility(View.VISIBLE);
                mainImage = (ImageView) dp2Layout.findViewById(R.id.iv_main_img);
                mainImage.setImageURI(imageUris.get(2));
                headImage = (ImageView) dp2Layout.findViewById(R.id.iv_head);
                headImage.setImageURI(imageUris.get(1));
                nameText = (TextView) dp2Layout.findViewById(R.id.tv_share_content);
                nameText.setText(OwnApplicationLike.getUserInfo().real_name + "小朋友就是学霸");
                break;
            case 2:
                dp3Layout.setVisibility(View.VISIBLE);
                mainImage = (ImageView) dp3Layout.findViewById(R.id.iv_main_img);
                // The image is square, as wide as the screen less 66 dp, with 33 dp margins on
                // each side.
                int width = CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 66);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mainImage.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width * 1;
                layoutParams.leftMargin = CommonUtils.dp2px(this, 33);
                layoutParams.rightMargin = CommonUtils.dp2px(this, 33);
                layoutParams.topMargin = CommonUtils.dp2px(this, 50);
                mainImage.setLayoutParams(layoutParams);

                mainImage.setImageURI(imageUris.get(2));
                headImage = (ImageView) dp3Layout.findViewById(R.id.iv_head);
                headImage.setImageURI(imageUris.get(1));
                nameText = (TextView) dp3Layout.findViewById(R.id.tv_share_content);
                nameText.setText(OwnApplicationLike.getUserInfo().real_name + "优秀的完成了今天的作业");
                break;
        }
        return view;
    }

    private void startShare() {
        // If all three images are saved already the share runs at once; otherwise all three are
        // downloaded again, starting from slot 0.
        if(!imageUris.contains(null)) {
            shareImage();
        }else{
            showLoadingDialog();
            // One request queue is shared by all download passes and stopped in onDestroy.
            if(requestQueue == null){
                requestQueue = Volley.newRequestQueue(this);
            }
            String url = OwnApplicationLike.getUserInfo().avatar_url;
            if(TextUtils.isEmpty(url)){
                // With no avatar URL, this marker makes loadImages use the bundled default head
                // image instead of making a network request.
                url = "default_avatar";
            }
            // The order of this array fixes which imageUris slot each image fills, matching the
            // reads in buildShareView.
            String[] urls = {shareEntity.qr_code_url,url,shareEntity.img_url};
            loadImages(urls,requestQueue,0);
        }
    }

    /**
     * Downloads one image per call and recurses on success, so the requests run one after another;
     * reaching index == urls.length means all slots are filled and the share starts.
     */
    private void loadImages(final String[] urls, final RequestQueue requestQueue, final int index) {
        if(index == urls.length){
            hideLoadingDialog();
            shareImage();
        }else {
            String url = urls[index];
            // An empty QR or main-image URL stops the chain with a failure toast; the slots
            // already filled stay set for the next attempt.
            if (TextUtils.isEmpty(url)) {
                hideLoadingDialog();
                toast("分享失败");
                return;
            }
            if ("default_avatar".equals(url)) {
                imageUris.set(index, ImageUrlHelper.fromResource(R.drawable.default_head));
                loadImages(urls, requestQueue, index + 1);
            } else {
                ImageRequest imageRequest = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                // Each bitmap is written to a file keyed by its index, and the
                                // file URI goes into the same slot; the card views later load
                                // these URIs.
                                imageUris.set(index, ImageUrlHelper.fromFile(CommonUtils.saveBitmapToFile(bitmap,index)));
                                loadImages(urls, requestQueue, index + 1);
                            }
                        },
                        600, 600, ImageView.ScaleType.CENTER_CROP,
                        Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast and dialog change are posted to the main looper; the chain
                        // stops here and startShare will fetch all images again next time.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                toast("图片下载失败");
                                hideLoadingDialog();
                            }
                        });
                    }
                });
                requestQueue.add(imageRequest);
            }
        }
    }



    /**
     * All three thumbnails are reset to their plain drawables first, so exactly one shows as
     * selected after the switch.
     */
    private void selectStyle(int index) {
        styleOneImage.setImageResource(R.drawable.ai_style_1);
        styleTwoImage.setImageResource(R.drawable.ai_style_2);
        styleThreeImage.setImageResource(R.drawable.ai_style_3);
        // If the page changes, onPageSelected calls back into this method with the same index;
        // that nested setCurrentItem targets the page already shown, fires no callback, and so
        // ends the loop.
        pager.setCurrentItem(index,true);
        selectedStyle = index;
        switch(index){
            case 0:
                styleOneImage.setImageResource(R.drawable.ai_style_1_sel);
                break;
            case 1:
                styleTwoImage.setImageResource(R.drawable.ai_style_2_sel);
                break;
            case 2:
                styleThreeImage.setImageResource(R.drawable.ai_style_3_sel);
                break;
            default:
                // An index outside 0 to 2 highlights the first thumbnail, but selectedStyle still
                // keeps the value passed in.
                styleOneImage.setImageResource(R.drawable.ai_style_1_sel);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue on exit means a download still in flight does not go on to start a
        // share.
        if(requestQueue != null){
            requestQueue.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 rejects registration of a subscriber with no onEvent method, so this empty
     * handler is what lets the register call in onCreate succeed.
     */
    public void onEventMainThread(LoginEvent event) {
    }

    private class SharePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One preview page per card style, matching the three thumbnails and the indexes in
            // selectStyle.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            ImageView imageView;
            TextView textView;
            int width;
            switch(position){
                case 0:
                    view = LayoutInflater.from(ShareAiActivity.this).inflate(R.layout.ai_share_page_1,container,false);
                    imageView = (ImageView) view.findViewById(R.id.iv_main_img);
                    Glide.with(ShareAiActivity.this).load(shareEntity.img_url).into(imageView);
                    imageView = (ImageView) view.findViewById(R.id.iv_head);
                    Glide.with(ShareAiActivity.this).load(OwnApplicationLike.getUserInfo().avatar_url).into(imageView);
                    textView = (TextView) view.findViewById(R.id.tv_share_content);
                    textView.setText(Html.fromHtml(OwnApplicationLike.getUserInfo().real_name + "，今天又答对了<font color='#ff6c00'><big>"
                            + shareEntity.question_num * shareEntity.correct_rate / 100
                            + "</big></font>道英语题"));
                    break;
                case 1:
                    view = LayoutInflater.from(ShareAiActivity.this).inflate(R.layout.ai_share_page_2,container,false);
                    imageView = (ImageView) view.findViewById(R.id.iv_main_img);
                    Glide.with(ShareAiActivity.this).load(shareEntity.img_url).into(imageView);
                    imageView = (ImageView) view.findViewById(R.id.iv_head);
                    Glide.with(ShareAiActivity.this).load(OwnApplicationLike.getUserInfo().avatar_url).into(imageView);
                    textView = (TextView) view.findViewById(R.id.tv_share_content);
                    textView.setText(OwnApplicationLike.getUserInfo().real_name + "小朋友就是学霸");
                    break;
                case 2:
                    view = LayoutInflater.from(ShareAiActivity.this).inflate(R.layout.ai_share_page_3,container,false);
                    // Sized like the style-2 card in buildShareView but with 76 dp less width and
                    // a 1.09 aspect: if dp2px(76) returns 228 on a 1080 px screen, width is 852
                    // and height is (int) (852 * 1.09) = 928.
                    width = CommonUtils.getScreenWidth(ShareAiActivity.this) - CommonUtils.dp2px(ShareAiActivity.this, 76);
                    imageView = (ImageView) view.findViewById(R.id.iv_main_img);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = (int) (width * 1.09);
                    layoutParams.leftMargin = CommonUtils.dp2px(ShareAiActivity.this, 38);
                    layoutParams.rightMargin = CommonUtils.dp2px(ShareAiActivity.this, 38);
                    layoutParams.topMargin = CommonUtils.dp2px(ShareAiActivity.this, 52);
                    imageView.setLayoutParams(layoutParams);
                    Glide.with(ShareAiActivity.this).load(shareEntity.img_url).into(imageView);
                    imageView = (ImageView) view.findViewById(R.id.iv_head);
                    Glide.with(ShareAiActivity.this).load(OwnApplicationLike.getUserInfo().avatar_url).into(imageView);
                    textView = (TextView) view.findViewById(R.id.tv_share_content);
                    textView.setText(OwnApplicationLike.getUserInfo().real_name + "优秀的完成了今天的作业");
                    break;
                default:
                    view = LayoutInflater.from(ShareAiActivity.this).inflate(R.layout.ai_share_page_1,container,false);
                    break;
            }
            // The adapter adds the page to the container itself, and destroyItem removes it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object instanceof View){
                container.removeView((View)object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    public Bitmap captureView(View view, int w, int h){
        // EXACTLY specs force the detached view to the requested size, and layout then places it
        // at the origin, so getWidth and getHeight are valid before the bitmap is created.
        view.measure(View.MeasureSpec.makeMeasureSpec(w,View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h,View.MeasureSpec.EXACTLY));
        view.layout(0,0,view.getMeasuredWidth(),view.getMeasuredHeight());
        Bitmap bitMap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitMap);
        // The canvas is filled white first, so transparent areas of the card come out white rather
        // than transparent in the shared image.
        canvas.drawColor(0xffffffff);
        view.draw(canvas);
        return bitMap;
    }
}
