package com.pelbelor.xxxx.aphone.math.entity.knowledgemap;

import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;

/**
 * Catalog level 1 (二级目录, its children the third level); its list item type and expand level are 1.
 */
public class CatalogLevel1 extends CatalogLevelBaseEntity<CatalogLevel2> {

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
