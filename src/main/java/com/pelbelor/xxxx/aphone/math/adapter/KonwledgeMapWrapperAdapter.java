/*
 * Turns a three-level course catalog tree into a flat list for a RecyclerView and styles each row
 * by its level. The list adapter must be obtained through getListAdapter before showCatalog or
 * showCatalogDefault is called, since both push data into it. Those calls first reset every node's
 * expand state and mark the target catalog and its ancestors through if_expand. Then buildItemList
 * flattens the tree, adding children only under marked parents and setting isExpanded on those
 * parents. The inner adapter reads the stored catalogs, these flags and each row's position in the
 * flat list to pick icons, lines, spacing and height.
 */
package com.pelbelor.xxxx.aphone.math.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogLevel0;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogLevel1;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogLevel2;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogsEntity;
import com.pelbelor.xxxx.aphone.ui.math.StudyAchievement;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.CommonUtils;

public class KonwledgeMapWrapperAdapter {
    /**
     * Created lazily by getListAdapter; showCatalog and showCatalogDefault dereference it
     * directly, so getListAdapter has to run before them.
     */
    private KonwledgeMapListAdapter listAdapter;
    // catalog结构数据
    private CatalogsEntity catalogs;

    private static final int DEFAULT_LEVEL = 1;

    public KonwledgeMapWrapperAdapter() {
    }

    public KonwledgeMapListAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new KonwledgeMapWrapperAdapter.KonwledgeMapListAdapter(new ArrayList<>());
        }
        return listAdapter;
    }


    /**
     * Stores the tree so the row binders can read its study status, marks catalogId and its
     * ancestors, and replaces the adapter's data with the rebuilt flat list.
     */
    public void showCatalog(CatalogsEntity catalogs, long catalogId) {
        this.catalogs = catalogs;
        expandToCatalog(catalogs, catalogId);
        listAdapter.setNewData(buildItemList(catalogs));
    }

    // 默认展开第一条
    public void showCatalogDefault(CatalogsEntity catalogs) {
        this.catalogs = catalogs;
        // An id of 0 makes expandToCatalog choose the first deepest catalog, so passing 0 to
        // showCatalog behaves the same as this call.
        expandToCatalog(catalogs, 0);
        listAdapter.setNewData(buildItemList(catalogs));
    }




    /**
     * 展开指定目录及其所在的上级目录，catalogId为0时取第一条最深层级的目录
     */
    private void expandToCatalog(CatalogsEntity catalogsEntity, long catalogId) {

        // A null tree or null top-level list leaves every flag untouched, and buildItemList then
        // yields an empty list.
        if (catalogsEntity == null || catalogsEntity.getCourse_catalog_list() == null) {
            return;
        }

        // Follows the first child at each level as deep as it goes; for example, a first root 10
        // whose first child 11 has first child 12 gives catalogId 12, while a first root with no
        // children gives 10.
        if (catalogId == 0 && catalogsEntity != null && catalogsEntity.getCourse_catalog_list() != null) {
            List<CatalogLevel0> courseCatalogList = catalogsEntity.getCourse_catalog_list();
            if (courseCatalogList != null && courseCatalogList.size() > 0) {
                catalogId = courseCatalogList.get(0).getCatalog_id();
                List<CatalogLevel1> subItems1 = courseCatalogList.get(0).getSubItems();
                if (subItems1 != null && subItems1.size() > 0) {
                    catalogId = subItems1.get(0).getCatalog_id();
                    List<CatalogLevel2> subItems2 = subItems1.get(0).getSubItems();
                    if (subItems2 != null && subItems2.size() > 0) {
                        catalogId = subItems2.get(0).getCatalog_id();
                    }
                }
            }
        }

        // Every node that was marked or expanded is reset first, so only the new target path stays
        // marked; ids are compared at all three levels, and each matching node is marked along
        // with its ancestors.
        for (CatalogLevel0 catalogLevel0 : catalogsEntity.getCourse_catalog_list()) {
            if (catalogLevel0.getIf_expand() == 1 || catalogLevel0.isExpanded()) {
                // 收起原来的目录
                catalogLevel0.setIf_expand(0);
                catalogLevel0.setExpanded(false);
            }
            if (catalogId == catalogLevel0.getCatalog_id()) {
                catalogLevel0.setIf_expand(1);
            }
            if (catalogLevel0.getSubItems() == null) {
                continue;
            }
            for (CatalogLevel1 catalogLevel1 : catalogLevel0.getSubItems()) {
                if (catalogLevel1.getIf_expand() == 1 || catalogLevel1.isExpanded()) {
                    // 收起原来的目录
                    catalogLevel1.setIf_expand(0);
                    catalogLevel1.setExpanded(false);
                }
                // A match one level down also marks the parent, which is what makes buildItemList
                // list this row under it.
                if (catalogId == catalogLevel1.getCatalog_id()) {
                    catalogLevel1.setIf_expand(1);
                    catalogLevel0.setIf_expand(1);
                }
                if (catalogLevel1.getSubItems() == null) {
                    continue;
                }
                for (CatalogLevel2 catalogLevel2 : catalogLevel1.getSubItems()) {
                    if (catalogLevel2.getIf_expand() == 1 || catalogLevel2.isExpanded()) {
                        // 收起原来的目录
                        catalogLevel2.setIf_expand(0);
                        catalogLevel2.setExpanded(false);
                    }
                    // Marking all three levels keeps the whole path open; in the example above,
                    // finding 12 sets if_expand on 12, 11 and 10.
                    if (catalogId == catalogLevel2.getCatalog_id()) {
                        catalogLevel2.setIf_expand(1);
                        catalogLevel1.setIf_expand(1);
                        catalogLevel0.setIf_expand(1);
                    }
                }
            }
        }
    }




    /**
     * 根据catalogs生成列表数据
     */
    private List<MultiItemEntity> buildItemList(CatalogsEntity catalogs) {
        // Flattens depth first: each root is always listed, children of a root with if_expand 1
        // follow it, and leaves of a child with if_expand 1 follow that child. Example: marked
        // root A with children B (marked, leaves C and D) and E, then root F, gives A, B, C, D, E,
        // F.
        List<MultiItemEntity> items = new ArrayList<>();
        if (catalogs == null || catalogs.getCourse_catalog_list() == null) {
            return items;
        }
        for (CatalogLevel0 catalogLevel0 : catalogs.getCourse_catalog_list()) {
            items.add(catalogLevel0);
            if (catalogLevel0.getIf_expand() != 1 || catalogLevel0.getSubItems() == null) {
                continue;
            }
            // isExpanded is set only on nodes whose children are actually added; the level 0 and
            // level 1 binders read it to choose the open or closed icon.
            catalogLevel0.setExpanded(true);
            for (CatalogLevel1 catalogLevel1 : catalogLevel0.getSubItems()) {
                items.add(catalogLevel1);
                if (catalogLevel1.getIf_expand() != 1 || catalogLevel1.getSubItems() == null) {
                    continue;
                }
                catalogLevel1.setExpanded(true);
                if (catalogLevel1.getIf_expand() == 1) {
                    items.addAll(catalogLevel1.getSubItems());
                }
            }
        }
        return items;
    }


    /**
     * All three item types share one layout and only the styling in bindItem differs; being an
     * inner class lets the binders read the outer catalogs field.
     */
    public class KonwledgeMapListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public KonwledgeMapListAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(0, R.layout.math_rv_item_knowledge_mind_map);
            addItemType(1, R.layout.math_rv_item_knowledge_mind_map);
            addItemType(2, R.layout.math_rv_item_knowledge_mind_map);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {
            // Every list item must be a CatalogLevelBaseEntity or this cast fails; the title color
            // is reset to #333333 on each bind because rows are recycled and the level binders may
            // turn it green.
            CatalogLevelBaseEntity entity = (CatalogLevelBaseEntity) item;
            helper.setTextColor(R.id.tv_title, Color.parseColor("#333333"));
            // Types other than 0, 1 and 2 get no level styling but still get the title layout
            // below.
            switch (item.getItemType()) {
                case 0:
                    bindLevel0Item(helper, entity);
                    break;
                case 1:
                    bindLevel1Item(helper, entity);
                    break;
                case 2:
                    bindLevel2Item(helper, entity);
                    break;
            }
            // Runs after the level binder, so its height, button and spacer settings are applied
            // last.
            bindTitleLayout(helper, entity);
        }

        private void bindTitleLayout(BaseViewHolder helper, CatalogLevelBaseEntity entity) {
            LinearLayout llTitleLayout = helper.getView(R.id.ll_title_layout);
            ViewGroup.LayoutParams cardParams = llTitleLayout.getLayoutParams();
            // Rows with study modules are 65dp tall and rows without stay at 50dp, both converted
            // to pixels for the current density.
            int originHeight = CommonUtils.dipToPx(llTitleLayout.getContext(), 50.0F);
            int targetHeight = CommonUtils.dipToPx(llTitleLayout.getContext(), 65.0F);
            // Falls back to full-width params at the smaller height when the view has none yet.
            if (cardParams == null) {
                cardParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, originHeight);
            }
            TextView tvTitle = helper.getView(R.id.tv_title);
            helper.setText(R.id.tv_title, entity.getCatalog_zh_text());
            // The bottom spacer is hidden first so a recycled row does not keep it; only the
            // module branch below can show it again.
            helper.setGone(R.id.space_bottom, false);
            // A row without module ids is a plain heading: no study button, no achievement and
            // smaller 15sp text.
            if (entity.module_id_list == null || entity.module_id_list.size() == 0) {
                cardParams.height = originHeight;
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                helper.setVisible(R.id.btn_go_study, false);
                helper.getView(R.id.btn_go_study).setEnabled(false);
                helper.setVisible(R.id.ll_achievement, false);
            } else {
                // 点击立即学习
                cardParams.height = targetHeight;
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                helper.setVisible(R.id.btn_go_study, true);
                // Registers the button as a child click target, so taps reach the adapter's item
                // child click listener rather than the row click.
                helper.addOnClickListener(R.id.btn_go_study);
                helper.getView(R.id.btn_go_study).setEnabled(true);
                // 显示成就
                helper.setVisible(R.id.ll_achievement, true);
                final StudyAchievement saScore = helper.getView(R.id.sa_score);
                saScore.setScore(entity.getScore());
                // A lock above 1 shows the VIP badge; any lock of 1 or less hides it.
                if (entity.getLock() > 1) {
                    helper.getView(R.id.img_item_vip).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.img_item_vip).setVisibility(View.GONE);
                }
                // Position comes from searching the flat list. The spacer is shown when this row
                // is last or the next row starts a new level 0 group; for example, in A, B, C, F
                // with C having modules, C gets the spacer because F is level 0.
                int index = getData().indexOf(entity);
                if (index != getData().size() - 1 && getData().get(index + 1).getItemType() == 0) {
                    // 显示底部间隔
                    helper.setGone(R.id.space_bottom, true);
                } else if (index == getData().size() - 1) {
                    helper.setGone(R.id.space_bottom, true);
                }

            }
            // Params are set back on the view so the changed height takes effect.
            llTitleLayout.setLayoutParams(cardParams);
        }

        /**
         * 设置一级目录展示样式
         */
        private void bindLevel0Item(BaseViewHolder helper, CatalogLevelBaseEntity item) {
            ImageView ivStatus = helper.getView(R.id.iv_status);
            // Only the first row of the whole list gets the round-top background, others are
            // white; the gray spacer is hidden in both cases.
            if (getData().indexOf(item) == 0) {
                // 圆角
                helper.setGone(R.id.v_gray_space, false);
                helper.setBackgroundRes(R.id.ll_item_layout, R.drawable.math_bg_top_round_15);
            } else {
                helper.setGone(R.id.v_gray_space, false);
                helper.setBackgroundColor(R.id.ll_item_layout, Color.WHITE);
            }
            int index = getData().indexOf(item);
            helper.setVisible(R.id.v_top_line, true);
            helper.setVisible(R.id.v_bottom_line, true);
            // The top line is dropped for the first row and the bottom line for the last, so lines
            // only join neighboring rows.
            if (index == 0) {
                helper.setVisible(R.id.v_top_line, false);
            }
            if (getData().indexOf(item) == getData().size() - 1) {
                helper.setVisible(R.id.v_bottom_line, false);
            }

            // Rows with children show an open or closed icon from isExpanded. A childless row
            // marked by expandToCatalog gets the location icon and green title only while the
            // stored catalogs report a study status above 0, so catalogs must be set before
            // binding since it is dereferenced here.
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                // 有子目录，可展开的
                if (item.isExpanded()) {
                    // 展开状态
                    ivStatus.setImageResource(R.drawable.math_ico_knowledge_item1_open);
                } else {
                    ivStatus.setImageResource(R.drawable.math_ico_knowledge_item1_close);
                }
            } else {
                // 不可展开的
                if (item.getIf_expand() == 1 && catalogs.getStudy_status() > 0) {
                    ivStatus.setImageResource(R.drawable.math_ico_study_location);
                    helper.setTextColor(R.id.tv_title, Color.parseColor("#4abe75"));
                } else {
                    ivStatus.setImageResource(R.drawable.math_ico_knowledge_item1_dot);
                }
            }
        }

        /**
         * 设置二级目录展示样式
         */
        private void bindLevel1Item(BaseViewHolder helper, CatalogLevelBaseEntity item) {
            ImageView ivStatus = helper.getView(R.id.iv_status);
            int index = getData().indexOf(item);
            helper.setVisible(R.id.v_top_line, true);
            // The bottom line is kept only when another row follows and it is not a level 0 row,
            // so it links to the next child or sibling within the same group.
            if (index != getData().size() - 1 && getData().get(index + 1).getItemType() != 0) {
                helper.setVisible(R.id.v_bottom_line, true);
            } else {
                helper.setVisible(R.id.v_bottom_line, false);
            }
            helper.setGone(R.id.v_gray_space, false);
            // Same icon choice as level 0 with this level's drawables, including the green
            // location highlight for a childless marked row.
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                // 有子目录，可展开的
                if (item.isExpanded()) {
                    // 展开状态
                    ivStatus.setImageResource(R.drawable.math_ico_knowledge_item2_open);
                } else {
                    // 收起状态
                    ivStatus.setImageResource(R.drawable.math_ico_knowledge_item2_close);
                }
            } else {
                // 不可展开的
                if (item.getIf_expand() == 1 && catalogs.getStudy_status() > 0) {
                    ivStatus.setImageResource(R.drawable.math_ico_study_location);
                    helper.setTextColor(R.id.tv_title, Color.parseColor("#4abe75"));
                } else {
                    ivStatus.setImageResource(R.drawable.math_ico_knowledge_item2_dot);
                }
            }
        }

        /**
         * 设置三级目录展示样式
         */
        private void bindLevel2Item(BaseViewHolder helper, CatalogLevelBaseEntity item) {
            // Level 2 rows are always leaves in the flat list, so there is no open or closed state
            // to show.
            ImageView ivStatus = helper.getView(R.id.iv_status);
            int index = getData().indexOf(item);
            helper.setVisible(R.id.v_top_line, true);
            if (index != getData().size() - 1 && getData().get(index + 1).getItemType() != 0) {
                helper.setVisible(R.id.v_bottom_line, true);
            } else {
                helper.setVisible(R.id.v_bottom_line, false);
            }
            helper.setGone(R.id.v_gray_space, false);
            // The target leaf from expandToCatalog is highlighted only while the catalog's study
            // status is above 0.
            if (item.getIf_expand() == 1 && catalogs.getStudy_status() > 0) {
                ivStatus.setImageResource(R.drawable.math_ico_study_location);
                helper.setTextColor(R.id.tv_title, Color.parseColor("#4abe75"));
            } else {
                ivStatus.setImageResource(R.drawable.math_ico_knowledge_item3_dot);
            }
        }
    }
}
