/*
 * Renders each exam-content module as a row holding its name and a wrapping set of numbered
 * question tiles, and tapping a tile opens the explanation video screen for that question. convert
 * delegates to bindModule, which rebuilds every tile through addQuestionView each time a row is
 * bound. setUnitInfo supplies the unit type and name passed to the video screen, and both are read
 * from the fields at click time rather than when the tile is built. The context given at
 * construction is cast to an Activity to inflate tiles.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainVideoActivity;
import com.pelbelor.xxxx.aphone.entity.RspExamContent;

import zhl.common.utils.CommonUtils;

public class AssignmentListAdapter extends BaseQuickAdapter<RspExamContent.ResModuleBean, BaseViewHolder> {

    private String subtitle;
    private int unitType;
    private Context context;
    private String unitName;

    /**
     * The context is kept for inflating tiles, converting dp to pixels, resolving colors and
     * starting the video screen.
     */
    public AssignmentListAdapter(Context context,int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    public void setUnitInfo(int unitType,String subtitle){
        this.unitType = unitType;
        this.unitName = subtitle;
    }

    @Override
    protected void convert(BaseViewHolder helper, RspExamContent.ResModuleBean item) {
        bindModule(helper, item);
    }

    protected void bindModule(BaseViewHolder helper, RspExamContent.ResModuleBean item) {
        // A null or empty name writes an empty string instead of skipping the call, so a recycled
        // row never keeps the previous module's name.
        if(!TextUtils.isEmpty(item.module_name)){
            helper.setText(R.id.tv_page_num, item.module_name);
        }else{
            helper.setText(R.id.tv_page_num, "");
        }
        FlexboxLayout mtLayout = helper.getView(R.id.flex_box_layout);
        // Rows are recycled, so the tiles of whatever module was bound before must be removed;
        // without this, tiles would pile up across binds. The loop below expects res_module_ques
        // to be non-null.
        mtLayout.removeAllViews();
        for (RspExamContent.ResModuleBean.ResModuleQuesBean res_module_ques : item.res_module_ques) {
            addQuestionView(helper, mtLayout, res_module_ques);
        }
    }

    private void addQuestionView(BaseViewHolder holder, FlexboxLayout flexboxLayout, final RspExamContent.ResModuleBean.ResModuleQuesBean res_module_ques) {
        // Throws ClassCastException if the adapter was built with a context that is not an
        // Activity.
        Activity activity = (Activity) context;
        // Each tile is 44 by 32 dp with a 12 dp gap on its left, converted to pixels for the
        // current screen density.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(CommonUtils.dip2px(context, 44.0F), CommonUtils.dip2px(context, 32.0F));
        lp.leftMargin = CommonUtils.dip2px(context, 12.0F) ;
        // Inflating with a null parent drops the root layout parameters from the XML, which is why
        // the params built above are set explicitly.
        RelativeLayout questionView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.assignment_item_bg, null);
        questionView.setLayoutParams(lp);
        TextView tv_order = (TextView) questionView.findViewById(R.id.tv_order);
        questionView.setBackgroundResource(R.drawable.zyjj_can_click_icon);
        tv_order.setTextColor(ContextCompat.getColor(context, R.color.color_5EA900));
        // Concatenating an empty string turns the order into text, whatever its type.
        tv_order.setText(res_module_ques.ques_order + "");
        // 跳转解析视频播放页
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click reads unitType and unitName from the adapter when it fires, so a later
                // setUnitInfo call affects tiles that are already shown.
                AssignmentExplainVideoActivity.start(context,res_module_ques.ques_guid, 0, unitType,unitName);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        flexboxLayout.addView(questionView);
    }
}
