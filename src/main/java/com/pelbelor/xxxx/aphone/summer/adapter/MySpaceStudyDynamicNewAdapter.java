/*
 * Binds a multi-type list of classmates' study updates. The constructor maps each
 * QuickMultipleEntity view type (1 to 13, plus 100) to a row layout. convert first runs bindCommon
 * for the shared header, like and image views, then runs a type-specific binder. Taps on a row's
 * content container or action button go through onDynamicItemAction, which switches on the same
 * view type to open a screen or web page. Video and audio playback use the adapter-owned
 * VideoPlayHelper and AudioPlayHelper until release. Like taps change the item's is_praise and
 * praise at once and send request 708, undoing the change on failure.
 */
package com.pelbelor.xxxx.aphone.summer.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.lottie.LottieAnimationView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.course.LWHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.UnitPartListActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.StudentInfoFragmentActivity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.VisualizeEntity;
import com.pelbelor.xxxx.aphone.qiaokao.util.AudioPlayHelper;
import com.pelbelor.xxxx.aphone.qiaokao.util.VideoPlayHelper;
import com.pelbelor.xxxx.aphone.summer.entity.PkSignUpInfoEntity;
import com.pelbelor.xxxx.aphone.summer.entity.QuickMultipleEntity;
import com.pelbelor.xxxx.aphone.util.constant.AppUrls;
import com.pelbelor.xxxx.aphone.util.ActionTracker;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.HttpClient;
import zhl.common.request.RequestInfo;
import zhl.common.utils.DateFormatUtil;
import zhl.common.utils.PrefsUtil;

/**
 * Rows are created from the item's view type, so a QuickMultipleEntity must carry one of the types
 * registered in the constructor. All row data is read from its studyDynamicEntity.
 */
public class MySpaceStudyDynamicNewAdapter extends BaseMultiItemQuickAdapter<QuickMultipleEntity, BaseViewHolder> {
    /**
     * Hosting activity, kept only so the dress-up row can ask it to draw the avatar pieces into
     * the row's container.
     */
    private StudentInfoFragmentActivity mActivity;
    /**
     * Shared by every video row and reached through playVideo. It is created once per adapter and
     * freed by release.
     */
    public VideoPlayHelper videoHelper;
    /**
     * Shared by every audio row, both through the child-click listener and through the listeners
     * set in the recite and read binders.
     */
    public AudioPlayHelper audioHelper;

    private boolean showDicBtn;


    /**
     * Starts with an empty mutable list, so rows appear only once data is handed to the base
     * adapter later.
     */
    public MySpaceStudyDynamicNewAdapter(StudentInfoFragmentActivity activity) {
        //使用动态数据源
        super(new ArrayList<>());
        mActivity = activity;
        videoHelper = new VideoPlayHelper(activity);
        audioHelper = new AudioPlayHelper(activity);
        //关联多类型布局
        // 多item绑定的是同一布局
        addItemType(1, R.layout.item_classmate_video_high);
        addItemType(2, R.layout.item_classmate_audio_short);
        addItemType(3, R.layout.item_classmate_audio_short);
        addItemType(4, R.layout.item_classmate_img_short);
        addItemType(5, R.layout.item_classmate_img_short);
        addItemType(6, R.layout.item_classmate_img_short);
        addItemType(7, R.layout.item_classmate_img_short);
        addItemType(8, R.layout.item_classmate_img_short);
        addItemType(9, R.layout.item_classmate_img_short);
        addItemType(10, R.layout.item_classmate_img_short);
        addItemType(11, R.layout.item_classmate_img_short);
        addItemType(12, R.layout.item_classmate_img_high);
        addItemType(13, R.layout.item_classmate_img_high);
        addItemType(100, R.layout.tab_other);
        // Only child views registered through addOnClickListener reach this listener. In the shown
        // binders that is just fl_video_container, added for dubbing rows.
        setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up by the clicked position at tap time rather than captured
                // at bind time, so it matches the row as currently laid out.
                QuickMultipleEntity item = (QuickMultipleEntity) adapter.getItem(position);
                if (view.getId() == R.id.fl_video_container) {
                    playVideo(view, item);
                }
                if (view.getId() == R.id.iv_audio_play) {
                    audioHelper.play(view, item);
                }
            }
        });


    }

    @Override
    protected void convert(BaseViewHolder helper, QuickMultipleEntity item) {
        // The position is taken once at bind time and passed down. The like handler in bindCommon
        // later uses this captured value for notifyItemChanged.
        final int position = helper.getAdapterPosition();
        Log.d("HHHH", "convert: position" + position);
        // bindCommon must run before the type binder. It hides tv_corner, tv_pk_rank and
        // tv_pk_type so that a recycled view from a PK or medal row shows none of them until the
        // type binder turns back on the ones it needs. Type 100, and any type without a case, gets
        // only bindCommon.
        bindCommon(helper, item, position);
        switch (helper.getItemViewType()) {
            case 1:
                bindDubbing(helper, item, position);
                break;
            case 2:
                bindReciteAudio(helper, item, position);
                break;
            case 3:
                bindReadAudio(helper, item, position);
                break;
            case 4:
                bindWordPk(helper, item, position);
                break;
            case 5:
                bindMathPk(helper, item, position);
                break;
            case 6:
                bindGoStudyWithImage(helper, item, position);
                break;
            case 7:
                bindGoJoin(helper, item, position);
                break;
            case 8:
                bindGoStudy(helper, item, position);
                break;
            case 9:
                bindMedal(helper, item, position);
                break;
            case 10:
                bindMedalReceive(helper, item, position);
                break;
            case 11:
                bindPoemPk(helper, item, position);
                break;
            case 12:
                bindContent(helper, item, position);
                break;
            case 13:
                bindDressUp(helper, item, position);
                break;
        }
    }

    /**
     * Recite rows differ from read rows only in the button label and, in onDynamicItemAction, in
     * the page_type sent with the jump.
     */
    private void bindReciteAudio(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "我也去背");
        final ImageView audioView = helper.getView(R.id.iv_audio_play);
        // The entity is stored on the view so the click listener reads whatever item the view
        // holds at tap time, not one captured by a closure when the view was first bound.
        audioView.setTag(item);
        if (!TextUtils.isEmpty(item.studyDynamicEntity.audio_url)) {
            // The duration label is written when there is an audio URL. With an empty URL,
            // the label is cleared.
            helper.setText(R.id.tv_audio_during, audioHelper.getAudioDuration(item.studyDynamicEntity.audio_url));
        } else {
            helper.setText(R.id.tv_audio_during, "");
        }
        // Sets a direct click listener on the play icon, which sends the tagged entity to the
        // audio helper.
        helper.setOnClickListener(R.id.iv_audio_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickMultipleEntity quickMultipleEntity = (QuickMultipleEntity) v.getTag();
                playAudio(v, quickMultipleEntity);
            }
        });
    }

    /**
     * Passes the tapped view along with the entity so the helper can tie playback to that row's
     * view.
     */
    private void playAudio(View v, QuickMultipleEntity quickMultipleEntity) {
        audioHelper.play(v, quickMultipleEntity);
    }

    /**
     * The duration text comes from audioHelper.getAudioDuration for a non-empty audio_url and is
     * cleared otherwise, so a recycled row never shows the previous clip's length.
     */
    private void bindReadAudio(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "我也去读");
        final ImageView audioView = helper.getView(R.id.iv_audio_play);
        audioView.setTag(item);
        if (!TextUtils.isEmpty(item.studyDynamicEntity.audio_url)) {
            helper.setText(R.id.tv_audio_during, audioHelper.getAudioDuration(item.studyDynamicEntity.audio_url));
        } else {
            helper.setText(R.id.tv_audio_during, "");
        }
        helper.setOnClickListener(R.id.iv_audio_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickMultipleEntity quickMultipleEntity = (QuickMultipleEntity) v.getTag();
                playAudio(v, quickMultipleEntity);
            }
        });
    }

    /**
     * Only the label and the content image's visibility are set here. The picture itself is loaded
     * by bindCommon when image_url is non-empty. Types 6 and 8 bind the same way and differ only
     * in their tap target.
     */
    private void bindGoStudyWithImage(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "去学习");
        helper.setVisible(R.id.iv_content, true);
    }

    /**
     * Same binding as the study rows apart from the label. Its tap opens the activity page built
     * in onDynamicItemAction.
     */
    private void bindGoJoin(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "我也去");
        helper.setVisible(R.id.iv_content, true);
    }

    /**
     * Turns back on the corner tag, rank and PK type that bindCommon hid, and draws the rank in
     * color_FF8C27. The math and poem PK binders follow the same pattern and differ only in the
     * corner text.
     */
    private void bindWordPk(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "挑战TA");
        helper.setVisible(R.id.iv_content, true);
        helper.setVisible(R.id.tv_corner, true);
        helper.setVisible(R.id.tv_pk_rank, true);
        helper.setVisible(R.id.tv_pk_type, true);
        helper.setTextColor(R.id.tv_pk_rank, ContextCompat.getColor(mContext, R.color.color_FF8C27));
        helper.setText(R.id.tv_corner, "单词PK");
        helper.setText(R.id.tv_pk_rank, item.studyDynamicEntity.pk_rank_name);
        helper.setText(R.id.tv_pk_type, item.studyDynamicEntity.pk_type_name);
    }

    private void bindGoStudy(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "去学习");
        helper.setVisible(R.id.iv_content, true);
    }

    /**
     * Same as the word PK row except for the corner label. The different behaviour is in
     * onDynamicItemAction, where type 5 may check sign-up first.
     */
    private void bindMathPk(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "挑战TA");
        helper.setVisible(R.id.iv_content, true);
        helper.setVisible(R.id.tv_corner, true);
        helper.setVisible(R.id.tv_pk_rank, true);
        helper.setVisible(R.id.tv_pk_type, true);
        helper.setTextColor(R.id.tv_pk_rank, ContextCompat.getColor(mContext, R.color.color_FF8C27));
        helper.setText(R.id.tv_corner, "口算PK");
        helper.setText(R.id.tv_pk_rank, item.studyDynamicEntity.pk_rank_name);
        helper.setText(R.id.tv_pk_type, item.studyDynamicEntity.pk_type_name);
    }

    /**
     * Keeps the corner tag hidden and leaves tv_pk_type hidden from bindCommon. Only the rank view
     * is reused, showing medal_name in color_00869e.
     */
    private void bindMedal(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "去学习");
        helper.setVisible(R.id.iv_content, true);
        helper.setVisible(R.id.tv_corner, false);
        helper.setVisible(R.id.tv_pk_rank, true);
        helper.setTextColor(R.id.tv_pk_rank, ContextCompat.getColor(mContext, R.color.color_00869e));
        helper.setText(R.id.tv_pk_rank, item.studyDynamicEntity.medal_name);
    }

    /**
     * Like the medal row, but the corner tag is shown with the medal label.
     */
    private void bindMedalReceive(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "我也要领");
        helper.setVisible(R.id.iv_content, true);
        helper.setVisible(R.id.tv_corner, true);
        helper.setVisible(R.id.tv_pk_rank, true);
        helper.setTextColor(R.id.tv_pk_rank, ContextCompat.getColor(mContext, R.color.color_00869e));
        helper.setText(R.id.tv_pk_rank, item.studyDynamicEntity.medal_name);
        helper.setText(R.id.tv_corner, "勋章");
    }

    /**
     * Third PK variant. It shares colours and fields with the word and math PK rows, and its
     * corner label marks it as poem PK.
     */
    private void bindPoemPk(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "挑战TA");
        helper.setVisible(R.id.iv_content, true);
        helper.setVisible(R.id.tv_corner, true);
        helper.setVisible(R.id.tv_pk_rank, true);
        helper.setVisible(R.id.tv_pk_type, true);
        helper.setTextColor(R.id.tv_pk_rank, ContextCompat.getColor(mContext, R.color.color_FF8C27));
        helper.setText(R.id.tv_corner, "诗词PK");
        helper.setText(R.id.tv_pk_rank, item.studyDynamicEntity.pk_rank_name);
        helper.setText(R.id.tv_pk_type, item.studyDynamicEntity.pk_type_name);
    }

    /**
     * Registering fl_video_container routes its taps to the constructor's child-click listener.
     * The content image gets its own listener, which passes its grandparent view as the play
     * target, so it relies on iv_content sitting two levels inside the video container.
     */
    private void bindDubbing(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "去配音");
        helper.addOnClickListener(R.id.fl_video_container);
        ImageView ivContent = helper.getView(R.id.iv_content);
        ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo((View) v.getParent().getParent(), item);
            }
        });
    }

    /**
     * bindCommon has already set tv_content. This binder also makes it visible and loads image_url
     * into iv_ai with 6dp rounded corners and a book placeholder.
     */
    private void bindContent(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "我也去学");
        helper.setVisible(R.id.tv_content, true);
        if (TextUtils.isEmpty(item.studyDynamicEntity.content)) {
            helper.setText(R.id.tv_content, "");
        } else {
            helper.setText(R.id.tv_content, Html.fromHtml(item.studyDynamicEntity.content));
        }

        ImageView ivAI = helper.getView(R.id.iv_ai);
        ivAI.setVisibility(View.VISIBLE);
        RequestOptions transform = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 6.0F)));
        RequestOptions options = transform
                //占位图
                .placeholder(R.drawable.ic_load_book);
        Glide.with(mContext).asBitmap().load(item.studyDynamicEntity.image_url).apply(options).into(ivAI);
    }

    /**
     * Shares the tall layout with type 12, so iv_ai is hidden again here. The first entry with
     * prop_type 6 decides between two ways of drawing the avatar.
     */
    private void bindDressUp(BaseViewHolder helper, QuickMultipleEntity item, int position) {
        helper.setText(R.id.tv_btn, "我也去换装");
        final ImageView ivAI = helper.getView(R.id.iv_ai);
        ivAI.setVisibility(View.GONE);
        View flVisualizeContainer = helper.getView(R.id.fl_visualize_container);
        View flSuitVisualizeContainer = helper.getView(R.id.fl_suit_visualize_container);
        LottieAnimationView lottieSuit = helper.getView(R.id.lottie_suit);
        VisualizeEntity suitVisualize = findSuitVisualize(item.studyDynamicEntity.visualize_info);

        // With a matching entry, the suit container is shown, and its Lottie view plays
        // special_efficacy_url when that URL is non-empty and is hidden when it is empty.
        if (suitVisualize != null) {
            flSuitVisualizeContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(suitVisualize.special_efficacy_url)) {
                lottieSuit.setVisibility(View.VISIBLE);
                lottieSuit.setAnimationFromUrl(suitVisualize.special_efficacy_url);
            } else {
                lottieSuit.setVisibility(View.GONE);
            }
        } else {
            flSuitVisualizeContainer.setVisibility(View.GONE);
            // Without a matching entry, the activity draws all visualize_info pieces into
            // fl_visualize_container, passing 150, visualize_sex and false.
            mActivity.showVisualizeInfo(item.studyDynamicEntity.visualize_info, (ViewGroup) helper.getView(R.id.fl_visualize_container), 150, item.studyDynamicEntity.visualize_sex, false);
        }

        // Tapping the avatar opens MALL_URL with no query string, whereas the row's button in
        // onDynamicItemAction adds mallId=2.
        flVisualizeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.start(mContext, AppUrls.MALL_URL, false);
            }
        });
    }

    // 查找 prop_type 为 6 的形象（套装）
    private VisualizeEntity findSuitVisualize(List<VisualizeEntity> info) {
        // Returns the first entry whose prop_type is 6, in list order. An empty list, or one with
        // no such entry, gives null.
        for (VisualizeEntity e : info) {
            if (e.prop_type == 6) {
                return e;
            }
        }
        return null;
    }


    private void bindCommon(final BaseViewHolder holder, final QuickMultipleEntity entity, final int position) {
        final QuickMultipleEntity.StudyDynamicEntity dynamic = entity.studyDynamicEntity;
        // getView may return null when the row's layout lacks the id, which is why each optional
        // view is null-checked before it is hidden.
        View tvCorner = holder.getView(R.id.tv_corner);
        if (tvCorner != null) {
            tvCorner.setVisibility(View.GONE);
        }
        View tvPkRank = holder.getView(R.id.tv_pk_rank);
        if (tvPkRank != null) {
            tvPkRank.setVisibility(View.GONE);
        }
        View tvPkType = holder.getView(R.id.tv_pk_type);
        if (tvPkType != null) {
            tvPkType.setVisibility(View.GONE);
        }

        // The avatar is loaded as a circle-cropped bitmap with a default head placeholder while it
        // loads.
        final ImageView ivHead = holder.getView(R.id.iv_head);
        RequestOptions transform = RequestOptions.bitmapTransform(new CircleCrop());
        RequestOptions options = transform
                //占位图
                .placeholder(R.drawable.icon_user_head);
        Glide.with(mContext).asBitmap().load(dynamic.avatar_img).apply(options).into(ivHead);
        // Only if_member equal to 1 shows the member badge. Any other value hides it, which also
        // clears a badge left on a recycled view.
        if (dynamic.if_member == 1) {
            holder.setImageResource(R.id.iv_summer_vip, R.drawable.icon_user_head_vip);
            holder.setVisible(R.id.iv_summer_vip, true);
        } else {
            holder.setVisible(R.id.iv_summer_vip, false);
        }
        if (TextUtils.isEmpty(dynamic.nick_name)) {
            holder.setText(R.id.tv_name, "");
        } else {
            holder.setText(R.id.tv_name, dynamic.nick_name);
        }

        holder.setText(R.id.tv_date, DateFormatUtil.format(dynamic.add_time));

        if (TextUtils.isEmpty(dynamic.content)) {
            holder.setText(R.id.tv_content, "");
        } else {
            holder.setText(R.id.tv_content, Html.fromHtml(dynamic.content));
        }

        if (dynamic.is_praise == 1) {
            holder.setImageResource(R.id.iv_heart, R.drawable.my_space_item_heart);
        } else {
            holder.setImageResource(R.id.iv_heart, R.drawable.my_space_item_no_heart);
        }

        // Concatenating with an empty string makes the count a CharSequence. Passing the raw int
        // to setText would instead treat it as a string resource id.
        holder.setText(R.id.tv_good, "" + dynamic.praise);
        holder.setOnClickListener(R.id.iv_heart, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 切换点赞状态并更新显示
                int likeRes = 1 - entity.studyDynamicEntity.is_praise;
                // The toggle maps 0 to 1 and 1 to 0. For example, is_praise 0 with praise 5
                // becomes is_praise 1, and the count shows 6.
                entity.studyDynamicEntity.is_praise = likeRes;
                if (likeRes == 1) {
                    holder.setText(R.id.tv_good, "" + (++dynamic.praise));
                    // A new like hides the static heart and plays the Lottie heart over it. When
                    // the animation ends, the static icon is restored from the current is_praise,
                    // which a failed request may already have flipped back.
                    final LottieAnimationView lottieAnimationView = holder.getView(R.id.lottie_heart);
                    v.setVisibility(View.INVISIBLE);
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    lottieAnimationView.playAnimation();
                    lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // A listener is added on every like tap, so each one removes itself
                            // after one run; otherwise later animations would fire all the earlier
                            // listeners too.
                            animation.removeListener(this);
                            holder.setImageResource(R.id.iv_heart, dynamic.is_praise == 1 ? R.drawable.my_space_item_heart : R.drawable.my_space_item_no_heart);
                            v.setVisibility(View.VISIBLE);
                            lottieAnimationView.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    // An unlike skips the animation, decrements the shared count and rebinds the
                    // row so the empty heart icon is drawn.
                    holder.setText(R.id.tv_good, "" + (--entity.studyDynamicEntity.praise));
                    notifyItemChanged(position);
                }
                // Request 708 with the update id is sent for both like and unlike. Success needs
                // no work because the view already shows the new state.
                HttpClient.execute(RequestFactory.create(708, dynamic.id), new RequestCallback() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo, AbsResult absResult) {
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo, String s) {
                        // The failure path undoes the optimistic change. After a like that took
                        // is_praise from 0 to 1 and praise from 5 to 6, is_praise returns to 0,
                        // praise to 6 - 1 = 5, and the row is rebound.
                        dynamic.is_praise = 1 - dynamic.is_praise;
                        dynamic.praise += dynamic.is_praise == 1 ? 1 : -1;
                        notifyItemChanged(position);
                    }
                });


            }
        });

        // A picture is loaded only when the layout has iv_content and image_url is non-empty. The
        // transform uses 6dp rounded corners converted to pixels for the screen density.
        ImageView ivContent = holder.getView(R.id.iv_content);
        if (ivContent != null && !TextUtils.isEmpty(dynamic.image_url)) {
            RequestOptions transform2 = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 6.0F)));
            RequestOptions options2 = transform2
                    //占位图
                    .placeholder(R.drawable.ic_load_book);
            Glide.with(mContext).asBitmap().load(dynamic.image_url).apply(options2).into(ivContent);
        }

        // The update is stored as the view's tag because onDynamicItemAction reads the data from
        // the tapped view rather than from the entity.
        View viewContainer = holder.getView(R.id.ll_iv_content_container);
        if (viewContainer != null) {
            viewContainer.setTag(dynamic);
            viewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDynamicItemAction(holder, entity, v);
                }
            });
        }

        // Unlike the views above, tv_btn is used without a null check, so every layout bound
        // through this adapter is expected to contain it.
        View ivBtn = holder.getView(R.id.tv_btn);
        ivBtn.setTag(dynamic);
        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDynamicItemAction(holder, entity, v);
            }
        });
    }

    /**
     * The target is chosen by the holder's view type, and the update comes from the tapped view's
     * tag. Type 100 and any other unlisted type do nothing.
     */
    private void onDynamicItemAction(BaseViewHolder holder, QuickMultipleEntity entity, View v) {
        QuickMultipleEntity.StudyDynamicEntity dynamic = (QuickMultipleEntity.StudyDynamicEntity) v.getTag();
        switch (holder.getItemViewType()) {
            case 1:
                UserDubActivity.startByDubId(mContext, dynamic.user_submit_id);
                break;
            case 2:
                // 去哪里背
                JumpOpEntity jumpOpEntity = new JumpOpEntity();
                // Jumps with op_type 148 and page_type 4. The read and study cases build the same
                // entity with page_type 3 and 1, always passing the update's subject_id and
                // course_type.
                jumpOpEntity.op_type = 148;
                jumpOpEntity.subject_id = dynamic.subject_id;
                jumpOpEntity.parameter = new HashMap<>();
                jumpOpEntity.parameter.put("page_type", 4);
                jumpOpEntity.parameter.put("course_type_id", dynamic.course_type);
                JumpOpHelper.jump(mContext, jumpOpEntity, false);
                break;
            case 3:
                // 去哪里读
                JumpOpEntity jumpOpEntity2 = new JumpOpEntity();
                jumpOpEntity2.op_type = 148;
                jumpOpEntity2.subject_id = dynamic.subject_id;
                jumpOpEntity2.parameter = new HashMap<>();
                jumpOpEntity2.parameter.put("page_type", 3);
                jumpOpEntity2.parameter.put("course_type_id", dynamic.course_type);
                JumpOpHelper.jump(mContext, jumpOpEntity2, false);
                break;
            case 4:
                // 去单词pk
                String wordPkUrl = AppUrls.PK_URL + "?topic_type=" + 1 + "&subject_id=" + SubjectEnum.ENGLISH.getSubjectId();
                CommonWebViewActivity.start(mContext, wordPkUrl, false);
                break;
            case 5:
                // 去口算pk
                if (OwnApplicationLike.isZheJiao()) {

                    HttpClient.execute(RequestFactory.create(720, 2), new RequestCallback() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo, AbsResult absResult) {
                            List info = (List) absResult.getData();
                            if (info != null && info.size() > 0) {
                                // Only the first element of the returned list is checked.
                                PkSignUpInfoEntity pkSignUpInfoEntity = (PkSignUpInfoEntity) info.get(0);
                                if (pkSignUpInfoEntity.sign_up == 1) {
                                    String poemPkUrl = AppUrls.PK_URL + "?topic_type=" + 2 + "&subject_id=" + SubjectEnum.MATH.getSubjectId();
                                    CommonWebViewActivity.start(mContext, poemPkUrl, false);

                                } else {
                                    CommonWebViewActivity.start(mContext, AppUrls.PK_SIGN_UP_URL + "?business_id=7", false);
                                }
                            } else {
                                CommonWebViewActivity.start(mContext, AppUrls.PK_SIGN_UP_URL + "?business_id=7", false);
                            }
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo, String s) {
                            CommonWebViewActivity.start(mContext, AppUrls.PK_SIGN_UP_URL + "?business_id=7", false);
                        }
                    });

                } else {
                    // Otherwise the math PK page opens directly with topic_type 2 and the math
                    // subject id.
                    String mathPkUrl = AppUrls.PK_URL + "?topic_type=" + 2 + "&subject_id=" + SubjectEnum.MATH.getSubjectId();
                    CommonWebViewActivity.start(mContext, mathPkUrl, false);


                }
                break;
            case 6:
                // Opens the unit part list with a fixed argument of 10, regardless of the update's
                // fields.
                UnitPartListActivity.start(mContext, 10);
                break;
            case 7:
                // 去参加
                String url1 = AppUrls.ACTIVITY_URL + "?learnPeriod=" + OwnApplicationLike.getUserInfo().period;
                CommonWebViewActivity.start(mContext, url1, false);
                break;
            case 8:
                // Always opens the LW home for the English subject id, regardless of the update's
                // subject.
                LWHomeActivity.start(mContext, SubjectEnum.ENGLISH.getSubjectId());
                break;
            case 9:
                // 去学习
                JumpOpEntity jumpOpEntity3 = new JumpOpEntity();
                jumpOpEntity3.op_type = 148;
                jumpOpEntity3.subject_id = dynamic.subject_id;
                jumpOpEntity3.parameter = new HashMap<>();
                jumpOpEntity3.parameter.put("page_type", 1);
                jumpOpEntity3.parameter.put("course_type_id", dynamic.course_type);
                JumpOpHelper.jump(mContext, jumpOpEntity3, false);
                break;
            case 10:
                // 领勋章
                CommonWebViewActivity.start(mContext, AppUrls.MEDAL_URL, false);
                // Besides opening the medal page, this records a tracking event for viewing
                // medals.
                ActionTracker.track("个人空间动态-查看我的勋章");
                break;
            case 11:
                // 去诗词pk
                String poemPkUrl = AppUrls.PK_URL + "?topic_type=" + 3 + "&subject_id=" + SubjectEnum.CHINESE.getSubjectId();
                CommonWebViewActivity.start(mContext, poemPkUrl, false);
                break;
            case 12:
                // Builds the course page URL from the update's course_type with edition_id fixed
                // at 0.
                String scrollUrl = AppUrls.COURSE_URL + "?course_type_id=" + entity.studyDynamicEntity.course_type + "&edition_id=0";
                CommonWebViewActivity.start(mContext, scrollUrl, false);
                break;
            case 13:
                // 去换装
                String mallUrl = AppUrls.MALL_URL + "?mallId=2";
                CommonWebViewActivity.start(mContext, mallUrl, false);
                break;
        }
    }


    /**
     * Releases both playback helpers created in the constructor. Playback requests after this
     * still go to the same helper objects.
     */
    public void release() {
        videoHelper.release();
        audioHelper.release();
    }

    public void refreshShowDicBtn(Context context) {
        //true 显示按钮
        showDicBtn = PrefsUtil.getInt(context, "KEY_SHOW_DICBTN" + OwnApplicationLike.getUserInfo().user_id, 0) > 0;
        // Rebinds every row so that all rows are bound again after the flag changes.
        notifyDataSetChanged();
    }


    /**
     * Hands the helper the tapped container view together with the update's video and audio URLs,
     * so one call covers both tracks.
     */
    private void playVideo(View v, QuickMultipleEntity quickMultipleEntity) {
        videoHelper.play(v, quickMultipleEntity.studyDynamicEntity.video_url, quickMultipleEntity.studyDynamicEntity.audio_url);
    }
}
