/*
 * Opens one SQLite database per entity DAO and migrates its schema from an older version to the
 * current one. Subclasses either pass a user id to get a per-user database file, or they use the
 * shared application database that the build type selects. onUpdate runs the migration steps by
 * falling through a switch on the old version. Every step except the paper renumbering goes
 * through execSql, which logs a failing statement and carries on, so one bad statement does not
 * stop the later ones. getVersion fixes the number these steps lead to.
 */
package com.pelbelor.xxxx.aphone.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.DAOImpl;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.config.AppConfig;

import zhl.common.utils.CommonUtils;

/**
 * Description : 重写Dao 用于自动升级操作
 */
public class BaseDao<T> extends DAOImpl<T> {
    /** The context a DAO was opened with, where its getInstance keeps it. */
    protected Context mContext;

    /**
     * Each user gets a separate database file whose name is the user id, e.g. userId 42 gives
     * getExternalStoragePath() + "/zhljjyy/tsd/db/42".
     */
    public BaseDao(Context context, Class<T> classT, long userId) {
        super(context, classT, CommonUtils.getExternalStoragePath() + "/zhljjyy/tsd/db/" + userId);
    }

    /**
     * Used by every singleton DAO here that passes no user id. It takes the application context
     * itself, so callers need none, and all of these DAOs share one database file. Debug builds
     * put that file at a fixed path on external storage; other builds pass the bare name xxfz.db.
     */
    public BaseDao(Class<T> classT) {
        super(OwnApplicationLike.getOauthApplicationContext(),
                classT,
                AppConfig.IS_DEBUG
                        ? CommonUtils.getExternalStoragePath() + "/zhljjyy/db/xxfz_debug.db"
                        : "xxfz.db");
    }

    @Override
    public void onUpdate(DbUtils db, int oldVersion, int newVersion) {
        // Equal versions mean there is nothing to migrate, so no step runs.
        if (oldVersion == newVersion) {
            return;
        }
        // No case ends with break, so control enters at the label for the old version and falls
        // through every later step down to default. For example, oldVersion 17 runs the steps
        // under 17, 18 and 19 in that order. An old version of 0, or one above 19, reaches only
        // default and changes nothing. Each step must therefore stay valid when run after all the
        // steps above it.
        switch (oldVersion) {
            // Case N holds the statements that bring a version-N database forward; the label only
            // picks where to start.
            case 1:
                //删除所有的教材信息
                execSql(db, "DELETE FROM com_pelbelor_xxxx_aphone_entity_BookVersionEntity");
            case 2:
                //添加字段
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_SpokenResultEntity ADD COLUMN share_id INTEGER");
            case 3:
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity ADD COLUMN parent_guid TEXT");
            case 4:
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_outward_OutwardLessonEntity ADD COLUMN source_type INTEGER");
                execSql(db, "DELETE FROM com_pelbelor_xxxx_aphone_entity_outward_OutwardLessonEntity");
            case 5:
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_GiftEntity ADD COLUMN dynamic_image_url TEXT");
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_GiftEntity ADD COLUMN dynamic_audio_url TEXT");
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_GiftEntity ADD COLUMN dynamic_image_id INTEGER");
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_GiftEntity ADD COLUMN dynamic_audio_id INTEGER");
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_MyGiftEntity ADD COLUMN dynamic_image_url TEXT");
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_MyGiftEntity ADD COLUMN dynamic_audio_url TEXT");
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_MyGiftEntity ADD COLUMN dynamic_image_id INTEGER");
                execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_MyGiftEntity ADD COLUMN dynamic_audio_id INTEGER");
                // These updates call execNonQuery directly instead of execSql, so the first
                // failing statement skips the rest and lands in the catch.
                try {
                    // The five updates rotate paper_type 1 to 2, 2 to 3 and 3 to 1, using 100 and
                    // 200 as placeholders so no row is moved twice. Tracing a row with 1: step one
                    // makes it 100 and step four makes it 2. A row with 3 becomes 1 only after
                    // step one has already run, so it stays 1.
                    db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_PaperEntity set paper_type = 100 where paper_type = 1 ");
                    db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_PaperEntity set paper_type = 200 where paper_type = 2 ");
                    db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_PaperEntity set paper_type = 1 where paper_type = 3 ");
                    db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_PaperEntity set paper_type = 2 where paper_type = 100 ");
                    db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_PaperEntity set paper_type = 3 where paper_type = 200 ");


                    // group_name gets the same rotation through the 100_ and 200_ placeholders, in
                    // the same order as the paper_type updates above.
                    db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity set group_name = replace(group_name,'1_','100_') where group_name like '1_%'");
                    db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity set group_name = replace(group_name,'2_','200_') where group_name like '2_%'");
                    db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity set group_name = replace(group_name,'3_','1_')   where group_name like '3_%'");
                    db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity set group_name = replace(group_name,'100_','2_') where group_name like '100_%'");
                    db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity set group_name = replace(group_name,'200_','3_') where group_name like '200_%'");
                } catch (Exception e) {
                    // If any update failed, both tables are emptied so that no rows keep a mix of
                    // old and new numbering.
                    execSql(db, "DELETE FROM com_pelbelor_xxxx_aphone_entity_question_PaperEntity");
                    execSql(db, "DELETE FROM com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity");
                }
            case 6:
                execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_entity_spoken_LessonPKResultEntity ADD COLUMN type INTEGER");
            case 7:
                execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_entity_question_PaperEntity ADD COLUMN sub_question_index_string TEXT");
            case 8:
                execSql(db, "ALTER TABLE message_version_one ADD COLUMN remark TEXT");
            case 9:
                execSql(db, "ALTER TABLE message_version_one ADD COLUMN jump_op TEXT");
                execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_BookDownloadInfoEntity");
                execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_BookPageEntity");
                execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_BookVersionEntity");
                execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_ContentEntity");
                execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_ResourceFileEn");
                execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_spoken_LessonEntity");
                execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_AppAdConfigEntity");
                execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_BookUnitEntity");
            case 10:
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookDownloadInfoEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookVersionEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ContentEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ResourceFileEn");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_spoken_LessonEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookUnitEntity");
            // Case 11 has no statements of its own and falls straight into case 12.
            case 11:
            case 12:
                execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_entity_dubbing_DubEntity ADD COLUMN fluency INTEGER");
                execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_entity_dubbing_DubEntity ADD COLUMN integrity INTEGER");
                execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_entity_dubbing_DubEntity ADD COLUMN pronunciation  INTEGER");
            case 13:
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_question_PaperEntity");
            case 14:
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_question_QUserAnswerEntity");
                // When starting from 13, this table is already gone when this second DROP runs, so
                // the DROP fails and execSql only logs it.
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_question_PaperEntity");
            case 15:
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_AppAdConfigEntity");
            case 16:
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookDownloadInfoEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookVersionEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ContentEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ResourceFileEn");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_spoken_LessonEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookUnitEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageDataEntity");
            case 17:
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookDownloadInfoEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookVersionEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ContentEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ResourceFileEn");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookUnitEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageDataEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_dubbing_DubEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonSentenceEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonPKResultEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonCountRankEntity");
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_question_PaperEntity");
            case 18:
                execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_english_entity_abctime_ABCTimeBookEntity ADD COLUMN zip_version INTEGER");
            case 19:
                execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_zhltime_ZHLTimeBookEntity");
            // Reached on every path through the switch; it does nothing.
            default:
        }

    }

    /**
     * Runs one statement and only prints a DbException, so a column that already exists or a table
     * that is already gone does not stop the rest of the migration.
     */
    private void execSql(DbUtils dbUtils, String sql) {
        try {
            dbUtils.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVersion() {
        // The version onUpdate migrates to. Raising it makes a database at an older number start
        // at its case label and run every step below it. Because equal versions return early, the
        // steps under case 19 currently run only by falling through from a lower version.
        return 19;
    }
}
