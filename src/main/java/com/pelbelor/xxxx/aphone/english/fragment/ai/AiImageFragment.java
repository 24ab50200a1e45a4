/*
 * Shows an answer-sheet photo in an ImageTagLayout and overlays a marker for each recognised
 * answer. A record comes either from a built-in example, after a 500 ms delay, or from request
 * type 428 sent to one of two endpoints chosen by function and subject. onSuccess branches on
 * match_status. When results exist, it registers this fragment as the layout-ready listener and
 * then sets the image. onLayoutReady then turns every result item into a box tag and an icon tag,
 * fills answers, counts totals and posts an AnswerSummaryEvent on EventBus. Icon taps and the
 * example guide post IndexHolder, and loading state goes out as FlagHolder, so the host must
 * listen for all three events.
 */
package com.pelbelor.xxxx.aphone.english.fragment.ai;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.params.AnswerSummaryEvent;
import com.pelbelor.xxxx.aphone.english.params.FlagHolder;
import com.pelbelor.xxxx.aphone.english.params.IndexHolder;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiAnswerEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.ai.MatchResultEntity;
import com.pelbelor.xxxx.aphone.entity.AiFuncEnum;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ai.ImageTagLayout;
import com.pelbelor.xxxx.aphone.util.ItemListener;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.ocr.CameraUtils;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

public class AiImageFragment extends BaseFragment implements ImageTagLayout.OnLayoutReadyListener, RequestCallback {
    private static final String PARA_KEY = "AI_PARA_KEY_IMAGE_FG";
    private static final String CARRY_ENTITY_KEY = "AI_CARRY_ENTITY_KEY";
    private static final String RECORD_ID_KEY = "recordId";

    /**
     * Read from the arguments in onActivityCreated. It is compared with CommonUtils.getAiExampleId
     * to pick the built-in example path, and a value of zero or less means there is no server
     * record.
     */
    private int recordId;
    private AiParaEntity paraEntity;
    private ImageTagLayout tagLayout;
    /**
     * Must be non-null before onLayoutReady runs. Every path that registers the layout-ready
     * listener assigns it first.
     */
    private AiInfoEntity matchInfo;// 用来存储图片对应的结果信息
    /**
     * Rebuilt on each onLayoutReady, holding one entry per result item. Entry i matches the tag
     * pair at indices 2i and 2i+1.
     */
    private List<AiAnswerEntity> answers = new ArrayList<>();
    /**
     * Stays null when the function is neither ENGLISH_BOOK nor ENGLISH_WORD_HAND and the subject
     * is not math. In that case loadRecordInfo can only serve the example record.
     */
    private String requestUrl;
    private boolean firstLoad = true;   // 是否是第一次加载此页面
    private PopupWindow examplePopup;   // 实例图片弹框
    private AiInfoEntity carryEntity;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment. It carries the 500 ms and 300 ms delayed tasks, which onDestroyView removes.
     */
    private Handler handler = new Handler();

    /**
     * 实例图片引导只显示一次，重新加载时不再显示
     */
    private int exampleShown = 0;

    /**
     * The arguments are only read back in onActivityCreated, so they must be set before the
     * fragment is attached. paraEntity is dereferenced there without a null check.
     */
    public static AiImageFragment newInstance(int recordId, AiParaEntity paraEntity, AiInfoEntity entity) {
        Bundle args = new Bundle();
        args.putInt(RECORD_ID_KEY, recordId);
        args.putSerializable(PARA_KEY, paraEntity);
        args.putSerializable(CARRY_ENTITY_KEY, entity);
        AiImageFragment fragment = new AiImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_eng_ai_img, container, false);
        tagLayout = (ImageTagLayout) contentView.findViewById(R.id.tag_layout);
        tagLayout.setOnIconClickListener(new ImageTagLayout.OnIconClickListener() {
            @Override
            public void onIconClick(View icon) {
                tagLayout.setShowExampleIcon(false);   // 不再显示实例图片上的图标
                // The icon's view tag must be an ImageTagLayout.Tag. Disabled tags still hide the
                // example icon but post no index.
                if (!((ImageTagLayout.Tag) icon.getTag()).disabled) {
                    // Tags come in pairs (box, icon) starting at 0, so halving the index gives the
                    // position in answers. For example, icon index 3 gives answer 1.
                    postTagIndex(((ImageTagLayout.Tag) icon.getTag()).index / 2);
                }
            }
        });
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recordId = getArguments().getInt(RECORD_ID_KEY);
        paraEntity = (AiParaEntity) getArguments().getSerializable(PARA_KEY);
        carryEntity = (AiInfoEntity) getArguments().getSerializable(CARRY_ENTITY_KEY);
        // The same condition picks the correctness field in onLayoutReady, so both places must
        // change together.
        if ((paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId()) || (paraEntity.subjectId == SubjectEnum.MATH.getSubjectId())) {
            requestUrl = "zxf.aicorrect.getairecordinfo";
        } else if (paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
            requestUrl = "zxf.checkworddictation.getairecordinfo";
        }
        Log.d("ai-image", String.valueOf(recordId));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    /**
     * For the example id, the request is skipped and sample data plus a bundled image are used
     * instead. Otherwise a server request is sent only for a positive id. A non-positive id with a
     * timed-out carried entity just shows the local photo, and any other non-positive id does
     * nothing.
     */
    private void loadRecordInfo(int recordId) {
        if (recordId == CommonUtils.getAiExampleId(paraEntity)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    matchInfo = CommonUtils.buildAiInfo(paraEntity);
                    // The listener is set before the image so that onLayoutReady fires once the
                    // example image is measured.
                    tagLayout.setOnLayoutReadyListener(AiImageFragment.this);
                    tagLayout.setImageExample(CommonUtils.getAiExampleImageRes(paraEntity));
                }
            }, 500);

        } else if (!TextUtils.isEmpty(requestUrl)) {
            if (recordId <= 0) {
                if (carryEntity != null && carryEntity.isTimeOut) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postLoading(false);
                            // The local camera photo is shown without markers, because no listener
                            // is registered on this path.
                            tagLayout.setImageFilePath(CameraUtils.AI_PICTURE_PATH);
                            hideLoadingDialog();
                        }
                    }, 500);
                }
            } else {
                // The response arrives in onSuccess under type 428, which the switch there
                // expects.
                execute(RequestFactory.create(428, recordId, requestUrl, paraEntity.subjectId), this);
            }
        }
    }

    @Override
    public void onSuccess(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 428:
                    matchInfo = (AiInfoEntity) response.getData();
                    // Status 0 without a timed-out carried entity sends the same request again
                    // through loadRecordInfo. The request therefore repeats until another status
                    // comes back.
                    if (matchInfo.match_status == 0) {
                        if (carryEntity != null && carryEntity.isTimeOut) {
                            postLoading(false);
                            tagLayout.setImage(matchInfo.ai_img_url);
                        } else {
                            loadRecordInfo(recordId);
                        }
                    } else if (matchInfo.match_status == 2) {
                        postLoading(false);
                        tagLayout.setImage(matchInfo.ai_img_url);
                    } else {
                        // parse() must run before matchResultEntities is read, because the branch
                        // below depends on it being filled.
                        matchInfo.parse();// 解析matchInfo
                        if (matchInfo.matchResultEntities != null && !matchInfo.matchResultEntities.isEmpty()) {
                            tagLayout.setOnLayoutReadyListener(this);
                            tagLayout.setImage(matchInfo.ai_img_url);
                        } else {
                            postLoading(false);
                            tagLayout.setImage(matchInfo.ai_img_url);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(Request request, String error) {
        // Passing true also reloads the local photo into the layout, so the user still sees the
        // picture after the error.
        postLoading(true);
        hideLoadingDialog();
        toast(error);
    }

    /**
     * 加载框管理
     *
     * @param isShown 是否显示加载框
     */
    private void postLoading(boolean isShown) {
        FlagHolder holder = new FlagHolder();
        holder.enabled = isShown;
        if (isShown) tagLayout.setImageFilePath(CameraUtils.AI_PICTURE_PATH);/*显示出进度条，同时显示出图片*/
        de.greenrobot.event.EventBus.getDefault().post(holder);
    }

    /**
     * 发送识别结果
     */
    private void postResult(int curCorrec, int curWrong, int unsupport, int curMiss, int scoreTake2) {
        AnswerSummaryEvent resultEvent = new AnswerSummaryEvent(curCorrec, curWrong, unsupport, curMiss, scoreTake2, matchInfo);
        // Assigns the fragment's own list, not a copy, so the next onLayoutReady clearing it also
        // empties what this event refers to.
        resultEvent.answers = answers;
        // refresh is false only for the first result after firstLoad is true. onLayoutReady then
        // clears firstLoad, and setFirstLoad can restore it.
        resultEvent.refresh = !firstLoad;
        de.greenrobot.event.EventBus.getDefault().post(resultEvent);
    }

    private void postTagIndex(int index) {
        IndexHolder holder = new IndexHolder(index);
        de.greenrobot.event.EventBus.getDefault().post(holder);
    }

    @Override
    public void onLayoutReady(int displayImageWidth, int displayImageHeight) {
        if (matchInfo.match_status == 2) return;
        List<ImageTagLayout.Tag> tags = new ArrayList<>();
        answers.clear();
        // Starts at -1 so the first pair gets indices 0 and 1. After each pair, index points at
        // that pair's icon.
        int index = -1;
        int curCorrect = 0;
        int curWrong = 0;
        int unsupport = 0;
        int curMiss = 0;
        int scoreTake2 = 0;
        for (MatchResultEntity entity : matchInfo.matchResultEntities) {
            // curMiss adds up the sizes of every entity's miss_list, skipping null lists, and is
            // not tied to any tag.
            curMiss = entity.miss_list != null ? curMiss + entity.miss_list.size() : curMiss;
            for (MatchResultEntity.DataBean dataBean : entity.data) {
                AiAnswerEntity answer = new AiAnswerEntity();
                answer.record_id = recordId;
                answer.content = dataBean.content;
                answer.supportType = entity.support_type;
                answer.option_id = dataBean.option_id;
                answer.change_status = dataBean.change_status;
                answer.invalid_type_hint = entity.invalid_type_hint;
                // When neither condition holds, chaneg_correct is not set here. Both branches
                // below then read whatever the entity holds by default.
                if ((paraEntity.funcId == AiFuncEnum.ENGLISH_BOOK.getAiFunId()) || (paraEntity.subjectId == SubjectEnum.MATH.getSubjectId())) {
                    answer.chaneg_correct = dataBean.change_correct;
                } else if (paraEntity.funcId == AiFuncEnum.ENGLISH_WORD_HAND.getAiFunId()) {
                    answer.chaneg_correct = dataBean.correct;
                }
                answer.correct = dataBean.correct;
                // scoreTake2 counts correct == 2 in both branches, apart from the correct, wrong
                // and unsupported totals.
                if (dataBean.correct == 2) {
                    scoreTake2++;
                }
                answer.error_feedback = dataBean.error_feedback;
                // Entities whose support_type is not 1 are placed by the entity's own boundary and
                // take a fixed unsupported background. Only those with change_status 1 count as
                // right or wrong, and the rest count as unsupported.
                if (entity.support_type != 1) {
                    answer.display_type = -100;
                    int res;
                    int startIndex = index + 1;
                    boolean correct = false;// 用来控制指示符显示的是对还是错
                    if (answer.change_status == 1) {
                        if (answer.chaneg_correct == 1) {
                            res = R.drawable.ai_right;
                            curCorrect++;
                            correct = true;
                        } else {
                            curWrong++;
                            res = R.drawable.ai_wrong;
                        }
                        // The message fills in the entity hint and a right/wrong word. Only
                        // supportType 0 and -1 get text, so other values leave ori_answer unset.
                        if (answer.supportType == 0) {
                            answer.ori_answer = String.format(
                                    getString(R.string.result_ai_one_change),
                                    answer.invalid_type_hint,
                                    answer.chaneg_correct == 1
                                            ? "正确" : "错误");

                        } else if (answer.supportType == -1) {
                            answer.ori_answer = String.format(
                                    getString(R.string.result_ai_two_change),
                                    answer.invalid_type_hint,
                                    answer.chaneg_correct == 1
                                            ? "正确" : "错误");
                        }

                    } else {
                        unsupport++;
                        if (entity.support_type == 0) {
                            answer.ori_answer = String.format(
                                    getString(R.string.result_ai_one),
                                    entity.invalid_type_hint);
                        } else if (entity.support_type == -1) {
                            answer.ori_answer = String.format(
                                    getString(R.string.result_ai_two),
                                    entity.invalid_type_hint);
                        }
                        // 不支持题型
                        res = R.drawable.ai_not_support;

                    }

                    answers.add(answer);
                    ImageTagLayout.Tag indicator = null;
                    indicator = new ImageTagLayout.Tag(startIndex, entity.boundary[0], entity.boundary[1],
                            R.drawable.bg_ai_unsupport_selector);
                    indicator.isCorrect = correct;
                    // The (Float) cast boxes the float difference, which is unboxed again for the
                    // multiply, so the arithmetic stays in float before truncation to int.
                    indicator.width = (int) (
                            (Float) (
                                    entity.boundary[2]
                                            - entity.boundary[0]) * displayImageWidth);
                    indicator.height = (int) (
                            (Float) (
                                    entity.boundary[3]
                                            - entity.boundary[1]) * displayImageHeight);

                    // The offsets are turned back into image fractions. A 300 px box on a 1000 px
                    // image gives offsetX ≈ 0.272, so with boundary[0] = 0.1 the icon sits at x ≈
                    // 0.372.
                    float offsetX = indicator.width * 0.90643F / displayImageWidth;
                    float offsetY = indicator.height * 0.4375F / displayImageHeight;
                    index = startIndex + 1;
                    ImageTagLayout.Tag tag = new ImageTagLayout.Tag(index, offsetX + entity.boundary[0],
                            entity.boundary[1] + offsetY, res);
                    // Icon size is fixed in dp and does not scale with the image.
                    tag.width = CommonUtils.dp2px(context, 24.0F);
                    tag.height = CommonUtils.dp2px(context, 24.0F);
                    tag.isIcon = true;

                    tags.add(indicator);
                    tags.add(tag);
                } else {

                    // Supported items use the per-item bbox_4 rather than the entity boundary, and
                    // they keep the server's ori_answer text.
                    answer.display_type = entity.display_type;
                    answer.ori_answer = dataBean.ori_answer;
                    answers.add(answer);

                    int bgRes;
                    int res;
                    int startIndex = index + 1;
                    float[] boundary = dataBean.bbox_4;
                    ImageTagLayout.Tag indicator = null;
                    boolean correct;
                    // Unlike the branch above, change_status does not matter here. Every item
                    // counts as correct or wrong, with either value picking the same drawables.
                    if (answer.chaneg_correct == 1) {
                        curCorrect++;
                        // 正确
                        if (answer.change_status == 1) {
                            bgRes = R.drawable.bg_ai_right_selector;
                            res = R.drawable.ai_right;
                        } else {
                            bgRes = R.drawable.bg_ai_right_selector;
                            res = R.drawable.ai_right;
                        }

                        correct = true;

                    } else {
                        curWrong++;
                        // 错误
                        if (answer.change_status == 1) {
                            bgRes = R.drawable.bg_ai_wong_selector;
                            res = R.drawable.ai_wrong;
                        } else {
                            bgRes = R.drawable.bg_ai_wong_selector;
                            res = R.drawable.ai_wrong;
                        }

                        correct = false;

                    }

                    indicator = new ImageTagLayout.Tag(startIndex, boundary[0], boundary[1], bgRes);
                    indicator.isCorrect = correct;
                    indicator.width = (int) (
                            (Float) (
                                    boundary[2]
                                            - boundary[0]) * displayImageWidth);
                    indicator.height = (int) (
                            (Float) (
                                    boundary[3]
                                            - boundary[1]) * displayImageHeight);
                    // bbox is stored on both the box and its icon, so ImageTagLayout can reach the
                    // item's area from either tag.
                    indicator.bbox = boundary;

                    index = startIndex + 1;
                    // The dp paddings are turned into image fractions so they can be added to the
                    // boundary values. At 2 px/dp on a 1000 px wide image, 19 dp becomes 0.038.
                    float topPading = (float) CommonUtils.dp2px(context, 7.0F) / displayImageHeight;
                    float right = (float) CommonUtils.dp2px(context, 7.0F) / displayImageWidth;
                    float indicatPadding = (float) CommonUtils.dp2px(context, 19.0F) / displayImageWidth;
                    float indicatHeightPadding = (float) CommonUtils.dp2px(context, 12.0F) / displayImageHeight;
                    ImageTagLayout.Tag tag;

                    // Using that 0.038, a box starting at x = 0.05 puts the icon at 0.012, centred
                    // vertically on the box and raised by 12 dp. A box at x = 0.02 takes the else
                    // branch instead, 7 dp left of and 7 dp above the box corner.
                    if (boundary[0] - indicatPadding >= 0) {// 保证指示符一定在画面之内
                        tag = new ImageTagLayout.Tag(index, boundary[0] - indicatPadding,
                                boundary[1] - indicatHeightPadding + (boundary[3] - boundary[1]) / 2f, res);
                    } else {
                        tag = new ImageTagLayout.Tag(index, boundary[0] - right,
                                boundary[1] - topPading, res);
                    }
                    tag.isIcon = true;
                    tag.width = CommonUtils.dp2px(context, 24.0F);
                    tag.height = CommonUtils.dp2px(context, 24.0F);
                    tag.bbox = boundary;

                    tags.add(indicator);
                    tags.add(tag);

                }

            }
        }
        // Tags are added in index order, box then icon. Icon clicks rely on this pairing.
        tagLayout.addTags(tags);            // 添加标记
        postResult(curCorrect, curWrong, unsupport, curMiss, scoreTake2);
        // Cleared after posting, so the first event carries refresh = false and later ones true
        // unless setFirstLoad restores it.
        firstLoad = false;

        // 进行实例展示，并同时进行引导提示操作
        // 需要加载完成后进行引导提示
        if (recordId == CommonUtils.getAiExampleId(paraEntity) && exampleShown == 0) {
            exampleShown++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The icon used as the guide anchor is picked by subject from getIconList.
                        // The example's tag count must reach that position, or the lookup throws
                        // and the catch below skips the guide.
                        int tempIndex = 8;
                        if (paraEntity.subjectId == SubjectEnum.ENGLISH.getSubjectId())
                            tempIndex = 8;
                        else if (paraEntity.subjectId == SubjectEnum.MATH.getSubjectId())
                            tempIndex = 38;
                        ImageView imageView = (ImageView) tagLayout.getIconList().get(tempIndex);
                        final ImageTagLayout.Tag tag = (ImageTagLayout.Tag) imageView.getTag();
                        int[] position = new int[2];
                        imageView.getLocationOnScreen(position);
                        // getLocationOnScreen gives window coordinates of the icon's top-left
                        // corner. Adding half the tag height anchors the guide at the icon's
                        // vertical middle.
                        GuideHelper.showGuide(
                                getActivity(),
                                (ViewGroup) getActivity().getWindow().getDecorView(),
                                "ai_take_picture_example_result", 6, position[0],
                                position[1] + tag.height / 2, new ItemListener() {
                                    @Override
                                    public void onItemAdded(Object obj, int position) {
                                        // Posts the anchored answer's position the same way an
                                        // icon tap does, so the host selects it when the guide
                                        // appears.
                                        postTagIndex(tag.index / 2);
                                    }

                                    @Override
                                    public void onItemRemoved(Object obj, int position) {

                                    }
                                });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }, 300);
        }
    }

    public void selectTag(int index) {
        tagLayout.selectTag(index, true, false);
    }

    public void deselectTag(int index) {
        tagLayout.deselectTag(index);
    }

    public AiInfoEntity getMatchInfo() {
        // Null until the example data is built or the first 428 response arrives.
        return matchInfo;
    }

    /**
     * 刷新识别信息
     */
    public void refresh() {
        // The dialog is hidden by whichever path finishes the load. A non-positive recordId
        // without a timed-out carried entity takes no such path.
        showLoadingDialog();
        loadRecordInfo(recordId);
    }

    @Override
    public void onStop() {
        // Cancels requests grouped under this fragment's hashCode when the fragment stops.
        RequestSender.cancel(hashCode());
        super.onStop();
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * Builds a 174×125 dp popup. The transparent ColorDrawable background lets the
     * outside-touchable setting dismiss it, and it is shown at absolute coordinates over tagLayout
     * with gravity 0.
     */
    private void showExamplePopup(int x, int y) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ai_example_see_window, null);
        examplePopup = new PopupWindow(view);
        examplePopup.setHeight(CommonUtils.dp2px(OwnApplicationLike.getInstance().getApplicationContext(), 125.0F));
        examplePopup.setWidth(CommonUtils.dp2px(OwnApplicationLike.getInstance().getApplicationContext(), 174.0F));
        examplePopup.setBackgroundDrawable(new ColorDrawable(0));
        // 设置点击弹窗外隐藏自身
        examplePopup.setOutsideTouchable(true);
        examplePopup.setFocusable(true);
        examplePopup.showAtLocation(tagLayout, 0, x, y);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // A null token removes every pending runnable, so the delayed example, timeout and
            // guide tasks never touch tagLayout or getActivity() after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }


}
