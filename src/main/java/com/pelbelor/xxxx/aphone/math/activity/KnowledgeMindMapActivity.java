/*
 * Shows a math catalog tree in a list beneath a header image, a quote and a title bar that fades
 * as the list scrolls. Request type 600 is sent on creation and again on pull-to-refresh. A
 * successful reply is stored in catalog and handed to the adapter together with catalogId from the
 * Intent. Tapping a row of type 0 or 1 expands or collapses it. Tapping a row's child view either
 * shows the membership dialog for locked content, or sends request 464 and opens the video or
 * question screen for that entry. Child clicks read catalog, so they depend on a reply to request
 * 600 having arrived.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.adapter.KonwledgeMapWrapperAdapter;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogsEntity;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 作用描述： 知识导图
 */
public class KnowledgeMindMapActivity extends StatisticsBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, RequestCallback {

    /**
     * start() writes this key and initComponentValue() reads it back.
     */
    public static final String EXTRA_CATALOG_ID = "KEY_CATALOG_ID";
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_back)
    ImageView tvBack;
    @BindView(R.id.tv_title)
    com.pelbelor.xxxx.aphone.ui.normal.TextView tvTitle;
    @BindView(R.id.fl_title_layout)
    FrameLayout flTitleLayout;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.tv_sentence)
    TextView tvSentence;
    @BindView(R.id.img_head)
    ImageView imgHead;

    /**
     * The wrapper exposes an inner list adapter. The RecyclerView, the click listeners and the
     * header count all use getListAdapter(), not the wrapper itself.
     */
    private KonwledgeMapWrapperAdapter adapter;
    /**
     * Set only by a successful type-600 reply. onItemChildClick() later reuses it for
     * showCatalog() and the course type.
     */
    private CatalogsEntity catalog;

    /**
     * Taken from the Intent and defaulting to 0 when the extra is absent. It is not part of the
     * request and is passed straight to showCatalog().
     */
    private long catalogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyStatusBarColor = false;
        fitSystemWindows = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.math_activity_knowledge_mind_map);
        // Views must be bound before initComponentValue(), which configures rvContent and
        // swipeRefreshLayout.
        ButterKnife.bind(this);
        initComponentEvent();
        initComponentValue();
    }

    public static void start(Context context, long catalogId) {
        Intent intent = new Intent(context, KnowledgeMindMapActivity.class);
        intent.putExtra(EXTRA_CATALOG_ID, catalogId);
        // A context that is not a BaseActivity is given FLAG_ACTIVITY_NEW_TASK. Starting from a
        // BaseActivity uses SINGLE_TOP instead, so an instance already on top is reused rather
        // than stacked again.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        catalogId = getIntent().getLongExtra(EXTRA_CATALOG_ID, 0);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KonwledgeMapWrapperAdapter();
        rvContent.setAdapter(adapter.getListAdapter());
        // The loading indicator shown here is hidden in both onRequestSuccess() and
        // onRequestFailed().
        executeLoadingCanStop(RequestFactory.create(600), this);

        // The listeners go on the same list adapter that reports the positions used in
        // onItemClick().
        adapter.getListAdapter().setOnItemClickListener(this);
        adapter.getListAdapter().setOnItemChildClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listenToScroll();
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();

    }

    @OnClick(R.id.tv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {

        // On an unsuccessful response only the message is toasted. In every case the loading
        // dialog and the refresh spinner are cleared afterwards.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 600:
                    catalog = (CatalogsEntity) response.getData();
                    adapter.showCatalog(catalog, catalogId);
                    // The placeholder and the error image are the same drawable, so an empty or
                    // failed image URL leaves the default header background in place.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_famous_reading_head_bg)
                            .error(R.drawable.ic_famous_reading_head_bg).centerCrop();
                    Glide.with(this)
                            .load(catalog.getBack_image_url())
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(imgHead);

                    // An empty sentence leaves both text views untouched, so on refresh they keep
                    // their earlier text.
                    if (!TextUtils.isEmpty(catalog.getSentence())) {
                        // lastIndexOf means only the final "--" splits the text, and the author
                        // part keeps the dashes. For example, "A--B --C" gives the content "A--B "
                        // and the author "--C".
                        int authorIndex = catalog.getSentence().lastIndexOf("--");
                        if (authorIndex >= 0) {
                            String authStr = catalog.getSentence().substring(authorIndex);
                            String contentStr = catalog.getSentence().substring(0, authorIndex);
                            tvSentence.setText(contentStr);
                            tvAuthor.setText(authStr);
                        } else {
                            // With no separator the whole sentence goes to tvSentence, and
                            // tvAuthor is left as it was.
                            tvSentence.setText(catalog.getSentence());
                        }
                    }
                    break;
            }

        } else {
            toast(response.getMessage());
        }
        hideLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        toast(errorMsg);
        hideLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // BaseQuickAdapter reports click positions without header views, while expand() and
        // collapse() take positions that count them. With one header, data position 2 therefore
        // becomes 3.
        int headerCount = this.adapter.getListAdapter().getHeaderLayoutCount();
        CatalogLevelBaseEntity catalog = (CatalogLevelBaseEntity) adapter.getData().get(position);
        // Only item types 0 and 1 toggle. A click on any other type does nothing here.
        if (catalog.getItemType() == 0 || catalog.getItemType() == 1) {
            if (catalog.isExpanded()) {
                adapter.collapse(position + headerCount, true);
            } else {
                adapter.expand(position + headerCount, true);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CatalogLevelBaseEntity entity = (CatalogLevelBaseEntity)adapter.getData().get(position);
        // Content with a lock above 1 needs the named purview. Lock values of 0 or 1 always
        // proceed.
        if(entity.getLock() > 1 && !PurviewUtil.hasPurviewOrStandard("ZHL_VIDEO_INTERPRETATION_OF_KNOWLEDGE_POINTS_IN_CLASS")){
            DialogHelper.showJoinMemberDialogC(mContext, false, "ZHL_VIDEO_INTERPRETATION_OF_KNOWLEDGE_POINTS_IN_CLASS", "数学课程");
        }else {
            // This refers to the activity's loaded catalog field, not the clicked entry. The
            // adapter is re-shown with the clicked entry's id.
            this.adapter.showCatalog(catalog, entity.getCatalog_id());
            // The course type is copied from the loaded catalog onto the entry before the entry is
            // passed to the next screen.
            entity.setCourse_type(catalog.getCourse_type());
            NewUserBookInfoEntity bookInfo = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());
            // The grade and volume come from the math book stored in OwnApplicationLike, and the
            // catalog id comes from the clicked entry.
            execute(RequestFactory.create(464,
                    7,
                    SubjectEnum.MATH.getSubjectId(),
                    entity.getCatalog_id(),
                    bookInfo.grade_id,
                    bookInfo.volume));
            // A non-empty video URL opens VideoActivity. An entry without one opens
            // QuestionReadyActivity.
            if(!TextUtils.isEmpty(entity.getVideo_url())){
                VideoActivity.startFromCatalog(this,entity);
            }else{
                QuestionReadyActivity.start(this,entity);
            }
        }

    }

    @Override
    public void onRefresh() {
        // A refresh re-sends the same type-600 request. The spinner stops in whichever callback
        // runs.
        executeLoadingCanStop(RequestFactory.create(600), this);
    }

    /**
     * 为列表添加滚动监听，滚动时检测滚动位置。
     */
    private void listenToScroll() {
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The title bar is recomputed on every scroll callback, in both directions.
                updateTitleBar();
            }
        });
    }

    /**
     * 根据首项的滚动位置改变标题栏背景透明度；滚动过半时切换标题字体颜色及返回图标。
     */
    private void updateTitleBar() {
        // The fade tracks the first visible item. The bar changes only while that item is position
        // 0, so once position 0 leaves the top the bar keeps its last state.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvContent.getLayoutManager();
        int index = layoutManager.findFirstVisibleItemPosition();
        View topView = layoutManager.findViewByPosition(index);
        int imageHeight = topView.getHeight();
        if (index == 0) {
            // scale is the fraction of the top item scrolled off screen. With a height of 400 and
            // a top of -100, scale is 0.25: the background is white at alpha 63, the title is
            // white at alpha 191, and the white arrow shows. With a top of -300, scale is 0.75:
            // the title switches to the default colour at alpha 191 and the black arrow shows.
            float scale = (float) Math.abs(topView.getTop()) / imageHeight;
            flTitleLayout.setBackgroundColor(blendColor(Color.WHITE, scale));
            if (scale > 0.5) {
                tvTitle.setTextColor(blendColor(getResources().getColor(R.color.chinese_class_text_default), scale));
                tvBack.setImageResource(R.drawable.ic_chinese_title_black_back);
            } else {
                tvTitle.setTextColor(blendColor(getResources().getColor(R.color.white), 1 - scale));
                tvBack.setImageResource(R.drawable.white_left_arrow);

            }
        }
    }

    /**
     * 根据色值，设置透明度变化。
     */
    public int blendColor(int in, float scale) {
        // The RGB of the input is kept and only its alpha is multiplied by scale, then truncated.
        // Color.WHITE with a scale of 0.5 gives alpha 127. A scale from 0 to 1 keeps alpha within
        // 0 to 255.
        int red = Color.red(in);
        int green = Color.green(in);
        int blue = Color.blue(in);
        return Color.argb((int) (Color.alpha(in) * scale), red, green, blue);
    }
}
