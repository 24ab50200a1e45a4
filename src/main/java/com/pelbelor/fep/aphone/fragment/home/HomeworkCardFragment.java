/*
 * Draws one homework card from a serialized HomeworkCardEntity and sends the detail button to the
 * screen for that homework's type. The entity arrives in the arguments bundle and is read in
 * onCreate; initViews draws it and runs again whenever the entity changes. While attached, the
 * fragment listens on the default EventBus for HomeworkCardEvent. For a matching homework it
 * raises the finished count and copies the new score, and onResume reloads the count from
 * preferences. For hand-written word homework the button sends a network request instead, and
 * onRequestSuccess opens the next screen from the reply.
 */
package com.pelbelor.fep.aphone.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.activity.dubbing.DubActivity;
import com.pelbelor.fep.aphone.activity.dubbing.UserDubActivity;
import com.pelbelor.fep.aphone.activity.study.CatalogHomeworkActivity;
import com.pelbelor.fep.aphone.activity.study.HandwritingHomeworkActivity;
import com.pelbelor.fep.aphone.activity.study.HandwritingResultActivity;
import com.pelbelor.fep.aphone.activity.study.HomeworkReadBookActivity;
import com.pelbelor.fep.aphone.activity.study.HomeworkReciteBookActivity;
import com.pelbelor.fep.aphone.activity.study.LessonHomeworkResultActivity;
import com.pelbelor.fep.aphone.activity.study.UnitWordsActivity;
import com.pelbelor.fep.aphone.activity.study.WordHandwritingActivity;
import com.pelbelor.fep.aphone.event.HomeworkCardEvent;
import com.pelbelor.fep.aphone.entity.DubHomeworkEntity;
import com.pelbelor.fep.aphone.entity.HandwritingResultEntity;
import com.pelbelor.fep.aphone.entity.HandwritingScoreEntity;
import com.pelbelor.fep.aphone.entity.HomeworkCardEntity;
import com.pelbelor.fep.aphone.entity.HomeworkType;
import com.pelbelor.fep.aphone.entity.ReadTextEntity;
import com.pelbelor.fep.aphone.entity.course.CourseCatalogEntity;
import com.pelbelor.fep.aphone.entity.question.PaperEntity;
import com.pelbelor.fep.aphone.entity.question.QUserAnswerEntity;
import com.pelbelor.fep.aphone.paper.PaperType;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.fep.aphone.util.question.PaperLauncher;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class HomeworkCardFragment extends BaseFragment implements RequestCallback {
    /**
     * Bundle key under which newInstance stores the serialized entity and onCreate reads it back.
     */
    public static final String KEY_ENTITY = "KEY_ENTITY";

    @ViewInject(R.id.iv_flag)
    private ImageView flagImage;
    @ViewInject(R.id.tv_finish_count)
    private TextView finishCountView;
    @ViewInject(R.id.tv_current_page)
    private TextView currentPageView;
    @ViewInject(R.id.tv_total_page)
    private TextView totalPageView;
    @ViewInject(R.id.tv_type)
    private TextView typeView;
    @ViewInject(R.id.tv_content)
    private TextView contentView;
    @ViewInject(R.id.tv_score)
    private TextView scoreView;
    @ViewInject(R.id.tv_score_text)
    private TextView scoreTextView;
    @ViewInject(R.id.btn_detail)
    private Button detailButton;

    /**
     * Public and changed in place by the event handler, by onResume, and by onClick, which writes
     * ids into the nested homework entity.
     */
    public HomeworkCardEntity entity;

    /**
     * The entity is stored as a Serializable argument, so Android hands it back when it recreates
     * the fragment.
     */
    public static HomeworkCardFragment newInstance(HomeworkCardEntity entity) {
        HomeworkCardFragment fragment = new HomeworkCardFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ENTITY, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, entity stays null; a bundle without an entity only shows an error
        // toast.
        if (getArguments() != null) {
            entity = (HomeworkCardEntity) getArguments().getSerializable(KEY_ENTITY);
            if (entity == null) {
                showToast("数据错误");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_homework_card, container, false);
        // Injection must run before initViews and initListeners, because both read the injected
        // views.
        ViewUtils.inject(this, contentView);
        initViews();
        initListeners();
        return contentView;
    }

    @Override
    public void initViews() {
        // flagImage is null until views are injected, so drawing is skipped until then, for
        // example when an event arrives between onAttach and onCreateView.
        if (flagImage != null && entity != null) {
            // A score above -1 marks the homework as finished; -1 or lower means it is not done
            // yet.
            flagImage.setImageResource(entity.score > -1 ? R.drawable.img_finished : R.drawable.img_not_finished);
            // position is zero-based, so the first card shows 1.
            currentPageView.setText(String.valueOf(entity.position + 1));
            totalPageView.setText(String.valueOf(entity.questionCount));
            finishCountView.setText("已完成 " + String.valueOf(entity.finishedCount) + "/" + String.valueOf(entity.questionCount) + " 个作业");
            contentView.setText(entity.type == HomeworkType.HANDWRITING ? "请在纸质教辅上完成老师布置的作业" : entity.content);
            // Read-book homework appends its required read count: a read_count of 3 adds "（3遍）"
            // after the type name. This cast expects homeworkEntity to be a ReadTextEntity for
            // that type.
            typeView.setText(entity.type == HomeworkType.READ_BOOK ?
                    (entity.type.getTypeName() + "（" + String.valueOf(((ReadTextEntity) entity.homeworkEntity).read_count) + "遍）") :
                    (entity.type.getTypeName()));
            // Integer division by 100, so a stored score of 8550 shows as 85.
            scoreView.setText(entity.score > -1 ? String.valueOf(entity.score / 100) : "");
            // Hand-writing homework never shows a score, even once it is finished.
            scoreView.setVisibility(entity.score > -1 && entity.type != HomeworkType.HANDWRITING ? View.VISIBLE : View.INVISIBLE);
            scoreTextView.setVisibility(entity.score > -1 && entity.type != HomeworkType.HANDWRITING ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void initListeners() {
        // onClick is declared as an override, so the fragment serves as the click listener through
        // BaseFragment.
        detailButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_detail:
                // Each branch writes the card's homework id into the nested entity before
                // launching. The course_type and read_type values set here are what the target
                // screen receives to tell the kinds apart.
                switch (entity.type) {
                    // The course-catalog kinds MORNING, PRE, AFTER and GRAMMAR differ only in
                    // course_type: 1, 2, 3 and 5.
                    case MORNING:
                        CourseCatalogEntity morningCatalogEntity = (CourseCatalogEntity) entity.homeworkEntity;
                        morningCatalogEntity.homework_id = entity.homeworkId;
                        morningCatalogEntity.course_type = 1;
                        CatalogHomeworkActivity.start(getContext(), morningCatalogEntity);
                        break;
                    case READ_BOOK:
                        ReadTextEntity readEntity = (ReadTextEntity) entity.homeworkEntity;
                        readEntity.homework_id = entity.homeworkId;
                        readEntity.read_type = 1;
                        readEntity.is_new_homework = entity.isNewHomework;
                        // New-style homework goes to the result screen once it has a score;
                        // otherwise it opens reading with the flag false.
                        if (entity.isNewHomework == 1) {
                            if (entity.score > -1) {
                                LessonHomeworkResultActivity.start(getContext(), readEntity);
                            } else {
                                HomeworkReadBookActivity.start(getContext(), readEntity, readEntity.homework_id, false, readEntity.grade_id, readEntity.term);
                            }
                        } else {
                            // Old-style homework that already has a score reopens the reading
                            // screen with the flag true.
                            if (entity.score > -1) {
                                HomeworkReadBookActivity.start(getContext(), readEntity, readEntity.homework_id, true, readEntity.grade_id, readEntity.term);
                            } else {
                                // The saved progress is a comma-separated string under
                                // "<homeworkId>_read". Its first field is the recorded page. With
                                // "3,a" there is 1 field after the page, fewer than 3 - 1 = 2, so
                                // the flag is false; with "3,a,b" it is true. A page of 1 or less
                                // also gives true. If nothing is saved, the flag is false.
                                String readValue = PrefsUtil.getString(getContext(), entity.homeworkId + "_read", "");
                                if (!TextUtils.isEmpty(readValue)) {
                                    String[] readValues = readValue.split(",");
                                    // The first field must be numeric, because Integer.parseInt
                                    // throws NumberFormatException on anything else.
                                    if (readValues.length > 0 && Integer.parseInt(readValues[0]) > 1) {
                                        int recordPage = Integer.parseInt(readValues[0]);
                                        if (readValues.length - 1 < recordPage - 1) {
                                            HomeworkReadBookActivity.start(getContext(), readEntity, readEntity.homework_id, false, readEntity.grade_id, readEntity.term);
                                        } else {
                                            HomeworkReadBookActivity.start(getContext(), readEntity, readEntity.homework_id, true, readEntity.grade_id, readEntity.term);
                                        }
                                    } else {
                                        HomeworkReadBookActivity.start(getContext(), readEntity, readEntity.homework_id, true, readEntity.grade_id, readEntity.term);
                                    }
                                } else {
                                    HomeworkReadBookActivity.start(getContext(), readEntity, readEntity.homework_id, false, readEntity.grade_id, readEntity.term);
                                }
                            }
                        }
                        break;
                    // Same flow as READ_BOOK, but with read_type 2 and the recite screen.
                    case RECITE_BOOK:
                        ReadTextEntity recitEntity = (ReadTextEntity) entity.homeworkEntity;
                        recitEntity.homework_id = entity.homeworkId;
                        recitEntity.read_type = 2;
                        recitEntity.is_new_homework = entity.isNewHomework;
                        if (entity.isNewHomework == 1) {
                            if (entity.score > -1) {
                                LessonHomeworkResultActivity.start(getContext(), recitEntity);
                            } else {
                                HomeworkReciteBookActivity.start(getContext(), recitEntity, recitEntity.homework_id, false, recitEntity.grade_id, recitEntity.term);
                            }
                        } else {
                            if (entity.score > -1) {
                                HomeworkReciteBookActivity.start(getContext(), recitEntity, recitEntity.homework_id, true, recitEntity.grade_id, recitEntity.term);
                            } else {
                                // Saved recite progress is stored under "<homeworkId>_recite" and
                                // follows the same page and field-count rule as reading. With
                                // "4,a,b,c", 3 fields follow page 4, which is not fewer than 3, so
                                // the flag is true.
                                String recitValue = PrefsUtil.getString(getContext(), entity.homeworkId + "_recite", "");
                                if (!TextUtils.isEmpty(recitValue)) {
                                    String[] recitValues = recitValue.split(",");
                                    if (recitValues.length > 0 && Integer.parseInt(recitValues[0]) > 1) {
                                        int recordPage = Integer.parseInt(recitValues[0]);
                                        if (recitValues.length - 1 < recordPage - 1) {
                                            HomeworkReciteBookActivity.start(getContext(), recitEntity, recitEntity.homework_id, false, recitEntity.grade_id, recitEntity.term);
                                        } else {
                                            HomeworkReciteBookActivity.start(getContext(), recitEntity, recitEntity.homework_id, true, recitEntity.grade_id, recitEntity.term);
                                        }
                                    } else {
                                        HomeworkReciteBookActivity.start(getContext(), recitEntity, recitEntity.homework_id, true, recitEntity.grade_id, recitEntity.term);
                                    }
                                } else {
                                    HomeworkReciteBookActivity.start(getContext(), recitEntity, recitEntity.homework_id, false, recitEntity.grade_id, recitEntity.term);
                                }
                            }
                        }
                        break;
                    case PRE:
                        CourseCatalogEntity catalogEntity = (CourseCatalogEntity) entity.homeworkEntity;
                        catalogEntity.homework_id = entity.homeworkId;
                        catalogEntity.course_type = 2;
                        CatalogHomeworkActivity.start(getContext(), catalogEntity);
                        break;
                    case AFTER:
                        CourseCatalogEntity catalogEntity2 = (CourseCatalogEntity) entity.homeworkEntity;
                        catalogEntity2.homework_id = entity.homeworkId;
                        catalogEntity2.course_type = 3;
                        CatalogHomeworkActivity.start(getContext(), catalogEntity2);
                        break;
                    case GRAMMAR:
                        CourseCatalogEntity grammarEntity = (CourseCatalogEntity) entity.homeworkEntity;
                        grammarEntity.homework_id = entity.homeworkId;
                        grammarEntity.course_type = 5;
                        CatalogHomeworkActivity.start(getContext(), grammarEntity);
                        break;
                    // Word recitation passes the whole card entity rather than a nested one.
                    case RECITE_WORD:
                        UnitWordsActivity.launch(getActivity(), entity);
                        break;
                    case EXERCISE:
                    case EXAM:
                        // Exercises and exams share the Homework_Exercise paper type. The card's
                        // type and score are copied in so the paper screen receives both, and
                        // questionGuIds must already be a String[] for the cast.
                        PaperEntity paperEntity = new PaperEntity(PaperType.Homework_Exercise, entity.homeworkId, entity.score);
                        paperEntity.is_new_homework = entity.isNewHomework;
                        paperEntity.type = entity.type;
                        paperEntity.score = entity.score;
                        PaperLauncher.start((BaseActivity) getActivity(), paperEntity, (String[]) entity.questionGuIds, null);
                        break;
                    case DUB:
                        DubHomeworkEntity dubEntity = (DubHomeworkEntity) entity.homeworkEntity;
                        // With a dubId of 0, a fresh catalog entity is built from the dub
                        // homework's catalog fields with course_type 7. Any other dubId opens that
                        // user dub through UserDubActivity.
                        if (entity.dubId == 0) {
                            CourseCatalogEntity catalogEntity1 = new CourseCatalogEntity();
                            catalogEntity1.catalog_id = dubEntity.catalog_id;
                            catalogEntity1.homework_id = entity.homeworkId;
                            catalogEntity1.course_type = 7;
                            catalogEntity1.catalog_en_text = dubEntity.catalog_en_text;
                            catalogEntity1.catalog_zh_text = dubEntity.catalog_zh_text;
                            catalogEntity1.image_url = dubEntity.cover_image_url;
                            DubActivity.start(getContext(), catalogEntity1);
                        } else {
                            UserDubActivity.startByDubIdAndHomework(getContext(), entity.dubId, entity.homeworkId);
                        }
                        break;
                    case WRITE_WORD:
                        // Replies come back in onRequestSuccess, keyed by request type. 242 is
                        // sent for a scored homework and returns the stored answers; 244 returns
                        // the words to write.
                        if (entity.score > -1) {
                            execute(RequestFactory.create(242, entity.homeworkId), this);
                        } else {
                            execute(RequestFactory.create(244, new Object[]{entity.wordIds}), this);
                        }
                        break;
                    case HANDWRITING:
                        HandwritingHomeworkActivity.start(getContext(), entity);
                        break;
                }
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted HomeworkCardEvent while the fragment
     * is registered. Events for other homework ids are ignored.
     */
    public void onEventMainThread(HomeworkCardEvent event) {
        if (event != null && event.entity != null && event.entity.homeworkId == entity.homeworkId) {
            // Any event for this homework counts as one more finished item, even when its type
            // differs from the card's and no score is copied.
            entity.finishedCount++;
            if (event.entity.type == entity.type) {
                switch (event.entity.type) {
                    case MORNING:
                    case PRE:
                    case AFTER:
                    case GRAMMAR:
                        if (event.args != null && event.args.length > 0) {
                            // The first argument must be an Integer catalog id. The score is taken
                            // only when it matches: args {12} updates a card whose catalog_id is
                            // 12.
                            if ((int) event.args[0] == ((CourseCatalogEntity) entity.homeworkEntity).catalog_id) {
                                entity.score = event.entity.score;
                            }
                        }
                        break;
                    case READ_BOOK:
                    case RECITE_BOOK:
                        // args must hold at least one Integer, which is matched against the lesson
                        // id. A match also marks the lesson finished.
                        if (event.args != null) {
                            if ((int) event.args[0] == ((ReadTextEntity) entity.homeworkEntity).lesson_id) {
                                entity.score = event.entity.score;
                                ((ReadTextEntity) entity.homeworkEntity).if_finished = 1;
                            }
                        }
                        break;
                    case WRITE_WORD:
                    case RECITE_WORD:
                    case EXERCISE:
                    case EXAM:
                    case HANDWRITING:
                        // These kinds have no nested id to match, so any same-type event for this
                        // homework sets the score.
                        entity.score = event.entity.score;
                        break;
                    case DUB:
                        if (event.args != null) {
                            // A matching catalog also stores the new dubId, so the next tap opens
                            // that user dub instead of starting a new session.
                            if ((int) event.args[0] == ((DubHomeworkEntity) entity.homeworkEntity).catalog_id) {
                                entity.score = event.entity.score;
                                entity.dubId = event.entity.dubId;
                            }
                        }
                        break;
                }
            }
            // Redraws even when only the finished count changed.
            initViews();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach set the window in which onEventMainThread
        // can fire.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A count saved under "finished_count_<homeworkId>" replaces the in-memory one, including
        // any increments from events. If nothing is saved, the current count is kept.
        entity.finishedCount = PrefsUtil.getInt(getContext(), "finished_count_" + String.valueOf(entity.homeworkId), entity.finishedCount);
        initViews();
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // The loading dialog is dismissed before any branch, whether the reply succeeded or not.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 244:
                    // The raw list goes to the word-writing screen; a missing or empty list shows
                    // a retry toast.
                    ArrayList writeWordEntities = (ArrayList) response.getData();
                    if (writeWordEntities != null && !writeWordEntities.isEmpty()) {
                        WordHandwritingActivity.start((zhl.common.base.BaseActivity) getActivity(), writeWordEntities, entity.homeworkId);
                    } else {
                        showToast("数据错误，请重试");
                    }
                    break;
                case 242:
                    List<QUserAnswerEntity> entities = (List<QUserAnswerEntity>) response.getData();
                    if (entities != null && !entities.isEmpty()) {
                        HandwritingScoreEntity resultEntity = new HandwritingScoreEntity();
                        resultEntity.homework_id = entity.homeworkId;
                        // Inside the loop, the name entity refers to the answer being read and
                        // hides the card field, so the homework id is read before the loop.
                        resultEntity.resultList = new ArrayList<>();
                        int right_count = 0;
                        for (QUserAnswerEntity entity : entities) {
                            HandwritingResultEntity handwritingResultEntity = new HandwritingResultEntity();
                            handwritingResultEntity.isCorrect = entity.if_right == 1;
                            if (entity.if_right == 1) {
                                right_count++;
                            }
                            handwritingResultEntity.result = entity.word_content;
                            handwritingResultEntity.answer = entity.user_answer;
                            handwritingResultEntity.id = entity.word_id;
                            resultEntity.resultList.add(handwritingResultEntity);
                        }
                        resultEntity.right_count = right_count;
                        resultEntity.wrong_count = entities.size() - right_count;
                        // Percentage of right answers by integer division: 3 right out of 4 gives
                        // 75, and 2 out of 3 gives 66. The list is checked to be non-empty, so the
                        // divisor is never zero.
                        resultEntity.score = right_count * 100 / entities.size();
                        HandwritingResultActivity.start((zhl.common.base.BaseActivity) getActivity(), resultEntity, false);
                    } else {
                        showToast("数据错误，请重试");
                    }
                    break;
            }
        } else {
            // A reply that is not successful shows its server message as a toast.
            showToast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        hideLoadingDialog();
        showToast(message);
    }
}
