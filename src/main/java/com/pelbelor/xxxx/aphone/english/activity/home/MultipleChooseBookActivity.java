/*
 * Lets the user pick, for one subject, a textbook edition, then an accompanying exercise type,
 * then a grade and volume, and saves that choice to the server and the cached user.
 * initComponentValue reads the launch extras, builds three grids whose adapters cascade through
 * select listeners, and sends request 222 for the subject's textbooks. The 222 response fills the
 * grids and restores the user's saved choice. The confirm click checks all three selections,
 * copies them into fields and sends request 190. When that succeeds, onSuccess reads those same
 * fields back to update the cached user, then closes the screen.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.adapter.BookTypeAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.ExerciseTypeAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.GradeAdapter2;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.store.BookListStore;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.MyScrollGridView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 课本选择Activity,含教材版本、配套教辅、年级选择
 *
 */
public class MultipleChooseBookActivity extends BaseActivity implements RequestCallback
{

	/**
	 * Subject codes passed as the "type" extra. initComponentValue titles the screen by them, and
	 * any other value, including the default 2, gets the English title.
	 */
	public static final int TYPE_MATH = 1;
	public static final int TYPE_ENGLISH = 2;
	public static final int TYPE_CHINESE = 3;
	@ViewInject(R.id.include)
	RequestLoadingView loadingView;
	@ViewInject(R.id.iv_back)
	ImageView backButton;
	@ViewInject(R.id.gv_textbook)
	MyScrollGridView textbookGrid;
	@ViewInject(R.id.gv_norisuke)
	MyScrollGridView accessoryGrid;
	@ViewInject(R.id.gv_grade)
	MyScrollGridView gradeGrid;
	@ViewInject(R.id.btn_confirm)
	Button confirmButton;
	/**
	 * The three adapters cascade: a textbook selection fills the accessory adapter, an accessory
	 * selection fills the grade adapter, and a grade selection shows the confirm button.
	 */
	private BookTypeAdapter textbookAdapter;
	private GradeAdapter2 gradeAdapter;
	private ExerciseTypeAdapter accessoryAdapter;
	/**
	 * Copied from the selected items in onClick just before request 190 is sent, and read again
	 * when it succeeds, so they hold the last confirmed choice.
	 */
	private int bookType;
	private int exerciseType;
	private int gradeId;
	private int volume;
    private int showType; // 1:选择完课本进去首页
	/**
	 * Set by the first back press on the first-run screen and cleared two seconds later; a second
	 * press inside that window exits.
	 */
	private boolean backPressedOnce;
	private int subjectType = 0;

	/**
	 * No "type" extra is put, so initComponentValue falls back to subject 2. The new-task flag is
	 * added only when the context is not a BaseActivity, because Android needs it to start an
	 * activity from a non-activity context.
	 */
	public static void start(Context context, int type) {
		Intent intent = new Intent(context, MultipleChooseBookActivity.class);
		if (!(context instanceof BaseActivity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("show_type", type);
		context.startActivity(intent);
	}

	public static void start(Context context , int type , int subjectType) {
		Intent intent = new Intent(context, MultipleChooseBookActivity.class);
		if (!(context instanceof BaseActivity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("show_type", type);
		intent.putExtra("type", subjectType);
		context.startActivity(intent);
	}

	/**
	 * Unlike the other overloads, this one adds the new-task flag only when isNewTask is also
	 * true. isNewTask is put as an extra, but this class never reads it.
	 */
	public static void start(Context context, int showType, int type, boolean isNewTask) {
		Intent intent = new Intent(context, MultipleChooseBookActivity.class);
		if (isNewTask && !(context instanceof BaseActivity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("show_type", showType);
		intent.putExtra("type", type);
		intent.putExtra("isNewTask", isNewTask);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiple_choose_book);
		// Injection must follow setContentView so the annotated views exist, and both init steps
		// use those views.
		ViewUtils.inject(this);
		initComponentEvent();
		initComponentValue();
	}

	@Override
	public void initComponentEvent() {
		super.initComponentEvent();
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void initComponentValue() {
		super.initComponentValue();
		// show_type defaults to 1, the mode that hides the back button, asks for a double back
		// press and opens the home screen after saving.
		showType = getIntent().getIntExtra("show_type", 1);
		subjectType = getIntent().getIntExtra("type", 2);
        switch (subjectType) {
            case MultipleChooseBookActivity.TYPE_MATH:
				setTitle("数学课本选择");
				break;
			case MultipleChooseBookActivity.TYPE_CHINESE:
				setTitle("语文课本选择");
				break;
            default:
				setTitle("英语课本选择");
				break;
        }
		if (showType == 1) {
			backButton.setVisibility(View.GONE);
		} else {
			backButton.setOnClickListener(this);
		}
		// The after-register flag is removed on first read, so only the first visit after
		// registering labels the button as the next step.
		if (PreferenceKeys.getBoolean(this, "KEY_AFTER_REGISTER_" + OwnApplicationLike.getUserId(), false)) {
			PreferenceKeys.remove(this, "KEY_AFTER_REGISTER_" + OwnApplicationLike.getUserId());
			confirmButton.setText(R.string.next_step);
		} else {
			confirmButton.setText(R.string.confirm_choose);
		}
		// Grids and adapters must exist before request 222 is sent, because its response writes
		// into them.
		setupGridViews();
		loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener()
		{
			@Override
			public void onRetry()
			{
				loadingView.showLoading("正在加载年级信息，请稍候...");
				// The retry resends the same request 222 for the current subject.
				execute(RequestFactory.createRequest(222, subjectType), MultipleChooseBookActivity.this);
			}
		});
		execute(RequestFactory.createRequest(222, subjectType), this);
		loadingView.showLoading("正在加载年级信息，请稍候...");
	}

	/**
	 * The textbook listener uses accessoryAdapter and gradeAdapter, which are created further down
	 * this method. It only runs on a selection, and by then all three exist. Each header is hidden
	 * until data decides whether a choice is needed.
	 */
	private void setupGridViews()
	{
		textbookAdapter = new BookTypeAdapter(this, textbookGrid);
		textbookGrid.addHeaderView(createHeaderView("选择教材版本", textbookGrid, false, false));
		hideGridHeader(textbookGrid);
		textbookGrid.setAdapter(textbookAdapter);
		textbookAdapter.setOnSelectListener(new BookTypeAdapter.BookTypeSelectListener()
		{
			@Override
			public void onSelected(int selectedPosition)
			{
				// Deselecting the textbook clears and hides the accessory grid, then falls through
				// below to clear the grade grid and hide confirm.
				if (selectedPosition == -1)
				{
					hideGridHeader(accessoryGrid);
					accessoryAdapter.setSelectedPosition(-1);
					accessoryGrid.setVisibility(View.GONE);
                } else {
                    List<BookGradeVolumeEntity.ExerciseInfo> accessories = textbookAdapter.getItems().get(selectedPosition).exercise_list;
					// With several accessories the user must choose one, so the grade grid is
					// cleared below until they do.
					if (accessories.size() > 1)
					{
						showGridHeader(accessoryGrid);
						accessoryGrid.setVisibility(View.VISIBLE);
						accessoryAdapter.setSelectedPosition(-1);
						accessoryAdapter.setItems(accessories);
                    } else {
                        // A single accessory needs no choice. Its list is set, and the textbook's
                        // status-1 grades are shown at once. The return skips the grade clearing
                        // below.
                        if (accessories.size() == 1) {
							accessoryAdapter.setItems(accessories);
                            List<BookGradeVolumeEntity.GradeInfo> grades = textbookAdapter.getItems().get(selectedPosition).grade_list;
							List<BookGradeVolumeEntity.GradeInfo> resultGrades = filterAvailableGrades(grades);
							gradeAdapter.setSelectedPosition(-1);
							gradeAdapter.setItems(resultGrades);
							// A lone grade is chosen by the adapter; otherwise none is chosen yet.
							confirmButton.setVisibility(gradeAdapter.getSelectedPosition() == -1 ? View.GONE : View.VISIBLE);
							return;
                        } else {
							// With no accessories, both lower grids end up hidden, so this
							// textbook cannot be confirmed.
							hideGridHeader(accessoryGrid);
							accessoryGrid.setVisibility(View.GONE);
						}
					}
				}
				hideGridHeader(gradeGrid);
				gradeAdapter.setSelectedPosition(-1);
				gradeGrid.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);
			}
		});

		accessoryAdapter = new ExerciseTypeAdapter(this, accessoryGrid);
		accessoryGrid.addHeaderView(createHeaderView("选择配套教辅", accessoryGrid, true, false));
		hideGridHeader(accessoryGrid);
		accessoryGrid.setAdapter(accessoryAdapter);
		accessoryAdapter.setOnSelectListener(new ExerciseTypeAdapter.ExerciseSelectListener()
		{
			@Override
			public void onSelected(int selectedPosition)
			{
                if (selectedPosition == -1) {
					hideGridHeader(gradeGrid);
					gradeAdapter.setSelectedPosition(-1);
					gradeGrid.setVisibility(View.GONE);
					confirmButton.setVisibility(View.GONE);
				} else {
                    // Grades come from the currently selected textbook, not from the accessory.
                    // Each change resets the grade selection and hides confirm until a grade is
                    // picked.
                    List<BookGradeVolumeEntity.GradeInfo> grades = textbookAdapter.getItems().get(textbookAdapter.getSelectedPosition()).grade_list;
					List<BookGradeVolumeEntity.GradeInfo> resultGrades = filterAvailableGrades(grades);
					gradeAdapter.setSelectedPosition(-1);
					gradeAdapter.setItems(resultGrades);
					confirmButton.setVisibility(View.GONE);
				}
			}
		});

		gradeAdapter = new GradeAdapter2(this, gradeGrid, subjectType);
		gradeGrid.addHeaderView(createHeaderView("选择所在年级", gradeGrid, true, true));
		hideGridHeader(gradeGrid);
		gradeGrid.setAdapter(gradeAdapter);
		gradeAdapter.setOnSelectListener(new GradeAdapter2.GradeSelectListener()
		{
			@Override
			public void onSelected(int selectedPosition)
			{
				if (selectedPosition == -1)
				{
					confirmButton.setVisibility(View.GONE);
                } else {
					confirmButton.setVisibility(View.VISIBLE);
				}
			}
		});
		// Sizes the grade grid for two columns from its adapter at this moment; see
		// adjustGridHeight.
		adjustGridHeight(gradeGrid, 2);
	}

	@NonNull
	private View createHeaderView(String tip, ViewGroup parent, boolean gone, boolean showGradeLogo)
	{
		// The parent supplies layout params only; the header is not attached here because
		// addHeaderView attaches it.
		View headerView = LayoutInflater.from(this).inflate(R.layout.choose_book_head, parent, false);
		TextView headerTip = headerView.findViewById(R.id.tv_tip);
		ImageView headerGradeLogo = headerView.findViewById(R.id.iv_header);
		headerTip.setText(tip);
		if (gone) headerView.setVisibility(View.GONE);
		// The grade icon marks the grade header; the other headers get the book icon.
		if (showGradeLogo) {
			headerGradeLogo.setImageResource(R.drawable.ic_header_choose_grade);
		} else {
			headerGradeLogo.setImageResource(R.drawable.ic_header_choose_book);
		}
		return headerView;
	}

	@Override
	public void onBackPressed()
	{
		// Double-press exit applies only when showType is 1. Example: a press at 0 s shows the
		// toast, a press at 1.5 s calls super, but a press at 2.5 s shows the toast again, since
		// the flag was reset at 2 s.
		if (!backPressedOnce && showType == 1)
		{
			backPressedOnce = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					backPressedOnce = false;
				}
			}, 2000);
		}
		else
			super.onBackPressed();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Base click handling runs before the switch.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_confirm:
				// Each failed check calls the tracking helper itself, because the early return
				// skips the call at the end of the method.
				if (textbookAdapter.getSelectedPosition() == -1) {
					toast("请选择教材版本");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (accessoryAdapter.getSelectedPosition() == -1) {
					toast("请选择配套教辅");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (gradeAdapter.getSelectedPosition() == -1) {
					toast("请选择年级");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// The checks above ensure every selected index is not -1 before the items are
				// read.
				BookGradeVolumeEntity book = textbookAdapter.getItems().get(textbookAdapter.getSelectedPosition());
				bookType = book.book_type;
				String bookTypeName = book.edition_name;
				BookGradeVolumeEntity.ExerciseInfo exercise = accessoryAdapter.getItems().get(accessoryAdapter.getSelectedPosition());
				exerciseType = exercise.exercise_type;
				String exerciseTypeName = exercise.exercise_type_name;
				gradeId = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).grade_id;
				volume = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).volume;
				// The loading dialog stays up until a response or failure arrives for request 190.
				showLoadingDialog();
				execute(RequestFactory.createRequest(190, new UserBookInfoEntity(gradeId, volume, 7,
						exerciseType, bookTypeName, exerciseTypeName, bookType, subjectType, book.edition_id)), this);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onSuccess(Request request, Response response) {
		// An unsuccessful response of any type toasts its message, hides the dialog and switches
		// the loading view to retry.
		if (response.isSuccess()) {
            UserEntity user = OwnApplicationLike.getUserInfo();
			switch (request.getType()) {
				// Stores the returned list in BookListStore, then leaves the same way as request
				// 190.
				case 61:
					hideLoadingDialog();
					BookListStore.save((List) response.getData());
					if (showType == 1) {
						FrameHomeActivity.start(this);
					}
					finish();
					break;
				// Updates the cached user with the confirmed choice; only books whose subject_id
				// equals the chosen subject take the new grade and volume, and loginUser
				// stores the result.
				case 190:
					user.exercise_type = exerciseType;
					user.book_type = bookType;
					if (user.books != null) {
						for (NewUserBookInfoEntity userBook : user.books) {
							if (subjectType == userBook.subject_id) {
                                            userBook.grade_id = gradeId;
                                            userBook.volume = volume;
							}
						}
					}
					OwnApplicationLike.loginUser(user);
					if (showType == 1) {
						FrameHomeActivity.start(this);
					}
					finish();
                    break;
				case 222:
					// Request 222 returns the subject's textbooks. When the list is null, filling
					// is skipped and only the delayed showEmpty below runs.
					List<BookGradeVolumeEntity> books = (ArrayList<BookGradeVolumeEntity>) response.getData();
					if (books != null) {
                        // Several textbooks show the header so the user chooses. A single textbook
                        // is auto-selected with its header hidden. If it also has exactly one
                        // accessory, that accessory is auto-selected and the grade grid is filled
                        // and shown.
                        if (books.size() > 1) {
                            showGridHeader(textbookGrid);
                        } else {
							textbookGrid.getHeaderView(0).setVisibility(View.GONE);
                            if (books.size() == 1) {
                                textbookAdapter.setSelectedPosition(0);
								List<BookGradeVolumeEntity.ExerciseInfo> accessories = books.get(0).exercise_list;
                                if (accessories.size() > 1) {
                                    showGridHeader(accessoryGrid);
                                } else {
									accessoryGrid.getHeaderView(0).setVisibility(View.GONE);
									accessoryGrid.setVisibility(View.GONE);
                                    if (accessories.size() == 1) {
										accessoryAdapter.setSelectedPosition(0);
										List<BookGradeVolumeEntity.GradeInfo> grades = books.get(0).grade_list;
										List<BookGradeVolumeEntity.GradeInfo> resultGrades = filterAvailableGrades(grades);
										gradeAdapter.setItems(resultGrades);
										showGridHeader(gradeGrid);
									}
								}
								// The single textbook's accessories are set whether it has one or
								// several.
								accessoryAdapter.setItems(accessories);
							}
						}
						// Restores the saved choice: the textbook whose book_type matches the
						// user, then the accessory whose exercise_type matches, then the grade
						// matching the user's saved book for this subject, if there is one.
						int selectedBookType = user.book_type;
						int selectedExerciseType = user.exercise_type;
						// If several saved books share this subject, the last one in the list
						// wins.
						NewUserBookInfoEntity savedBook = null;
						if (user.books != null) {
							for (NewUserBookInfoEntity userBook : user.books) {
								if (subjectType == userBook.subject_id) {
									savedBook = userBook;
								}
							}
						}

                        // The loops stop at the first textbook and the first accessory that match.
                        // A grade matches only when both grade_id and volume equal the saved
                        // book's.
                        for (int bookIndex = 0; bookIndex < books.size(); bookIndex++)
						{
							BookGradeVolumeEntity book = books.get(bookIndex);
                            if (book.book_type == selectedBookType) {
								textbookAdapter.setSelectedPosition(bookIndex);
								textbookAdapter.setItems(books);
                                for (int accessoryIndex = 0; accessoryIndex < book.exercise_list.size(); accessoryIndex++) {
									BookGradeVolumeEntity.ExerciseInfo accessory = book.exercise_list.get(accessoryIndex);
                                    if (accessory.exercise_type == selectedExerciseType) {
										accessoryAdapter.setSelectedPosition(accessoryIndex);
										accessoryAdapter.setItems(book.exercise_list);
										List<BookGradeVolumeEntity.GradeInfo> grades = book.grade_list;
										List<BookGradeVolumeEntity.GradeInfo> resultGrades = filterAvailableGrades(grades);
                                        for (int gradeIndex = 0; gradeIndex < resultGrades.size(); gradeIndex++) {
											BookGradeVolumeEntity.GradeInfo grade = resultGrades.get(gradeIndex);
                                            if (savedBook != null && grade.grade_id == savedBook.grade_id && grade.volume == savedBook.volume) {
												gradeAdapter.setSelectedPosition(gradeIndex);
												gradeAdapter.setItems(resultGrades);
												confirmButton.setVisibility(View.VISIBLE);

												break;
											}
										}
										// Without a matching grade, the filtered grades are still
										// shown unselected, unless grades were already set earlier
										// on the single-accessory path.
										if (gradeAdapter.getItems().size() == 0) {
											gradeAdapter.setItems(resultGrades);
										}
                                        // The matched accessory's two icon URLs are saved to
                                        // preferences even when no grade matched.
                                        PreferenceKeys.putString(this, "home_inner_course_lesson_icon_url", books.get(bookIndex).exercise_list.get(accessoryIndex).icon_url);
                                        PreferenceKeys.putString(this, "home_inner_course_lesson_icon_url_pressed", books.get(bookIndex).exercise_list.get(accessoryIndex).select_icon_url);
                                        break;
                                    }
                                }

								// A matched textbook still shows its accessories when none matched
								// the saved exercise type.
								if (accessoryAdapter.getItems().size() == 0) {
									accessoryAdapter.setItems(book.exercise_list);
								}

								break;
                            }
                        }
						// Textbooks are set only in the match loop, so this shows the list
						// unselected when no saved book_type matched, including in the
						// single-textbook case.
						if (textbookAdapter.getItems().size() == 0) {
							textbookAdapter.setItems(books);
						}
                    }
                    // showEmpty receives the list, which may be null, 500 ms later on a new
                    // Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showEmpty(books, "暂无年级信息\n 敬请期待");
                        }
                    }, 500);
					break;
				default:
					break;
			}
		} else {
			toast(response.getMessage());
			hideLoadingDialog();
            loadingView.showRetry();
        }
	}

	@NonNull
	private List<BookGradeVolumeEntity.GradeInfo> filterAvailableGrades(List<BookGradeVolumeEntity.GradeInfo> grades)
	{
        List<BookGradeVolumeEntity.GradeInfo> resultGrades = new ArrayList<>();
        for (BookGradeVolumeEntity.GradeInfo grade : grades) {
            if (grade.status == 1) {
				resultGrades.add(grade);
			}
		}
		return resultGrades;
	}

	@Override
	public void onFailure(Request request, String error) {
		// The dialog is hidden for any failed request, but only request 222 puts the loading view
		// into its error state.
		hideLoadingDialog();
        switch (request.getType())
		{
			case 222:
				loadingView.showError(error);
				break;
			default:
				break;
		}
		toast(error);
	}

    public void hideGridHeader(MyScrollGridView grid) {
		// Every grid gets a header at index 0 in setupGridViews before any show or hide call.
		View headerView = grid.getHeaderView(0);
		headerView.setVisibility(View.GONE);
	}

    public void showGridHeader(MyScrollGridView grid) {
		View headerView = grid.getHeaderView(0);
		headerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Measures one item with unspecified specs and multiplies by a row count. Example: 5 items, 2
	 * columns and a 40 px item give 5 / 2 + 1 = 3 rows, so 120 px. With no more items than
	 * columns, the height is one item. A null adapter leaves the height unchanged.
	 */
	private void adjustGridHeight(GridView gridView, int cols) {
		int gvHeight = 0;
		ListAdapter adapter = gridView.getAdapter();
		if (adapter != null) {
			int count = adapter.getCount();
			View tp = adapter.getView(0, null, gridView); // 初始化GridView的单个Item
			tp.measure(0, 0); // 计算每个Item的高度
			int itemHeight = tp.getMeasuredHeight();
			if (count > cols) { // 说明需要换行
				// 计算gv的总高度
				gvHeight = itemHeight * (count / cols + 1);
			} else {
				gvHeight = itemHeight;
			}
			// 动态设置gv高度
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = gvHeight;
			gridView.setLayoutParams(params);
		}
	}

}
