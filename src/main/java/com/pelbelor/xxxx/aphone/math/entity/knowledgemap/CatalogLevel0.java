package com.pelbelor.xxxx.aphone.math.entity.knowledgemap;

import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;

/**
 * Catalog level 0 (一级目录, its children the second level); its list item type and expand level are 0.
 */
public class CatalogLevel0 extends CatalogLevelBaseEntity<CatalogLevel1> {

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
