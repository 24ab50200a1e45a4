/*
 * Persists icon configuration entries, keeping each entry's detail list as JSON text in
 * detail_menu_json. Saving writes each entry's list index into page_pos and serializes detail.
 * findAll reads rows in page_pos order and parses detail back, so a list comes back in the order
 * it was saved.
 */
package com.pelbelor.xxxx.aphone.dao;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;

import java.util.List;

import zhl.common.utils.JsonHp;

public class IconConfigDao extends BaseDao<IconConfigEntity> {
    private static IconConfigDao instance;


    private IconConfigDao() {
        super(IconConfigEntity.class);
    }

    public static IconConfigDao getInstance() {
        if (instance == null) {
            instance = new IconConfigDao();
        }

        return instance;
    }

    @Override
    public List<IconConfigEntity> findAll() {
        List<IconConfigEntity> iconConfigEntities = null;
        try {
            // If this query throws, the result stays null; otherwise each non-null row gets its
            // detail filled from JSON before the list is returned.
            iconConfigEntities = findAll(Selector.from(IconConfigEntity.class).orderBy("page_pos", false));
            if (iconConfigEntities != null && iconConfigEntities.size() > 0) {
                for (IconConfigEntity it : iconConfigEntities) {
                    if (it != null) {
                        parseDetail(it);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return iconConfigEntities;
    }

    private void parseDetail(IconConfigEntity entity) {
        // A row with empty JSON keeps detail exactly as it was loaded.
        if (!TextUtils.isEmpty(entity.detail_menu_json)) {
            TypeToken<List<IconConfigEntity.DetailBeanX>> token = new TypeToken<List<IconConfigEntity.DetailBeanX>>() {
            };

            entity.detail = JsonHp.getGson().fromJson(entity.detail_menu_json, token.getType());
        }
    }

    public void saveConfig(IconConfigEntity iconConfigEntity) {
        if (iconConfigEntity != null) {
            // When detail is null, any detail_menu_json already on the entity is saved unchanged.
            if (iconConfigEntity.detail != null) {
                TypeToken<List<IconConfigEntity.DetailBeanX>> token = new TypeToken<List<IconConfigEntity.DetailBeanX>>() {
                };
                iconConfigEntity.detail_menu_json = JsonHp.getGson().toJson(iconConfigEntity.detail, token.getType());
            }
            try {
                super.saveOrUpdate(iconConfigEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveOrUpdateAll(List<IconConfigEntity> entities) {
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                // page_pos is the list position; for example, the third entry gets 2. Rows whose
                // ids are not in the list are not deleted here.
                entities.get(i).page_pos = i;
                saveConfig(entities.get(i));
            }
        }
    }

    @Override
    public void deleteAll() {
        try {
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
