/*
 * Builds a full-screen share preview and turns it into an image for social sharing. newInstance
 * hands over the share entity, carry entity and activity through fields. initView inflates a
 * header (avatar, name, right count, AI image) and a footer (QR code, app title and text) and
 * attaches them around an AiShareAdapter list holding the local image path. A platform button tap
 * makes onClick render the list view's current child rows into a bitmap, and share sends that
 * bitmap through a Umeng ShareAction to WeChat, WeChat Moments, QQ or Qzone. captureScrollView and
 * captureRecyclerView render other view types to bitmaps in the same way, stacking the children's
 * heights.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.english.adapter.ai.AiShareAdapter;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiShareCarryEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.ListViewForScrollView;
import com.pelbelor.xxxx.aphone.ui.MathFenshuView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AiShareDialog extends BaseFragmentDialog implements View.OnClickListener {
    /**
     * Codes accepted by share(). onClick passes one for each button, and the switch in share maps
     * each code to a SHARE_MEDIA platform.
     */
    public static final int SHARE_WX_CHART = 1;
    public static final int SHARE_WX_ZONE = 2;
    public static final int SHARE_QQ = 3;
    public static final int SHARE_QQ_ZONE = 4;
    /**
     * These are kept in fields rather than in arguments, so a fragment the framework recreates has
     * them null. initView falls back to getActivity() only for the activity.
     */
    private Activity activity;
    private SocializeShareEntity shareEntity;
    private AiShareCarryEntity carryEntity;

    private LinearLayout container;
    private LinearLayout contentLayout;
    private ScrollView imageScroll;
    private ImageView qrCodeImage;
    private ImageView headImage;
    private TextView nameText;
    private ImageView aiImage;
    private ListViewForScrollView listView;
    private TextView titleText;
    private TextView rightCountText;
    private TextView appTitleText;
    private TextView appContentText;
    /**
     * Dimensions taken from carryEntity. Only their ratio is used, to size the AI image's height.
     */
    private int picHeight;
    private int picWidth;
    private AiShareAdapter adapter;
    /**
     * This is the same list object that the adapter holds. It is changed in place and then
     * followed by notifyDataSetChanged.
     */
    private List<String> imagePaths;
    private UserEntity user;

    public static AiShareDialog newInstance(SocializeShareEntity shareEntity,
                                            AiShareCarryEntity carryEntity,
                                            Activity activity) {
        AiShareDialog dialog = new AiShareDialog();
        dialog.shareEntity = shareEntity;
        dialog.carryEntity = carryEntity;
        dialog.activity = activity;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ai_share;
    }

    @Override
    public void initView(ViewHolder holder, BaseFragmentDialog dialog) {
        holder.findView(R.id.share_wx_chart).setOnClickListener(this);
        holder.findView(R.id.share_wx_zone).setOnClickListener(this);
        holder.findView(R.id.share_qq).setOnClickListener(this);
        holder.findView(R.id.share_qq_zone).setOnClickListener(this);
        holder.findView(R.id.share_exit).setOnClickListener(this);

        // When user is null, the avatar and name stay as the header layout defines them.
        user = OwnApplicationLike.getUserInfo();
        if (activity == null) {
            activity = getActivity();
        }
        imagePaths = new ArrayList<>();
        adapter = new AiShareAdapter(imagePaths, activity);

        View top = LayoutInflater.from(activity).inflate(R.layout.ai_share_top_layout, null, false);
        rightCountText = (TextView) top.findViewById(R.id.tv_right);
        headImage = (ImageView) top.findViewById(R.id.iv_head);
        nameText = (TextView) top.findViewById(R.id.tv_name);
        aiImage = (ImageView) top.findViewById(R.id.iv_ai_img);
        imageScroll = (ScrollView) holder.findView(R.id.sv_img);
        listView = (ListViewForScrollView) holder.findView(R.id.list_view);

        View bottom = LayoutInflater.from(activity).inflate(R.layout.ai_share_bottom_layout, null, false);
        qrCodeImage = (ImageView) bottom.findViewById(R.id.iv_qr_code);
        appTitleText = (TextView) bottom.findViewById(R.id.tv_app_title);
        appContentText = (TextView) bottom.findViewById(R.id.tv_app_content);

        if (user != null && getContext() != null) {
            // The avatar is circle-cropped at 300x300 px, and the default head drawable shows
            // while it loads.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                    .override(300, 300)
                    .placeholder(R.drawable.default_head);
            Glide.with(getContext())
                    .load(user.avatar_url)
                    .apply(options)
                    .into(headImage);
            nameText.setText(user.real_name);
        }

        // carryEntity is read without a check, so it must be non-null whenever shareEntity is.
        // When shareEntity is null the list gets no adapter, header or footer.
        if (shareEntity != null) {
            picHeight = carryEntity.vpHeight;
            picWidth = carryEntity.vpWidth;
            Glide.with(activity).load(shareEntity.image_url).into(qrCodeImage);

            appTitleText.setText(shareEntity.title);
            appContentText.setText(shareEntity.content);

            // Reads as "answered rightCount questions correctly again today".
            rightCountText.setText("今天又答对了" + carryEntity.rightCount + "道题");
            adapter.setItemSize(picWidth, picHeight);

            // Clearing before adding keeps the shared list at exactly one entry, the local image
            // path.
            imagePaths.clear();
            imagePaths.add(carryEntity.localImgPath);

            // Header and footer are added before setAdapter, which ListView required on older
            // platform versions.
            listView.addHeaderView(top);
            listView.addFooterView(bottom);


            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) aiImage.getLayoutParams();
            // The image width is the screen width minus 114 dp. For example, on a 1080 px screen
            // at density 3 that is 1080 - 342 = 738 px.
            imgParams.width = CommonUtils.getScreenWidth(activity) - CommonUtils.dp2px(activity, 114.0F);
            // Multiplies before dividing to keep integer precision. With picWidth 600 and
            // picHeight 800, the height is 738 * 800 / 600 = 984 px. A picWidth of 0 throws
            // ArithmeticException.
            imgParams.height = (CommonUtils.getScreenWidth(activity) - CommonUtils.dp2px(activity, 114.0F)) * picHeight / picWidth;
            aiImage.setLayoutParams(imgParams);
            // The image loads from a file URI, so localImgPath must name a readable local file.
            Glide.with(activity).load(Uri.fromFile(new File(carryEntity.localImgPath))).into(aiImage);

            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The checks are independent ifs, but a view has one id, so at most one branch runs.
        int id = v.getId();
        if (id == R.id.share_wx_chart) {
            // Each tap captures a fresh bitmap, reflecting the list as currently drawn.
            share(getShareBitmap(), SHARE_WX_CHART);

        }
        if (id == R.id.share_wx_zone) {
            share(getShareBitmap(), SHARE_WX_ZONE);

        }
        if (id == R.id.share_qq) {
            share(getShareBitmap(), SHARE_QQ);

        }
        if (id == R.id.share_qq_zone) {
            share(getShareBitmap(), SHARE_QQ_ZONE);

        }
        if (id == R.id.share_exit) {
            // Allowing state loss lets the dismiss go through even after the activity has saved
            // its state.
            dismissAllowingStateLoss();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private Bitmap getShareBitmap() {
        return captureListView(listView);
    }

    private void share(Bitmap shareBitmap, int share_type) {
        // The bitmap is wrapped as a UMImage, the only media attached to the share.
        UMImage image = new UMImage(activity, shareBitmap);
        ShareAction share = new ShareAction(activity);
        share.withMedia(image);
        // A code outside the four constants leaves the platform unset before share() runs.
        switch (share_type) {
            case SHARE_WX_CHART:
                share.setPlatform(SHARE_MEDIA.WEIXIN);

                break;
            case SHARE_WX_ZONE:
                share.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);

                break;
            case SHARE_QQ:
                share.setPlatform(SHARE_MEDIA.QQ);

                break;
            case SHARE_QQ_ZONE:
                share.setPlatform(SHARE_MEDIA.QZONE);

                break;

        }
        // With a null callback, no share result comes back here, and the dialog stays open after
        // sharing.
        share.setCallback(null);
        share.share();
    }

    private void addQuestionViews(MouthCalculateDetailEntity.QuestionsBean questionBean,
                                  LinearLayout container,
                                  boolean isTitle) {
        // Clearing first means a repeated call replaces the previous question views instead of
        // adding to them.
        container.removeAllViews();
        List<String> contentText = questionBean.contents;
        if (contentText != null && !contentText.isEmpty()) {
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParam.gravity = Gravity.CENTER_VERTICAL;
            for (int i = 0; i < contentText.size() - 1; i++) {
                String content = contentText.get(i);
                // An entry containing "/" is drawn as a MathFenshuView fraction, and any other
                // entry as a plain TextView.
                if (content.contains("/")) {
                    MathFenshuView fenshuView = (MathFenshuView) getLayoutInflater().inflate(R.layout.mouth_fenshu, null);
                    if (isTitle) {
                        // The size is converted from dp to pixels and passed as COMPLEX_UNIT_PX,
                        // so it is not scaled again. Titles get 31 dp, and other lines get 19 dp.
                        fenshuView.setFractionTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(activity, 31.0F));
                    } else {
                        fenshuView.setFractionTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(activity, 19.0F));
                    }
                    fenshuView.setFraction(content);
                    fenshuView.setLayoutParams(textParam);
                    container.addView(fenshuView);
                } else {
                    TextView textView = (TextView) getLayoutInflater().inflate(R.layout.mouth_quest_tv, null);
                    if (isTitle) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(activity, 31.0F));
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(activity, 19.0F));
                    }
                    textView.setText(content);
                    textView.setLayoutParams(textParam);
                    container.addView(textView);
                }
            }
        }
        if (isTitle) {
            String xText = questionBean.params.x;
            if (xText.contains("/")) {
            }
        }
    }

    //截取scrollview
    public static Bitmap captureScrollView(ScrollView scrollView) {
        // The bitmap height is the sum of the direct children's heights, that is, the full content
        // rather than only the visible viewport.
        int h = 0;
        // 获取ScrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // As a side effect, each child's background is set to white, and it stays white after
            // the capture.
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    private Bitmap captureRecyclerView(RecyclerView recyclerView) {
        Bitmap bitmap = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (null != adapter) {
            int size = adapter.getItemCount();
            int height = 0;
            Paint paint = new Paint();
            int iHeight = 0;
            // The cache's maximum size is one eighth of the heap limit, counted in kilobytes.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // Create a LruCache for the bitmap
            LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(maxMemory / 8);
            for (int i = 0; i < size; i++) {
                // Every adapter position is created and bound off-screen, whether or not it is
                // visible, so the whole data set is captured.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                // An exact width with an unspecified height lets each item take its natural height
                // at the RecyclerView's width.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (null != drawingCache) {
                    // Each item's drawing cache is stored under its position as a string key, so
                    // it can be drawn in order below.
                    bitmapCache.put(String.valueOf(i), drawingCache);
                }
                height += holder.itemView.getMeasuredHeight();
            }

            // The width is the RecyclerView's measured width, and the height is the sum of all
            // item heights.
            bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), height, Bitmap
                    .Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = recyclerView.getBackground();
            // Only a solid ColorDrawable background is painted; with any other background, the
            // areas between items stay transparent.
            if (bgDrawable instanceof ColorDrawable) {
                ColorDrawable lp = (ColorDrawable) bgDrawable;
                int color = lp.getColor();
                canvas.drawColor(color);
            }

            for (int i = 0; i < size; i++) {
                Bitmap bitmap1 = bitmapCache.get(String.valueOf(i));
                // Items are stacked top to bottom in adapter order, each starting at the running
                // height, and each cached bitmap is recycled once drawn.
                canvas.drawBitmap(bitmap1, 0f, iHeight, paint);
                iHeight += bitmap1.getHeight();
                bitmap1.recycle();
            }
        }
        // Returns null when the RecyclerView has no adapter.
        return bitmap;
    }

    private Bitmap captureListView(ListView listView) {
        int h = 0;
        // 获取ListView实际高度
        for (int i = 0; i < listView.getChildCount(); i++) {
            h += listView.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(listView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        listView.draw(canvas);
        return bitmap;
    }


}
