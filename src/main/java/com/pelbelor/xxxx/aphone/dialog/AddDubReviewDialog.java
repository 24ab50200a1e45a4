/*
 * Shows a bottom-anchored dialog of suggested review tags for one dubbing, and posts a tapped tag
 * as a comment. newInstance packs the dub id and tag list into the arguments, and onCreate unpacks
 * them. onCreateDialog builds the window once, injects the views, and then wires the close button
 * and the tag flow. A tag tap stores its text in selectedTag and executes request type 204 with
 * this dialog as the callback. onSuccess builds a DubCommentEntity from that same selectedTag and
 * the current user, posts it on the default EventBus inside a CommentHolder, and dismisses the
 * dialog.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.CommentHolder;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubCommentEntity;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.ui.flowlayout.TagAdapter;
import com.pelbelor.xxxx.aphone.ui.flowlayout.TagFlowLayout;
import com.pelbelor.xxxx.aphone.ui.flowlayout.TagView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * desc: 配音添加评论
 */
public class AddDubReviewDialog extends BaseDialogFragment implements RequestCallback {
    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String DUB_ID_KEY = "DUB_ID";
    private static final String TAG_LIST_KEY = "TAG_LIST";
    @ViewInject(R.id.iv_close)
    ImageView closeButton;
    @ViewInject(R.id.fl_suggest)
    TagFlowLayout suggestLayout;
    private int dubId;
    private List<String> tags;
    /**
     * Text of the last tapped tag. onSuccess uses it as the comment content, so it must still hold
     * the sent text when the response arrives.
     */
    private String selectedTag;
    /**
     * Cached so that a repeated onCreateDialog call on this fragment returns the same window
     * without inflating and injecting again.
     */
    private Dialog dialog;

    /**
     * 生成配音添加一句心得对话框实例
     *
     * @param dubId       配音id
     */
    public static AddDubReviewDialog newInstance(int dubId, ArrayList<String> tags) {
        Bundle args = new Bundle();
        args.putInt(DUB_ID_KEY, dubId);
        args.putSerializable(TAG_LIST_KEY, tags);
        AddDubReviewDialog fragment = new AddDubReviewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        dubId = getArguments().getInt(DUB_ID_KEY);
        tags = getArguments().getStringArrayList(TAG_LIST_KEY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.dialog_add_dub_review);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            // Also makes the fragment itself non-cancelable, so neither back nor an outside touch
            // closes it; the close button or a successful post does.
            setCancelable(false);
            // Must run before initComponentEvent and initComponentValue, because they use
            // closeButton and suggestLayout, which are filled in here.
            ViewUtils.inject(this,dialog.getWindow().getDecorView());

            initComponentEvent();
            initComponentValue();
        }

        return dialog;
    }

    @Override
    public void initComponentEvent() {
        closeButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        initTagFlow();
    }

    private void initTagFlow() {
        // Each tag is inflated from the item layout as a TextView whose text is the tag string.
        suggestLayout.setAdapter(new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView)LayoutInflater.from(AddDubReviewDialog.this.getContext()).inflate(R.layout.item_add_dub_review_tag, parent, false);
                tv.setText(t);
                return tv;
            }
        });
        suggestLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TextView textView = (TextView) ((TagView)view).getTagView();
                selectedTag = textView.getText().toString().trim();
                // A tag whose text is empty after trimming shows a toast instead of sending a
                // request.
                if (selectedTag.length() > 0 && !selectedTag.matches("[\\s]*")) {
                    execute(RequestFactory.getRequest(204, dubId, selectedTag), AddDubReviewDialog.this);
                } else {
                    toast("鼓励内容不能为空！");
                }
                // Returning true reports the tap as handled.
                return true;
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
        // Analytics tracking runs for every click, after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onSuccess(Request request, Response response) {
        hideLoadingDialog();
        // A reply that is not successful shows the server message and leaves the dialog open.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 204:
                    DubCommentEntity entity = new DubCommentEntity();
                    // Uses the device's local time at the moment of success, in the yyyy-MM-dd
                    // HH:mm:ss pattern.
                    entity.add_time_str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    entity.if_can_del = 1;
                    entity.add_user_id = (int) OwnApplicationLike.getUserId();
                    entity.avatar_url = OwnApplicationLike.getUserInfo().avatar_url;
                    entity.content = selectedTag;
                    entity.dub_id = dubId;
                    Map map = (Map)response.getData();
                    if (map != null) {
                        // The id arrives in the map as a Double and is truncated to int, so 1523.0
                        // becomes 1523. With no data map the entity gets id -1.
                        entity.id = ((Double)map.get("dub_comment_id")).intValue();
                    } else {
                        entity.id = -1;
                    }
                    entity.user_name = OwnApplicationLike.getUserInfo().real_name;
                    EventBus.getDefault().post(new CommentHolder(entity));
                    dismiss();
                    break;
            }
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String errMsg) {
        // A failure hides the loading indicator and shows the error, and the dialog stays open so
        // another tag can be tapped.
        hideLoadingDialog();
        toast(errMsg);
    }
}
