/*
 * Provides one lazily created data-access object over ResourceFileEn rows, which it selects by id
 * and type or by a book group name. When OwnApplicationLike.isHYW() is true, lookups by id add an
 * edition_id condition, and group names gain a "_" plus edition-id suffix, so results are limited
 * to the current edition. Every DbException is printed and swallowed, so a failing finder returns
 * null and a failing write gives the caller no sign of the failure.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;

import java.util.ArrayList;
import java.util.List;

public class ResourceFileDao extends BaseDao<ResourceFileEn> {
    private static ResourceFileDao instance;

    private ResourceFileDao() {
        super(ResourceFileEn.class);
    }

    public static ResourceFileDao getInstance() {
        if (instance == null) {
            instance = new ResourceFileDao();
        }
        return instance;
    }

    @Override
    public void saveOrUpdateAll(List<ResourceFileEn> list) {
        setConfigAllowTransaction(true);
        try {
            // A failure here is only printed, so the caller cannot tell whether any of the list
            // was saved.
            super.saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the query throws; in the HYW case, a row stored under another edition does
     * not match.
     */
    public ResourceFileEn findByIdAndType(long id, int type) {
        ResourceFileEn resourceFileEn = null;
        try {
            if (OwnApplicationLike.isHYW()) {
                resourceFileEn = findFirst(Selector.from(classT).where("id", "=", id)
                        .and("type", "=", type).and("edition_id", "=", OwnApplicationLike.getEditionId()));
            } else {
                resourceFileEn = findFirst(Selector.from(classT).where("id", "=", id)
                        .and("type", "=", type));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return resourceFileEn;
    }

    /**
     * 删除教材下全部文件缓存
     *
     * @param subject_id       学科ID
     * @param teaching_type_id 学段ID
     * @param grade_level_id   年级ID
     * @param term_type_id     册次ID
     * @param version_id       版本ID
     */
    public void deleteByBookKey(int subject_id, int teaching_type_id,
                                int grade_level_id, int term_type_id, int version_id) {
        try {
            if (OwnApplicationLike.isHYW()) {
                // For example, subject 1, teaching type 2, grade 3, term 1 and version 5 give
                // "book_1_2_3_1_5", and the HYW case appends "_" plus the edition id. The string
                // must equal the group_name stored on the rows.
                super.delete(WhereBuilder.b("group_name", "=",
                        "book_" + subject_id + "_" + teaching_type_id + "_" + grade_level_id + "_"
                                + term_type_id + "_" + version_id + "_" + OwnApplicationLike.getEditionId()));
            } else {
                super.delete(WhereBuilder.b("group_name", "=",
                        "book_" + subject_id + "_" + teaching_type_id + "_" + grade_level_id + "_"
                                + term_type_id + "_" + version_id));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * findByBookKey builds the same group name as deleteByBookKey, so any change to the key format
     * must be made in both methods, or deletes and lookups will target different rows.
     */
    public List<ResourceFileEn> findByBookKey(int subject_id, int teaching_type_id,
                                              int grade_level_id, int term_type_id, int version_id) {
        List<ResourceFileEn> list = null;
        try {
            if (OwnApplicationLike.isHYW()) {
                String name = "book_" + subject_id + "_" + teaching_type_id + "_" + grade_level_id + "_"
                        + term_type_id + "_" + version_id + "_" + OwnApplicationLike.getEditionId();
                list = findAll(Selector.from(classT).where("group_name", "=",
                        name));
            } else {
                list = findAll(Selector.from(classT).where("group_name", "=",
                        "book_" + subject_id + "_" + teaching_type_id + "_" + grade_level_id + "_"
                                + term_type_id + "_" + version_id));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Matches any id in the list that also has the given type, and the current edition in the HYW
     * case; returns null if the query throws.
     */
    public ArrayList<ResourceFileEn> findByIdsAndType(ArrayList<Long> ids, int type) {
        ArrayList<ResourceFileEn> list = null;
        try {
            if (OwnApplicationLike.isHYW()) {
                list = (ArrayList<ResourceFileEn>) findAll(Selector.from(classT).where("id", "in", ids)
                        .and("type", "=", type).and("edition_id", "=", OwnApplicationLike.getEditionId()));
            } else {
                list = (ArrayList<ResourceFileEn>) findAll(Selector.from(classT).where("id", "in",
                        ids).and("type", "=", type));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void deleteAll() {
        try {
            // An exception is printed and not rethrown, so callers of deleteAll cannot tell
            // whether the rows were removed.
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Same as findByIdAndType. */
    public ResourceFileEn findResource(long id, int type) {
        return findByIdAndType(id, type);
    }

    /** Same as findByIdAndType. */
    public ResourceFileEn findByPathAndType(long id, int type) {
        return findByIdAndType(id, type);
    }

    /** Same as findByIdsAndType. */
    public ArrayList<ResourceFileEn> findResources(ArrayList<Long> ids, int type) {
        return findByIdsAndType(ids, type);
    }
}
