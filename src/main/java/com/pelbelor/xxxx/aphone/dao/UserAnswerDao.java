/*
 * Stores a user's answers grouped by a group_name column. Saving for a paper or a named group
 * first deletes every row with that group name, then inserts the new list, so each group holds
 * only the latest saved set. Paper group names come from groupNameOf. getUserGroupPrefix builds a
 * separate prefix from the user id and the static lesson, chapter and section flags of
 * QuestionWebViewActivity. Every DbException is printed and swallowed.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionWebViewActivity;

import java.util.List;

public class UserAnswerDao extends BaseDao<QUserAnswerEntity> {
    private static UserAnswerDao instance;

    private UserAnswerDao() {
        super(QUserAnswerEntity.class);
    }

    public static UserAnswerDao getInstance() {
        if (instance == null) {
            instance = new UserAnswerDao();
        }
        return instance;
    }

    /**
     * For example, user 7 with flags 1, 2 and 3 gives "7_1_2_3"; in the HYW case with edition 4,
     * it gives "7_1_2_3_homework4", with no separator before the edition. The flags are static, so
     * the result depends on what the activity last set.
     */
    public static String getUserGroupPrefix() {
        String prefix;
        if (OwnApplicationLike.isHYW()) {
            prefix = OwnApplicationLike.getUserId() + "_" + QuestionWebViewActivity.lessonFlag
                    + "_" + QuestionWebViewActivity.chapterFlag + "_" + QuestionWebViewActivity.sectionFlag + "_homework" + OwnApplicationLike.getEditionId();
        } else {
            prefix = OwnApplicationLike.getUserId() + "_" + QuestionWebViewActivity.lessonFlag
                    + "_" + QuestionWebViewActivity.chapterFlag + "_" + QuestionWebViewActivity.sectionFlag;
        }
        return prefix;
    }

    /**
     * A null or empty list returns before the delete, so the existing rows stay; otherwise each
     * answer's group_name is overwritten with the paper's name.
     */
    public void saveForPaper(List<QUserAnswerEntity> list, PaperEntity paper) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (QUserAnswerEntity answer : list)
            answer.group_name = groupNameOf(paper);

        // The delete and the insert are separate calls; if saveAll then fails, the error is only
        // printed and the group is left empty.
        deleteByPaper(paper);
        saveAll(list);
    }

    /**
     * Unlike saveForPaper, this does not set group_name on the entities, so callers must set it to
     * groupName themselves, or findByGroup will not find the rows.
     */
    public void saveForGroup(List<QUserAnswerEntity> list, String groupName) {
        if (list == null || list.size() == 0) {
            return;
        }

        deleteByGroup(groupName);
        saveAll(list);
    }

    public void deleteByPaper(PaperEntity paper) {
        setConfigAllowTransaction(true);
        try {
            delete(WhereBuilder.b("group_name", "=", groupNameOf(paper)));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteByGroup(String group) {
        setConfigAllowTransaction(true);
        try {
            delete(WhereBuilder.b("group_name", "=", group));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<QUserAnswerEntity> findByPaper(PaperEntity paper) {
        List<QUserAnswerEntity> list = null;
        try {
            list = findAll(Selector.from(classT).where("group_name", "=", groupNameOf(paper)));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    public List<QUserAnswerEntity> findByGroup(String group) {
        List<QUserAnswerEntity> list = null;
        try {
            list = findAll(Selector.from(classT).where("group_name", "=", group));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * A null or empty list gives an empty array; otherwise the guids keep the list's order.
     */
    public String[] toQuestionGuids(List<QUserAnswerEntity> list) {
        String[] guids;
        if (list == null || list.size() == 0) {
            guids = new String[0];
        } else {
            guids = new String[list.size()];
            for (int i = 0; i < list.size(); i++)
                guids[i] = list.get(i).question_guid;
        }

        return guids;
    }

    /**
     * The paper and its paper_type must be non-null; for example, a code "X" with business id 15
     * gives "X_15".
     */
    public String groupNameOf(PaperEntity paper) {
        return paper.paper_type.getCode()
                + "_" + paper.business_id;
    }

    @Override
    public void saveAll(List<QUserAnswerEntity> list) {
        // Requested before each batch insert; saveAll adds new rows, which is why the save methods
        // delete the group first.
        setConfigAllowTransaction(true);
        try {
            super.saveAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveOrUpdateAll(List<QUserAnswerEntity> list) {
        setConfigAllowTransaction(true);
        try {
            super.saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
