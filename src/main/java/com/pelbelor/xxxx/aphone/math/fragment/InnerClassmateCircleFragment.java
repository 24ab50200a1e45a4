/*
 * Shows a class ranking list, by study duration when circleType is 0 and by gold value otherwise,
 * and lets the user toggle a thumbs-up on each row. When the user's class_id is above 0, it sends
 * request 444 or 445 to match circleType, and onRequestSuccess replaces the list and writes the
 * user's own rank into the header. A thumbs-up tap changes the row at once and records the unsent
 * change in pendingPraises, keyed by user id. Pending changes are sent as request 446 before a
 * pull refresh reloads the list, or when the fragment becomes invisible. Any EventBus event
 * re-checks class membership and reloads.
 */
package com.pelbelor.xxxx.aphone.math.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.FrameHomeworkFragment;
import com.pelbelor.xxxx.aphone.personal.entity.ClassmateRankEntity;
import com.pelbelor.xxxx.aphone.personal.entity.SumbitPraiseEntity;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;
import com.pelbelor.xxxx.aphone.util.EmptyViewFactory;
import com.pelbelor.xxxx.aphone.util.WrapContentLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class InnerClassmateCircleFragment extends BaseFragment implements RequestCallback {

    @BindView(R.id.sl_circle_list)
    ShadowListLayout slCircleList;
    private static final String typeKey = "type";
    /**
     * 0 selects the duration list (request 444, praise argument 1); any other value selects the
     * gold list (request 445, praise argument 2).
     */
    private int circleType;
    /**
     * Read by the click handler by data index; it is replaced on each non-empty load and handed to
     * the adapter.
     */
    private List<ClassmateRankEntity> rankList = new ArrayList<>();
    private BaseQuickAdapter<ClassmateRankEntity, BaseViewHolder> adapter;
    private TextView emptySummaryView;
    /**
     * Holds at most one entry per uid; an entry means the local praise state differs from what was
     * last sent. Toggling the same user again removes the entry instead of adding another.
     */
    private HashMap<Integer, SumbitPraiseEntity> pendingPraises = new HashMap<>();

    public static InnerClassmateCircleFragment newInstance(int type) {
        InnerClassmateCircleFragment fragment = new InnerClassmateCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments circleType stays 0, which selects the duration list.
        if (getArguments() != null) {
            circleType = getArguments().getInt(typeKey);

        }
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_inner_classmate_circle, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must stay paired with the unregister in onDestroyView, because EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load happens only for users in a class; users with no class get the empty view
        // set up in setupList.
        if (OwnApplicationLike.getUserInfo().class_info.class_id > 0) {
            if (circleType == 0) {
                execute(RequestFactory.createRequest(444), this);
            } else {
                execute(RequestFactory.createRequest(445), this);
            }

        }
        setupList();
    }

    private void setupList() {
        View headerView = View.inflate(getContext(), R.layout.header_inner_classmate_circle, null);
        emptySummaryView = (TextView) headerView.findViewById(R.id.tv_empty_summary);
        // A zero change duration lets notifyItemChanged redraw a toggled row without a cross-fade.
        slCircleList.getRecyclerView().getItemAnimator().setChangeDuration(0);

        adapter = new MyAdapter(R.layout.item_inner_classmate_circle_fragment, rankList);
        slCircleList.getRecyclerView().setAdapter(adapter);

        slCircleList.getRecyclerView().setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.tv_thumbs_up:
                        // Example: if_has_praise 0 with praise_count 5 becomes 1 with 6; tapping
                        // again returns to 0 with 5.
                        if (rankList.get(position).if_has_praise == 0) {
                            rankList.get(position).if_has_praise = 1;
                            rankList.get(position).praise_count++;
                        } else {
                            rankList.get(position).if_has_praise = 0;
                            rankList.get(position).praise_count--;
                        }

                        // position is an index into rankList, but adapter rows include the header;
                        // with one header, data item 0 is adapter row 1.
                        adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);

                        SumbitPraiseEntity sumbitPraiseEntity = new SumbitPraiseEntity();
                        sumbitPraiseEntity.target_uid = rankList.get(position).uid;
                        // 1 means the row is now praised and 2 means the praise was taken back,
                        // based on the state just toggled.
                        sumbitPraiseEntity.type = rankList.get(position).if_has_praise == 0 ? 2 : 1;


                        // 同一用户再次点击则抵消尚未提交的操作
                        if (pendingPraises.containsKey(rankList.get(position).uid)) {
                            // Example: praise A, then take it back before any submit; the entry
                            // for A is removed and nothing is sent, because the net change is
                            // zero.
                            pendingPraises.remove(rankList.get(position).uid);
                        } else {
                            pendingPraises.put(rankList.get(position).uid, sumbitPraiseEntity);
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        // If changes are pending, they are sent first and the list is reloaded only after a
        // successful submit. If the submit fails, the spinner stops and a toast is shown, the list
        // is not reloaded, and the changes stay pending.
        slCircleList.getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pendingPraises.size() > 0) {

                    // Takes a snapshot, so removeSent later drops only what was actually sent;
                    // taps made while the request runs stay pending.
                    final SumbitPraiseEntity[] array = pendingPraises.values().toArray(new SumbitPraiseEntity[pendingPraises.size()]);

                    int type = circleType == 0 ? 1 : 2;

                    execute(RequestFactory.createRequest(446, type, array), new RequestCallback() {
                        @Override
                        public void onRequestSuccess(Request request, Response response) {
                            // A response that is not a success is handled the same way as a failed
                            // request.
                            if (!response.isSuccess()) {
                                onRequestFail(request, response.getMessage());
                                return;
                            }
                            removeSent(array);
                            if (circleType == 0) {
                                execute(RequestFactory.createRequest(444), InnerClassmateCircleFragment.this);
                            } else {
                                execute(RequestFactory.createRequest(445), InnerClassmateCircleFragment.this);
                            }
                        }

                        @Override
                        public void onRequestFail(Request request, String msg) {
                            slCircleList.getSwipeRefreshLayout().setRefreshing(false);
                            toast(msg);
                        }
                    });
                } else if (circleType == 0) {
                    execute(RequestFactory.createRequest(444), InnerClassmateCircleFragment.this);
                } else {
                    execute(RequestFactory.createRequest(445), InnerClassmateCircleFragment.this);
                }

            }
        });

        // Without a class, the empty view is shown and pull refresh is turned off, so no request
        // is ever sent.
        if (OwnApplicationLike.getUserInfo().class_info.class_id > 0) {
            slCircleList.getSwipeRefreshLayout().setEnabled(true);
        } else {
            adapter.setEmptyView(FrameHomeworkFragment.createEmptyView(1, getActivity()));
            slCircleList.getSwipeRefreshLayout().setEnabled(false);
        }

        // Added after the adapter and listeners are set up; from then on getHeaderLayoutCount() is
        // 1, which the row offsets depend on.
        adapter.addHeaderView(headerView);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes events of every type on the main thread and reloads on each one, turning refresh on or
     * off to match the current class membership.
     */
    public void onEventMainThread(Object object) {
        if (OwnApplicationLike.getUserInfo().class_info.class_id > 0) {
            slCircleList.getSwipeRefreshLayout().setEnabled(true);
            if (circleType == 0) {
                execute(RequestFactory.createRequest(444), this);
            } else {
                execute(RequestFactory.createRequest(445), this);
            }

        } else {
            slCircleList.getSwipeRefreshLayout().setEnabled(false);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Sends pending changes when BaseFragment reports the fragment invisible; on failure the
        // entries stay for the next pull or the next time it becomes invisible.
        if (pendingPraises.size() > 0) {
            final SumbitPraiseEntity[] array = pendingPraises.values().toArray(new SumbitPraiseEntity[pendingPraises.size()]);

            int type = circleType == 0 ? 1 : 2;
            execute(RequestFactory.createRequest(446, type, array), new RequestCallback() {
                @Override
                public void onRequestSuccess(Request request, Response response) {
                    if (response.isSuccess()) {
                        removeSent(array);
                    }
                }

                @Override
                public void onRequestFail(Request request, String msg) {

                }
            });
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // The spinner is stopped for every response, whether or not it succeeded.
        hideLoadingDialog();
        if (slCircleList.getSwipeRefreshLayout().isRefreshing()) {
            slCircleList.getSwipeRefreshLayout().setRefreshing(false);
        }
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 444:
                    List<ClassmateRankEntity> durationList = (List<ClassmateRankEntity>) response.getData();
                    // A null or empty result keeps the rows already shown and leaves the header
                    // unchanged.
                    if (durationList != null && durationList.size() > 0) {
                        rankList = durationList;
                        adapter.setNewData(rankList);
                        adapter.notifyDataSetChanged();
                        updateMySummary();
                    }

                    break;
                case 445:
                    List<ClassmateRankEntity> goldList = (List<ClassmateRankEntity>) response.getData();
                    if (goldList != null && goldList.size() > 0) {
                        rankList = goldList;
                        adapter.setNewData(rankList);
                        adapter.notifyDataSetChanged();
                        updateMySummary();
                    }

                    break;
                default:
                    break;
            }
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * Matches by identity, not by uid. Example: an entry for A is sent, then A is tapped twice
     * during the request; the second tap adds a new entry, and that new entry survives because it
     * is not the object that was sent.
     */
    private void removeSent(SumbitPraiseEntity[] sent) {
        Iterator<SumbitPraiseEntity> it = pendingPraises.values().iterator();
        while (it.hasNext()) {
            SumbitPraiseEntity entity = it.next();
            for (SumbitPraiseEntity s : sent) {
                if (s == entity) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Rank is the index plus 1. Duration is shown as whole minutes (150 / 60 gives 2) and gold as
     * value / 100. If the user is not in the list, the header keeps its earlier text and
     * visibility.
     */
    private void updateMySummary() {
        for (int i = 0; i < rankList.size(); i++) {
            if (OwnApplicationLike.getUserInfo().user_id == rankList.get(i).uid) {
                emptySummaryView.setVisibility(View.VISIBLE);
                if (circleType == 0) {
                    emptySummaryView.setText(Html.fromHtml("本周学习时长" + "<font color=\'#2f97ff\'><big>" + (rankList.get(i).duration / 60)
                            + "</big></font>分钟，排名第" + "<font color=\'#2f97ff\'><big>" + (i + 1)
                            + "</big></font>，再接再厉呦～"));
                } else {
                    emptySummaryView.setText(Html.fromHtml("获得智慧币" + "<font color=\'#2f97ff\'><big>" + (rankList.get(i).gold_value / 100)
                            + "</big></font>个，排名第" + "<font color=\'#2f97ff\'><big>" + (i + 1)
                            + "</big></font>，再接再厉呦～"));
                }

            }
        }
    }

    @Override
    public void onRequestFail(Request request, String msg) {
        if (slCircleList.getSwipeRefreshLayout().isRefreshing()) {
            slCircleList.getSwipeRefreshLayout().setRefreshing(false);
        }
        hideLoadingDialog();
        // A failed load shows the empty view; rows already loaded stay in rankList.
        adapter.setEmptyView(EmptyViewFactory.createEmptyView(getActivity(), "列表空荡荡的~", true));
        toast(msg);
    }


    /**
     * Declared with raw types, so convert casts each item to ClassmateRankEntity before filling
     * the row.
     */
    public class MyAdapter extends BaseQuickAdapter {
        public MyAdapter(@LayoutRes int layoutResId, @Nullable List<ClassmateRankEntity> data) {
            super(layoutResId, data);
        }

        protected void fillItem(BaseViewHolder holder, ClassmateRankEntity classMateCircleEntity) {
            if (circleType == 0) {
                // duration is divided by 60 and labelled as minutes; the integer division drops
                // the remainder.
                holder.setText(R.id.tv_empty_summary, "累计学习" + (classMateCircleEntity.duration / 60 + "分钟"));
            } else {
                holder.setText(R.id.tv_empty_summary, classMateCircleEntity.gold_value / 100 + "个");
            }
            holder.setText(R.id.tv_nickname, classMateCircleEntity.user_name + "");

            // Counts the header, so with one header the first data row has layout position 1.
            int layoutPosition = holder.getLayoutPosition();

            int backgroundRes;
            if (layoutPosition == 0) {
                backgroundRes = R.drawable.bg_white_top_radius15;
            } else {
                backgroundRes = R.drawable.bg_white;
            }

            holder.setBackgroundRes(R.id.ll_list_bg, backgroundRes);

            SimpleDraweeView headView = holder.getView(R.id.iv_head);

            // The image URL is stored as a tag on the view, so rebinding a row with the same URL
            // does not reload the image.
            if (headView.getTag(R.id.iv_head) == null || !headView.getTag(R.id.iv_head).toString().equals(classMateCircleEntity
                    .image_url)) {
                headView.setImageURI(ImageUrlHelper.buildUri(classMateCircleEntity.image_url));
                headView.setTag(R.id.iv_head, classMateCircleEntity.image_url);
            }

            TextView numberText = holder.getView(R.id.tv_number);
            ImageView numberImg = holder.getView(R.id.iv_number);
            // The first three data rows get medal images. The others show "NO." plus the layout
            // position; with one header, the fourth data row is at position 4 and shows NO.4,
            // which matches its rank.
            if (layoutPosition < getHeaderLayoutCount() + 3) {
                numberText.setVisibility(View.INVISIBLE);
                numberImg.setVisibility(View.VISIBLE);

                if (layoutPosition == getHeaderLayoutCount() + 0) {
                    numberImg.setImageResource(R.drawable.ic_cycle_1);
                } else if (layoutPosition == getHeaderLayoutCount() + 1) {
                    numberImg.setImageResource(R.drawable.ic_cycle_2);
                } else if (layoutPosition == getHeaderLayoutCount() + 2) {
                    numberImg.setImageResource(R.drawable.ic_cycle_3);
                }
            } else {
                numberText.setVisibility(View.VISIBLE);
                numberImg.setVisibility(View.INVISIBLE);
                numberText.setText("NO." + layoutPosition);
            }


            TextView praiseView = holder.getView(R.id.tv_thumbs_up);

            // if_has_praise：0 未赞过，1 已赞过

            if (classMateCircleEntity.if_has_praise == 1) {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumbs_light, 0, 0, 0);
            } else {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumbs, 0, 0, 0);
            }

            praiseView.setText("" + classMateCircleEntity.praise_count);

            // Registers the child click that routes thumbs-up taps to onItemChildClick.
            holder.addOnClickListener(R.id.tv_thumbs_up);
        }


        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            fillItem(baseViewHolder, (ClassmateRankEntity) o);
        }
    }
}
