/*
 * Shows a pager of words to recite, from one of two sources: a homework passed in the launching
 * Intent, or a textbook unit saved in preferences or picked through the settings dialog. onCreate
 * injects the views, registers with EventBus, wires the click and page listeners, and then
 * initData chooses the source and starts a request through execute. Results come back in
 * onRequestSuccess, which replaces reciteWords, rebuilds both rows of page dots, refreshes the two
 * pager adapters and starts the audio downloads. The browse and think adapters both read
 * reciteWords and both record their fragments in fragmentMap, so switching modes clears that map
 * and swaps the adapter. The chosen unit is stored on pause and reloaded on the next start, and
 * EventBus events can change the unit or mark the homework as finished.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import zhl.common.base.BaseActivity;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.fep.aphone.dialog.ReciteWordSettingDialog;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.entity.BookUnitEntity;
import com.pelbelor.xxxx.aphone.entity.BookUnitsInfoEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.HomeworkEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkType;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.event.UnitChangedEvent;
import com.pelbelor.xxxx.aphone.english.fragment.study.ReciteWordsBrowseFragment;
import com.pelbelor.fep.aphone.fragment.study.ReciteWordsThinkFragment;
import com.pelbelor.xxxx.aphone.dao.BookUnitDao;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PrefsUtil;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;
import com.pelbelor.xxxx.aphone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.LogUtil;
import zhl.common.utils.NetworkUtils;

public class HomeworkReciteWordsActivity extends BaseActivity implements RequestCallback{
	/**
	 * Browse goes with the browse adapter; Read, Image and Comment are display modes handed to the
	 * think fragments, and onClick sets mode before calling showThinkMode because the think
	 * adapter reads it.
	 */
	public enum ReciteMode {Browse,Read,Image,Comment};
	
	/**
	 * initData reads this extra first and EXTRA_CARD second, so a card overwrites the homework
	 * values if both extras are present.
	 */
	public static final String EXTRA_HOMEWORK = "homework";
	public static final String EXTRA_CARD = "card";
	
	public static void startWithHomework(Context context,HomeworkEntity homework){
		Intent intent = new Intent(context, HomeworkReciteWordsActivity.class);
		intent.putExtra(EXTRA_HOMEWORK, homework);
		context.startActivity(intent);
	}
	
	public static void startWithCard(Context context,HomeworkCardEntity card){
		Intent intent = new Intent(context, HomeworkReciteWordsActivity.class);
		intent.putExtra(EXTRA_CARD, card);
		context.startActivity(intent);
	}
	
	/**
	 * With no extras reciteWordIds stays null, so initData takes the textbook-unit path.
	 */
	public static void start(Context context){
		Intent intent = new Intent(context, HomeworkReciteWordsActivity.class);
		context.startActivity(intent);
	}
	
	@ViewInject(R.id.tv_back)private View backView;
	@ViewInject(R.id.tv_exam)private TextView examView;
	@ViewInject(R.id.vp_pager)private ViewPager viewPager;
	@ViewInject(R.id.ll_bottom_yellow_points)private LinearLayout yellowPointsLayout;
	@ViewInject(R.id.ll_bottom_orange_points)private LinearLayout orangePointsLayout;
	@ViewInject(R.id.iv_setting)private ImageView settingView;
	@ViewInject(R.id.rl_loading)private RequestLoadingView loadingView;
	
	@ViewInject(R.id.tv_model_browse)private TextView browseTab;
	@ViewInject(R.id.tv_model_think)private TextView thinkTab;
	@ViewInject(R.id.ll_think)private LinearLayout thinkLayout;
	@ViewInject(R.id.btn_read_model)private Button readButton;
	@ViewInject(R.id.btn_img_model)private Button imageButton;
	@ViewInject(R.id.btn_comment_model)private Button commentButton;
	
	private BrowsePagerAdapter browseAdapter;
	private ThinkPagerAdapter thinkAdapter;
	/**
	 * Maps a page position to the fragment that the current adapter created there. Both adapters
	 * write to the same keys, so the map must be cleared whenever the adapter is swapped.
	 */
	private SparseArray<Fragment> fragmentMap;
	
	/**
	 * Replaced as a whole by each word response; the count of both adapters and both rows of dots
	 * come from its size.
	 */
	private ArrayList<ReciteWordEntity> reciteWords = new ArrayList<ReciteWordEntity>();
	/**
	 * Non-null only in homework mode, and that choice decides the layout, the retry request and
	 * the exam path. startExam casts it to String[].
	 */
	private Object[] reciteWordIds;
	/**
	 * Stays null for a HomeworkEntity and is filled only from a card.
	 */
	private String[] catalogIds;
	
	private int homeworkId;
	private int isNewHomework;
	private HomeworkType homeworkType;
	
	/**
	 * Zero means no unit is chosen; onPause stores it only when it is non-zero.
	 */
	private int unitId;
	private ArrayList<BookUnitEntity> units;
	
	/**
	 * Kept by the page listener so that swapping adapters can return to the same word.
	 */
	private int currentPosition;
	/**
	 * A value above -1 counts as an existing result; the exam label is chosen from it in initData
	 * and again in the HomeworkCardEvent handler.
	 */
	private int score;
	/**
	 * Set once the unit-list request (type 117) has been sent, so the settings button does not
	 * send it again.
	 */
	private boolean needUnitReload = false;
	/**
	 * A failed response shows the error view only while this is true; it is cleared after a unit
	 * word list arrives or after an empty unit list.
	 */
	private boolean isLoading = false;
	private ReciteMode mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_recite_words_main);
		
		// Injection must come before initListeners and initData, since both use the injected
		// views.
		ViewUtils.inject(this);
		de.greenrobot.event.EventBus.getDefault().register(this);
		initListeners();
		initData();
	}

	@Override
	public void initListeners() {
		browseTab.setOnClickListener(this);
		thinkTab.setOnClickListener(this);
		backView.setOnClickListener(this);
		examView.setOnClickListener(this);
		readButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		settingView.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void initData() {
		fragmentMap = new SparseArray<Fragment>();
		HomeworkEntity homeworkEntity = (HomeworkEntity)getIntent().getSerializableExtra(EXTRA_HOMEWORK);
		if(homeworkEntity != null){
			reciteWordIds = homeworkEntity.recite_word_ids;
			score = homeworkEntity.recite_word_score;
			homeworkId = homeworkEntity.homework_id;
			catalogIds = null;
		}
		HomeworkCardEntity card = (HomeworkCardEntity)getIntent().getSerializableExtra(EXTRA_CARD);
		// Defaults to 110 for a HomeworkEntity and becomes 244 for a card; onRequestSuccess treats
		// both types the same way.
		int requestType = 110;
		if(card != null){
			reciteWordIds = card.questionGuIds;
			score = card.score;
			homeworkId = card.homeworkId;
			isNewHomework = card.isNewHomework;
			homeworkType = card.type;
			// Each numeric catalog id becomes a string, because startExam passes the ids as
			// String[].
			catalogIds = new String[card.catalogIds.length];
			for(int i = 0;i<card.catalogIds.length;i++){
				catalogIds[i] = String.valueOf(card.catalogIds[i]);
			}
			requestType = 244;
		}
		// A final copy is needed so the anonymous retry listener can resend the same request type.
		final int requestCode = requestType;
		if(reciteWordIds != null){
			// The settings button is hidden here; it changes the textbook unit and is of no use in
			// homework mode.
			settingView.setVisibility(View.GONE);
			if(score > -1)
				examView.setText("查看结果");
			else
				examView.setText("考一考");
			loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
				
				@Override
				public void onRetry() {
					loadingView.showLoading("正在加载单词信息,请稍候...");
					execute(RequestFactory.create(requestCode, new Object[]{reciteWordIds}), HomeworkReciteWordsActivity.this);
				}
			});
			isLoading = true;
			loadingView.showLoading("正在加载单词信息,请稍候...");
			execute(RequestFactory.create(requestType, new Object[]{reciteWordIds}), this);
			browseAdapter = new BrowsePagerAdapter(getSupportFragmentManager());
			thinkAdapter = new ThinkPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(browseAdapter);
			showBrowseMode();
		}else{
			// Units come from the local database first; a null or empty list makes the code fetch
			// them over the network.
			units = BookUnitDao.getInstance().findUnits(OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id, OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume, 7);
			if(units != null && units.size() != 0){
				// A saved id of 0 means nothing was stored, so the first unit is used.
				unitId = getSavedUnitId();
				if(unitId == 0){
					unitId = units.get(0).unit_id;
				}
				requestUnitWords();
			}else{
				// With no cached units the list is fetched with type 117. The 117 branch of
				// onRequestSuccess then picks a unit and requests its words.
				needUnitReload = true;
				loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
					
					@Override
					public void onRetry() {
						loadingView.showLoading();
						execute(RequestFactory.create(117, OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id,OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume), HomeworkReciteWordsActivity.this);
					}
				});
				// unitId may still be 0 here; the 117 response then falls back to the first unit
				// it returns.
				unitId = getSavedUnitId();
				isLoading = true;
				loadingView.showLoading();
				execute(RequestFactory.create(117, OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id,OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume), this);
			}
			// The adapters are built before any response arrives, so the update methods can call
			// notifyDataSetChanged on them; until then both report a count of 0.
			browseAdapter = new BrowsePagerAdapter(getSupportFragmentManager());
			thinkAdapter = new ThinkPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(browseAdapter);
			showBrowseMode();
		}
	}

	/**
	 * The retry listener reads the unitId field when it runs, so a retry asks for the unit that is
	 * current at that moment.
	 */
	private void requestUnitWords() {
		isLoading = true;
		loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
			
			@Override
			public void onRetry() {
				loadingView.showLoading("正在加载单词信息,请稍候...");
				execute(RequestFactory.create(118, unitId), HomeworkReciteWordsActivity.this);
			}
		});
		loadingView.showLoading("正在加载单词信息,请稍候...");
		execute(RequestFactory.create(118, unitId), this);
	}
	
	private void resetModeButtons(){
		readButton.setSelected(false);
		imageButton.setSelected(false);
		commentButton.setSelected(false);
	}
	
	/**
	 * Clears the negative bottom margin set by think mode, reattaches the browse adapter at the
	 * stored position, and plays the word on that page if its fragment is already in fragmentMap.
	 */
	private void showBrowseMode(){
		mode = ReciteMode.Browse;
		yellowPointsLayout.setVisibility(View.VISIBLE);
		thinkLayout.setVisibility(View.GONE);
		browseTab.setSelected(true);
		thinkTab.setSelected(false);
		((LinearLayout.LayoutParams)viewPager.getLayoutParams()).bottomMargin = 0;
		viewPager.setAdapter(browseAdapter);
		browseAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentPosition);
		if(browseAdapter != null && browseAdapter.getCount() > 0)
			notifyBrowseFragment(viewPager.getCurrentItem());
	}
	
	/**
	 * Does not set mode; every caller sets it first, because getItem and instantiateItem in the
	 * think adapter read it. The bottom margin of -25dp lets the pager reach under the think
	 * button row.
	 */
	private void showThinkMode(){
		yellowPointsLayout.setVisibility(View.GONE);
		thinkLayout.setVisibility(View.VISIBLE);
		browseTab.setSelected(false);
		thinkTab.setSelected(true);
		((LinearLayout.LayoutParams)viewPager.getLayoutParams()).bottomMargin = CommonUtils.dip2px(HomeworkReciteWordsActivity.this, -25);
		viewPager.setAdapter(thinkAdapter);
		thinkAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentPosition);
	}
	
	/**
	 * FragmentPagerAdapter reuses a fragment that it finds in the FragmentManager under its tag,
	 * and then getItem is not called. Removing the tracked fragments makes the next adapter create
	 * new ones with the current words. The commit is asynchronous, and the map is emptied even
	 * when no adapter is attached.
	 */
	private void clearFragments(){
		if(viewPager.getAdapter() != null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for(int i = 0 ;i<fragmentMap.size();i++){
				int key = fragmentMap.keyAt(i);
				Fragment fragment = fragmentMap.get(key);
				if (fragment != null) {  
					ft.remove(fragment);  
				}
			}
			ft.commit();
		}
		fragmentMap.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Stores the unit so that getSavedUnitId can restore it on the next launch.
		if(unitId != 0)
			saveUnitId(unitId);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate and releases the shared audio player.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		AudioPlayer.getInstance().release();
		super.onDestroy();
	}

	/**
	 * Stores the new position, stops any playing audio, and marks the dot at that index in both
	 * rows. Both rows are built from the same reciteWords, so they have the same number of
	 * children. It then plays the new word if the page holds a browse fragment.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			AudioPlayer.getInstance().stop();
			for(int i = 0;i<yellowPointsLayout.getChildCount();i++){
				if(i == position){
					yellowPointsLayout.getChildAt(i).setBackgroundResource(R.drawable.recite_word_yellow_point_p);
					orangePointsLayout.getChildAt(i).setBackgroundResource(R.drawable.recite_word_orange_point_p);
				}else{
					yellowPointsLayout.getChildAt(i).setBackgroundResource(R.drawable.recite_word_yellow_point_n);
					orangePointsLayout.getChildAt(i).setBackgroundResource(R.drawable.recite_word_orange_point_n);
				}	
			}
			notifyBrowseFragment(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	}
	
	class BrowsePagerAdapter extends FragmentPagerAdapter{

		public BrowsePagerAdapter(FragmentManager manager) {
			super(manager);
		}
		
		/**
		 * Ids start at 1, so position 0 gives 1 here and -1 in the think adapter; the two adapters
		 * never share a fragment tag.
		 */
		@Override
		public long getItemId(int position) {
			return position + 1;
		}

		@Override
		public Fragment getItem(int pos) {
			// Recorded in fragmentMap so that audio playback and clearFragments can reach the
			// fragment.
			ReciteWordsBrowseFragment fragment = ReciteWordsBrowseFragment.newInstance(reciteWords.get(pos));
			fragmentMap.append(pos, fragment);
			return fragment;
		}
		
		@Override
		public int getCount() {
			return reciteWords.size() == 0 ? 0 : reciteWords.size();
		}
		
		/**
		 * POSITION_NONE makes each notifyDataSetChanged destroy and rebuild every page, so a new
		 * word list replaces the old pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	
	class ThinkPagerAdapter extends FragmentPagerAdapter{
		
		public ThinkPagerAdapter(FragmentManager manager) {
			super(manager);
		}
		
		// Negative ids keep these fragments apart from the browse adapter's ones
		@Override
		public long getItemId(int position) {
			return -position - 1;
		}
		
		/**
		 * A fragment found again in the FragmentManager skips getItem, so the current mode is
		 * applied here on every instantiation. Every item of this adapter is cast to
		 * ReciteWordsThinkFragment.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object object = super.instantiateItem(container, position);
			if(object != null){
				ReciteWordsThinkFragment fragment = (ReciteWordsThinkFragment)object;
				fragment.applyDisplayMode(mode);
			}
			return object;
		}

		@Override
		public Fragment getItem(int pos) {
			ReciteWordsThinkFragment fragment = ReciteWordsThinkFragment.newInstance(reciteWords.get(pos), mode);
			fragmentMap.append(pos, fragment);
			return fragment;
		}
		
		@Override
		public int getCount() {
			return reciteWords.size() == 0 ? 0 : reciteWords.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	/**
	 * 考一考
	 */
	public void startExam(){
		// Homework mode opens the paper result straight away with the word ids and catalog ids. In
		// unit mode a type-121 request is sent, and its Integer result builds a unit paper in
		// onRequestSuccess. If there are no ids and no unit, nothing happens.
		if(reciteWordIds != null){
			PaperEntity paper = new PaperEntity(ReadingTaskType.Homework_Words, homeworkId, score);
			paper.is_new_homework = isNewHomework;
			QuestionHelper.loadPaperResult(this, paper, (String[])reciteWordIds, catalogIds);
		}else if (unitId != 0) {
			executeWithLoading(RequestFactory.create(121,unitId), this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		case R.id.tv_exam:
			startExam();
			break;
		
		case R.id.tv_model_browse:
		{
			// Ignored when already browsing, so the fragments are not cleared and rebuilt for no
			// change.
			if(mode != ReciteMode.Browse){
				clearFragments();
				showBrowseMode();
			}
		}
		break;
		
		case R.id.tv_model_think:
			// Acts only when coming from browse mode. It keeps whichever mode button was last
			// selected, or selects Read if none is, before showing think mode.
			if(mode == ReciteMode.Browse){
				clearFragments();
				if(readButton.isSelected()){
					mode = ReciteMode.Read;
					showThinkMode();
				}else if(imageButton.isSelected()){
					mode = ReciteMode.Image;
					showThinkMode();
				}else if(commentButton.isSelected()){
					mode = ReciteMode.Comment;
					showThinkMode();
				}else{
					mode = ReciteMode.Read;
					readButton.setSelected(true);
					showThinkMode();
				}
			}
			break;
		
		case R.id.iv_setting:
			// The unit list is fetched at most once, and the dialog opens at once with the current
			// unit; a unit chosen in the dialog comes back through UnitChangedEvent.
			if(!needUnitReload){
				needUnitReload = true;
				execute(RequestFactory.create(117, OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id,OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume), this);
			}
			ReciteWordSettingDialog.newInstance(unitId).show(HomeworkReciteWordsActivity.this);
			break;
			
		case R.id.btn_read_model:
			// Also works straight from browse mode. Fragments kept in the FragmentManager get the
			// new mode through instantiateItem.
			if(mode != ReciteMode.Read){
				resetModeButtons();
				readButton.setSelected(true);
				mode = ReciteMode.Read;
				showThinkMode();
			}
			break;
			
		case R.id.btn_img_model:
			if(mode != ReciteMode.Image){
				resetModeButtons();
				imageButton.setSelected(true);
				mode = ReciteMode.Image;
				showThinkMode();
			}
			break;
			
		case R.id.btn_comment_model:
			if(mode != ReciteMode.Comment){
				resetModeButtons();
				commentButton.setSelected(true);
				mode = ReciteMode.Comment;
				showThinkMode();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only browse fragments play audio, so in think mode, where the map holds think fragments,
	 * nothing plays.
	 */
	private void notifyBrowseFragment(int position){
		if(fragmentMap.get(position) != null && fragmentMap.get(position) instanceof ReciteWordsBrowseFragment){
			((ReciteWordsBrowseFragment)fragmentMap.get(position)).playWordAudio();
		}
	}

	@Override
	public void onRequestSuccess(Request request, Response response) {
		hideLoading();
		if (response.isSuccess()) {
			switch (request.getType()) {
				case 110:
				case 244:
					// Both homework request types return a word list; a null list skips the dot
					// rebuild, and downloadAudio also accepts null.
					reciteWords = (ArrayList<ReciteWordEntity>) response.getData();
					if(reciteWords != null){
						updateYellowPoints();
						updateOrangePoints();
					}
					// The loading view is finished and the guide shown after 500 ms instead of at
					// once.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							loadingView.finishLoading(reciteWords, "暂无作业信息");
							ViewGroup rootView = (ViewGroup)getWindow().getDecorView();
							GuideHelper.showHomeworkWordGuide(HomeworkReciteWordsActivity.this, rootView);
						}
					}, 500);
					notifyBrowseFragment(viewPager.getCurrentItem());
					downloadAudio(reciteWords);
					break;
					
				case 118:
				{
					// A null list is replaced with an empty one so that both adapters report 0
					// pages. The fragments of the previous unit are then cleared before the
					// adapters are notified.
					reciteWords = (ArrayList<ReciteWordEntity>)response.getData();
					if(reciteWords == null)
						reciteWords = new ArrayList<ReciteWordEntity>();
					clearFragments();
					if(reciteWords != null){
						updateYellowPoints();
						updateOrangePoints();
					}
					// A new unit always starts at its first word.
					viewPager.setCurrentItem(0);
					// After 500 ms the loading state ends and the current word plays, if by then a
					// browse fragment sits on that page.
					new Handler().postDelayed(new Runnable() {						
						@Override
						public void run() {
							loadingView.finishLoading(reciteWords, "暂无单词信息");
							isLoading = false;
							ViewGroup rootView = (ViewGroup)getWindow().getDecorView();
							GuideHelper.showWordGuide(HomeworkReciteWordsActivity.this, rootView);
							if (fragmentMap.get(viewPager.getCurrentItem())!=null 
									&& fragmentMap.get(viewPager.getCurrentItem()) instanceof ReciteWordsBrowseFragment) {									
								((ReciteWordsBrowseFragment)fragmentMap
										.get(viewPager.getCurrentItem())).playWordAudio();									
							}
						}
					}, 500);
					downloadAudio(reciteWords);
				}
				break;
				
				
				case 117:
				{
					BookUnitsInfoEntity info = (BookUnitsInfoEntity)response.getData();
					// If no units were known, the response list is adopted, the first unit is used
					// when none was saved, and that unit's words are requested. In every non-empty
					// case the list is also written back to the database.
					if(info != null && info.unit_data != null && info.unit_data.size() != 0){
						if(units == null || units.size() == 0){
							units = info.unit_data;
							if(unitId == 0){
								unitId = units.get(0).unit_id;
							}
							execute(RequestFactory.create(118,unitId), this);
						}
						units = info.unit_data;
						BookUnitDao.getInstance().saveOrUpdateAll(units);
					}else{
						// An empty or missing unit list ends loading, with the loading view given
						// the current units.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								loadingView.finishLoading(units, "暂无单词信息");
								isLoading = false;
							}
						}, 500);
					}
				}
				break;

				case 121:
				{
					// The type-121 response is an Integer score, used to build a paper for the
					// current unit.
					int score = (Integer)response.getData();
					QuestionHelper.loadPaperResult(this, new PaperEntity(ReadingTaskType.Unit_Words, unitId, score), null, null);
				}
				break;
			}
		} else {
			showToast(response.getMessage());
			hideLoading();
			// The error view is shown only during an initial or unit load; for other requests only
			// the toast appears.
			if(isLoading)
				loadingView.showError(response.getMessage());
		}
	}

	/**
	 * Builds one 8dp dot per word with 5dp side margins and highlights the dot at the pager's
	 * current item. For example, 3 words at item 1 give normal, selected, normal. It then
	 * refreshes the think adapter.
	 */
	private void updateYellowPoints() {
		yellowPointsLayout.removeAllViews();
		int totalSize = reciteWords.size();
		if(totalSize > 0){
			for(int i = 0;i<totalSize;i++){
				View child = new View(HomeworkReciteWordsActivity.this);
				child.setBackgroundResource(R.drawable.recite_word_yellow_point_n);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(HomeworkReciteWordsActivity.this,8),CommonUtils.dip2px(HomeworkReciteWordsActivity.this,8));
				params.leftMargin = CommonUtils.dip2px(HomeworkReciteWordsActivity.this,5);
				params.rightMargin = CommonUtils.dip2px(HomeworkReciteWordsActivity.this,5);
				child.setLayoutParams(params);
				yellowPointsLayout.addView(child);
			}
			if(viewPager != null){
				View child = yellowPointsLayout.getChildAt(viewPager.getCurrentItem());
				if(child != null)
					child.setBackgroundResource(R.drawable.recite_word_yellow_point_p);
			}
		}
		thinkAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Works like updateYellowPoints but for the orange row, and refreshes the browse adapter; the
	 * two methods are always called together, so both adapters are refreshed.
	 */
	private void updateOrangePoints(){
		orangePointsLayout.removeAllViews();
		int totalSize = reciteWords.size();
		if(totalSize > 0){
			for(int i = 0;i<totalSize;i++){
				View child = new View(HomeworkReciteWordsActivity.this);
				child.setBackgroundResource(R.drawable.recite_word_orange_point_n);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(HomeworkReciteWordsActivity.this,8),CommonUtils.dip2px(HomeworkReciteWordsActivity.this,8));
				params.leftMargin = CommonUtils.dip2px(HomeworkReciteWordsActivity.this,5);
				params.rightMargin = CommonUtils.dip2px(HomeworkReciteWordsActivity.this,5);
				child.setLayoutParams(params);
				orangePointsLayout.addView(child);
			}
			if(viewPager != null){
				View child = orangePointsLayout.getChildAt(viewPager.getCurrentItem());
				if(child != null)
					child.setBackgroundResource(R.drawable.recite_word_orange_point_p);
			}
		}
		browseAdapter.notifyDataSetChanged();
	}

	/**
	 * Unlike a failed response, a failed request always shows the error view.
	 */
	@Override
	public void onRequestFailed(Request request, String message) {
		hideLoading();
		loadingView.showError(message);
		showToast(message);
	}
	
	/**
	 * Reloads words only when the unit really changes, so the same unit sent again causes no
	 * request.
	 */
	public void onEventMainThread(final UnitChangedEvent event){
		if(event.unitId != unitId){
			unitId = event.unitId;
			requestUnitWords();
		}
	}
	
	public void onEventMainThread(final HomeworkCardEvent event){
		// Counts only in homework mode, for a recite-word card with the same homework id; the
		// card's score is then kept for the next exam tap.
		boolean homeworkFinished = reciteWordIds != null && event.card != null && event.card.type == HomeworkType.RECITE_WORD && homeworkId == event.card.homeworkId;
		if(homeworkFinished){
			score = event.card.score;
			examView.setText("查看结果");
		}
	}
	
	/**
	 * The key joins the user id with the book's grade and volume, so each user and book keep their
	 * own unit.
	 */
	public void saveUnitId(int unitId){
		PrefsUtil.putInt(OwnApplicationLike.getOauthApplicationContext(), "KEY_WOED_UNIT_"+OwnApplicationLike.getUserId()+ "_"+ OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id+"_"+OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume, this.unitId);
	}
	
	/**
	 * Returns 0 when nothing is stored, and callers treat 0 as no unit.
	 */
	public int getSavedUnitId(){
		return PrefsUtil.getInt(OwnApplicationLike.getOauthApplicationContext(), "KEY_WOED_UNIT_"+OwnApplicationLike.getUserId()+ "_"+ OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id+"_"+OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume, 0);
	}

	/**
	 * 下载单词列表中的单词音频、句子音频
	 * @param reciteWords	单词列表
	 */
	private void downloadAudio(List<ReciteWordEntity> reciteWords) {
		// Does nothing when offline or when the list is null or empty.
		if(NetworkUtils.isConnected(OwnApplicationLike.getOauthApplicationContext()) && reciteWords != null && reciteWords.size() != 0){
			ArrayList<Integer> wordIds = new ArrayList<Integer>();
			ArrayList<ResourceFileEn> resourceFiles = new ArrayList<ResourceFileEn>();
			for(ReciteWordEntity entity : reciteWords){				
				// Each non-empty word audio URL and sentence audio URL becomes one file entry of
				// type 2 with id 0.
				if(!TextUtils.isEmpty(entity.audio_url)){
					ResourceFileEn en = new ResourceFileEn();
					en.type = 2;
					en.id = 0;
					en.url = entity.audio_url;
					resourceFiles.add(en);
				}
				if(entity.sentence_audio_url != null && entity.sentence_audio_url.size() != 0){
					for(int i= 0;i<entity.sentence_audio_url.size();i++){
						if(!TextUtils.isEmpty(entity.sentence_audio_url.get(i))){
							ResourceFileEn en = new ResourceFileEn();
							en.type = 2;
							en.id = 0;
							en.url = entity.sentence_audio_url.get(i);
							resourceFiles.add(en);
						}
					}
				}
				// Every word id is collected, including words that have no audio.
				wordIds.add(entity.id);
			}
			if(resourceFiles.size() != 0){
				// Sorting makes the key depend only on the set of words: ids [3, 1] and [1, 3]
				// both become "[1, 3]" and hash to the same downloader key.
				Collections.sort(wordIds);
				int key = Arrays.toString(wordIds.toArray()).hashCode();
				LogUtil.info("下载", "单词列表生成的下载id = "+key);
				ResourceDownloader.getInstance(key).getDownloadManager().download(resourceFiles, null);
			}
		}
	}
}
