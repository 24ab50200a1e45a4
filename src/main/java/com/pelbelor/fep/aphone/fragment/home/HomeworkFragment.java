/*
 * Shows one homework assignment as a header (deadline, coins, bonus text, teacher note) above a
 * swipeable pager that holds one card per task, with left and right arrow buttons. updateViews
 * turns the HomeworkEntity passed in the arguments into a list of HomeworkCardEntity through
 * buildCards, which also writes progress values to preferences, then sets a fresh pager adapter
 * and page listener over that list. The arrows show only while the fragment is visible to the
 * user, and they hide at the ends of the list; updateNavButtons and NavButtonPageListener keep
 * them in step. HomeworkCardEvent messages from EventBus mark cards as scored, raise the shared
 * finished count, and post a completion event once every card is scored. The fragment registers
 * with EventBus on attach and unregisters on detach.
 */
package com.pelbelor.fep.aphone.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.event.PageVisibilityEvent;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.event.HomeworkCompletedEvent;
import com.pelbelor.fep.aphone.entity.DubHomeworkEntity;
import com.pelbelor.fep.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.HomeworkEntity;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.entity.ReadTextEntity;
import com.pelbelor.fep.aphone.entity.course.CourseCatalogEntity;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.utils.LogUtil;
import zhl.common.utils.analytics.StatsReporter;

/**
 * The fields annotated with ViewInject are null until onCreateView runs ViewUtils.inject, so each
 * method that touches them either runs after that point or checks for null first.
 */
public class HomeworkFragment extends BaseFragment {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_end_time)
    private TextView endTimeView;

    @ViewInject(R.id.tv_teacher_words)
    private TextView teacherWordsView;

    @ViewInject(R.id.tv_coin)
    private TextView coinView;

    @ViewInject(R.id.vp_homework)
    private ViewPager homeworkPager;

    @ViewInject(R.id.iv_homework_left)
    private TextView leftArrowView;

    @ViewInject(R.id.iv_homework_right)
    private TextView rightArrowView;

    /**
     * A new adapter is built on each updateViews call; until the first call it is null, and
     * updateNavButtons returns early in that case.
     */
    private HomeworkPagerAdapter pagerAdapter;
    /**
     * Set from the arguments in onCreate; refreshView, updateViews and buildCards all read it
     * without a null check, so they depend on onCreate having run.
     */
    public HomeworkEntity homework;

    /**
     * Card list shared by buildCards, the pager adapter, findCard and the event handler; the
     * adapter reads it live, so replacing it changes what the pager shows once the new adapter is
     * set.
     */
    private List<HomeworkCardEntity> cardEntities;

    /**
     * Starts as the number of cards with score > -1 and is raised by one for each newly scored
     * card; it is compared with cardEntities.size() to decide completion.
     */
    private int finishedCount;//已经完成的题目数

    /**
     * Kept across view destruction so the same inflated view tree, and the listeners and adapter
     * set on it, is handed back when the view is created again.
     */
    private View rootView;

    private boolean viewInitialized;
    /**
     * Last visibility passed to updateNavButtons; kept even while the views are missing so the
     * next NavButtonPageListener starts with it.
     */
    private boolean userVisible = false;

    /**
     * Held so updateViews can remove the previous listener before it adds a new one.
     */
    private NavButtonPageListener pageListener;
    /**
     * Stores the entity under "argument_0", the key that onCreate reads back, so the homework
     * survives fragment recreation through the arguments bundle.
     */
    public static HomeworkFragment newInstance(HomeworkEntity entity) {
        HomeworkFragment fragment = new HomeworkFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("argument_0", entity);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Rebuilds the header, cards and pager from the current homework; before the views are
     * injected updateViews does nothing, but homework must already be set or the log line fails.
     */
    public void refreshView() {
        Log.e("refreshView", "running :" + String.valueOf(homework.homework_id));
        updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homework = (HomeworkEntity)getArguments().getSerializable("argument_0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and injected only on the first call; listeners and the first
        // updateViews need the injected fields, so they run only in this branch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.new_homework_ft, container, false);
            ViewUtils.inject(this, rootView);
            viewInitialized = true;
            setListeners();
            updateViews();
        } else {
            // On later calls the cached view may still be attached to its old container, and
            // Android throws if a view with a parent is added again, so it is detached first.
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setListeners() {
        // Both arrows send clicks to this fragment, where onClick tells them apart by view id.
        leftArrowView.setOnClickListener(this);
        rightArrowView.setOnClickListener(this);
    }

    /**
     * Records the flag before any null check, so a call made before the views exist still takes
     * effect when updateViews later builds the page listener. With 3 cards: position 0 shows only
     * the right arrow, position 1 shows both, position 2 shows only the left.
     */
    public void updateNavButtons(boolean visible) {
        userVisible = visible;
        if (leftArrowView == null || rightArrowView == null || pagerAdapter == null) {
            return;
        }

        if (visible) {
            if (homeworkPager == null) {
                return;
            }

            int position = homeworkPager.getCurrentItem();

            // Zero or one card leaves nothing to page to, so both arrows hide whatever the
            // position.
            if (pagerAdapter.getCount() <= 1) {
                leftArrowView.setVisibility(View.GONE);
                rightArrowView.setVisibility(View.GONE);
            } else {
                if (position == 0) {
                    leftArrowView.setVisibility(View.GONE);
                    rightArrowView.setVisibility(View.VISIBLE);
                }

                if (position == pagerAdapter.getCount() - 1) {
                    rightArrowView.setVisibility(View.GONE);
                    leftArrowView.setVisibility(View.VISIBLE);
                }

                if (position > 0 && position < pagerAdapter.getCount() - 1) {
                    leftArrowView.setVisibility(View.VISIBLE);
                    rightArrowView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            leftArrowView.setVisibility(View.GONE);
            rightArrowView.setVisibility(View.GONE);
        }
    }

    /**
     * The null check on endTimeView stands for "views injected"; before onCreateView it does
     * nothing, and onCreateView calls it again once injection is done.
     */
    @Override
    public void updateViews() {
        if (endTimeView != null) {
            endTimeView.setText("作业截止日期：" + homework.end_time_str);
            // Integer division, so a gold value of 250 shows as "2" and anything under 100 shows
            // as "0".
            coinView.setText(String.valueOf(homework.gold / 100));

            // INVISIBLE rather than GONE keeps the title's space in the layout when there is no
            // bonus text.
            if (!TextUtils.isEmpty(homework.bonus_gold)) {
                titleView.setText(homework.bonus_gold);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }

            teacherWordsView.setMaxLines(2);

            if (TextUtils.isEmpty(homework.teacher_tips)) {
                teacherWordsView.setVisibility(View.GONE);
            } else {
                teacherWordsView.setVisibility(View.VISIBLE);
                // The prefix is coloured through an HTML font tag, and the note is trimmed so
                // leading or trailing blank lines do not use up the two allowed lines.
                teacherWordsView.setText(Html.fromHtml("<font color='#B0AF90'>老师留言: </font>" + homework.teacher_tips.trim()));
            }

            // The cards are built first because both the count and the new adapter read
            // cardEntities; the field is then set from the list rather than from buildCards' own
            // local count, though both apply the same score > -1 rule.
            cardEntities = buildCards();
            finishedCount = countScoredCards();
            // A new adapter each time, together with getItemPosition returning POSITION_NONE,
            // makes the pager bind every page again to the rebuilt card list.
            pagerAdapter = new HomeworkPagerAdapter(getChildFragmentManager());
            homeworkPager.setAdapter(pagerAdapter);

            if (endTimeView != null && !userVisible) {
                userVisible = false;
            }

            // Without the removal, each refresh would leave an older listener attached that still
            // holds an older adapter and its own visibility flag.
            if (pageListener != null) {
                homeworkPager.removeOnPageChangeListener(pageListener);
            }
            // The listener gets a copy of userVisible at this moment; later changes reach it only
            // through setDisplayEnabled in setUserVisibleHint.
            pageListener = new NavButtonPageListener(leftArrowView, rightArrowView, pagerAdapter, userVisible);
            homeworkPager.addOnPageChangeListener(pageListener);

        }
    }

    /**
     * Moves one page per click and stops at the ends: with 4 cards at position 3, the right arrow
     * does nothing, and at position 0 the left arrow does nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int position = homeworkPager.getCurrentItem();

        switch (v.getId()) {
        case R.id.iv_homework_left:
            if (position > 0) {
                homeworkPager.setCurrentItem(position - 1);
            }
            break;
        case R.id.iv_homework_right:
            if (position < pagerAdapter.getCount() - 1) {
                homeworkPager.setCurrentItem(position + 1);
            }
            break;
        }
    }

    /**
     * Counts cards whose score is 0 or more; a score of -1 means not yet done. Two cards with
     * scores 80 and -1 give 1.
     */
    private int countScoredCards() {
        int answeredCount = 0;

        for (HomeworkCardEntity cardEntity : cardEntities) {
            answeredCount = cardEntity.score > -1 ? answeredCount + 1 : answeredCount;
        }

        return answeredCount;
    }

    /**
     * Builds the cards in a fixed order: dubbing, word recitation, word writing, reading texts,
     * reciting texts, exercises, exam, then the morning, pre, after and grammar catalogs, and
     * handwriting last. For the single-card kinds, a score of -2 leaves the card out, -1 means
     * unfinished, and any score above -1 counts as finished. The method also writes progress
     * values to preferences, so calling it has side effects beyond the returned list.
     */
    private List<HomeworkCardEntity> buildCards() {
        List<HomeworkCardEntity> cardEntities = new ArrayList<>();
        // A local count that shadows the field; it only feeds the per-card finishedCount and the
        // stored "finished_count_" value.
        int finishedCount = 0;

        if (homework.dub_catalog_list != null && !homework.dub_catalog_list.isEmpty()) {
            for(DubHomeworkEntity dubEntity: homework.dub_catalog_list) {
                HomeworkCardEntity cardEntity = new HomeworkCardEntity();
                cardEntity.homeworkId = homework.homework_id;
                cardEntity.dubId = dubEntity.dub_id;
                // The card text is the English catalog text, a newline, then the Chinese text
                // after a label.
                cardEntity.content =  dubEntity.catalog_en_text + "\n摘自：" + dubEntity.catalog_zh_text;
                cardEntity.score = dubEntity.score;
                cardEntity.isNewHomework = homework.is_new_homework;
                cardEntity.type = HomeworkType.DUB;
                cardEntity.homeworkEntity = dubEntity;
                cardEntities.add(cardEntity);
                finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
            }
        }

        // The card appears only when the score is not -2 and there is at least one word id; its
        // text holds the id count, so 12 ids show the number 12.
        if (homework.recite_word_score != -2 && homework.recite_word_ids != null && homework.recite_word_ids.length > 0) {
            HomeworkCardEntity cardEntity = new HomeworkCardEntity();
            cardEntity.homeworkId = homework.homework_id;
            cardEntity.content = "共有" + homework.recite_word_ids.length + "个单词";
            cardEntity.questionGuIds = homework.recite_word_ids;
            cardEntity.catalogIds = homework.recite_words_catalog_ids;
            cardEntity.score = homework.recite_word_score;
            cardEntity.isNewHomework = homework.is_new_homework;
            cardEntity.type = HomeworkType.RECITE_WORD;
            cardEntities.add(cardEntity);
            finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
        }

        if (homework.write_word_score != -2 && homework.write_word_ids != null && homework.write_word_ids.length > 0) {
            HomeworkCardEntity cardEntity = new HomeworkCardEntity();
            cardEntity.homeworkId = homework.homework_id;
            cardEntity.content = "共有" + homework.write_word_ids.length + "个单词";
            cardEntity.wordIds = homework.write_word_ids;
            cardEntity.score = homework.write_word_score;
            cardEntity.isNewHomework = homework.is_new_homework;
            cardEntity.type = HomeworkType.WRITE_WORD;
            cardEntities.add(cardEntity);
            finishedCount = cardEntity.score > -1 ?  finishedCount + 1 : finishedCount;
        }

        if (homework.read_text_list != null && !homework.read_text_list.isEmpty()) {
            String read_text = "";
            int read_count = 0;
            for (ReadTextEntity readTextEntity : homework.read_text_list) {
                HomeworkCardEntity cardEntity = new HomeworkCardEntity();
                cardEntity.homeworkId = homework.homework_id;
                cardEntity.content = readTextEntity.name;
                cardEntity.score = readTextEntity.score;
                // Writes the finished flag back onto the source entity, where the preference
                // string below and the card fragment can read it; the flag is 1 when the score is
                // 0 or more.
                readTextEntity.if_finished = readTextEntity.score > -1 ? 1 : 0;
                cardEntity.isNewHomework = homework.is_new_homework;
                cardEntity.type = HomeworkType.READ_BOOK;
                cardEntity.homeworkEntity = readTextEntity;

                // Only for homework with is_new_homework of 0: every text raises the count, and
                // finished ones add their lesson id. Three texts with lessons 5 and 9 finished
                // give "3,5,9" under the key "<homeworkId>_read".
                if (homework.is_new_homework == 0) {
                    read_count += 1;
                    if (readTextEntity.if_finished == 1) {
                        read_text += "," + String.valueOf(readTextEntity.lesson_id);
                    }
                }

                // For new-style homework, a text that is unscored and partly read stores the next
                // read number under a key of user id, homework id and lesson id; has_read_count 1
                // of read_count 3 stores 2. A text with no reads or with all reads done stores
                // nothing.
                if(cardEntity.isNewHomework == 1 && readTextEntity.score < 0){
                    if(readTextEntity.has_read_count > 0 && readTextEntity.has_read_count  < readTextEntity.read_count){
                        int count = readTextEntity.has_read_count + 1;
                        PrefsUtil.putInt(getContext(),
                                OwnApplicationLike.getUserId() + "_" + homework.homework_id + "_" + readTextEntity.lesson_id,
                                count);
                    }
                }

                cardEntities.add(cardEntity);
                finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
            }

            // Nothing is written when the count stays 0, which is always the case for new-style
            // homework, so any earlier value stays in place.
            if (read_count > 0){
                PrefsUtil.putString(getContext(), String.valueOf(homework.homework_id) + "_read",
                        String.valueOf(read_count) + read_text);
            }
        }

        // Same pattern as the reading texts, with the key suffix "_recite" and no per-lesson read
        // progress.
        if (homework.recite_text_list != null && !homework.recite_text_list.isEmpty()) {
            String recite_text = "";
            int recite_count = 0;
            for (ReadTextEntity readTextEntity : homework.recite_text_list) {
                HomeworkCardEntity cardEntity = new HomeworkCardEntity();
                cardEntity.homeworkId = homework.homework_id;
                cardEntity.content = readTextEntity.name;
                cardEntity.score = readTextEntity.score;
                readTextEntity.if_finished = readTextEntity.score > -1 ? 1 : 0;
                cardEntity.isNewHomework = homework.is_new_homework;
                cardEntity.type = HomeworkType.RECITE_BOOK;
                cardEntity.homeworkEntity = readTextEntity;

                if (homework.is_new_homework == 0) {
                    recite_count += 1;
                    if (readTextEntity.if_finished == 1) {
                        recite_text += "," + String.valueOf(readTextEntity.lesson_id);
                    }
                }

                cardEntities.add(cardEntity);
                finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
            }
            if (recite_count > 0){
                PrefsUtil.putString(getContext(), String.valueOf(homework.homework_id) + "_recite", String.valueOf(recite_count) + recite_text);
            }
        }

        // Practice questions and the exam below each become a single card holding all their
        // question ids, with the question count shown in the text.
        if (homework.do_exercise_score != -2 && homework.do_exercise_guids != null && homework.do_exercise_guids.length > 0) {
            HomeworkCardEntity cardEntity = new HomeworkCardEntity();
            cardEntity.homeworkId = homework.homework_id;
            cardEntity.content = "共有" + homework.do_exercise_guids.length + "道题";
            cardEntity.questionGuIds = homework.do_exercise_guids;
            cardEntity.score = homework.do_exercise_score;
            cardEntity.isNewHomework = homework.is_new_homework;
            cardEntity.type = HomeworkType.EXERCISE;
            cardEntities.add(cardEntity);
            finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
        }

        if (homework.paper_exercise_score != -2 && homework.paper_exercise_guids != null && homework.paper_exercise_guids.length > 0) {
            HomeworkCardEntity cardEntity = new HomeworkCardEntity();
            cardEntity.homeworkId = homework.homework_id;
            cardEntity.content = "共有" + homework.paper_exercise_guids.length + "道题";
            cardEntity.questionGuIds = homework.paper_exercise_guids;
            cardEntity.score = homework.paper_exercise_score;
            cardEntity.isNewHomework = homework.is_new_homework;
            cardEntity.type = HomeworkType.EXAM;
            cardEntities.add(cardEntity);
            finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
        }

        // The four catalog lists each give one card per catalog, with the English text as content
        // and the catalog kept as homeworkEntity so findCard can match it by catalog_id.
        if (homework.morning_catalog_list != null && !homework.morning_catalog_list.isEmpty()) {
            for(CourseCatalogEntity course: homework.morning_catalog_list) {
                HomeworkCardEntity cardEntity = new HomeworkCardEntity();
                cardEntity.homeworkId = homework.homework_id;
                cardEntity.content = course.catalog_en_text;
                cardEntity.score = course.score;
                cardEntity.isNewHomework = homework.is_new_homework;
                cardEntity.type = HomeworkType.MORNING;
                cardEntity.homeworkEntity = course;
                cardEntities.add(cardEntity);
                finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
            }
        }

        if (homework.pre_catalog_list != null && !homework.pre_catalog_list.isEmpty()) {
            for(CourseCatalogEntity course: homework.pre_catalog_list) {
                HomeworkCardEntity cardEntity = new HomeworkCardEntity();
                cardEntity.homeworkId = homework.homework_id;
                cardEntity.content = course.catalog_en_text;
                cardEntity.score = course.score;
                cardEntity.isNewHomework = homework.is_new_homework;
                cardEntity.type = HomeworkType.PRE;
                cardEntity.homeworkEntity = course;
                cardEntities.add(cardEntity);
                finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
            }
        }

        if (homework.after_catalog_list != null && !homework.after_catalog_list.isEmpty()) {
            for(CourseCatalogEntity course: homework.after_catalog_list) {
                HomeworkCardEntity cardEntity = new HomeworkCardEntity();
                cardEntity.homeworkId = homework.homework_id;
                cardEntity.content = course.catalog_en_text;
                cardEntity.score = course.score;
                cardEntity.isNewHomework = homework.is_new_homework;
                cardEntity.type = HomeworkType.AFTER;
                cardEntity.homeworkEntity = course;
                cardEntities.add(cardEntity);
                finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
            }
        }

        if (homework.grammar_catalog_list != null && !homework.grammar_catalog_list.isEmpty()) {
            for(CourseCatalogEntity course: homework.grammar_catalog_list) {
                HomeworkCardEntity cardEntity = new HomeworkCardEntity();
                cardEntity.homeworkId = homework.homework_id;
                cardEntity.content = course.catalog_en_text;
                cardEntity.score = course.score;
                cardEntity.isNewHomework = homework.is_new_homework;
                cardEntity.type = HomeworkType.GRAMMAR;
                cardEntity.homeworkEntity = course;
                cardEntities.add(cardEntity);
                finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
            }
        }

        // Handwriting has no real score, so the flag is mapped onto the card score: -1 stays -1
        // (not done), and any other value above -2, such as 0 or 1, becomes 10000 and counts as
        // finished.
        if (homework.if_hand_written_work_finished > -2 && !TextUtils.isEmpty(homework.hand_written_work_content)) {
            HomeworkCardEntity cardEntity = new HomeworkCardEntity();
            cardEntity.homeworkId = homework.homework_id;
            cardEntity.isNewHomework = homework.is_new_homework;
            cardEntity.score = homework.if_hand_written_work_finished == -1 ? -1 : 10000;
            cardEntity.content = homework.hand_written_work_content;
            cardEntity.type = HomeworkType.HANDWRITING;
            finishedCount = cardEntity.score > -1 ? finishedCount + 1 : finishedCount;
            cardEntities.add(cardEntity);
        }

        // Each card gets its index, the shared finished count and the total, so with 5 cards and 2
        // finished every card carries 2 and 5. An empty list writes nothing to preferences.
        if (!cardEntities.isEmpty()) {
            for (int i = 0; i < cardEntities.size(); i++) {
                cardEntities.get(i).position = i;
                cardEntities.get(i).finishedCount = finishedCount;
                cardEntities.get(i).questionCount = cardEntities.size();
            }

            PrefsUtil.putInt(getContext(),
                    "finished_count_" + String.valueOf(homework.homework_id),
                    finishedCount);
        }

        return cardEntities;
    }

    /**
     * EventBus delivers this handler on the main thread, so it can change the card list and post
     * further events without extra locking. Writing the new score into the card is what keeps a
     * repeated event for the same card from counting twice. The completion event is posted only at
     * the moment the count reaches the card total.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(HomeworkCardEvent event) {
        // Events for other homework are ignored. Only a card's first score (score > -1) raises the
        // count: a card scored before and redone adds nothing.
        if (event != null && event.entity != null && event.entity.homeworkId == this.homework.homework_id) {
            // Events without a score do not search at all, which leaves card stays null and skips
            // the update.
            HomeworkCardEntity card = event.entity.score > -1 ? findCard(event) : null;
            if (card != null && card.score <= -1) {
                card.score = event.entity.score;
                finishedCount++;
                PrefsUtil.putInt(getContext(),
                        "finished_count_" + String.valueOf(homework.homework_id),
                        finishedCount);
                if (finishedCount == cardEntities.size()) {
                    EventBus.getDefault().post(new HomeworkCompletedEvent(homework.homework_id));
                }
            }
        }
    }

    /**
     * The card an event scores: the first of its type whose lesson or catalog is the event's
     * args[0], where the event names one, as HomeworkCardFragment matches them.
     */
    private HomeworkCardEntity findCard(HomeworkCardEvent event) {
        for (HomeworkCardEntity card : cardEntities) {
            if (card.type != event.entity.type) {
                continue;
            }
            Object item = card.homeworkEntity;
            // Cards built from a reading or reciting text use lesson_id, catalog cards use
            // catalog_id, and dubbing cards use the dub entity's catalog_id; word, exercise, exam
            // and handwriting cards have no entity and get -1.
            int id = item instanceof ReadTextEntity ? ((ReadTextEntity) item).lesson_id
                    : item instanceof CourseCatalogEntity ? ((CourseCatalogEntity) item).catalog_id
                    : item instanceof DubHomeworkEntity ? ((DubHomeworkEntity) item).catalog_id : -1;
            // A card with id -1, or an event with no args, matches on type alone, so the first
            // card of that type is chosen. With READ_BOOK cards for lessons 5 and 9 and args[0] of
            // 9, the second card is returned.
            if (id == -1 || event.args == null || event.args.length == 0 || (int) event.args[0] == id) {
                return card;
            }
        }
        return null;
    }
    /**
     * Re-applies the last known visibility to the arrows, for example after the pager beneath them
     * changes.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PageVisibilityEvent event) {
        if (!userVisible) {
            updateNavButtons(false);
        } else {
            updateNavButtons(true);
        }
    }

    /**
     * The hint can arrive before the view exists; updateNavButtons then only records the flag, and
     * the listener, if there is one, gets the same flag so later page swipes follow it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateNavButtons(isVisibleToUser);
        LogUtil.log("setUserVisibleHint" + isVisibleToUser);
        if (pageListener != null) {
            pageListener.setDisplayEnabled(isVisibleToUser);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Registers on attach and unregisters on detach, so events are received for the whole time the
     * fragment is attached, including while its view is destroyed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the deadline text as the page name, so it needs endTimeView to be injected; an empty
     * text skips the report.
     */
    @Override
    public void reportPageName() {
        super.reportPageName();
        String pageName = endTimeView.getText().toString().trim();
        if (!TextUtils.isEmpty(pageName)) {
            StatsReporter.getInstance().report(new String[]{"pageName", pageName + "的作业"});
        }
    }

    /**
     * Static, so it holds no fragment reference, only the two arrows and the adapter it was built
     * with; updateViews replaces it whenever the adapter changes.
     */
    private static class NavButtonPageListener implements ViewPager.OnPageChangeListener {
        private TextView leftView;

        private TextView rightView;
        private boolean visibleFlag = false;
        private HomeworkPagerAdapter adapter;

        public NavButtonPageListener(TextView leftView, TextView rightView, HomeworkPagerAdapter adapter, boolean userVisibleHint) {
            this.leftView = leftView;
            this.rightView = rightView;
            this.adapter = adapter;
            this.visibleFlag = userVisibleHint;
        }

        /**
         * Changes only the flag; the arrows are updated at the next page selection, not at once.
         */
        public void setDisplayEnabled(boolean visible) {
            visibleFlag = visible;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        /**
         * Applies the same arrow rules as updateNavButtons each time the user lands on a page:
         * with 3 cards, position 0 shows only the right arrow and position 2 shows only the left.
         */
        @Override
        public void onPageSelected(int position) {
            if (!visibleFlag) {
                leftView.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);
            } else {
                if (adapter.getCount() == 1) {
                    leftView.setVisibility(View.GONE);
                    rightView.setVisibility(View.GONE);
                } else {
                    if (position == 0) {
                        leftView.setVisibility(View.GONE);
                        rightView.setVisibility(View.VISIBLE);
                    }

                    if (position == adapter.getCount() - 1) {
                        rightView.setVisibility(View.GONE);
                        leftView.setVisibility(View.VISIBLE);
                    }

                    if (position > 0 && position < adapter.getCount() - 1) {
                        leftView.setVisibility(View.VISIBLE);
                        rightView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * An inner class because it reads the fragment's current cardEntities field directly, so its
     * count and items follow whatever list that field holds.
     */
    private class HomeworkPagerAdapter extends FragmentPagerAdapter {

        public HomeworkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment stored for this position, so
            // it builds a card fragment for the card at that index.
            return HomeworkCardFragment.newInstance(cardEntities.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter hands back an existing fragment for a position when one is
            // found, and after a rebuild that fragment may still hold an older card object. The
            // identity check swaps in the current card and refreshes the fragment only when they
            // differ.
            HomeworkCardFragment fragment = (HomeworkCardFragment) super.instantiateItem(container, position);
            HomeworkCardEntity cardEntity = cardEntities.get(position);

            if (cardEntity != fragment.entity) {
                fragment.entity = cardEntity;
                fragment.refreshViews();
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every item as changed, so the pager instantiates them again and
            // instantiateItem can rebind each one to the current card.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return cardEntities.size();
        }
    }
}
