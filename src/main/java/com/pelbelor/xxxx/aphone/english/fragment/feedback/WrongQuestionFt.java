/*
 * Shows one type of the user's wrong questions as a paged list split into groups, each led by a
 * tip row that opens a study screen for that group. Pages come from request 86 with the type code,
 * page number and PAGE_SIZE. Each reply is parsed, merged with parent questions by QuestionHelper,
 * and then appended both to the flat questions list and to questionGroups. The adapter reads only
 * questionGroups, so the two lists must always be changed together. EventBus events add questions
 * loaded elsewhere or remove questions that were cleared, which is why the fragment registers
 * while it is attached.
 */
package com.pelbelor.xxxx.aphone.english.fragment.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.ListEvent;
import com.pelbelor.xxxx.aphone.event.QuestionListEvent;
import com.pelbelor.xxxx.aphone.english.activity.feedback.QuestionWrongActivity;
import com.pelbelor.xxxx.aphone.english.activity.feedback.StudyWrongQuestionActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.QDetailEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * @des 错题本列表
 */
public class WrongQuestionFt extends BaseFragment
		    implements PullableListView.OnLoadListener, RequestCallback {
	
	/**
	 * Number of questions asked for per request; a reply with exactly this many rows is taken to
	 * mean another page may exist.
	 */
	public static final int PAGE_SIZE = 20;
	
	/**
	 * Kind of wrong-question list; its code, not its ordinal, is sent as the type parameter of
	 * request 86.
	 */
	public enum WrongQuestionType {
		HOMEWORK(2), //课堂作业
		WORD(1), //单词速记
		PAPER(4), //英语试卷
		JUNIOR(6), //中考达标
		OUTWARD(5) //同步课外
		;
		int code;
		
		WrongQuestionType(int code) {
			this.code = code;
		}
	}
	
	private static String SUBJECT_ID_KEY = "KEY_SUBJECT_ID";
	
	@ViewInject(R.id.rl_loading)
	RequestLoadingView loadingView;
	
	@ViewInject(R.id.pullable_list_view)
	private PullableListView listView;
	
	private View rootView;
	
	private WrongQuestionAdapter adapter;

	private WrongQuestionType type;  //错题类型
	
	/**
	 * Next page to request; it starts at 0, is incremented on each successful list reply and can
	 * be overwritten by a ListEvent.
	 */
	private int page = 0;
	
	/**
	 * True when the last page came back full; it drives the list footer and is handed on to the
	 * question screen.
	 */
	private boolean hasMore;
	
	private int subjectId;
	
	//题目列表
	private ArrayList<QInfoEntity> questions = new ArrayList<>();
	//分组后的题目列表
	private ArrayList<ArrayList<QInfoEntity>> questionGroups = new ArrayList<>();
	

	/**
	 * Passes the type and subject id through the arguments bundle so they survive recreation;
	 * onCreate reads them back under the same keys.
	 */
	public static WrongQuestionFt newInstance(WrongQuestionType type, int subjectId) {
		WrongQuestionFt ft = new WrongQuestionFt();
		Bundle args = new Bundle();
		args.putSerializable("type", type);
		args.putSerializable(SUBJECT_ID_KEY, subjectId);
		ft.setArguments(args);
		return ft;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = (WrongQuestionType) getArguments().getSerializable("type");
		subjectId = getArguments().getInt(SUBJECT_ID_KEY);
	}
	
	/**
	 * Registering before super and unregistering in onDetach limits event delivery to the time the
	 * fragment is attached.
	 */
	@Override
	public void onAttach(Context context) {
		//注册事件
		EventBus.getDefault().register(this);
		super.onAttach(context);
	}
	
	@Override
	public void onDetach() {
		//取消注册事件
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so injection, listeners and the first
		// request run only once; a kept view is first detached from its old parent because a view
		// can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.wrong_question_ft, null);
			ViewUtils.inject(this, rootView);
			initListener();
			initData();
		} else {
			if(rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		return rootView;
	}
	
	@Override
	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击提示栏，进入消灭该组错题
				if (adapter.getItemViewType(position) == 0) {
					List<QInfoEntity> subQuestions = (List<QInfoEntity>) adapter.getItem(position);
					StudyWrongQuestionActivity.start(getActivity(), subQuestions, subjectId);
				} else {
					QInfoEntity question = (QInfoEntity) adapter.getItem(position);
					QuestionWrongActivity.launchWithArgs(getActivity(), questions.indexOf(question), questions, page, hasMore, subjectId);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	@Override
	public void initData() {
		// Retry repeats the request with the current page, so a failed page is asked for again
		// rather than skipped.
		loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				loadingView.showLoading();
				execute(RequestFactory.create(86, type.code, page, PAGE_SIZE), WrongQuestionFt.this);
			}
		});
		loadingView.showLoading();
		loadingView.setBackgroundResource(R.color.question_gray_bg);
		execute(RequestFactory.create(86, type.code, page, PAGE_SIZE), this);
		listView.setOnLoadListener(this);
		adapter = new WrongQuestionAdapter();
		listView.getFooterView().setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onLoad(PullableListView view) {
		// Called when the list reaches its end; page already points at the next page because it is
		// advanced on every successful reply.
		execute(RequestFactory.create(86, type.code, page, PAGE_SIZE), this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// No view ids are handled, so the method only reports the click to the analytics helper.
		switch (v.getId()) {
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * 服务器请求返回
	 */
	@Override
	public void onRequestSuccess(Request request, Response response) {
		hideLoadingDialog();
		if (response.isSuccess()) {
			switch (request.getRequestCode()) {
				//错题列表请求
				case 86: {
					// Advanced before the body is read, so even an empty or null list moves the
					// paging forward.
					page++;
					List<QInfoEntity> questionList = (List<QInfoEntity>) response.getData();
					if (questionList != null) {
						for(QInfoEntity question : questionList) {
							// Each question's user_answer JSON string is parsed into an answer
							// object; if parsing fails, the error is only printed and the question
							// goes on without one.
							try{
								question.setUserAnswer(Response.getGson().fromJson(question.user_answer, QUserAnswerEntity.class));
							}catch (Exception e){
								e.printStackTrace();
							}
						}
						// Only a full page counts as having more: 20 rows gives true, 19 gives
						// false.
						hasMore = questionList.size() == PAGE_SIZE;
						listView.finishLoad(0);
						listView.setHasMore(hasMore);
						
						// Questions are appended only in this callback, after parent questions are
						// attached, so the groups are built from the merged list.
						QuestionHelper.attachParentQuestions( (BaseActivity) getActivity(), questionList, new QuestionHelper.QuestionsCallback() {
							@Override
							public void onResult(List<QInfoEntity> mergedQuestions) {
								appendQuestions(mergedQuestions);
								loadingView.showContentOrEmpty(questions, "您还没有错题哦");
							}
						});
						
					} else {
						// A null list ends paging and shows the empty view if nothing was loaded
						// before.
						hasMore = false;
						listView.finishLoad(0);
						listView.setHasMore(hasMore);
						loadingView.showContentOrEmpty(questions, "您还没有错题哦");
					}
					break;
				}
				default:
					break;
			}
		} else {
			// With questions already shown, a failure only marks the footer load as failed (state
			// 1) and keeps the list; with none, the full-screen error replaces it.
			if (questions.size() != 0) {
				listView.finishLoad(1);
			} else {
				loadingView.showError(response.getMessage());
			}
		}
	}
	
	/**
	 * 分组后增加题目列表
	 */
	private void appendQuestions(final List<QInfoEntity> questionList) {
		// More than 10 merged questions are split into the first 10 and all the rest, so 15 gives
		// groups of 10 and 5, and 25 gives 10 and 15. A list of 1 to 10 becomes one group itself,
		// and an empty list adds no group, so no tip row appears without questions.
		if(questionList.size() > 10) {
			questionGroups.add(new ArrayList<>(questionList.subList(0, 10)));
			questionGroups.add(new ArrayList<>(questionList.subList(10, questionList.size())));
		} else if(questionList.size() != 0){
			questionGroups.add((ArrayList<QInfoEntity>) questionList);
		}
		// The flat list gets every question in the same order as the concatenated groups.
		questions.addAll(questionList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestFailed(Request request, String msg) {
		// Same handling as an unsuccessful response in onRequestSuccess.
		if (questions.size() != 0) {
			listView.finishLoad(1);
		} else {
			loadingView.showError(msg);
		}
		hideLoadingDialog();
	}
	
	
	/**
	 * 接收传入的错题列表及分页状态，追加到列表
	 */
	public void onEventMainThread(ListEvent event) {
		// Page and hasMore are replaced by the state the event carries, and its questions are
		// grouped like a fresh reply.
		page = event.page;
		hasMore = event.hasMore;
		listView.setHasMore(hasMore);
		appendQuestions(event.questions);
	}
	
	/**
	 * 事件，移除已消灭的错题
	 *
	 */
	public void onEventMainThread(QuestionListEvent event) {
		// Each question in the event is removed in turn; once the adapter has no rows left, the
		// empty view is shown.
		adapter.notifyDataSetChanged();
		for (int i = 0; i < event.questions.size(); i++) {
			QInfoEntity currentQuestion = event.questions.get(i);
			removeQuestion(currentQuestion);
			adapter.notifyDataSetChanged();
			if(adapter.getCount() == 0) {
				loadingView.showContentOrEmpty(questions, "您还没有错题哦");
			}
		}
	}
	
	private void removeQuestion(QInfoEntity question) {
		// A question with no parent_guid is a top-level entry: it leaves the flat list and the
		// first group holding it, and that group is dropped if it becomes empty so that no tip row
		// is left over zero questions.
		if (TextUtils.isEmpty(question.parent_guid)) {
			//不存在parent，直接remove
			questions.remove(question);
			for(Iterator<ArrayList<QInfoEntity>> iterator = questionGroups.iterator(); iterator.hasNext();) {
				ArrayList<QInfoEntity> tempQuestions = iterator.next();
				//找到含有这道题目的列表，而后删除
				if(tempQuestions.remove(question)) {
					//删除后列表为空了，移除
					if(tempQuestions.size() == 0) {
						iterator.remove();
					}
					break;
				}
			}
		} else {
			//存在parent，找到我们要删除的的那道题是以那道母题的名义存在于哪个列表中
			for (Iterator<ArrayList<QInfoEntity>> ite1 = questionGroups.iterator(); ite1.hasNext(); ) {
				List<QInfoEntity> tempQuestions = ite1.next();
				for (Iterator<QInfoEntity> ite2 = tempQuestions.iterator(); ite2.hasNext(); ) {
					QInfoEntity tempQuestion = ite2.next();
					//找到母题，而后到母题的子集去删除
					if (tempQuestion.classify != 2) {
						continue;
					}
					if (tempQuestion.subQuestionList == null
							        || tempQuestion.subQuestionList.size() == 0) {
						ite2.remove();
						continue ;
					}
					if(tempQuestion.subQuestionList.remove(question)) {
						if (tempQuestion.subQuestionList.size() == 0) {
							ite2.remove();
						}
						break;
					}
				}
				//同一组题目中已经empty
				if(tempQuestions.size() == 0) {
					// Drops groups emptied above so getCount does not count a tip row for them.
					ite1.remove();
				}
			}
			//如果当前题目列表的母题已经被清空
			for (Iterator<QInfoEntity> iterator = questions.iterator(); iterator.hasNext(); ) {
				QInfoEntity q = iterator.next();
				if (q.classify == 2 && (q.subQuestionList == null || q.subQuestionList.size() == 0)) {
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Rows run group by group: a tip row, then that group's questions. With groups of 10 and 3
	 * there are 15 rows: 0 is the first tip, 1 to 10 the first group, 11 the second tip and 12 to
	 * 14 the second group.
	 */
	private class WrongQuestionAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			int count = 0;
			for(int i = 0; i < questionGroups.size(); i++) {
				//本身题目数量和提示栏
				count += questionGroups.get(i).size() + 1;
			}
			return count;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Walks the running row total per group: a position equal to the total after group i is
		 * the tip of group i+1, and a smaller one falls inside group i. With groups of 10 and 3,
		 * position 11 equals 11 and is a tip, while position 5 is below 11 and is a question.
		 */
		@Override
		public int getItemViewType(int position) {
			//position == 0，提示栏
			if(position == 0) {
				return 0;
			} else {
				int count = 0;
				for(int i = 0; i < questionGroups.size(); i++) {
					count += questionGroups.get(i).size() + 1;
					if(count == position) {
						return 0;
					} else if(position < count) {
						return 1;
					}
				}
			}
			//TODO 数据异常
			return 1;
		}

		/**
		 * Tip rows return the following group's list; question rows map to an index in their
		 * group. For position 5 with a first group of 10, count is 11 and the index is 10 - (11 -
		 * 5 - 1) - 1 = 4, the fifth question.
		 */
		@Override
		public Object getItem(int position) {
			if(position == 0) {
				return questionGroups.get(0);
			} else {
				int count = 0;
				for(int i = 0; i < questionGroups.size(); i++) {
					count += questionGroups.get(i).size() + 1;
					if(count == position) {
						return questionGroups.get(i + 1);
					} else if(position < count) {
						return questionGroups.get(i).get(questionGroups.get(i).size() - (count - position - 1) - 1);
					}
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The layout is chosen by row type; with getViewTypeCount returning 2, a recycled
				// view always comes from a row of the same type.
				if (getItemViewType(position) == 0) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.wrong_question_tip, parent, false);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.wrong_question_body, parent, false);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(getItemViewType(position) == 0) {
				// The tip shows the size of the group it opens; the divider appears only above the
				// very first tip.
				holder.tvTip.setText("点我消灭以下" + ((List<QInfoEntity>) getItem(position)).size() + "道错题");
				if(position == 0) {
					holder.viewSplit.setVisibility(View.VISIBLE);
				} else {
					holder.viewSplit.setVisibility(View.GONE);
				}
			} else if(getItemViewType(position) == 1) {
				bindQuestion(position, holder);
			}
			return convertView;
		}
		
		/**
		 * One holder class serves both layouts; each row type uses only the fields present in its
		 * inflated layout.
		 */
		public class ViewHolder {
			//提示
			@ViewInject(R.id.view_splite)
			View viewSplit;
			@ViewInject(R.id.tv_question_tip)
			TextView tvTip;
			
			//题实体
			@ViewInject(R.id.sdv_question_image)
			SimpleDraweeView sdvImage;
			@ViewInject(R.id.tv_question_trunk)
			TextView tvTrunk;
			@ViewInject(R.id.wb_trunk)
			WebView wbTrunk;
			@ViewInject(R.id.tv_time)
			TextView tvTime;
			@ViewInject(R.id.tv_position)
			TextView tvPosition;
			
			ViewHolder(View itemView) {
				ViewUtils.inject(this, itemView);
			}
		}
		
		
		/**
		 * 数据绑定
		 * @param position
		 * @param holder
		 */
		private void bindQuestion(int position, ViewHolder holder) {
			QInfoEntity question = (QInfoEntity) getItem(position);
			QDetailEntity questionDetail = question.getQuestionDetail();
			if (questionDetail != null) {
				//正文html或者文本
				if (questionDetail.trunk.isHtmlText()) {
					holder.tvTrunk.setVisibility(View.GONE);
					holder.wbTrunk.setVisibility(View.VISIBLE);
					holder.wbTrunk.loadData(questionDetail.trunk.content, "text/html;charset=UTF-8", null);
				} else {
					holder.tvTrunk.setVisibility(View.VISIBLE);
					holder.wbTrunk.setVisibility(View.GONE);
					holder.tvTrunk.setText(questionDetail.trunk.content.trim());
					// The speaker icon is shown only when the trunk has an audio url, and cleared
					// otherwise so a recycled row does not keep it.
					if (TextUtils.isEmpty(questionDetail.trunk.audio_url)) {
						holder.tvTrunk.setCompoundDrawables(null, null, null, null);
					} else {
						holder.tvTrunk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.question_horn_gray, 0, 0, 0);
					}
				}
				//题目的图片
				if (!TextUtils.isEmpty(questionDetail.trunk.img_url)) {
					ImageUrlHelper.display(holder.sdvImage, ImageUrlHelper.toUri(questionDetail.trunk.img_url));
					holder.sdvImage.setVisibility(View.VISIBLE);
				} else {
					holder.sdvImage.setVisibility(View.GONE);
				}
				//题号
				holder.tvPosition.setText(question.tag);
				//获取时间
				if(!TextUtils.isEmpty(question.add_time)) {
					// Each dash in the stored time becomes a slash; an empty time clears text left
					// by a recycled row.
					holder.tvTime.setText(question.add_time.replace("-", "/"));
				} else {
					holder.tvTime.setText("");
				}
			}
		}
	}

}
