/*
 * Builds rows for a sectioned list from the BaseRecyclerViewAdapterHelper library. The
 * two-argument constructor makes a header row with a title, and the other wraps one DetailsBean as
 * a content row. Catalog fields and a details list sit alongside, and DetailsBean also carries
 * layout flags such as isLeft, isFirst and isLast.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;
import java.util.List;

public class MouthCalculateItemEntity extends SectionEntity<MouthCalculateItemEntity.DetailsBean> {
    public static final int LIMIT_ALL_1 = 1; //  所有的
    public static final int LIMIT_ALL_MEMBER_2 = 2; //  会员的
    public static final int LIMIT_GOLD_MEMBER_3 = 3; //  金牌会员的

    public int catalog_id;
    public String catalog_name;
    public List<DetailsBean> details;

    public MouthCalculateItemEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MouthCalculateItemEntity(DetailsBean detailsBean) {
        super(detailsBean);
    }

    /**
     * One entry under a section: participant count, pine cone amounts, catalog and rule ids, plus
     * theme colour and position flags.
     */
    public static class DetailsBean implements Serializable{
        public int record_num; //参与人数
        public int groupIndex;//内部用 分组下标
        public int pine_cone;//小类松果
        public int catalog_id;//考试类型 id
        public String catalog_name;
        public int rule_type;
        @Deprecated
        public int gold;//金币
        public int practice_cnt;
        public int resId;//服务器无用
        public boolean isLeft;
        public String themeColor;
        public int purview;//buy_type
        public boolean isFirst;
        public boolean isLast;
        public boolean isCanGetPinecone;
        public int catalog_all_pine_cone; //  可赚取的总松果数
    }
}
