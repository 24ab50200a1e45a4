/*
 * Drives a dubbing list made of one row per sentence plus a final footer row holding a preview
 * button. Binding a row sets its position label, its word spans and its Chinese text, and may
 * apply score colors. Only the row at selectedPosition shows its dubbing panel, the medal or grade
 * hint, and calls back onItemSelected. setSelectedPosition and setPendingPlay both rebind every
 * row, and pendingPlay lets one rebind of the selected row skip that callback. A single shared
 * popup shows the fluency, integrity and accuracy scores of whichever row's medal was tapped.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.AudioScoreIntroductionActivity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;
import com.pelbelor.xxxx.aphone.ui.HighlightWordSpan;
import com.pelbelor.xxxx.aphone.ui.MilkCartonProgress;
import com.pelbelor.xxxx.aphone.ui.ProgressArc;
import com.pelbelor.xxxx.aphone.ui.RecorderVisulizerView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.WordScoreColorizer;

import zhl.common.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DubbingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Looked up by position as a key, so keys 0 to size-1 must each map to a sentence for every
     * item row to find its entity.
     */
    private SparseArray<DubEntity> entities;
    private int selectedPosition;
    private LayoutInflater inflater;
    /**
     * One popup serves all rows; its contents are rewritten from the tapped row's entity each time
     * it opens.
     */
    private PopupWindow scorePopup;
    private DubbingCallback listener;
    /**
     * The pixel size of 1dp, scaled by 65 when the popup's x offset is worked out.
     */
    private final int popupOffset;
    private boolean pendingPlay = false;
    /**
     * Fixed in the constructor. It decides whether the stored score colors and the medal tiers are
     * shown, or only the pity medal and the grade hint.
     */
    private boolean evaluationEnabled = false;
    /**
     * Set once the grade hint is tapped, and from then on updateScore keeps the hint hidden for
     * every row.
     */
    private boolean introShown = false;

    private Drawable platinumMedal;
    private Drawable goldMedal;
    private Drawable silverMedal;
    private Drawable copperMedal;
    private Drawable pityMedal;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType returns the position, so the view type equals the position. Only the
        // last position, which is getItemCount()-1, inflates the footer, and every other position
        // gets a sentence row.
        if (viewType == getItemCount() - 1) {
            View view = inflater.inflate(R.layout.dubbing_foot_view, parent, false);
            holder = new FootViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.dubbing_item, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final DubEntity entity = entities.get(position);
            // For example, position 2 with 10 sentences (11 items counting the footer) shows
            // "3/10".
            itemHolder.positionText.setText(position + 1 + "/" + (getItemCount() - 1));
            SpannableString spannable = highlightWords(entity.getEnglish_text(), itemHolder.englishText);
            // LinkMovementMethod lets the text view pass touches on to clickable spans in its
            // text.
            itemHolder.englishText.setMovementMethod(LinkMovementMethod.getInstance());
            itemHolder.medalText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // A tap on the medal while the popup is open closes it; otherwise the tap
                    // fills the popup with this row's scores and opens it under the medal.
                    if (scorePopup.isShowing()) {
                        scorePopup.dismiss();
                    } else {
                        View contentView = scorePopup.getContentView();
                        ScorePopupHolder tag = (ScorePopupHolder) contentView.getTag();
                        if (tag != null) {
                            // Scores are stored as hundredths and shown with integer division. For
                            // example, a fluency of 8650 shows as 86 and fills the bar to 86.
                            tag.fluencyText.setText(entity.fluency / 100 + "");
                            tag.integrityText.setText(entity.integrity / 100 + "");
                            tag.accuracyText.setText(entity.pronunciation / 100 + "");
                            tag.fluencyBar.setProgress(entity.fluency / 100);
                            tag.integrityBar.setProgress(entity.integrity / 100);
                            tag.accuracyBar.setProgress(entity.pronunciation / 100);
                        }
                        // MeasureSpec 0 is UNSPECIFIED, so the content is measured at its natural
                        // size, and its width is known before the popup is first shown.
                        contentView.measure(0, 0);
                        int measuredWidth = contentView.getMeasuredWidth();
                        // The x offset is 65dp minus the popup width. For example, at 3px per dp
                        // with a 600px wide popup, the offset is 195-600 = -405, which moves the
                        // popup left of the medal.
                        scorePopup.showAsDropDown(view, popupOffset * 65 - measuredWidth, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            itemHolder.gradeHintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Setting this flag makes later binds keep the hint hidden, and the hint is
                    // also hidden right away on this row.
                    introShown = true;
                    itemHolder.gradeHintLayout.setVisibility(View.GONE);
                    AudioScoreIntroductionActivity.start(context);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Stored score colors are applied only when a last result exists and evaluation is
            // enabled; in every other case the plain word spans are shown.
            if (!TextUtils.isEmpty(entity.last_yun_json) && evaluationEnabled) {
                WordScoreColorizer.applyScoreColors(spannable, entity.last_yun_json, itemHolder.englishText);
            } else {
                itemHolder.englishText.setText(spannable);
            }

            itemHolder.chineseText.setText(entity.getCn_text());

            // Runs after the medal listener is attached. setOnClickListener makes the view
            // clickable, so the setClickable(false) in updateScore has to come later to keep the
            // pity medal inert.
            updateScore(itemHolder, entity);

            // Every rebind of the selected row calls onItemSelected, including the ones caused by
            // notifyDataSetChanged. A pending flag is used up by one rebind instead, so that
            // rebind does not play.
            if (selectedPosition == position) {
                if (!pendingPlay) {
                    listener.onItemSelected(itemHolder, entity, position);
                } else {
                    pendingPlay = false;
                }
                itemHolder.dubbingLayout.setVisibility(View.VISIBLE);
                // The selected row's label turns green at 15sp and the other rows' labels are grey
                // at 13sp. Both branches set the label so that reused views are restyled.
                itemHolder.positionText.setTextColor(ContextCompat.getColor(context, R.color.common_light_green));
                itemHolder.positionText.setTextSize(15);
            } else {
                itemHolder.dubbingLayout.setVisibility(View.GONE);
                itemHolder.positionText.setTextColor(ContextCompat.getColor(context, R.color.dubbing_grey));
                itemHolder.positionText.setTextSize(13);
            }
        } else if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    listener.onSubmit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Adds one span for each word. The pattern takes a run of letters, an optional single hyphen
     * or apostrophe, then more letters. So "don't" and "well-known" are one word each, "a-b-c"
     * becomes "a-b" and "c", and digits and spaces get no span.
     */
    public SpannableString highlightWords(final String sentence, final TextView textView) {
        Pattern pattern = Pattern.compile("[A-Za-z]+(-|')?[A-Za-z]*");
        Matcher matcher = pattern.matcher(sentence);
        SpannableString spannableString = new SpannableString(sentence);
        while (matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);
            spannableString.setSpan(new HighlightWordSpan(matcher.group(0), textView, start, end), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty or null entity set still shows the preview
        // button.
        return entities == null ? 1 : entities.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, which onCreateViewHolder uses to pick the footer,
        // so views are not shared between positions.
        return position;
    }

    public DubbingAdapter(Context context, SparseArray<DubEntity> entities, DubbingCallback listener, boolean showFreeDub) {
        this.context = context;
        this.entities = entities;
        popupOffset = CommonUtils.dpToPx(context, 1.0F);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Scoring is shown when free dubbing is on or the user has the ZHL_DUB_EVALUATION purview.
        evaluationEnabled = showFreeDub || PurviewUtil.hasPurviewOrBasic("ZHL_DUB_EVALUATION");
        loadMedals(context);
        initPopup(context);
    }

    /**
     * The content view holds its ScorePopupHolder as a tag, so a medal tap can reach the score
     * views without looking them up again.
     */
    private void initPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dub_score_popup_window, null);
        ScorePopupHolder holder = new ScorePopupHolder(view);
        view.setTag(holder);
        scorePopup = new PopupWindow(view);
        scorePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        scorePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background is set. Together with outside touch and focus enabled, this
        // lets a touch outside the popup close it.
        scorePopup.setBackgroundDrawable(new ColorDrawable(0));
        scorePopup.setOutsideTouchable(true);
        scorePopup.setFocusable(true);
    }

    /**
     * The medal drawables are loaded once and shared by every row that updateScore styles.
     */
    private void loadMedals(Context context) {
        platinumMedal = ContextCompat.getDrawable(context, R.drawable.ic_platinum_medal);
        goldMedal = ContextCompat.getDrawable(context, R.drawable.ic_gold_medal);
        silverMedal = ContextCompat.getDrawable(context, R.drawable.ic_silver_medal);
        copperMedal = ContextCompat.getDrawable(context, R.drawable.ic_copper_medal);
        pityMedal = ContextCompat.getDrawable(context, R.drawable.ic_pity_medal);
    }

    /**
     * Rebinds all rows. The newly selected row then gets onItemSelected unless a pending play is set.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Set to true before a change that rebinds the selected row, so that one rebind skips
     * onItemSelected.
     */
    public void setPendingPlay(boolean pendingPlay) {
        this.pendingPlay = pendingPlay;
        notifyDataSetChanged();
    }

    static class ScorePopupHolder {
        @ViewInject(R.id.tv_fluency)
        android.widget.TextView fluencyText;
        @ViewInject(R.id.tv_integrity)
        android.widget.TextView integrityText;
        @ViewInject(R.id.tv_Accuracy)
        android.widget.TextView accuracyText;
        @ViewInject(R.id.mcp_Fluency)
        MilkCartonProgress fluencyBar;
        @ViewInject(R.id.mcp_integrity)
        MilkCartonProgress integrityBar;
        @ViewInject(R.id.mcp_Accuracy)
        MilkCartonProgress accuracyBar;

        public ScorePopupHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        Button previewButton;

        FootViewHolder(View itemView) {
            super(itemView);
            previewButton = (Button) itemView.findViewById(R.id.bt_preview);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_position)
        public TextView positionText;
        @ViewInject(R.id.ll_container)
        public LinearLayout containerLayout;
        @ViewInject(R.id.rv_recorder)
        public RecorderVisulizerView recorderView;
        @ViewInject(R.id.pa_progress_record)
        public ProgressArc recordProgress;
        @ViewInject(R.id.pa_progress_audio)
        public ProgressArc audioProgress;
        @ViewInject(R.id.rl_dubbing)
        public RelativeLayout dubbingLayout;
        @ViewInject(R.id.tv_lesson_sentence_en)
        public TextView englishText;
        @ViewInject(R.id.tv_lesson_sentence_cn)
        public TextView chineseText;
        @ViewInject(R.id.tv_countDown)
        public TextView countDownText;
        @ViewInject(R.id.ll_grade_hint)
        public LinearLayout gradeHintLayout;
        @ViewInject(R.id.tv_medal)
        public TextView medalText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }

    /**
     * onItemSelected is called while the selected row is bound. onSubmit is called from the
     * footer's preview button.
     */
    public interface DubbingCallback {
        void onItemSelected(ItemViewHolder holder, DubEntity entity, int position);

        void onSubmit();
    }

    /**
     * Chooses what the medal and the grade hint show for one row. A last_score of -1 hides both.
     * Rows other than the selected one hide both as well. For the selected row, starCount picks
     * the medal when evaluation is enabled, and otherwise a pity medal or the hint is shown.
     */
    public void updateScore(final ItemViewHolder itemHolder, final DubEntity entity) {
        if (entity.last_score==-1){
            itemHolder.gradeHintLayout.setVisibility(View.GONE);
            itemHolder.medalText.setVisibility(View.GONE);
        }else {
            int layoutPosition = itemHolder.getLayoutPosition();
            if (layoutPosition == selectedPosition) {
                if (evaluationEnabled) {
                    String content;
                    // Star counts 4 to 1 map to platinum, gold, silver and copper medals, each
                    // showing the score, for example 9200 as "92". A count of 0 shows the pity
                    // medal with no number, and any other value hides the medal.
                    switch (entity.starCount) {
                        case 4:
                            itemHolder.gradeHintLayout.setVisibility(View.GONE);
                            itemHolder.medalText.setClickable(true);
                            itemHolder.medalText.setVisibility(View.VISIBLE);
                            content = entity.last_score / 100 + "";
                            itemHolder.medalText.setText(content);
                            itemHolder.medalText.setBackground(platinumMedal);
                            break;
                        case 3:
                            itemHolder.gradeHintLayout.setVisibility(View.GONE);
                            itemHolder.medalText.setClickable(true);
                            itemHolder.medalText.setVisibility(View.VISIBLE);
                            content = entity.last_score / 100 + "";
                            itemHolder.medalText.setText(content);
                            itemHolder.medalText.setBackground(goldMedal);
                            break;
                        case 2:
                            itemHolder.gradeHintLayout.setVisibility(View.GONE);
                            itemHolder.medalText.setVisibility(View.VISIBLE);
                            itemHolder.medalText.setClickable(true);
                            content = entity.last_score / 100 + "";
                            itemHolder.medalText.setText(content);
                            itemHolder.medalText.setBackground(silverMedal);
                            break;
                        case 1:
                            itemHolder.gradeHintLayout.setVisibility(View.GONE);
                            itemHolder.medalText.setVisibility(View.VISIBLE);
                            itemHolder.medalText.setClickable(true);
                            content = entity.last_score / 100 + "";
                            itemHolder.medalText.setText(content);
                            itemHolder.medalText.setBackground(copperMedal);
                            break;
                        case 0:
                            itemHolder.gradeHintLayout.setVisibility(View.GONE);
                            itemHolder.medalText.setClickable(true);
                            itemHolder.medalText.setVisibility(View.VISIBLE);
                            content = entity.last_score / 100 + "";
                            itemHolder.medalText.setText(content);
                            itemHolder.medalText.setBackground(pityMedal);
                            // This overwrites the score set just above, so the pity medal always
                            // shows with no number.
                            itemHolder.medalText.setText("");
                            break;

                        default:
                            itemHolder.gradeHintLayout.setVisibility(View.GONE);
                            itemHolder.medalText.setClickable(true);
                            itemHolder.medalText.setVisibility(View.VISIBLE);
                            content = entity.last_score / 100 + "";
                            itemHolder.medalText.setText(content);
                            itemHolder.gradeHintLayout.setVisibility(View.GONE);
                            itemHolder.medalText.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    // Without evaluation, a star count below 1 shows the pity medal and makes it
                    // not clickable, and any other count hides the medal.
                    if (entity.starCount < 1) {
                        itemHolder.medalText.setText("");
                        itemHolder.medalText.setVisibility(View.VISIBLE);
                        itemHolder.medalText.setBackground(pityMedal);
                        itemHolder.medalText.setClickable(false);
                    } else {
                        itemHolder.medalText.setVisibility(View.GONE);
                    }
                    // The hint keeps showing on the selected row until it is tapped once, after
                    // which introShown hides it for good.
                    if (!introShown) {
                        itemHolder.gradeHintLayout.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.gradeHintLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                itemHolder.medalText.setVisibility(View.GONE);
                itemHolder.gradeHintLayout.setVisibility(View.GONE);
            }
        }


    }
}
