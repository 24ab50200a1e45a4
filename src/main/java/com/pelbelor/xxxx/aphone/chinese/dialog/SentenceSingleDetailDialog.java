/*
 * Shows one sentence work in a bottom dialog: it loads the work by workId through request type
 * 496, fills in the title, text, avatar, audio length and praise count, and lets the user play the
 * audio and send praise through request type 498. initViews picks one of two layouts by comparing
 * the logged-in user with userId, and only the author layout gets a horizontal list of praising
 * users backed by adapter. Both requests report to onFinish or onFailure, which share workInfo
 * with the click handlers, so those handlers do little until the first load has succeeded.
 * Playback goes through the shared AudioPlayer singleton, whose listener switches the play icon
 * and which the dialog pauses, resumes and releases along with its own lifecycle.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesCreationActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.sentences.SoundEffectActivity;
import com.pelbelor.xxxx.aphone.chinese.adapter.SentenceSingleAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.PraiseListBean;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorksInfoEntity;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.CountFormatter;
import com.pelbelor.xxxx.aphone.util.recorder.AnimationHelper;
import com.pelbelor.xxxx.aphone.util.media.MediaPlayerController;
import com.pelbelor.xxxx.aphone.util.text.PlaceholderText;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class SentenceSingleDetailDialog extends BaseBottomDialogFragment implements RequestCallback {
    /**
     * The ids are kept in fields and also in the arguments bundle, so they survive recreation.
     */
    public static SentenceSingleDetailDialog newInstance(int workId, int userId) {
        SentenceSingleDetailDialog dialog = new SentenceSingleDetailDialog();
        dialog.workId = workId;
        dialog.userId = userId;
        Bundle bundle = new Bundle();
        bundle.putInt("workId", workId);
        bundle.putInt("userId", userId);
        dialog.setArguments(bundle);
        return dialog;
    }

    private Unbinder unbinder;
    @BindView(R.id.view_top)
    ImageView viewTop;
    @BindView(R.id.fl_top)
    FrameLayout flTop;
    @BindView(R.id.tv_from)
    TextView tvFrom;
    @BindView(R.id.tv_disc)
    TextView tvDisc;
    @BindView(R.id.iv_me_head)
    ImageView ivMeHead;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_play_status)
    ImageView ivPlayStatus;
    @BindView(R.id.rl_voice_bg)
    RelativeLayout rlVoiceBg;
    @BindView(R.id.iv_agree)
    ImageView ivAgree;
    @BindView(R.id.tv_agree_number)
    TextView tvAgreeNumber;
    @BindView(R.id.ll_record_voice)
    LinearLayout llRecordVoice;
    @BindView(R.id.iv_agree_big)
    ImageView ivAgreeBig;
    @BindView(R.id.tv_person_number)
    TextView tvPersonNumber;
    @BindView(R.id.rv_person_head)
    RecyclerView rvPersonHead;
    @BindView(R.id.ll_other_bottom)
    LinearLayout llOtherBottom;
    @BindView(R.id.ll_my_bottom)
    LinearLayout llMyBottom;
    @BindView(R.id.rl_loading)
    RequestLoadingView rlLoading;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_agree_gif)
    ImageView ivAgreeGif;
    @BindView(R.id.iv_agree_big_gif)
    ImageView ivAgreeBigGif;

    /**
     * Both are 0 until newInstance sets them or bindView restores them from the arguments; userId
     * decides whether the author layout is shown and is the profile opened from the avatar.
     */
    private int workId = 0;
    private int userId = 0;
    /**
     * Set in initViews before the first request is sent, and read in onFinish to choose between
     * filling the praise list and writing the origin line.
     */
    private boolean isMyWork = true;
    /**
     * Created only in the author branch of initViews, so it stays null when another user's work is
     * shown.
     */
    private SentenceSingleAdapter adapter;
    /**
     * Null until a type 496 response carries data; the click handlers and the praise result check
     * for null before using it, and a successful praise updates its counters in place.
     */
    private SentenceWorksInfoEntity workInfo;
    private AudioPlayer audioPlayer = AudioPlayer.getInstance();

    @Override
    public void onStart() {
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.sentence_single_detail_dialog;
    }

    @Override
    public void bindView(ViewHolder holder, BaseBottomDialogFragment dialog) {
        // Binding comes first because setListener's callbacks and initViews use the bound fields;
        // the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, holder.getRootView());
        Bundle args = getArguments();
        // Values from the arguments win over the fields, which matters after recreation, when the
        // fields are back at 0 but the bundle still holds the ids.
        if (args != null) {
            workId = args.getInt("workId", workId);
            userId = args.getInt("userId", userId);
        }
        setListener();
        initViews();
    }


    private void setListener() {
        // Each playback state maps to an icon: onStarted shows pause, and finishing, pausing or
        // stopping all show play.
        audioPlayer.setListener(new MediaPlayerController.PlaybackListener() {
            @Override
            public void onFinished() {
                updatePlayIcon(false);
            }

            @Override
            public void onPaused() {
                updatePlayIcon(false);
            }

            @Override
            public void onStarted() {
                updatePlayIcon(true);
            }

            @Override
            public void onStopped() {
                updatePlayIcon(false);
            }
        });
    }


    private void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            // The null checks cover player callbacks that arrive after onDestroyView has unbound
            // the views and set ivPlayStatus to null.
            if (ivPlayStatus != null)
                ivPlayStatus.setImageResource(R.drawable.cn_rank_pause);
        } else {
            if (ivPlayStatus != null)
                ivPlayStatus.setImageResource(R.drawable.cn_rank_play);
        }

    }

    private void initViews() {
        // The praise list is only shown to the author of the work
        if (OwnApplicationLike.getUserInfo().user_id == userId) {
            // isMyWork is settled here, before loadWorkDetail runs, so onFinish sees the final
            // value.
            isMyWork = true;
            tvFrom.setVisibility(View.GONE);
            llOtherBottom.setVisibility(View.GONE);
            llMyBottom.setVisibility(View.VISIBLE);
            // Avatars of praising users scroll horizontally; the adapter starts with no data and
            // gets praise_list later in onFinish or addSelfPraise.
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            rvPersonHead.setLayoutManager(manager);
            adapter = new SentenceSingleAdapter(R.layout.sentence_single_detail_item, null);
            rvPersonHead.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The bounds check guards against a tap on a row that no longer matches
                    // praise_list; a valid row opens SentencesCreationActivity for that user's
                    // uid, and every other case shows a toast.
                    if (workInfo != null && workInfo.praise_list.size() > position) {
                        PraiseListBean bean = workInfo.praise_list.get(position);
                        if (bean != null)
                            SentencesCreationActivity.start(getContext(), bean.uid);
                        else
                            showToast("没有用户作品信息");
                    } else
                        showToast("没有用户作品信息");
                }
            });

        } else {
            isMyWork = false;
            tvFrom.setVisibility(View.VISIBLE);
            llOtherBottom.setVisibility(View.VISIBLE);
            llMyBottom.setVisibility(View.GONE);
        }
        // Retry shows the spinner again and repeats the same detail request; the loading view only
        // reaches its error state, and so its retry, on a type 496 failure.
        rlLoading.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                rlLoading.showLoading("正在加载，请稍候...");
                loadWorkDetail();
            }
        });
        rlLoading.showLoading("正在加载，请稍候...");
        loadWorkDetail();
    }

    private void playAudio(String audioUrl) {
        // Works as a toggle: a tap while the player is playing stops it, and a tap otherwise
        // starts this URL; an empty URL only shows a toast.
        if (!TextUtils.isEmpty(audioUrl)) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            } else {
                // Set again before every play: the works opened from 我的 release the shared player,
                // and with it this dialog's listener.
                setListener();
                audioPlayer.play(audioUrl, null, 0);
            }
        } else {
            showToast("暂无音频资源");
        }
    }

    private void loadWorkDetail() {
        // The result comes back in onFinish or onFailure, because this dialog is passed as the
        // callback.
        Request request = RequestFactory.create(496, workId);
        requestQuietly(request, this);
    }

    @OnClick({R.id.fl_top, R.id.iv_me_head, R.id.rl_voice_bg, R.id.iv_agree, R.id.iv_agree_big})
    public void onViewClicked(View view) {
        // Every branch but fl_top ignores taps that CommonUtils.isFastDoubleClick flags for the
        // same view id within the 500 window, and each then plays a sound on the host before
        // acting.
        switch (view.getId()) {
            case R.id.fl_top:
                // Tapping the top area plays the key sound and closes the dialog;
                // dismissAllowingStateLoss lets it close even after the state has been saved.
                notifyActivityHide();
                dismissAllowingStateLoss();
                break;
            case R.id.iv_me_head:
                if (!CommonUtils.isFastDoubleClick(R.id.iv_me_head, 500)) {
                    notifyActivityHide();
                    SentencesCreationActivity.start(getContext(), userId);
                }
                break;
            case R.id.rl_voice_bg:
                if (!CommonUtils.isFastDoubleClick(R.id.rl_voice_bg, 500)) {
                    notifyActivityHide();
                    // Before the detail has loaded, or when the work has no audio URL, the tap
                    // plays only the key sound.
                    if (workInfo != null && !TextUtils.isEmpty(workInfo.audio_url))
                        playAudio(workInfo.audio_url);
                }
                break;
            case R.id.iv_agree:
                if (!CommonUtils.isFastDoubleClick(R.id.iv_agree, 500)) {
                    notifyActivityHide();
                    // The animation runs at once and does not wait for the request; each accepted
                    // tap sends its own type 498 request, and only a success changes the count.
                    AnimationHelper.playAgreeAnimation(getContext(), ivAgreeGif, view);
                    Request request = RequestFactory.create(498, workId);
                    requestQuietly(request, this);
                }
                break;

            case R.id.iv_agree_big:
                if (!CommonUtils.isFastDoubleClick(R.id.iv_agree_big, 500)) {
                    // Unlike the other buttons, the big praise button plays the praise sound on the
                    // host activity.
                    notifyActivityShow();
                    AnimationHelper.playBigAgreeAnimation(getContext(), ivAgreeBigGif);
                    Request request = RequestFactory.create(498, workId);
                    requestQuietly(request, this);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFinish(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 496:
                    // The cast assumes type 496 responses carry a SentenceWorksInfoEntity; a null
                    // result is shown as an error on the loading view, which keeps retry
                    // available.
                    workInfo = (SentenceWorksInfoEntity) response.getData();
                    if (workInfo != null) {
                        rlLoading.hideLoading();
                        tvTitle.setText(workInfo.title);
                        // content goes through PlaceholderText.toHtml and then Html.fromHtml, so
                        // the description is shown as styled text rather than raw markup.
                        tvDisc.setText(Html.fromHtml(PlaceholderText.toHtml(workInfo.content)));
                        // The avatar is cropped to a circle at 120 by 120, and user_head is shown
                        // while it loads.
                        com.bumptech.glide.request.RequestOptions options = RequestOptions.circleCropTransform()
                                .override(120, 120).placeholder(R.drawable.user_head);
                        Glide.with(this).load(workInfo.avatar_url).apply(options).into(ivMeHead);
                        // The length is the number followed by a closing mark, so audio_time 15
                        // shows as 15”.
                        tvTime.setText(String.valueOf(workInfo.audio_time) + "”");
                        tvAgreeNumber.setText(CountFormatter.format(workInfo.praise_num));

                        if (isMyWork) {
                            // The list part depends on praise_num, while the label uses
                            // praise_people_num: with 12 praisers the label gets the note that
                            // only the latest 10 are shown, and with 9 it does not.
                            if (workInfo.praise_num > 0) {
                                tvPersonNumber.setVisibility(View.VISIBLE);
                                String tv = "共" + workInfo.praise_people_num + "位同学给你点赞";
                                if (workInfo.praise_people_num >= 10)
                                    tv = tv + "(展示最新点赞的10位同学)";
                                tvPersonNumber.setText(tv);
                                // An empty praise_list leaves the adapter with whatever it already
                                // held.
                                if (workInfo.praise_list.size() > 0)
                                    adapter.setNewData(workInfo.praise_list);
                            } else {
                                tvPersonNumber.setVisibility(View.GONE);
                            }
                        } else {
                            // Province, city and name are joined with tab characters into the
                            // origin line shown to other users.
                            String ownBy = "来自" + workInfo.province_name + "\t" +
                                    workInfo.city_name + "\t" + workInfo.real_name + "的作品";
                            tvFrom.setText(ownBy);
                        }
                    } else {
                        rlLoading.showError(response.getMessage());
                    }
                    break;
                case 498:
                    // The toast comes before the null check, so a praise that succeeds before the
                    // detail has loaded still shows it but changes no count.
                    showToast("点赞成功");
                    if (workInfo == null)
                        break;
                    // The count is raised locally instead of reloaded: praise_num 12 becomes 13
                    // and is shown through CountFormatter.format.
                    workInfo.praise_num = workInfo.praise_num + 1;
                    tvAgreeNumber.setText(CountFormatter.format(workInfo.praise_num));
                    UserEntity entity = OwnApplicationLike.getUserInfo();
                    if (entity != null)
                        if ((int) entity.user_id == workInfo.uid) {
                            addSelfPraise(entity);
                        }

                    break;
            }
        } else {
            // Only a failed type 496 request puts the loading view in its error state; every
            // failure also shows its message as a toast.
            switch (request.getType()) {
                case 496:
                    rlLoading.showError(response.getMessage());
                    break;
            }
            showToast(response.getMessage());
        }
    }

    // Puts the current user at the head of the praise list unless already listed
    private void addSelfPraise(UserEntity entity) {
        // Example: with praise_list uids 5 and 7 and current user 3, no match is found,
        // praise_people_num goes from 9 to 10 so the label gains the note about the latest 10, and
        // the new entry makes the list 3, 5, 7. If the user is already listed, nothing changes
        // here, though the caller has still raised praise_num.
        boolean isAdd = false;
        for (int i = 0; i < workInfo.praise_list.size(); i++) {
            if ((entity.user_id == workInfo.praise_list.get(i).uid))
                isAdd = true;
        }
        if (!isAdd) {
            tvPersonNumber.setVisibility(View.VISIBLE);
            workInfo.praise_people_num = workInfo.praise_people_num + 1;
            String tv = "共" + workInfo.praise_people_num + "位同学给你点赞";
            if (workInfo.praise_people_num >= 10)
                tv = tv + "(展示最新点赞的10位同学)";
            tvPersonNumber.setText(tv);
            PraiseListBean bean = new PraiseListBean();
            bean.avatar_url = entity.avatar_url;
            bean.uid = (int) entity.user_id;
            workInfo.praise_list.add(0, bean);
            adapter.setNewData(workInfo.praise_list);
        }
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        // Handled like a failed response in onFinish: the loading view shows the error only for
        // type 496, and every failure shows a toast.
        switch (request.getType()) {
            case 496:
                rlLoading.showError(errorMsg);
                break;
        }
        showToast(errorMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback follows the fragment, paused in onPause and resumed here.
        if (audioPlayer != null)
            audioPlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayer != null)
            audioPlayer.pause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets every bound view to null and throws if it is called twice; player callbacks
        // after this point depend on the null checks in updatePlayIcon.
        unbinder.unbind();
        // The player is the shared instance from AudioPlayer.getInstance(), so releasing it here
        // also affects any other screen that uses it.
        if (audioPlayer != null)
            audioPlayer.release();
    }


    private void notifyActivityHide() {
        // The host must be a SoundEffectActivity because getActivity() is cast to it; when the
        // fragment is detached the activity is null and no sound plays. This plays the key sound.
        SoundEffectActivity activity = (SoundEffectActivity) getActivity();
        if (activity != null) {
            activity.playKeySound();
        }
    }

    private void notifyActivityShow() {
        // Follows the same cast and null rule as notifyActivityHide but plays the big praise
        // sound.
        SoundEffectActivity activity = (SoundEffectActivity) getActivity();
        if (activity != null) {
            activity.playAgreeBigSound();
        }
    }
}
