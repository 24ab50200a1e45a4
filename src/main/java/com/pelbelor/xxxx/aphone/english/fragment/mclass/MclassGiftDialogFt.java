/*
 * Shows a bottom dialog in which the user picks a gift for another student, either to give it or
 * to ask that student for it, depending on the isSend argument. Two pager pages list shop gifts
 * and the user's owned gifts. Both lists are read first from the local DAO caches and then
 * refreshed by a chained pair of requests, 165 then 166. Their results are saved back to the
 * caches and used to preload each gift's dynamic image. The button reads the selection from the
 * visible page and sends request 167 (give) or 169 (ask); on success a result dialog opens and
 * this one closes.
 */
package com.pelbelor.xxxx.aphone.english.fragment.mclass;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.f.a_2;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.dao.GiftDao;
import com.pelbelor.xxxx.aphone.dao.MyGiftDao;
import com.pelbelor.xxxx.aphone.english.entity.mclass.GiftEntity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.MyGiftEntity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentRankEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.ui.GiftView;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * Des   :  给我礼物  我的礼物
 */
public class MclassGiftDialogFt extends BaseDialogFragment implements RequestCallback {
    /**
     * Key passed to ResourceDownloader.getInstance when gift images are preloaded.
     */
    private static final int pageId = 637;
    private StudentRankEntity studentEntity;
    /**
     * True when the dialog gives a gift, false when it asks the chosen student for one; it picks
     * the tip text, button label, request type and whether coins are checked.
     */
    private boolean isSend;
    /**
     * Built once in onCreateDialog and reused, so the view setup there runs only on the first
     * call.
     */
    private Dialog dialog;

    @ViewInject(R.id.tv_gift_tip)
    private TextView tipText;
    @ViewInject(R.id.bt_gift)
    private Button giftButton;
    @ViewInject(R.id.tv_user_coin)
    TextView coinText;
    @ViewInject(R.id.tv_gift_shop)
    private TextView shopTab;
    @ViewInject(R.id.tv_my_gift)
    private TextView myGiftTab;

    @ViewInject(R.id.vp_gift)
    private HackyViewPager giftPager;
    private GiftPagerAdapter adapter;
    /**
     * Live GiftView of each pager page keyed by position (0 shop, 1 owned); entries exist only
     * while the adapter holds that page, so lookups can return null.
     */
    private SparseArray<GiftView> giftViews = new SparseArray<>();
    private List<GiftEntity> giftList;
    private List<MyGiftEntity> myGiftList;

    /**
     * Holds either a GiftEntity or a MyGiftEntity taken at submit time; kept in a field because
     * onRequestFinished reads it again to choose its follow-up steps.
     */
    private Object selectedGift;

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;
    /**
     * Set only when the shop cache was empty at open; then the pager gets its adapter after 166
     * succeeds, and list failures show in loadingView instead of being ignored.
     */
    private boolean showingLoading;

    /**
     * The arguments travel in the Bundle so they survive fragment recreation; onCreate reads them
     * back, so the fragment must be built through this method.
     */
    public static MclassGiftDialogFt newInstance(StudentRankEntity studentEntity, boolean isSend) {
        MclassGiftDialogFt mclassGiftDialogFt = new MclassGiftDialogFt();
        Bundle bundle = new Bundle();
        bundle.putSerializable("studentEntity", studentEntity);
        bundle.putBoolean("isSend", isSend);
        mclassGiftDialogFt.setArguments(bundle);
        return mclassGiftDialogFt;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSend = getArguments().getBoolean("isSend");
        studentEntity = (StudentRankEntity) getArguments().getSerializable("studentEntity");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.GiftDialog);// 使用自定义风格
            dialog.setContentView(R.layout.mclass_gift_dialog);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);// 点击外部关闭
            dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels;// 设置全屏宽
            // Fixed height of 300 dp, converted to pixels for the current screen density.
            dialog.getWindow().getAttributes().height = CommonUtils.dipToPx(getContext(), 300);
            dialog.getWindow().setWindowAnimations(R.style.anim_slide_bottomin_bottomout);
            // Injection must come before initListeners and refreshViews, because the annotated
            // view fields stay null until it runs, and the views live in the dialog window rather
            // than in a fragment layout.
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            initListeners();
            refreshViews();
        }
        return dialog;
    }


    @Override
    public void initListeners() {
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the selection on the other page, so submitGift, which reads only the
                // visible page, never acts on a stale pick from the hidden one.
                if (position == 0) {
                    shopTab.setSelected(true);
                    myGiftTab.setSelected(false);
                    giftViews.get(1).resetSelection();
                } else {
                    shopTab.setSelected(false);
                    myGiftTab.setSelected(true);
                    giftViews.get(0).resetSelection();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        shopTab.setOnClickListener(this);
        myGiftTab.setOnClickListener(this);
        giftButton.setOnClickListener(this);

        // Swiping is off, so pages change only through the two tabs calling setCurrentItem in
        // onClick, which keeps the tab highlight in step with the page.
        giftPager.setPagingEnabled(false);
    }

    @Override
    public void refreshViews() {
        if (isSend) {
            tipText.setText(Html.fromHtml("选择下面的礼品赠送给 <font color='#FF6C00'>" + studentEntity.user_name + "</font>"));
            giftButton.setText("赠送");
        } else {
            tipText.setText(Html.fromHtml("选择下方礼品，让 <font color='#FF6C00'>" + studentEntity.user_name + "</font> 赏给我"));
            giftButton.setText("求赠送");
        }

        // Shows the coin balance divided by 100 with integer division, so a raw gold of 1250
        // displays as 12; submitGift compares the raw, undivided value.
        coinText.setText(Html.fromHtml("我的智慧币:<font color='#FF6C00'><big>"+ OwnApplicationLike.getUserInfo().memberInfo.gold/100 +"</big></font>"));

        shopTab.setSelected(true);
        adapter = new GiftPagerAdapter();
        giftList = GiftDao.getInstance().findAll();
        myGiftList = MyGiftDao.getInstance().findByUser();

        // With no cached shop gifts, the pager is left without an adapter. A white loading panel,
        // pushed down 50 dp, covers it until both requests finish, and a retry restarts the chain
        // from 165.
        if (giftList == null || giftList.size() == 0) {
            loadingView.setBackgroundColor(getResources().getColor(R.color.white));
            RelativeLayout.LayoutParams loadingParams = (RelativeLayout.LayoutParams) loadingView.findViewById(R.id.ll_loading).getLayoutParams();
            loadingParams.topMargin = CommonUtils.dipToPx(getContext(), 50);
            loadingView.findViewById(R.id.ll_loading).setLayoutParams(loadingParams);
            loadingView.findViewById(R.id.ll_empty).setLayoutParams(loadingParams);
            loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
                @Override
                public void onRetry() {
                    loadingView.showLoading("正在加载礼物，请稍候...");
                    execute(RequestFactory.create(165), MclassGiftDialogFt.this);
                }
            });
            loadingView.showLoading("正在加载礼物，请稍候...");
            showingLoading = true;
        } else {
            // With cached data the pages are shown at once, and the later 166 result updates them
            // in place.
            giftPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Sent whether or not a cache exists; 166 goes out only after 165 succeeds, so the two
        // lists always arrive in that order.
        execute(RequestFactory.create(165), this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_gift:
                submitGift();
                break;
            case R.id.tv_gift_shop:
                giftPager.setCurrentItem(0);
                break;
            case R.id.tv_my_gift:
                giftPager.setCurrentItem(1);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submitGift() {
        // Comparing the ids blocks the user from picking themselves as the recipient, in both
        // modes.
        if (OwnApplicationLike.getUserId() == studentEntity.uid) {
            showToast("自己不能赠送给自己哦");
            return;
        }
        GiftView currentGiftView = giftViews.get(giftPager.getCurrentItem());
        // A missing page view, not yet created or already destroyed by the adapter, counts as no
        // selection.
        selectedGift = currentGiftView == null ? null : currentGiftView.getCurrentItem();
        if (selectedGift == null) {
            showToast("当前没有选中礼物哦");
            return;
        }

        int giftID;
        // 1：商城礼物，2：我的礼物
        int giftType = 1;
        // Coins are checked only for a shop gift in give mode; owned gifts and ask mode skip the
        // check. Example: a raw gold of 900 against a gift whose gold is 1000 stops here.
        if (selectedGift instanceof GiftEntity){
            giftID = ((GiftEntity)selectedGift).id;
            if (OwnApplicationLike.getUserInfo().memberInfo.gold < ((GiftEntity)selectedGift).gold && isSend==true){
                showToast("智慧币不足，无法购买赠送哦");
                return;
            }
        }else {
            if (selectedGift instanceof MyGiftEntity){
                giftID = ((MyGiftEntity)selectedGift).id;
                giftType = 2;
            }else {
                // The selection is neither entity type; the request still goes out, with id -1.
                giftID = -1;
            }

        }
        if (isSend) {
            showLoadingDialog();
            // Sends the recipient uid, the gift type (1 shop, 2 owned), the gift id and a constant
            // 1.
            execute(RequestFactory.create(167, studentEntity.uid,
                    giftType,
                    giftID,
                    1), this);
        } else {
            showLoadingDialog();
            // Ask mode sends only the recipient uid and gift id; no gift type is passed.
            execute(RequestFactory.create(169, studentEntity.uid, giftID), this);
        }
    }


    @Override
    public void onRequestFinished(Request request, Response response) {
        // hideLoadingDialog runs on every result, including the list requests that never showed
        // it.
        if (response.isSuccess()) {
            hideLoadingDialog();
            switch (request.getType()) {
                case 165:
                    // Each list is cached before the next step, so the next time the dialog opens
                    // it can build its pages straight from the DAOs.
                    giftList = (List<GiftEntity>) response.getData();
                    GiftDao.getInstance().saveOrUpdateAll(giftList);
                    // The owned-gift request for the current user starts only here, after the shop
                    // list succeeded; a failed 165 leaves 166 unsent.
                    execute(RequestFactory.create(166, OwnApplicationLike.getUserId()), this);
                    break;
                case 166:
                    myGiftList = (List<MyGiftEntity>) response.getData();
                    MyGiftDao.getInstance().saveOrUpdateAll(myGiftList);

                    // On a first load the adapter is installed now that both lists are in memory.
                    // The loading panel then gives way to content, or to an empty message when
                    // giftList is empty.
                    if (showingLoading) {
                        giftPager.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        loadingView.showContent(giftList, "商品列表为空");
                    } else {
                        // Otherwise the pages already built from the cache are refreshed in place.
                        giftViews.get(0).updateGiftData(giftList);
                        giftViews.get(1).updateGiftData(myGiftList);
                    }
                    preloadResources();
                    break;
                case 167:  //赠送礼物
                    GiftRequestSuccessDialogFt giftRequestSuccessDialogFt = GiftRequestSuccessDialogFt.newInstance(2);
                    giftRequestSuccessDialogFt.showDialog(getActivity());
                    // After a gift is given, the user session is refreshed only for a selection
                    // that is not an owned gift; giving an owned gift skips the refresh.
                    if (!(selectedGift instanceof MyGiftEntity)) {
                        UserSessionSync.refreshUserSession();
                    }
                    dismiss();
                    if (selectedGift != null){
                        if (selectedGift instanceof GiftEntity){
                            GiftEntity giftEntity = (GiftEntity) selectedGift;
                            a_2.a(getActivity(), "give_gift", "gift_id", giftEntity.id + "", "gift_gold", giftEntity.gold + "");

                        }else if (selectedGift instanceof MyGiftEntity) {
                            MyGiftEntity myGiftEntity = (MyGiftEntity) selectedGift;
                            a_2.a(getActivity(), "give_gift", "gift_id", myGiftEntity.id + "", "gift_gold", "无");

                        }
                    }
                    break;
                case 169: //求礼物
                    GiftRequestSuccessDialogFt giftPrayDialog = GiftRequestSuccessDialogFt.newInstance(1);
                    giftPrayDialog.showDialog(getActivity());
                    if (selectedGift != null){
                        if (selectedGift instanceof GiftEntity){
                            GiftEntity giftEntity = (GiftEntity) selectedGift;
                            a_2.a(getActivity(), "pray_gift", "gift_id", giftEntity.id + "", "gift_gold", giftEntity.gold + "");
                        }else if (selectedGift instanceof MyGiftEntity) {
                                MyGiftEntity myGiftEntity = (MyGiftEntity) selectedGift;
                                a_2.a(getActivity(), "pray_gift", "gift_id", myGiftEntity.id + "", "gift_gold", "无");
                        }
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        } else {
            hideLoadingDialog();
            // Failures of 165 and 166 surface only while the loading view is showing; otherwise
            // the cached lists stay in place. A failed 169 shows its message like a failed 167.
            switch (request.getType()) {
                case 165:
                    if (showingLoading) {
                        loadingView.showError(response.getMessage());
                    }
                    break;
                case 166:
                    if (showingLoading) {
                        loadingView.showError(response.getMessage());
                    }
                    break;
                case 167:
                case 169:
                    showToast(response.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestError(Request request, String error) {
        // Transport errors follow the same rules as failed responses: submit errors become a
        // toast, and list errors show only while the loading panel is up.
        hideLoadingDialog();
        switch (request.getType()) {
            case 167:
            case 169:
                showToast(error);
                break;
            case 165:
                if (showingLoading) {
                    loadingView.showError(error);
                }
                break;
            case 166:
                if (showingLoading) {
                    loadingView.showError(error);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fixed two-page adapter; each page is a GiftView built on demand from whichever list is
     * current at that moment.
     */
    private class GiftPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }

        public View createPage(ViewGroup container, int pageOfPager) {
            GiftView giftView;
            if (pageOfPager == 0) {
                giftView = new GiftView<GiftEntity>(getContext());
                giftView.setGiftData(giftList);
            } else {
                giftView = new GiftView<MyGiftEntity>(getContext());
                giftView.setGiftData(myGiftList);
            }
            // Registering here and removing in destroyItem keeps giftViews in step with the pages
            // the pager actually holds.
            giftViews.append(pageOfPager, giftView);
            container.addView(giftView);
            return giftView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            giftViews.remove(position);
        }
    }

    /**
     * Gathers the dynamic image of every shop and owned gift into one batch and starts the
     * downloader only when at least one entry was added. A gift present in both lists is added
     * twice.
     */
    private void preloadResources() {
        ArrayList<ResourceFileEn> resourceFileEns = new ArrayList<>();
        for (GiftEntity giftEntity : giftList) {
            addResource(resourceFileEns, giftEntity.dynamic_image_id, giftEntity.dynamic_image_url);
        }
        for (MyGiftEntity myGiftEntity : myGiftList) {
            addResource(resourceFileEns, myGiftEntity.dynamic_image_id, myGiftEntity.dynamic_image_url);
        }
        if (resourceFileEns.size() != 0) {
            ResourceDownloader.getInstance(pageId).getDownloader().download(resourceFileEns, getActivity());
        }
    }

    private void addResource(ArrayList<ResourceFileEn> resourceFileEns, long id, String url) {
        // An id of 0 means the gift has no dynamic image, so it is skipped; every added entry gets
        // size 0 and type 1.
        if (id != 0) {
            ResourceFileEn resourceFileEn = new ResourceFileEn();
            resourceFileEn.id = id;
            resourceFileEn.url = url;
            resourceFileEn.size = 0;
            resourceFileEn.type = 1;
            resourceFileEns.add(resourceFileEn);
        }
    }
}
