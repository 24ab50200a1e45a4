/*
 * Shows a bottom sheet in which the user picks one textbook from a three-column grid and submits
 * it. Loading chains two requests. Type 482 fills the shared books list, and type 469 is sent only
 * after a non-empty reply; its saved choices mark which books are selected and usable, and they
 * set picState. updatePicState turns picState into visibility for the header, grid, grade text and
 * confirm button, and onClick uses the same state to decide what confirm does. Confirming from a
 * submit or change state sends type 483 with the bound choice; on success it posts a ShowEvent and
 * dismisses.
 */
package com.pelbelor.xxxx.aphone.personal.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogClickBinder;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.event.ShowEvent;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.adapter.PointSelectAdapter;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookChoiceBean;
import com.pelbelor.xxxx.aphone.personal.entity.RjBookEntity;
import com.pelbelor.xxxx.aphone.personal.entity.RjChoiceEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.DensityUtil;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import de.greenrobot.event.EventBus;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

public class PointReadSelectDialog extends BaseBottomDialogFragment implements View.OnClickListener, RequestCallback {

    private RecyclerView recyclerView;
    private FrameLayout topLayout;
    private RequestLoadingView loadingView;
    private TextView titleView,okButton,gradeView,titleTipsView;
    private ImageView selectImage,bookImage;
    private LinearLayout headerLayout;
    private PointSelectAdapter adapter;
    /**
     * The adapter is built over this same list instance, so the list is changed in place (clear,
     * addAll, isSelect, canUse) and then notifyDataSetChanged is called, never replaced.
     */
    private List<RjBookEntity> books = new ArrayList<>();  // 可选课本列表
    /**
     * Filled only by bindSelectedBook; the confirm click reads grade_id and volume from it for the
     * type 483 request.
     */
    private RjBookChoiceBean choiceBean = new RjBookChoiceBean(); // 最终提交使用
    private RjChoiceEntity choiceEntity; // 后台选择
    /**
     * Current screen state; each change must be followed by updatePicState for the views to match.
     */
    private PicState picState = PicState.NO_PIC;
    /**
     * Index into books of the highlighted book, or -1 when none; bindSelectedBook does nothing
     * while it is negative.
     */
    private int selectedIndex = -1;
    /**
     * Set by initVipTip before the first updatePicState; updatePicState skips the tips text while
     * it is empty.
     */
    private String tipText = "";

    public static PointReadSelectDialog newInstance() {
        PointReadSelectDialog selectDialog = new PointReadSelectDialog();
        Bundle bundle = new Bundle();
        selectDialog.setArguments(bundle);
        return selectDialog;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.rj_select_dialog;
    }

    /**
     * Order matters: views and the adapter are bound first, initVipTip fills tipText before
     * updatePicState reads it, and updateOkButton runs against the still-empty list so confirm
     * starts disabled. Only then does the book list request go out.
     */
    @Override
    public void bindView(ViewHolder holder, BaseBottomDialogFragment dialog) {
        recyclerView = (RecyclerView) holder.findView(R.id.recyclerView);
        topLayout = (FrameLayout) holder.findView(R.id.fl_top);
        loadingView = (RequestLoadingView) holder.findView(R.id.rl_loading);
        titleView = (TextView) holder.findView(R.id.tv_title);
        okButton = (TextView) holder.findView(R.id.tv_ok);
        okButton.setOnClickListener(this);
        selectImage = (ImageView) holder.findView(R.id.iv_select);
        bookImage = (ImageView) holder.findView(R.id.iv_book);
        gradeView = (TextView) holder.findView(R.id.tv_grade);
        titleTipsView = (TextView) holder.findView(R.id.tv_title_tips);
        headerLayout = (LinearLayout) holder.findView(R.id.header_layout);
        selectImage.setOnClickListener(this);
        DialogClickBinder.bindDismissOnClick(topLayout,this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new PointSelectAdapter(R.layout.rj_book_item, books);
        recyclerView.setAdapter(adapter);
        initVipTip();
        updatePicState();
        updateOkButton();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a position beyond the list. A selected book is toggled off; a
                // usable one becomes the only selected book; any other book only shows a toast.
                if (books.size() > position) {
                    if (books.get(position).isSelect) {
                        books.get(position).isSelect = false;
                        selectedIndex = -1;
                        adapter.notifyDataSetChanged();
                        updateOkButton();
                    }else if(books.get(position).canUse){
                        for (RjBookEntity bookEntity : books) {
                            if (bookEntity.isSelect) {
                                bookEntity.isSelect = false;
                            }
                        }
                        books.get(position).isSelect = true;
                        selectedIndex = position;
                        adapter.notifyDataSetChanged();
                        updateOkButton();
                    }else {
                        showToast("已无法更换，您的两本书权限已使用");
                    }
                }
            }
        });

        // Retry restarts the whole chain from the type 482 request, which then requests 469 again.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                requestBookList();
            }
        });
        requestBookList();
    }

    /**
     * 判断会员到期时间
     */
    private void initVipTip() {
        // Splits the year into three windows by current time: before the Jan 31 time, from it up
        // to the Aug 15 time, and later. In each window key stays 1 when vipTime ends before the
        // window's end; otherwise it becomes 2, 3 or 4. Example: the current time is before the
        // Jan 31 time and vipTime is after it, so key is 2 and the tip gets a sentence naming that
        // boundary.
        int key = 1;
        long vipTime = TimeUtils.TimeFormat.getVipEndTime();
        // The three boundary times and the current time are divided by 1000 before comparing,
        // while vipTime is compared as getVipEndTime returns it.
        long time131 = TimeUtils.TimeFormat.getJan31Time() / 1000;
        long nextyeartime131 = TimeUtils.TimeFormat.getNextYearJan31Time() / 1000;
        long time815 = TimeUtils.TimeFormat.getAug15Time() / 1000;
        long timeCurrent = TimeUtils.TimeFormat.getCurrentTime() / 1000;
        Logger.debugDefault("yy--vipTime:" + vipTime + "\ttime131:" + time131 + "\tnextyeartime131:"
                + nextyeartime131 + "\ttime815:" + time815 + "\ttimeCurrent:" + timeCurrent);
        if (timeCurrent < time131) {
            if (vipTime < time131) {
                key = 1;
            } else {
                key = 2;
            }
        } else if (timeCurrent >= time131 && timeCurrent < time815) {
            if (vipTime < time815) {
                key = 1;
            } else {
                key = 3;
            }
        } else {
            if (vipTime < nextyeartime131) {
                key = 1;
            } else {
                key = 4;
            }
        }
        // All four texts share the same opening; cases 2 to 4 only append a sentence with the date
        // matching their window.
        switch (key) {
            case 1:
                tipText = "您是全优金牌会员，免费获得了<font color='#FB7A7D'>2本</font>课本的点读特权;<br/><br/>请选择您使用的课本（选择之后将无法更改）";
                break;
            case 2:
                tipText = "您是全优金牌会员，免费获得了<font color='#FB7A7D'>2本</font>课本的点读特权;<br/><br/>请选择您使用的课本（选择之后将无法更改）" +
                        "您可在<font color='#FB7A7D'>1月31日</font>之后重新更换选择";
                break;
            case 3:
                tipText = "您是全优金牌会员，免费获得了<font color='#FB7A7D'>2本</font>课本的点读特权;<br/><br/>请选择您使用的课本（选择之后将无法更改）" +
                        "您可在<font color='#FB7A7D'>8月15日</font>之后重新更换选择";
                break;
            case 4:
                tipText = "您是全优金牌会员，免费获得了<font color='#FB7A7D'>2本</font>课本的点读特权;<br/><br/>请选择您使用的课本（选择之后将无法更改）" +
                        "您可在<font color='#FB7A7D'>明年1月31日</font>之后重新更换选择";
                break;
            default:
                break;
        }
    }

    private void updateOkButton(){
        boolean enable = false;
        for (RjBookEntity entity : books) {
            // ORs every book's isSelect flag, so the button is enabled if any book is selected; an
            // empty list leaves it disabled.
            enable = enable | entity.isSelect;
        }
        if(enable){
            // Full opacity and white text mark enabled; alpha 128 and 0x80ffffff give a
            // half-transparent look for disabled.
            okButton.getBackground().setAlpha(255);
            okButton.setTextColor(0xffffffff);
            okButton.setEnabled(true);
        }else{
            okButton.getBackground().setAlpha(128);
            okButton.setTextColor(0x80ffffff);
            okButton.setEnabled(false);
        }
    }

    private void updatePicState() {
        switch (picState) {
            // NO_PIC shows the header without a grade and makes confirm INVISIBLE, which keeps its
            // space in the layout.
            case NO_PIC:
                titleView.setText("点读课本选择");
                if(!TextUtils.isEmpty(tipText)){
                    titleTipsView.setText(Html.fromHtml(tipText));
                }
                headerLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                okButton.setVisibility(View.INVISIBLE);
                gradeView.setVisibility(View.GONE);
                break;
            // Leaves gradeView and the button's enabled state as they were; item clicks call
            // updateOkButton to update the button.
            case LIST_PIC_SELECT:
                titleView.setText("选择1本书用于点读");
                headerLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case PIC_SUBMIT:
                titleView.setText("点读课本选择");
                if(!TextUtils.isEmpty(tipText)){
                    titleTipsView.setText(Html.fromHtml(tipText));
                }
                headerLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                gradeView.setVisibility(View.VISIBLE);
                break;
            // These two states differ only in forcing confirm disabled or enabled, whatever
            // updateOkButton set before.
            case PIC_UN_CHANGE:
                titleView.setText("点读课本选择");
                if(!TextUtils.isEmpty(tipText)){
                    titleTipsView.setText(Html.fromHtml(tipText));
                }
                headerLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                gradeView.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                okButton.getBackground().setAlpha(128);
                okButton.setTextColor(0x80ffffff);
                okButton.setEnabled(false);
                break;
            case PIC_CHANGE:
                titleView.setText("点读课本选择");
                if(!TextUtils.isEmpty(tipText)){
                    titleTipsView.setText(Html.fromHtml(tipText));
                }
                headerLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                gradeView.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                okButton.getBackground().setAlpha(255);
                okButton.setTextColor(0xffffffff);
                okButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    private void bindSelectedBook() {
        // Copies the highlighted book into the header (cover with 6dp corners, resized to 270x336
        // and shown with a placeholder while it loads, plus the name into gradeView) and into
        // choiceBean. requireNonNull throws if the fragment has no context.
        if (selectedIndex >= 0) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(Objects.requireNonNull(getContext()), 6.0F)))
                    .override(270, 336).placeholder(R.drawable.ic_load_book);
            Glide.with(Objects.requireNonNull(getContext())).asBitmap().load(books.get(selectedIndex).book_icon).apply(options).into(bookImage);
            gradeView.setText("" + books.get(selectedIndex).name);
            choiceBean.book_id = books.get(selectedIndex).book_id;
            choiceBean.grade_id = books.get(selectedIndex).grade_id;
            choiceBean.volume = books.get(selectedIndex).volume;
        }
    }

    private void requestBookList() {
        // The loading view stays in its loading state until the 469 reply, an empty result or an
        // error replaces it.
        loadingView.showLoading("正在加载信息，请稍候...");
        RequestSender.send(Objects.requireNonNull(RequestFactory.create(482)), this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ok:
                switch (picState){
                    // Confirm in the grid state binds the selection and moves to PIC_SUBMIT,
                    // showing the chosen book before it is sent.
                    case LIST_PIC_SELECT:
                        bindSelectedBook();
                        headerLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        picState = PicState.PIC_SUBMIT;
                        updatePicState();
                        break;
                    case PIC_SUBMIT:
                    case PIC_CHANGE:
                        // Only a positive grade_id is submitted; the request carries grade_id and
                        // volume, not book_id.
                        if(choiceBean.grade_id > 0) {
                            showProgress();
                            RequestSender.send(Objects.requireNonNull(RequestFactory.create(483, choiceBean.grade_id, choiceBean.volume)), this);
                        }else {
                            showToast("还没有选择书本");
                        }
                        break;
                    default:break;
                }
                break;
            case R.id.iv_select:
                // The header image opens the grid from NO_PIC, PIC_SUBMIT or PIC_CHANGE; in
                // LIST_PIC_SELECT it falls to default and does nothing.
                switch (picState){
                    case NO_PIC:
                    case PIC_SUBMIT:
                    case PIC_CHANGE:
                        picState = PicState.LIST_PIC_SELECT;
                        updatePicState();
                        break;
                    case PIC_UN_CHANGE:
                        showToast("已无法更换，您的两本书权限已使用");
                        break;
                    default:break;
                }

                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if(response.isSuccess()) {
            switch (request.getType()) {
                case 482: // 可选课本列表
                    // The unchecked cast relies on the request factory returning a list of
                    // RjBookEntity for this type.
                    List<RjBookEntity> bookEntities = (List<RjBookEntity>) response.getData();
                    Logger.debugDefault("Rj--BookEntity:" + bookEntities);
                    // The grid stays hidden and the loading view stays up while the choices are
                    // fetched for the English subject; book matching in the 469 branch needs books
                    // to be filled first.
                    if (bookEntities != null && bookEntities.size() > 0) {
                        books.clear();
                        books.addAll(bookEntities);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.GONE);
                        RequestSender.send(Objects.requireNonNull(RequestFactory.create(469, SubjectEnum.ENGLISH.getSubjectId())), this);
                    } else {
                        loadingView.showEmpty(bookEntities, "暂无点读课本可选");
                    }
                    break;
                case 469: // 已选择的课本
                    choiceEntity = (RjChoiceEntity) response.getData();
                    Logger.debugDefault("Rj--ChoiceEntity:" + choiceEntity);
                    // Matching calls equals on each book's book_id, so every book in the list
                    // needs a non-null book_id.
                    if (choiceEntity != null && choiceEntity.rj_book_choice != null) {
                        // With no selections left, only the saved books stay usable. Example:
                        // choices [A, B] and books [A, B, C] give A selected at index 0, A and B
                        // usable, and C unusable, so tapping C shows the toast.
                        if(choiceEntity.remaining_selection_count == 0){
                            picState = PicState.PIC_CHANGE;
                            for (int i = 0; i < books.size(); i++) {
                                if (choiceEntity.rj_book_choice.size() >= 2) {
                                    if (books.get(i).book_id.equals(choiceEntity.rj_book_choice.get(0).book_id)) {
                                        books.get(i).isSelect = true;
                                        selectedIndex = i;
                                        books.get(i).canUse = true;
                                    } else if (books.get(i).book_id.equals(choiceEntity.rj_book_choice.get(1).book_id)) {
                                        books.get(i).canUse = true;
                                    }else{
                                        books.get(i).canUse = false;
                                    }
                                } else if (choiceEntity.rj_book_choice.size() == 1) {
                                    if (books.get(i).book_id.equals(choiceEntity.rj_book_choice.get(0).book_id)) {
                                        books.get(i).isSelect = true;
                                        selectedIndex = i;
                                        books.get(i).canUse = true;
                                    }else{
                                        books.get(i).canUse = false;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            bindSelectedBook();
                        }else {
                            // With selections left and none saved, the screen starts at NO_PIC.
                            // Otherwise the first saved choice is highlighted and canUse is left
                            // as it came from the list.
                            if(choiceEntity.rj_book_choice.size() == 0){
                                picState = PicState.NO_PIC;
                            }else {
                                picState = PicState.PIC_CHANGE;
                                for (int i = 0; i < books.size(); i++) {
                                    if (books.get(i).book_id.equals(choiceEntity.rj_book_choice.get(0).book_id)) {
                                        books.get(i).isSelect = true;
                                        selectedIndex = i;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                bindSelectedBook();
                            }
                        }
                        // The same updatePicState call serves both branches, and then the loading
                        // view is hidden.
                        updatePicState();
                        loadingView.hideLoading();
                    }else {
                        loadingView.showEmpty(choiceEntity, "暂无点读课本可选");
                    }
                    break;
                case 483: // 提交选择的课本
                    // After a successful submit, the ShowEvent goes out through the default
                    // EventBus before the dialog closes.
                    hideProgress();
                    showToast("选择成功");
                    EventBus.getDefault().post(new ShowEvent());
                    dismiss();
                    break;
            }
        }else{
            // A non-success reply for 483 closes the progress and shows a toast. Any other goes to
            // the loading view's error state.
            if (request.getType() == 483) {
                hideProgress();
                showToast(response.getMessage());
            } else {
                loadingView.showError(response.getMessage());
            }
        }
    }

    @Override
    public void onRequestFailed(Request request, String hint) {
        // A failed submit only clears the progress and shows the hint, so the sheet stays in its
        // state and confirm can be tapped again. Failures of the loading requests show the loading
        // view's error, whose retry restarts the chain.
        if (request.getType() == 483) {
            hideProgress();
            showToast(hint);
            return;
        }
        loadingView.showError(hint);
    }


    /**
     * Screen states read by updatePicState and onClick. NO_PIC shows the header with no book,
     * LIST_PIC_SELECT shows the grid, PIC_SUBMIT shows a picked book waiting to be sent, and
     * PIC_CHANGE and PIC_UN_CHANGE show a saved book with confirm enabled or disabled.
     */
    public enum PicState {
        NO_PIC,
        LIST_PIC_SELECT,
        PIC_SUBMIT,
        PIC_UN_CHANGE,
        PIC_CHANGE
    }


}
