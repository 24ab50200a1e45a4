/*
 * Stores one paper per paper type and business id, plus edition id when OwnApplicationLike.isHYW()
 * is true. saveEntity first deletes any paper matching the new one's type and business, then
 * inserts it. The paper_type field is a ReadingTaskType, so getInstance registers
 * PaperTypeConverter with xUtils before building the instance. That converter maps the type to and
 * from an INTEGER column via its code. DbException is caught and printed throughout.
 */
package com.pelbelor.xxxx.aphone.english.dao;

import android.database.Cursor;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.dao.BaseDao;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;

public class PaperDao extends BaseDao<PaperEntity> {

    private static PaperDao instance;
    
    private PaperDao() {
        super(PaperEntity.class);
    }

    /**
     * The converter is registered only when the instance is first built, so PaperEntity columns of
     * type ReadingTaskType should not be read or written before this has been called once.
     */
    public static PaperDao getInstance() {
        if (instance == null) {
            ColumnConverterFactory.registerColumnConverter(ReadingTaskType.class, new PaperTypeConverter());
            instance = new PaperDao();
        }
        return instance;
    }

    /**
     * Stores a ReadingTaskType column as its integer code.
     */
    private static class PaperTypeConverter implements ColumnConverter {

        /**
         * Rebuilds the type from the integer stored in the column, through
         * ReadingTaskType.fromCode.
         */
        public ReadingTaskType fromCursor(Cursor cursor, int index) {
            return ReadingTaskType.fromCode(cursor.getInt(index));
        }

        /**
         * Turns a string form back into a type with ReadingTaskType.valueOf. A null string gives
         * null instead of being passed on.
         */
        public ReadingTaskType fromString(String fieldString) {
            if (fieldString == null) {
                return null;
            }
            return ReadingTaskType.valueOf(fieldString);
        }

        /**
         * Writes the type's getCode() value as an Integer, or null for a null type. A type whose
         * code is 3 is stored as 3.
         */
        public Object toColumnValue(ReadingTaskType status) {
            return status != null ? Integer.valueOf(status.getCode()) : null;
        }

        /**
         * xUtils calls this when writing a field, so every ReadingTaskType value goes through
         * toColumnValue.
         */
        @Override
        public Object fieldValue2ColumnValue(Object fieldValue) {
            return toColumnValue((ReadingTaskType) fieldValue);
        }

        @Override
        public Object getFieldValue(Cursor cursor, int index) {
            return fromCursor(cursor, index);
        }

        @Override
        public Object getFieldValue(String fieldStringValue) {
            return fromString(fieldStringValue);
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }

    }

    /**
     * Deletes the stored paper with the same type and business first, so the save that follows
     * leaves the new paper as the one kept for that combination. deleteExisting handles its own
     * errors, so the save runs even if the delete failed.
     */
    public void saveEntity(PaperEntity paperEntity){
        deleteExisting(paperEntity);
        try {
            save(paperEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The match uses paper_type and business_id, plus edition_id when isHYW() is true. There is no
     * user filter, so papers of any user with that type and business are removed.
     */
    public void deleteExisting(PaperEntity paperEntity) {
        try {
            if (OwnApplicationLike.isHYW()) {
                delete(WhereBuilder.b("paper_type", "=", paperEntity.paper_type)
                        .and("business_id", "=", paperEntity.business_id)
                        .and("edition_id", "=", OwnApplicationLike.getEditionId()));
            }
            else {
                delete(WhereBuilder.b("paper_type", "=", paperEntity.paper_type)
                        .and("business_id", "=", paperEntity.business_id));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first stored paper with this type and business, plus the current edition when
     * isHYW() is true. It returns null if there is none or the query fails.
     */
    public PaperEntity findByTypeAndBusiness(ReadingTaskType paperType, int businessId){
        PaperEntity paperEntity = null;
        try {
            if (OwnApplicationLike.isHYW()) {
                paperEntity = findFirst(Selector.from(classT).where("paper_type", "=", paperType).and("business_id", "=", businessId).and("edition_id", "=", OwnApplicationLike.getEditionId()));
            }
            else {
                paperEntity = findFirst(Selector.from(classT).where("paper_type", "=", paperType).and("business_id", "=", businessId));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return paperEntity;
    }

}
