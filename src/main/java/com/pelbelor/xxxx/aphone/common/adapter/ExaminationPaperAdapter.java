/*
 * Builds each exam-paper row in code as a horizontal line, with the paper name stretching on the
 * left and its state on the right, and fills it per item through BaseQuickAdapter's convert.
 * onCreateDefViewHolder gives the two text views fixed ids that convert looks up again through the
 * holder, so both methods must keep using the same constants.
 */
package com.pelbelor.xxxx.aphone.common.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.common.entity.ExaminationPaperEntity;

import java.util.List;

/**
 * The rows of the exam-paper library: the paper's name, and its score once it was done ("未做"
 * before); papers that need a membership are marked.
 */
public class ExaminationPaperAdapter extends BaseQuickAdapter<ExaminationPaperEntity, BaseViewHolder> {
    /**
     * Ids set on the row's views in code so that the holder can find them; they only need to
     * differ from each other within one row.
     */
    private static final int NAME_ID = 1;
    private static final int STATE_ID = 2;
    private int subjectId;

    public ExaminationPaperAdapter(List<ExaminationPaperEntity> data) {
        super(data);
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // 14dp converted to pixels for the current screen, used as the row's padding on all four
        // sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(parent.getContext());
        name.setId(NAME_ID);
        name.setTextColor(Color.BLACK);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A width of 0 with weight 1 lets the name take all the width the state text leaves, which
        // pushes the state to the row's end.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView state = new TextView(parent.getContext());
        state.setId(STATE_ID);
        state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(state);
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExaminationPaperEntity item) {
        TextView name = helper.getView(NAME_ID);
        name.setText(item.permission == 1 ? item.name + " [会员]" : item.name);
        TextView state = helper.getView(STATE_ID);
        // -1 is the entity's default score and stands for a paper that was not done yet.
        if (item.score == -1) {
            state.setText("未做");
            state.setTextColor(Color.GRAY);
        } else {
            // The stored score is divided by 100 with integer division, e.g. 9550 is shown as
            // "95分".
            state.setText(item.score / 100 + "分");
            state.setTextColor(Color.rgb(0xFF, 0x8A, 0x00));
        }
    }
}
