/*
 * Builds rows for a sectioned list. Each instance is either a header made from a text title or an
 * item wrapping one ModuleListBean, following the two SectionEntity constructors. catalog_id, name
 * and module_list are separate public fields holding catalog data, whichever constructor was used.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;
import java.util.List;

public class ChineseSentenceItemEntity extends SectionEntity<ChineseSentenceItemEntity.ModuleListBean> {

    public int catalog_id;

    public String name;

    public List<ModuleListBean> module_list;

    /**
     * The isHeader flag and text go straight to SectionEntity.
     */
    public ChineseSentenceItemEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ChineseSentenceItemEntity(ModuleListBean moduleListBean) {
        super(moduleListBean);
    }

    /**
     * Serializable with default form, so a module can be passed whole.
     */
    public static class ModuleListBean implements  Serializable{

        public int module_id;

        public String name;

        public int volumn;

        public int resId;
        public String themeColor;

        public int module_all_pine_cone;

        public int today_pine_cone;

        public int grade_id;
        public int lock;
        public int groupIndex;
        public String groupName;

        public int itemIndex;
        public boolean isCanGetPinecone;
        public boolean isFirst;
        public boolean isLast;
        public boolean isLeft;
    }
}
