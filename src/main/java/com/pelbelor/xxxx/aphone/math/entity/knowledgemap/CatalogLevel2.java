package com.pelbelor.xxxx.aphone.math.entity.knowledgemap;

import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;

/**
 * Catalog level 2 (三级目录, the deepest level); its list item type and expand level are 2.
 */
public class CatalogLevel2 extends CatalogLevelBaseEntity<Object> {

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getLevel() {
        return 2;
    }
}
