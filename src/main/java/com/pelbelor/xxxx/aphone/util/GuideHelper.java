/*
 * Builds full-screen first-use guide overlays. Each show method inflates a guide layout, places
 * its images and a "知道了" or next label with RelativeLayout rules and dp margins, adds the overlay
 * on top of the caller's container, and removes it again on a tap. The count-gated guides keep a
 * per-guide show counter in PreferenceKeys, bumped each time the overlay is added, plus a static
 * in-memory flag set on dismissal; loadGuideFlags merges both back into the flags. The recorder
 * and dub guides instead store a boolean under a caller-supplied key, and the AI, set-name and
 * math guides are shown on every call and report their action tap through an ItemListener. The
 * class ends with shorter alias names that forward to these methods.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

import zhl.common.utils.CommonUtils;

/**
 * 新手引导帮助类
 */
public class GuideHelper {

    /**
     * Process-wide state shared by every caller. Each flag starts false, is set true by the
     * matching guide's dismiss tap, and is OR-ed with stored state by loadGuideFlags. Nothing in
     * this class writes these flags back to preferences, so after a process restart they are false
     * again until loadGuideFlags runs or a guide is dismissed.
     */
    public static boolean wordGuideShown, bookChangeGuideShown, bookTranslateGuideShown, bookCycleGuideShown, bookReciteGuideShown, homeworkMicGuideShown, speakGuideShown, homeworkReciteGuideShown, homeworkWordGuideShown, readStartGuideShown, reciteStartGuideShown;

    /**
     * Public key strings for callers. The methods that take a key parameter read and write a
     * boolean under whichever string they receive, so passing a different constant keeps each
     * guide's shown state separate from the others.
     */
    public static final String courseReciteGuideKey   = "COURSE_RECITE_GUIDE";
    public static final String courseEmigrateGuideKey = "COURSE_EMIGRATE_GUIDE";
    public static final String homeworkReadGuideKey        = "HOMEWORK_READ_GUIDE";
    public static final String homeworkReciteGuideKey      = "HOMEWORK_RECITE_GUIDE";
    public static final String newHomeworkReadGuideKey     = "NEW_HOMEWORK_READ_GUIDE";
    public static final String newHomeworkReciteGuideKey   = "NEW_HOMEWORK_RECITE_GUIDE";
    public static final String spokenPracticeGuideKey = "SPOKEN_PRACTICE_GUIDE";
    public static final String spokenPkGuideKey = "SPOKEN_PK_GUIDE";
    public static final String spokenEmigrateGuideKey = "SPOKEN_EMIGRATE_GUIDE";
    public static final String spokenChallengeSelfGuideKey = "SPOKEN_CHALLENGE_SELF_GUIDE";

    /**
     * Further key strings of the same kind. Like the ones above, they only take effect through the
     * key parameter of the methods that accept one.
     */
    public static final String readLessonGuideKey          = "READ_LESSON_GUIDE";
    public static final String qSpeakViewGuideKey          = "Q_SPEAK_VIEW_GUIDE";
    public static final String dubGuideKey                = "DUB_GUIDE";

    /**
     * Rebuilds the cached flags from preferences. A flag is true when its preference is set or its
     * stored show count is above 2, meaning the guide has already appeared three times; a flag
     * that a dismissal set in memory stays true. Show
     * methods that test the flags without calling this first start from false.
     */
    public static void loadGuideFlags(Context context) {
        // Every line follows the same pattern: a flag that is already true stays true; otherwise
        // the marker preference is tested with isSet; otherwise the counter is compared. Example:
        // a WordGuide_Count of 3 gives 3 > 2, so wordGuideShown becomes true even when the marker
        // is absent.
        wordGuideShown = wordGuideShown || PreferenceKeys.isSet(context, "WordGuide") || PreferenceKeys.getInt(context, "WordGuide_Count", 0) > 2;
        bookChangeGuideShown = bookChangeGuideShown || PreferenceKeys.isSet(context, "BookChange") || PreferenceKeys.getInt(context, "BookChange_Count", 0) > 2;
        bookTranslateGuideShown = bookTranslateGuideShown || PreferenceKeys.isSet(context, "BookTranslate") || PreferenceKeys.getInt(context, "BookTranslate_Count", 0) > 2;
        bookCycleGuideShown = bookCycleGuideShown || PreferenceKeys.isSet(context, "BookCycle") || PreferenceKeys.getInt(context, "BookCycle_Count", 0) > 2;
        bookReciteGuideShown = bookReciteGuideShown || PreferenceKeys.isSet(context, "BookRecite") || PreferenceKeys.getInt(context, "BookRecite_Count", 0) > 2;
        speakGuideShown = speakGuideShown || PreferenceKeys.isSet(context, "SpeakGuide") || PreferenceKeys.getInt(context, "SpeakGuide_Count", 0) > 2;
        // The counter key is spelled HomeWorkRecite_Count, while the marker is HomeworkRecite.
        // showHomeworkReciteGuide uses these same two spellings, so the counter it writes is the
        // one read here.
        homeworkReciteGuideShown = homeworkReciteGuideShown || PreferenceKeys.isSet(context, "HomeworkRecite") || PreferenceKeys.getInt(context, "HomeWorkRecite_Count", 0) > 2;
        homeworkWordGuideShown = homeworkWordGuideShown || PreferenceKeys.isSet(context, "HomeworkWord") || PreferenceKeys.getInt(context, "HomeworkWord_Count", 0) > 2;
        homeworkMicGuideShown = homeworkMicGuideShown || PreferenceKeys.isSet(context, "HomeworkMic") || PreferenceKeys.getInt(context, "HomeworkMic_Count", 0) > 2;
        // readStart and reciteStart are the two flags whose show methods call this method
        // themselves before testing the flag.
        readStartGuideShown = readStartGuideShown || PreferenceKeys.isSet(context, "ReadStart") || PreferenceKeys.getInt(context, "ReadStart_Count", 0) > 2;
        reciteStartGuideShown = reciteStartGuideShown || PreferenceKeys.isSet(context, "ReciteStart") || PreferenceKeys.getInt(context, "ReciteStart_Count", 0) > 2;
    }


    /**
     * Three-step guide on one overlay. The same ImageView and next label are reused for every
     * step, and the label's Integer tag records which step is showing: 1, 2 or 3.
     */
    public static void showWordGuide(Context context, final ViewGroup container) {
        // The counter is tested here as well as the flag, because the flag stays false until
        // loadGuideFlags or a dismissal sets it. With the counter at 0, 1 or 2 the guide is shown;
        // at 3 it is not.
        if (wordGuideShown || PreferenceKeys.getInt(context, "WordGuide_Count", 0) > 2) {
            return;
        }
        // The counter goes up when the overlay is added, not when it is dismissed. Leaving the
        // screen without tapping therefore still uses up one of the three showings.
        PreferenceKeys.putInt(context, "WordGuide_Count", PreferenceKeys.getInt(context, "WordGuide_Count", 0) + 1);
        // The overlay from inflateGuideView fills the container and takes taps that miss its own
        // controls, so the screen beneath cannot be used until the guide is removed.
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.guide_word_exam);
        // The cast relies on the image's parent in image_guide being a RelativeLayout. Any other
        // parent type would make this line throw ClassCastException; the same holds for every such
        // cast below.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.rightMargin = CommonUtils.dp2px(context, 11);
        layoutParams.topMargin = CommonUtils.dp2px(context, 15);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivImage.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        // The BELOW rule keeps the next label under the picture wherever the picture is placed, so
        // when later steps move the picture, the label follows.
        layoutParams1.addRule(RelativeLayout.BELOW, R.id.iv_image_guide);
        layoutParams1.rightMargin = CommonUtils.dp2px(context, 20);
        layoutParams1.topMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        // Tag 1 marks the first step. It must be set before any click can arrive, because the
        // handler unboxes the tag with an int cast, and a null tag would throw there.
        tvNext.setTag(1);
        container.addView(guideView);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // index is read once, before any branch runs. Setting the tag to 2 in the first
                // branch therefore cannot trigger the second branch in the same click, and each
                // tap advances exactly one step.
                int index = (int) v.getTag();
                // Step 1 to 2: swap the picture and move it to a 20 dp right margin and a 54 dp
                // top margin. The ALIGN_PARENT_RIGHT rule from the first step stays in force.
                if (index == 1) {
                    ivImage.setImageResource(R.drawable.guide_word_setting);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                    layoutParams.rightMargin = CommonUtils.dp2px(context, 20);
                    layoutParams.topMargin = CommonUtils.dp2px(context, 54);
                    ivImage.setLayoutParams(layoutParams);
                    v.setTag(2);
                }
                // Step 2 to 3: the picture is centred, which requires clearing the earlier
                // ALIGN_PARENT_RIGHT rule by passing 0; otherwise both horizontal rules would
                // apply. The label text changes to 知道了 for the last step.
                if (index == 2) {
                    ivImage.setImageResource(R.drawable.guide_word_think);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                    layoutParams.rightMargin = 0;
                    layoutParams.topMargin = CommonUtils.dp2px(context, 49);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    ivImage.setLayoutParams(layoutParams);
                    v.setTag(3);
                    ((TextView) v).setText("知道了");
                }
                // Step 3: the final tap removes the overlay, drops the WordGuide marker preference
                // and sets the in-memory flag, so later calls in this process return at once. The
                // stored counter is left unchanged.
                if (index == 3) {
                    container.removeView(guideView);
                    PreferenceKeys.remove(context, "WordGuide");
                    wordGuideShown = true;
                }
                // Reports the click to the Sensors Data analytics SDK. Every click handler in this
                // class ends with this call, after its own work is done.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Shared base for the count-gated and recorder guides. It inflates image_guide without a
     * parent, so it is given explicit match-parent FrameLayout params to fill the container it is
     * later added to.
     */
    private static View inflateGuideView(Context context) {
        View guideView = View.inflate(context, R.layout.image_guide, null);
        guideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A handler that only records analytics still makes the overlay clickable. Taps that miss
        // the guide's own controls are taken by the overlay instead of reaching the views under
        // it.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return guideView;
    }

    /**
     * Built the same way as inflateGuideView, but from the AI photo guide layout, which supplies
     * iv_button and iv_songshu.
     */
    private static View inflateAiTakePictureGuide(Context context) {
        View guideView = View.inflate(context, R.layout.ai_take_picture_guide, null);
        guideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return guideView;
    }

    /**
     * Layout for the AI result guide. It supplies the v_area target, the iv_ss image, and four
     * mask views named top, left, right and bottom.
     */
    private static View inflateAiTakePictureResultGuide(Context context) {
        View guideView = View.inflate(context, R.layout.ai_take_picture_result_guide, null);
        guideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return guideView;
    }

    /**
     * Layout for the set-name guide, with v_area, iv_ss, iv_hint and the four mask views.
     */
    private static View inflateSetNameGuide(Context context) {
        View guideView = View.inflate(context, R.layout.me_set_name_guide, null);
        guideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return guideView;
    }

    /**
     * Layout for the math guide. showMathRapidGuide looks up its top, left and bottom masks but no
     * right one.
     */
    private static View inflateMathRapidCalculateGuide(Context context) {
        View guideView = View.inflate(context, R.layout.math_rapid_calculate_guide_view, null);
        guideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return guideView;
    }

    /**
     * Single-step guide anchored at the bottom-left, gated by the same flag-or-counter test as
     * showWordGuide.
     */
    public static void showBookChangeGuide(final Context context, final ViewGroup container) {
        if (bookChangeGuideShown || PreferenceKeys.getInt(context, "BookChange_Count", 0) > 2) {
            return;
        }
        PreferenceKeys.putInt(context, "BookChange_Count", PreferenceKeys.getInt(context, "BookChange_Count", 0) + 1);

        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.guide_book_change);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.dp2px(context, 33);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        // The label sits above the picture, right-aligned with it, with a 20 dp gap.
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
        layoutParams1.bottomMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        // Only the label dismisses this guide. Taps elsewhere on the overlay go to
        // inflateGuideView's handler, which only records analytics.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.remove(context, "BookChange");
                bookChangeGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Here the overlay is added after the listener is set, the reverse of showWordGuide. Both
        // happen in this one call, before any tap can be handled, so the order does not change
        // behaviour.
        container.addView(guideView);

    }

    public static void showBookTranslateGuide(final Context context, final ViewGroup container) {
        if (bookTranslateGuideShown || PreferenceKeys.getInt(context, "BookTranslate_Count", 0) > 2) {
            return;
        }
        // s6s is true when CommonUtils.getScreenWidth reports 480 or less. It selects a 20 dp top
        // margin for the picture instead of 60 dp.
        boolean s6s = CommonUtils.getScreenWidth(context) <= 480;
        PreferenceKeys.putInt(context, "BookTranslate_Count", PreferenceKeys.getInt(context, "BookTranslate_Count", 0) + 1);
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.guide_book_translate);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        if (s6s) {
            layoutParams.topMargin = CommonUtils.dp2px(context, 20);
        } else {
            layoutParams.topMargin = CommonUtils.dp2px(context, 60);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        // The label is placed 90 dp in from the right edge and 20 dp below the picture.
        layoutParams1.rightMargin = CommonUtils.dp2px(context, 90);
        layoutParams1.topMargin = CommonUtils.dp2px(context, 20);
        layoutParams1.addRule(RelativeLayout.BELOW, R.id.iv_image_guide);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.remove(context, "BookTranslate");
                bookTranslateGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The gate here tests > 0 rather than > 2. After the first showing the counter is 1, and the
     * guide is not shown again. loadGuideFlags, however, still tests this counter with > 2.
     */
    public static void showBookCycleGuide(final Context context, final ViewGroup container) {
        if (bookCycleGuideShown || PreferenceKeys.getInt(context, "BookCycle_Count", 0) > 0) {
            return;
        }
        PreferenceKeys.putInt(context, "BookCycle_Count", PreferenceKeys.getInt(context, "BookCycle_Count", 0) + 1);
        // The same narrow-screen test as showBookTranslateGuide. Here it shifts both the picture
        // (86 vs 126 dp) and the label (170 vs 210 dp) by the same 40 dp, so their spacing is
        // unchanged.
        boolean s6s = CommonUtils.getScreenWidth(context) <= 480;
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.guide_word_cycle);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        if (s6s) {
            layoutParams.topMargin = CommonUtils.dp2px(context, 86);
        } else {
            layoutParams.topMargin = CommonUtils.dp2px(context, 126);
        }
        layoutParams.rightMargin = 0;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // With ALIGN_PARENT_RIGHT, a 375 dp right margin places the label far to the left of the
        // right edge, measured from that edge, rather than under the picture.
        layoutParams1.rightMargin = CommonUtils.dp2px(context, 375);
        if (s6s) {
            layoutParams1.topMargin = CommonUtils.dp2px(context, 170);
        } else {
            layoutParams1.topMargin = CommonUtils.dp2px(context, 210);
        }
        tvNext.setLayoutParams(layoutParams1);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.remove(context, "BookCycle");
                bookCycleGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        container.addView(guideView);
    }

    /**
     * Has no gate and no stored state: each call adds a new overlay, so the caller alone decides
     * when it appears. Dismissal only removes the view.
     */
    public static void showCourseReciteBookGuide(final Context context, final ViewGroup container) {
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.course_recite_book_guide);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.dp2px(context, 10);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
        layoutParams1.bottomMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Uses the same guide_book_exam picture and layout as showBookReciteGuide, but its own counter
     * and marker, so each of the two can be shown up to three times independently.
     */
    public static void showHomeworkMicGuide(final Context context, final ViewGroup container) {
        if (homeworkMicGuideShown || PreferenceKeys.getInt(context, "HomeworkMic_Count", 0) > 2) {
            return;
        }
        PreferenceKeys.putInt(context, "HomeworkMic_Count", PreferenceKeys.getInt(context, "HomeworkMic_Count", 0) + 1);

        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.guide_book_exam);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.dp2px(context, 42);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
        layoutParams1.bottomMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.remove(context, "HomeworkMic");
                homeworkMicGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Same layout as showHomeworkMicGuide, with the BookRecite counter and marker. showRecordGuide
     * at the end of the class forwards here.
     */
    public static void showBookReciteGuide(final Context context, final ViewGroup container) {
        if (bookReciteGuideShown || PreferenceKeys.getInt(context, "BookRecite_Count", 0) > 2) {
            return;
        }
        PreferenceKeys.putInt(context, "BookRecite_Count", PreferenceKeys.getInt(context, "BookRecite_Count", 0) + 1);
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.guide_book_exam);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.dp2px(context, 42);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
        layoutParams1.bottomMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.remove(context, "BookRecite");
                bookReciteGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Picture centred 8 dp above the container's bottom edge, with the label above its right edge.
     * Gated on SpeakGuide_Count and speakGuideShown.
     */
    public static void showSpeakGuide(final Context context, final ViewGroup container) {
        if (speakGuideShown || PreferenceKeys.getInt(context, "SpeakGuide_Count", 0) > 2) {
            return;
        }
        PreferenceKeys.putInt(context, "SpeakGuide_Count", PreferenceKeys.getInt(context, "SpeakGuide_Count", 0) + 1);

        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.guide_speak_practice);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.dp2px(context, 8);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
        layoutParams1.bottomMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.remove(context, "SpeakGuide");
                speakGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Tip overlay with no gate and no stored state. The caller's params decide where the tip
     * appears, and any touch on the overlay removes it.
     */
    public static void showImageGuideTips(final Context context, final ViewGroup container, final RelativeLayout.LayoutParams params) {
        final View guideView = View.inflate(context, R.layout.image_guide_tips, null);
        ((ViewGroup) guideView).getChildAt(0).setLayoutParams(params);
        guideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Removes the overlay on the first touch event it receives, normally ACTION_DOWN.
                // Returning false leaves the event unhandled by this listener.
                container.removeView(guideView);
                return false;
            }
        });
        container.addView(guideView);
    }

    /**
     * Tap-anywhere overlay. On a tap it is removed, the listener receives the overlay view, and a
     * value is stored under ABC_FIRST_GUIDE. The listener must not be null.
     */
    public static void showAbcGuideTips(final Context context, final ViewGroup container, final RelativeLayout.LayoutParams params, final View.OnClickListener listener) {
        final View guideView = View.inflate(context, R.layout.image_abc_guide_tips, null);
        guideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                listener.onClick(v);
                // The value stored under ABC_FIRST_GUIDE is the version name, not a boolean. The
                // fully qualified name selects the app's own CommonUtils rather than the imported
                // zhl.common.utils.CommonUtils used elsewhere in this class.
                PreferenceKeys.putString(context, "ABC_FIRST_GUIDE", com.pelbelor.xxxx.aphone.util.CommonUtils.getVersionName(context));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        container.addView(guideView);
    }

    /**
     * Picture at the top right, 20 dp down; label 100 dp in from the right and below it. The
     * counter and marker spellings match the pair read in loadGuideFlags.
     */
    public static void showHomeworkReciteGuide(final Context context, final ViewGroup container) {
        if (homeworkReciteGuideShown || PreferenceKeys.getInt(context, "HomeWorkRecite_Count", 0) > 2) {
            return;
        }
        PreferenceKeys.putInt(context, "HomeWorkRecite_Count", PreferenceKeys.getInt(context, "HomeWorkRecite_Count", 0) + 1);
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.guide_homework_recite);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();

        layoutParams.topMargin = CommonUtils.dp2px(context, 20);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.rightMargin = CommonUtils.dp2px(context, 100);
        layoutParams1.topMargin = CommonUtils.dp2px(context, 20);
        layoutParams1.addRule(RelativeLayout.BELOW, R.id.iv_image_guide);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.remove(context, "HomeworkRecite");
                homeworkReciteGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Same placement as the first step of showWordGuide (11 dp and 15 dp margins, label below),
     * but a single step that shows 知道了 from the start.
     */
    public static void showHomeworkWordGuide(final Context context, final ViewGroup container) {
        if (homeworkWordGuideShown || PreferenceKeys.getInt(context, "HomeworkWord_Count", 0) > 2) {
            return;
        }
        PreferenceKeys.putInt(context, "HomeworkWord_Count", PreferenceKeys.getInt(context, "HomeworkWord_Count", 0) + 1);
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.guide_homewrok_word);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.rightMargin = CommonUtils.dp2px(context, 11);
        layoutParams.topMargin = CommonUtils.dp2px(context, 15);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivImage.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.BELOW, R.id.iv_image_guide);
        layoutParams1.rightMargin = CommonUtils.dp2px(context, 20);
        layoutParams1.topMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        tvNext.setText("知道了");
        container.addView(guideView);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.remove(context, "HomeworkWord");
                homeworkWordGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * marginLeft is applied as a raw pixel left margin, with no dp conversion. Because this method
     * reloads the flags first, a marker or counter stored earlier stops the guide even in a fresh
     * process.
     */
    public static void showReadStartGuide(final Context context, final ViewGroup container, int marginLeft) {
        loadGuideFlags(context);
        if (readStartGuideShown || PreferenceKeys.getInt(context, "ReadStart_Count", 0) > 2) {
            return;
        }
        PreferenceKeys.putInt(context, "ReadStart_Count", PreferenceKeys.getInt(context, "ReadStart_Count", 0) + 1);
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        // There is no label here: tvNext is GONE and the picture itself is the dismiss target.
        // Taps outside the picture are absorbed by the overlay.
        tvNext.setVisibility(View.GONE);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.img_read_guide);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        ivImage.setLayoutParams(layoutParams);
        container.addView(guideView);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.remove(context, "ReadStart");
                readStartGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Mirrors showReadStartGuide, using the ReciteStart counter and marker and the
     * img_recite_guide picture.
     */
    public static void showReciteStartGuide(final Context context, final ViewGroup container, int marginLeft) {
        loadGuideFlags(context);
        if (reciteStartGuideShown || PreferenceKeys.getInt(context, "ReciteStart_Count", 0) > 2) {
            return;
        }
        PreferenceKeys.putInt(context, "ReciteStart_Count", PreferenceKeys.getInt(context, "ReciteStart_Count", 0) + 1);
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        tvNext.setVisibility(View.GONE);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.img_recite_guide);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        ivImage.setLayoutParams(layoutParams);
        container.addView(guideView);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.remove(context, "ReciteStart");
                reciteStartGuideShown = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Boolean-gated: returns when key is already true and sets it true on dismissal, so the guide
     * appears once per key. No counter is kept, so leaving without tapping shows it again on the
     * next call.
     */
    public static void showRecorderReciteBookGuide(final Context context, final ViewGroup container, final String key) {
        if (PreferenceKeys.getBoolean(context, key, false)) {
            return;
        }
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.recorder_guide_recite_book);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        // A fixed 360 x 228 dp box with FIT_CENTER, so the picture scales to fit inside it,
        // keeping its aspect ratio and without cropping.
        layoutParams.width = CommonUtils.dp2px(context, 360);
        layoutParams.height = CommonUtils.dp2px(context, 228);
        layoutParams.bottomMargin = CommonUtils.dp2px(context, 10);
        layoutParams.rightMargin = CommonUtils.dp2px(context, 2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivImage.setLayoutParams(layoutParams);
        ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
        layoutParams1.bottomMargin = CommonUtils.dp2px(context, 20);
        layoutParams1.rightMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        // Unlike the count-gated guides, the whole overlay is the dismiss target: a tap anywhere
        // removes it and records the key. The label is only text here and has no listener of its
        // own.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.putBoolean(context,key, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns true when key is already set and nothing is added, and false when the overlay is
     * added, so a caller can tell whether the guide is now on screen. height is in dp.
     */
    public static boolean showRecorderOrangeGuide(final Context context, final ViewGroup container, final String key ,
                                               int height) {
        if (PreferenceKeys.getBoolean(context, key, false)) {
            return true;
        }
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.recorder_guide_orange);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.width = CommonUtils.dp2px(context, 360);
        layoutParams.height = CommonUtils.dp2px(context, 228);
        // Example: height 50 gives a bottom margin of dp2px(50), lifting the centred picture that
        // far above the container's bottom edge.
        layoutParams.bottomMargin = CommonUtils.dp2px(context, height);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivImage.setLayoutParams(layoutParams);
        ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
        layoutParams1.bottomMargin = CommonUtils.dp2px(context, 20);
        layoutParams1.rightMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.putBoolean(context, key, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return false;
    }


    /**
     * Shown on every call, with no stored state, and always returns false. There are two tap
     * targets: the overlay dismisses silently, while the button dismisses and then calls the
     * listener if one was given.
     */
    public static boolean showAiTakePictureGuide(final Context context, final ViewGroup container, final String key , final int type, final ItemListener listener) {
        final View guideView = inflateAiTakePictureGuide(context);
        final ImageView ivButton = (ImageView) guideView.findViewById(R.id.iv_button);
        final ImageView ivSongshu = (ImageView) guideView.findViewById(R.id.iv_songshu);

        ivButton.setImageResource(R.drawable.ai_take_photo);
        RelativeLayout.LayoutParams layoutParamsButton = (RelativeLayout.LayoutParams) ivButton.getLayoutParams();
        layoutParamsButton.width = CommonUtils.dp2px(context, 70);
        layoutParamsButton.height = CommonUtils.dp2px(context, 70);
        layoutParamsButton.bottomMargin = CommonUtils.dp2px(context, 20);
        layoutParamsButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivButton.setLayoutParams(layoutParamsButton);
        ivButton.setScaleType(ImageView.ScaleType.FIT_CENTER);


        ivSongshu.setImageResource(R.drawable.ai_example_check);
        RelativeLayout.LayoutParams layoutParamsSongshu = (RelativeLayout.LayoutParams) ivSongshu.getLayoutParams();
        layoutParamsSongshu.width = CommonUtils.dp2px(context, 203);
        layoutParamsSongshu.height = CommonUtils.dp2px(context, 125);
        layoutParamsSongshu.bottomMargin = CommonUtils.dp2px(context, 10);
        layoutParamsSongshu.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The example image is stacked 10 dp above the 70 dp button and centred with it, so the
        // two form one column at the bottom.
        layoutParamsSongshu.addRule(RelativeLayout.ABOVE, R.id.iv_button);
        ivSongshu.setLayoutParams(layoutParamsSongshu);
        ivSongshu.setScaleType(ImageView.ScaleType.FIT_CENTER);

        container.addView(guideView);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                // null and -1 are the fixed arguments this class passes on every guide action tap.
                // The call is skipped when no listener was given.
                if(listener != null) {
                    listener.onItemAdded(null, -1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return false;
    }

    /**
     * left and top are pixel coordinates of the point to highlight. The method frames a 70 dp
     * square target area with four mask views and shows an image beside it. It has no gate and
     * always returns false.
     */
    public static boolean showAiExampleSeeGuide(final Context context, final ViewGroup container, final String key , final int type,
                                                int left, int top, final ItemListener listener) {
        final View guideView = inflateAiTakePictureResultGuide(context);
        final ImageView ivButton = (ImageView) guideView.findViewById(R.id.v_area);
        final ImageView ivSongshu = (ImageView) guideView.findViewById(R.id.iv_ss);


        View viewTop = guideView.findViewById(R.id.top);
        View viewLeft = guideView.findViewById(R.id.left);
        View viewRight = guideView.findViewById(R.id.right);
        View viewBottom = guideView.findViewById(R.id.bottom);

        RelativeLayout.LayoutParams layoutParamsTop = (RelativeLayout.LayoutParams) viewTop.getLayoutParams();
        layoutParamsTop.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The top mask ends 35 dp above top, and the 70 dp area sits directly under it, so the
        // area is centred on top. Example: if dp2px gives 105 for 35 and 210 for 70, top 600 gives
        // a 495 px mask and an area spanning 495 to 705 px.
        layoutParamsTop.height = top - CommonUtils.dp2px(context, 35);
        layoutParamsTop.addRule(RelativeLayout.RIGHT_OF,R.id.left);
        layoutParamsTop.addRule(RelativeLayout.LEFT_OF,R.id.right);
        viewTop.setLayoutParams(layoutParamsTop);

        RelativeLayout.LayoutParams layoutParamsLeft = (RelativeLayout.LayoutParams) viewLeft.getLayoutParams();
        // Likewise, the left mask is 35 dp narrower than left, which centres the area horizontally
        // on left. The left mask fills the full height, so the top and bottom masks sit to its
        // right.
        layoutParamsLeft.width = left - CommonUtils.dp2px(context, 35);
        layoutParamsLeft.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        viewLeft.setLayoutParams(layoutParamsLeft);

        RelativeLayout.LayoutParams layoutParamsRight = (RelativeLayout.LayoutParams) viewRight.getLayoutParams();
        layoutParamsRight.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsRight.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The right mask starts to the right of the area and takes the rest of the width. The top
        // and bottom masks are bounded between the left and right masks, so the four do not
        // overlap.
        layoutParamsRight.addRule(RelativeLayout.RIGHT_OF,R.id.v_area);
        viewRight.setLayoutParams(layoutParamsRight);

        RelativeLayout.LayoutParams layoutParamsBottom = (RelativeLayout.LayoutParams) viewBottom.getLayoutParams();
        layoutParamsBottom.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsBottom.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsBottom.addRule(RelativeLayout.RIGHT_OF,R.id.left);
        layoutParamsBottom.addRule(RelativeLayout.LEFT_OF,R.id.right);
        layoutParamsBottom.addRule(RelativeLayout.BELOW,R.id.v_area);
        viewBottom.setLayoutParams(layoutParamsBottom);

        RelativeLayout.LayoutParams layoutParamsButton = (RelativeLayout.LayoutParams) ivButton.getLayoutParams();
        layoutParamsButton.width = CommonUtils.dp2px(context, 70);
        layoutParamsButton.height = CommonUtils.dp2px(context, 70);
        // The area is placed by the masks alone, right of the left mask and below the top mask,
        // with no margins of its own.
        layoutParamsButton.addRule(RelativeLayout.RIGHT_OF,R.id.left);
        layoutParamsButton.addRule(RelativeLayout.BELOW,R.id.top);
        ivButton.setLayoutParams(layoutParamsButton);

        ivSongshu.setImageResource(R.drawable.ai_example_see);
        RelativeLayout.LayoutParams layoutParamsSongshu = (RelativeLayout.LayoutParams) ivSongshu.getLayoutParams();
        layoutParamsSongshu.width = CommonUtils.dp2px(context, 174);
        layoutParamsSongshu.height = CommonUtils.dp2px(context, 110);
        // The image's top is the area's top (top minus 35 dp), raised by a further fixed dp
        // offset. The image sits to the right of the area.
        layoutParamsSongshu.topMargin = top - CommonUtils.dp2px(context, 35) - CommonUtils.dp2px(context, 55.701996f);
        layoutParamsSongshu.addRule(RelativeLayout.RIGHT_OF,R.id.v_area);
        ivSongshu.setLayoutParams(layoutParamsSongshu);
        ivSongshu.setScaleType(ImageView.ScaleType.FIT_CENTER);

        container.addView(guideView);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                if(listener != null) {
                    listener.onItemAdded(null, -1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return false;
    }

    /**
     * height is the pixel height of the top mask, which sets how far down the centred 120 x 50 dp
     * target area sits. Side masks flank the area and the bottom mask fills the space beneath it.
     * No gate; always returns false.
     */
    public static boolean showSetNameGuide(final Context context, final ViewGroup container,
                                                int height, final ItemListener listener) {
        final View guideView = inflateSetNameGuide(context);
        final ImageView ivButton = (ImageView) guideView.findViewById(R.id.v_area);
        final ImageView ivSongshu = (ImageView) guideView.findViewById(R.id.iv_ss);
        final ImageView ivHint = (ImageView) guideView.findViewById(R.id.iv_hint);


        View viewTop = guideView.findViewById(R.id.top);
        View viewLeft = guideView.findViewById(R.id.left);
        View viewRight = guideView.findViewById(R.id.right);
        View viewBottom = guideView.findViewById(R.id.bottom);

        RelativeLayout.LayoutParams layoutParamsTop = (RelativeLayout.LayoutParams) viewTop.getLayoutParams();
        layoutParamsTop.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsTop.height = height ;
        layoutParamsTop.addRule(RelativeLayout.RIGHT_OF,R.id.left);
        layoutParamsTop.addRule(RelativeLayout.LEFT_OF,R.id.right);
        viewTop.setLayoutParams(layoutParamsTop);

        RelativeLayout.LayoutParams layoutParamsLeft = (RelativeLayout.LayoutParams) viewLeft.getLayoutParams();
        layoutParamsLeft.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsLeft.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The left and right masks both match the parent but are cut at the area's edges by
        // LEFT_OF and RIGHT_OF, so they run the full height on either side of it.
        layoutParamsLeft.addRule(RelativeLayout.LEFT_OF,R.id.v_area);
        viewLeft.setLayoutParams(layoutParamsLeft);

        RelativeLayout.LayoutParams layoutParamsRight = (RelativeLayout.LayoutParams) viewRight.getLayoutParams();
        layoutParamsRight.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsRight.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsRight.addRule(RelativeLayout.RIGHT_OF,R.id.v_area);
        viewRight.setLayoutParams(layoutParamsRight);

        RelativeLayout.LayoutParams layoutParamsBottom = (RelativeLayout.LayoutParams) viewBottom.getLayoutParams();
        layoutParamsBottom.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsBottom.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsBottom.addRule(RelativeLayout.RIGHT_OF,R.id.left);
        layoutParamsBottom.addRule(RelativeLayout.LEFT_OF,R.id.right);
        layoutParamsBottom.addRule(RelativeLayout.BELOW,R.id.v_area);
        viewBottom.setLayoutParams(layoutParamsBottom);

        RelativeLayout.LayoutParams layoutParamsButton = (RelativeLayout.LayoutParams) ivButton.getLayoutParams();
        layoutParamsButton.width = CommonUtils.dp2px(context, 120);
        layoutParamsButton.height = CommonUtils.dp2px(context, 50);
        layoutParamsButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsButton.addRule(RelativeLayout.BELOW,R.id.top);
        ivButton.setLayoutParams(layoutParamsButton);


        ivHint.setImageResource(R.drawable.set_name_hint_icon);
        RelativeLayout.LayoutParams layoutParamsHint = (RelativeLayout.LayoutParams) ivHint.getLayoutParams();
        layoutParamsHint.width = CommonUtils.dp2px(context, 203);
        layoutParamsHint.height = CommonUtils.dp2px(context, 44);
        layoutParamsHint.topMargin = CommonUtils.dp2px(context, 20);
        // The hint sits 20 dp below the area, with its right edge aligned to the area's right
        // edge, so the 203 dp hint extends leftwards beyond the 120 dp area.
        layoutParamsHint.addRule(RelativeLayout.ALIGN_RIGHT, R.id.v_area);
        layoutParamsHint.addRule(RelativeLayout.BELOW, R.id.v_area);
        ivHint.setLayoutParams(layoutParamsHint);

        ivSongshu.setImageResource(R.drawable.set_name_pet_icon);
        RelativeLayout.LayoutParams layoutParamsSongshu = (RelativeLayout.LayoutParams) ivSongshu.getLayoutParams();
        layoutParamsSongshu.width = CommonUtils.dp2px(context, 64);
        layoutParamsSongshu.height = CommonUtils.dp2px(context, 65);
        layoutParamsSongshu.bottomMargin = CommonUtils.dp2px(context, 39);
        // The pet image is aligned to the hint's left and bottom edges, and its 39 dp bottom
        // margin raises it. At 65 dp tall against the hint's 44 dp, it rises above the hint.
        layoutParamsSongshu.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_hint);
        layoutParamsSongshu.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_hint);
        ivSongshu.setLayoutParams(layoutParamsSongshu);

        container.addView(guideView);
        // Tapping the overlay outside the area dismisses the guide without calling the listener;
        // only a tap on the area reports through onItemAdded.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                if(listener != null) {
                    listener.onItemAdded(null, -1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return false;
    }


    /**
     * Like showSetNameGuide, but the 64 dp target sits at the right edge, so there is no right
     * mask, and both tap paths call the listener. isShowTopHint chooses between two hint images;
     * the hint's size and position are the same either way.
     */
    public static boolean showMathRapidGuide(final Context context, final ViewGroup container,
                                           int height, boolean isShowTopHint, final ItemListener listener) {
        final View guideView = inflateMathRapidCalculateGuide(context);
        final ImageView ivButton = (ImageView) guideView.findViewById(R.id.v_area);
        final ImageView ivSongshu = (ImageView) guideView.findViewById(R.id.iv_ss);
        final ImageView ivHint = (ImageView) guideView.findViewById(R.id.iv_hint);


        View viewTop = guideView.findViewById(R.id.top);
        View viewLeft = guideView.findViewById(R.id.left);
        View viewBottom = guideView.findViewById(R.id.bottom);

        RelativeLayout.LayoutParams layoutParamsTop = (RelativeLayout.LayoutParams) viewTop.getLayoutParams();
        layoutParamsTop.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsTop.height = height;
        viewTop.setLayoutParams(layoutParamsTop);

        RelativeLayout.LayoutParams layoutParamsLeft = (RelativeLayout.LayoutParams) viewLeft.getLayoutParams();
        layoutParamsLeft.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsLeft.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The left mask is bounded above by the top mask and below by the bottom mask, so it
        // covers only the strip beside the target area.
        layoutParamsLeft.addRule(RelativeLayout.LEFT_OF, R.id.v_area);
        layoutParamsLeft.addRule(RelativeLayout.BELOW, R.id.top);
        layoutParamsLeft.addRule(RelativeLayout.ABOVE, R.id.bottom);
        viewLeft.setLayoutParams(layoutParamsLeft);

        RelativeLayout.LayoutParams layoutParamsBottom = (RelativeLayout.LayoutParams) viewBottom.getLayoutParams();
        layoutParamsBottom.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsBottom.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The bottom mask spans the full width under the target, since no side masks limit it
        // here.
        layoutParamsBottom.addRule(RelativeLayout.BELOW, R.id.v_area);
        viewBottom.setLayoutParams(layoutParamsBottom);

        RelativeLayout.LayoutParams layoutParamsButton = (RelativeLayout.LayoutParams) ivButton.getLayoutParams();
        layoutParamsButton.width = CommonUtils.dp2px(context, 64);
        layoutParamsButton.height = CommonUtils.dp2px(context, 64);
        layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsButton.addRule(RelativeLayout.BELOW,R.id.top);
        ivButton.setLayoutParams(layoutParamsButton);


        if(isShowTopHint){
            ivHint.setImageResource(R.drawable.math_guide_hint_one);
        }else{
            ivHint.setImageResource(R.drawable.math_guide_hint_three);
        }
        RelativeLayout.LayoutParams layoutParamsHint = (RelativeLayout.LayoutParams) ivHint.getLayoutParams();
        layoutParamsHint.width = CommonUtils.dp2px(context, 270);
        layoutParamsHint.height = CommonUtils.dp2px(context, 44);
        // The hint is right-aligned with the target, inset 5 dp, and sits 20 dp below it; at 270
        // dp wide it runs leftwards across most of the screen.
        layoutParamsHint.rightMargin = CommonUtils.dp2px(context, 5);
        layoutParamsHint.topMargin = CommonUtils.dp2px(context, 20);
        layoutParamsHint.addRule(RelativeLayout.ALIGN_RIGHT, R.id.v_area);
        layoutParamsHint.addRule(RelativeLayout.BELOW, R.id.v_area);
        ivHint.setLayoutParams(layoutParamsHint);

        ivSongshu.setImageResource(R.drawable.set_name_pet_icon);
        RelativeLayout.LayoutParams layoutParamsSongshu = (RelativeLayout.LayoutParams) ivSongshu.getLayoutParams();
        layoutParamsSongshu.width = CommonUtils.dp2px(context, 64);
        layoutParamsSongshu.height = CommonUtils.dp2px(context, 65);
        // The pet image sits to the left of the target with a 25 dp gap, and its bottom is 40 dp
        // above the hint's bottom.
        layoutParamsSongshu.bottomMargin = CommonUtils.dp2px(context, 40);
        layoutParamsSongshu.rightMargin = CommonUtils.dp2px(context, 25);
        layoutParamsSongshu.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_hint);
        layoutParamsSongshu.addRule(RelativeLayout.LEFT_OF, R.id.v_area);
        ivSongshu.setLayoutParams(layoutParamsSongshu);

        container.addView(guideView);
        // Here a tap anywhere on the overlay also calls onItemAdded, so the listener runs on every
        // dismissal, unlike in the AI and set-name guides.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);

                if(listener != null) {
                    listener.onItemAdded(null, -1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                if(listener != null) {
                    listener.onItemAdded(null, -1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return false;
    }


    /**
     * Key-gated like the other recorder guides. marginBottom is applied in raw pixels here,
     * whereas showRecorderWhiteGuide converts its marginBottom from dp. Returns nothing.
     */
    public static void showRecorderDubGuide(final Context context, final ViewGroup container, final String key , int marginBottom) {
        if (PreferenceKeys.getBoolean(context, key, false)) {
            return;
        }
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.recorder_dub_guide);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = marginBottom;
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
        layoutParams1.bottomMargin = CommonUtils.dp2px(context, 20);
        layoutParams1.rightMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.putBoolean(context, key , true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns true without adding anything when key is set, and false after adding the overlay.
     * marginBottom is taken as dp and converted before use.
     */
    public static boolean showRecorderWhiteGuide(final Context context, final ViewGroup container, final String key, int marginBottom) {
        if (PreferenceKeys.getBoolean(context, key, false)) {
            return true;
        }
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.recorder_guide_white);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = CommonUtils.dp2px(context, marginBottom);
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
        layoutParams1.bottomMargin = CommonUtils.dp2px(context, 20);
        layoutParams1.rightMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.putBoolean(context, key, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return false;
    }

    /**
     * Same steps as showRecorderWhiteGuide: the same image, rules, margins and return values. Only
     * the key passed in separates the stored state of the two.
     */
    public static boolean showRecorderWhiteGuideAlt(final Context context, final ViewGroup container, final String key, int marginBottom) {
        if (PreferenceKeys.getBoolean(context, key, false)) {
            return true;
        }
        final View guideView = inflateGuideView(context);
        final TextView tvNext = (TextView) guideView.findViewById(R.id.tv_next);
        final ImageView ivImage = (ImageView) guideView.findViewById(R.id.iv_image_guide);
        ivImage.setImageResource(R.drawable.recorder_guide_white);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = CommonUtils.dp2px(context, marginBottom);
        ivImage.setLayoutParams(layoutParams);
        tvNext.setText("知道了");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_image_guide);
        layoutParams1.addRule(RelativeLayout.ABOVE, R.id.iv_image_guide);
        layoutParams1.bottomMargin = CommonUtils.dp2px(context, 20);
        layoutParams1.rightMargin = CommonUtils.dp2px(context, 20);
        tvNext.setLayoutParams(layoutParams1);
        container.addView(guideView);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                container.removeView(guideView);
                PreferenceKeys.putBoolean(context, key, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return false;
    }

    // ---- the guides under the names the screens use ----

    public static boolean show(Context context, ViewGroup container, int height, boolean isShowTopHint, ItemListener listener) {
        // Alias for the math guide; it returns showMathRapidGuide's result, which is always false.
        return showMathRapidGuide(context, container, height, isShowTopHint, listener);
    }

    public static boolean showGuide(Context context, ViewGroup container, String key, int height) {
        // The four-argument showGuide maps to the orange recorder guide: it returns true when key
        // was already set and false when the overlay was added.
        return showRecorderOrangeGuide(context, container, key, height);
    }

    public static boolean showGuide(Context context, ViewGroup container, String key, int type, int left, int top, ItemListener listener) {
        // The seven-argument overload forwards to the AI result guide, with left and top in
        // pixels.
        return showAiExampleSeeGuide(context, container, key, type, left, top, listener);
    }

    public static void showGuide(Context context, ViewGroup container, String key) {
        // The three-argument overload shows the recite-book recorder guide, gated by the boolean
        // stored under key.
        showRecorderReciteBookGuide(context, container, key);
    }

    public static void showGuide(Context context, ViewGroup container, RelativeLayout.LayoutParams params) {
        // The LayoutParams overload shows the ungated tip overlay, which any touch removes.
        showImageGuideTips(context, container, params);
    }

    public static void showTranslateGuide(Context context, ViewGroup container) {
        // Forwards to the book-translate guide, gated by bookTranslateGuideShown and
        // BookTranslate_Count.
        showBookTranslateGuide(context, container);
    }

    public static void showReadAllGuide(Context context, ViewGroup container) {
        // Forwards to showBookCycleGuide, which shows at most once because its counter test is >
        // 0.
        showBookCycleGuide(context, container);
    }

    public static void showRecordGuide(Context context, ViewGroup container) {
        // Forwards to showBookReciteGuide, with its BookRecite counter and marker.
        showBookReciteGuide(context, container);
    }
}
