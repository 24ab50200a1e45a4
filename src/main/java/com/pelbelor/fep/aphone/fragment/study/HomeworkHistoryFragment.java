/*
 * Shows one finished homework assignment: header texts (deadline, coin amounts, teacher notes) and
 * a ViewPager with one card per completed task. The HomeworkEntity arrives through the
 * "argument_0" Serializable argument read in onCreate. onCreateView inflates the layout once,
 * injects the views and calls bindData. bindData rebuilds the cards field and installs a fresh
 * CardPagerAdapter. The adapter reads cards and cardsVersion from the enclosing fragment, so both
 * must be assigned before setAdapter. refresh() repeats the binding later and has no effect until
 * the view exists.
 */
package com.pelbelor.fep.aphone.fragment.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.entity.DubHomeworkEntity;
import com.pelbelor.fep.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.HomeworkEntity;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.entity.ReadTextEntity;
import com.pelbelor.fep.aphone.entity.course.CourseCatalogEntity;
import com.pelbelor.fep.aphone.fragment.home.HomeworkCardFragment;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.utils.statistics.StatisticsAgent;

/**
 * 作业历史详情：按题型展示已完成的作业卡片
 */
public class HomeworkHistoryFragment extends BaseFragment
{
	/**
	 * Stores the homework under the "argument_0" key, which onCreate reads back; fragment
	 * arguments are kept when the system re-creates the fragment.
	 */
	public static HomeworkHistoryFragment newInstance(HomeworkEntity homeworkEntity)
	{
		HomeworkHistoryFragment fragment = new HomeworkHistoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("argument_0", homeworkEntity);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Set in onCreate from the arguments. bindData and buildCards dereference it without null
	 * checks, so the fragment needs a non-null homework argument.
	 */
	public HomeworkEntity homework;
	@ViewInject(R.id.tv_title)
	private TextView titleText;
	@ViewInject(R.id.tv_teacher_words)
	private TextView teacherTipsText;
	@ViewInject(R.id.tv_teacher_comments)
	private TextView teacherCommentText;
	@ViewInject(R.id.vp_homework)
	private ViewPager cardPager;
	@ViewInject(R.id.tv_coin)
	private TextView coinText;
	private View rootView;
	@ViewInject(R.id.tv_end_time)
	private TextView endTimeText;
	/**
	 * Card list shared with CardPagerAdapter and replaced wholesale by each bindData call.
	 */
	private List<HomeworkCardEntity> cards;
	/**
	 * Incremented on each rebuild so that CardPagerAdapter.getItemId returns new ids for the new
	 * card list.
	 */
	private int cardsVersion;

	/**
	 * Does nothing before the view exists, because bindData returns early while the injected views
	 * are still null.
	 */
	public void refresh()
	{
		bindData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null)
		{
			homework = (HomeworkEntity) getArguments().getSerializable("argument_0");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept across view re-creation. On the first pass it is injected and
		// bound. Later passes only detach it from its previous parent so it can be attached to the
		// new container.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.homework_history_ft, null);
			ViewUtils.inject(this, rootView);
			initViews();
			bindData();
		}
		else
		{
			if (rootView.getParent() != null)
			{
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void initViews()
	{}

	@Override
	public void bindData()
	{
		// endTimeText is null until ViewUtils.inject has run in onCreateView, so earlier calls,
		// for example through refresh, return without touching any views.
		if (endTimeText == null)
		{
			return;
		}
		endTimeText.setText("作业截止日期：" + homework.end_time_str);
		// Gold values use integer division by 100, so gold 250 is displayed as "2".
		coinText.setText(String.valueOf((homework.gold) / 100));
		titleText.setText("本次作业已获得 " + String.valueOf(homework.get_gold / 100) + " 个智慧币");
		teacherTipsText.setMaxLines(2);

		if (TextUtils.isEmpty(homework.teacher_tips))
		{
			teacherTipsText.setVisibility(View.GONE);
		}
		else
		{
			teacherTipsText.setVisibility(View.VISIBLE);
			teacherTipsText.setText(Html.fromHtml("<font color='#B0AF90'>老师留言: </font>" + homework.teacher_tips.trim()));
		}

		if (TextUtils.isEmpty(homework.teacher_comment))
		{
			teacherCommentText.setVisibility(View.GONE);
		}
		else
		{
			teacherCommentText.setVisibility(View.VISIBLE);
			teacherCommentText.setText(Html.fromHtml("<font color='#B0AF90'>老师评语: </font>" + homework.teacher_comment.trim()));
		}

		// Order matters: cards and cardsVersion are updated before the new adapter is set, because
		// the adapter reads both fields when the pager asks for items and ids.
		cards = buildCards();
		cardsVersion++;
		// A new adapter each time makes the pager drop its pages and query getCount and getItem
		// again.
		CardPagerAdapter cardAdapter = new CardPagerAdapter(this.getChildFragmentManager());
		cardPager.setAdapter(cardAdapter);
	}

	/**
	 * Builds cards in a fixed order by task type: dub, recite word, write word, read text, recite
	 * text, exercise, exam, morning, pre, after, grammar, handwriting. A score of -1 or lower
	 * means the task was not done, and such entries are skipped. Every card carries the homework
	 * id and the is_new_homework flag, and cards built from lists also keep their source entity.
	 */
	private List<HomeworkCardEntity> buildCards()
	{
		List<HomeworkCardEntity> list = new ArrayList<HomeworkCardEntity>();

		if (homework.dub_catalog_list != null && !homework.dub_catalog_list.isEmpty())
		{
			for (DubHomeworkEntity dubHomeworkEntity : homework.dub_catalog_list)
			{
				if (dubHomeworkEntity.score > -1)
				{
					HomeworkCardEntity card = new HomeworkCardEntity();
					card.homeworkId = homework.homework_id;
					card.dubId = dubHomeworkEntity.dub_id;
					// Content is the English text, a newline, then "摘自：" followed by the Chinese
					// catalog text.
					card.content = dubHomeworkEntity.catalog_en_text + "\n摘自：" + dubHomeworkEntity.catalog_zh_text;
					card.score = dubHomeworkEntity.score;
					card.isNewHomework = homework.is_new_homework;
					card.type = HomeworkType.DUB;
					card.homeworkEntity = dubHomeworkEntity;
					list.add(card);
				}
			}
		}

		// Word tasks produce one card for the whole id array, and only when the score is above -1
		// and at least one id exists. Content shows the count, so 12 ids give "共有12个单词".
		if (homework.recite_word_score > -1 && homework.recite_word_ids != null && homework.recite_word_ids.length > 0)
		{
			HomeworkCardEntity card = new HomeworkCardEntity();
			card.homeworkId = homework.homework_id;
			card.content = "共有" + homework.recite_word_ids.length + "个单词";
			card.questionGuIds = homework.recite_word_ids;
			card.catalogIds = homework.recite_words_catalog_ids;
			card.score = homework.recite_word_score;
			card.isNewHomework = homework.is_new_homework;
			card.type = HomeworkType.RECITE_WORD;
			list.add(card);
		}

		if (homework.write_word_score > -1 && homework.write_word_ids != null && homework.write_word_ids.length > 0)
		{
			HomeworkCardEntity card = new HomeworkCardEntity();
			card.homeworkId = homework.homework_id;
			card.content = "共有" + homework.write_word_ids.length + "个单词";
			card.wordIds = homework.write_word_ids;
			card.score = homework.write_word_score;
			card.isNewHomework = homework.is_new_homework;
			card.type = HomeworkType.WRITE_WORD;
			list.add(card);
		}

		if (homework.read_text_list != null && !homework.read_text_list.isEmpty())
		{
			for (ReadTextEntity entity : homework.read_text_list)
			{
				if (entity.score > -1)
				{
					HomeworkCardEntity card = new HomeworkCardEntity();
					card.homeworkId = homework.homework_id;
					card.content = entity.name;
					card.score = entity.score;
					// Inside the score > -1 guard this always sets if_finished to 1. It changes
					// the ReadTextEntity held by the homework itself.
					entity.if_finished = (entity.score > -1) ? 1 : 0;
					card.isNewHomework = homework.is_new_homework;
					card.type = HomeworkType.READ_BOOK;
					card.homeworkEntity = entity;
					list.add(card);
				}
			}
		}

		if (homework.recite_text_list != null && !homework.recite_text_list.isEmpty())
		{
			for (ReadTextEntity entity : homework.recite_text_list)
			{
				if (entity.score > -1)
				{
					HomeworkCardEntity card = new HomeworkCardEntity();
					card.homeworkId = homework.homework_id;
					card.content = entity.name;
					card.score = entity.score;
					entity.if_finished = (entity.score > -1) ? 1 : 0;
					card.isNewHomework = homework.is_new_homework;
					card.type = HomeworkType.RECITE_BOOK;
					card.homeworkEntity = entity;
					list.add(card);
				}
			}
		}

		if (homework.do_exercise_score > -1 && homework.do_exercise_guids != null && homework.do_exercise_guids.length > 0)
		{
			HomeworkCardEntity card = new HomeworkCardEntity();
			card.homeworkId = homework.homework_id;
			card.content = "共有" + homework.do_exercise_guids.length + "道题";
			card.questionGuIds = homework.do_exercise_guids;
			card.score = homework.do_exercise_score;
			card.isNewHomework = homework.is_new_homework;
			card.type = HomeworkType.EXERCISE;
			list.add(card);
		}

		if (homework.paper_exercise_score > -1 && homework.paper_exercise_guids != null && homework.paper_exercise_guids.length > 0)
		{
			HomeworkCardEntity card = new HomeworkCardEntity();
			card.homeworkId = homework.homework_id;
			card.content = "共有" + homework.paper_exercise_guids.length + "道题";
			card.questionGuIds = homework.paper_exercise_guids;
			card.score = homework.paper_exercise_score;
			card.isNewHomework = homework.is_new_homework;
			card.type = HomeworkType.EXAM;
			list.add(card);
		}

		if (homework.morning_catalog_list != null && !homework.morning_catalog_list.isEmpty())
		{
			for (CourseCatalogEntity entity : homework.morning_catalog_list)
			{
				if (entity.score > -1)
				{
					HomeworkCardEntity card = new HomeworkCardEntity();
					card.homeworkId = homework.homework_id;
					card.content = entity.catalog_en_text;
					card.score = entity.score;
					card.isNewHomework = homework.is_new_homework;
					card.type = HomeworkType.MORNING;
					card.homeworkEntity = entity;
					list.add(card);
				}
			}
		}

		// Unlike the other catalog lists, pre-catalog entries have no score check. Every entry
		// becomes a card, including ones with score -1.
		if (homework.pre_catalog_list != null && !homework.pre_catalog_list.isEmpty())
		{
			for (CourseCatalogEntity entity : homework.pre_catalog_list)
			{
				HomeworkCardEntity card = new HomeworkCardEntity();
				card.homeworkId = homework.homework_id;
				card.content = entity.catalog_en_text;
				card.score = entity.score;
				card.isNewHomework = homework.is_new_homework;
				card.type = HomeworkType.PRE;
				card.homeworkEntity = entity;
				list.add(card);
			}
		}

		if (homework.after_catalog_list != null && !homework.after_catalog_list.isEmpty())
		{
			for (CourseCatalogEntity entity : homework.after_catalog_list)
			{
				if (entity.score > -1)
				{
					HomeworkCardEntity card = new HomeworkCardEntity();
					card.homeworkId = homework.homework_id;
					card.content = entity.catalog_en_text;
					card.score = entity.score;
					card.isNewHomework = homework.is_new_homework;
					card.type = HomeworkType.AFTER;
					card.homeworkEntity = entity;
					list.add(card);
				}
			}
		}

		if (homework.grammar_catalog_list != null && !homework.grammar_catalog_list.isEmpty())
		{
			for (CourseCatalogEntity entity : homework.grammar_catalog_list)
			{
				if (entity.score > -1)
				{
					HomeworkCardEntity card = new HomeworkCardEntity();
					card.homeworkId = homework.homework_id;
					card.content = entity.catalog_en_text;
					card.score = entity.score;
					card.isNewHomework = homework.is_new_homework;
					card.type = HomeworkType.GRAMMAR;
					card.homeworkEntity = entity;
					list.add(card);
				}
			}
		}

		// Handwriting is included only when it is flagged finished (== 1) and its content is
		// non-empty. Its score is the fixed value 10000 rather than a value from the homework.
		if (homework.if_hand_written_work_finished == 1 && !TextUtils.isEmpty(homework.hand_written_work_content))
		{
			HomeworkCardEntity card = new HomeworkCardEntity();
			card.homeworkId = homework.homework_id;
			card.isNewHomework = homework.is_new_homework;
			card.score = 10000;
			card.content = homework.hand_written_work_content;
			card.type = HomeworkType.HANDWRITING;
			list.add(card);
		}

		// Each card gets its index, and the total card count goes into both finishedCount and
		// questionCount. With 3 cards the positions are 0, 1 and 2, and both counts are 3. An
		// empty list is returned as is.
		if (!list.isEmpty())
		{
			for (int i = 0; i < list.size(); i++)
			{
				list.get(i).position = i;
				list.get(i).finishedCount = list.size();
				list.get(i).questionCount = list.size();
			}
		}

		return list;
	}

	/**
	 * Builds a HomeworkCardFragment for each position of the enclosing fragment's cards list; it
	 * is created with the child fragment manager.
	 */
	public class CardPagerAdapter extends FragmentPagerAdapter
	{

		public CardPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return HomeworkCardFragment.newInstance(cards.get(position));
		}

		@Override
		public int getCount()
		{
			return cards.size();
		}

		/**
		 * FragmentPagerAdapter tags its cached fragments by item id. Putting cardsVersion in the
		 * high 32 bits makes ids from a rebuilt list differ from the old ones. For example,
		 * version 2 and position 1 give 2·2^32 + 1 = 8589934593. With equal ids, card fragments
		 * built from the previous list would be reused.
		 */
		@Override
		public long getItemId(int position)
		{
			return ((long) cardsVersion << 32) + position;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Reports a page name made from the deadline text plus "的作业". Nothing is sent when that text
	 * is empty, and endTimeText must already be injected.
	 */
	@Override
	public void trackPage()
	{
		super.trackPage();
		String title = this.endTimeText.getText().toString().trim();

		if (!TextUtils.isEmpty(title))
		{
			StatisticsAgent.getInstance().onEvent(new String[]
			{ "pageName", title + "的作业" });
		}
	}
}
