/*
 * Keeps one process-wide copy of the math knowledge-map catalog tree for the current user and
 * textbook and saves it to shared preferences. It also keeps a flat list of the tree's entries
 * that have a video URL, in tree order. initCatalogs or loadCatalogs must run first to fill both
 * static fields. The other public methods then change the same node objects that the tree and the
 * list share, and initCatalogs, setLastStudyCatalog and updateScore each end by calling
 * saveCatalogs. Expansion flags are reset around a last-studied catalog id, which is stored per
 * user and book, and getNextCatalogItem walks the flat list to choose what to study next.
 */
package com.pelbelor.xxxx.aphone.math.cache;

import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogLevel0;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogLevel1;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogLevel2;
import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogsEntity;
import com.pelbelor.xxxx.aphone.math.practice.PracticeStub;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 将视频目录保存到SP中，并将多级列表拉平为一级列表，用于播放时无刷新地取得下一视频.
 */

public class CatalogCache {
    /**
     * Static, so every caller in the process shares it; it stays null until initCatalogs or
     * loadCatalogs sets it.
     */
    private static CatalogsEntity catalogs;
    /**
     * Holds the tree's own node objects, so a score set through this list is part of what
     * saveCatalogs writes out.
     */
    private static List<CatalogLevelBaseEntity> flatCatalogs; // 拉平视频目录. 视频播放时, 用此目录直接取得上下集视频.

    /**
     * Base names only; buildPrefKey appends the user id, grade and volume, so each user and
     * textbook gets its own entry.
     */
    private static final String CATALOGS_KEY = "KEY_CATALOGS_ENTITY";
    private static final String LAST_STUDY_CATALOG_KEY = "KEY_LAST_STUDY_CATALOG";

    // 拉取新的教材目录
    public static CatalogsEntity initCatalogs(CatalogsEntity newCatalogs) {
        // Set before flattening because flattenCatalogs reads this static field, not the argument.
        catalogs = newCatalogs;
        if (newCatalogs != flatCatalogs) {
            if (flatCatalogs != null) {
                flatCatalogs.clear();
            }
            flattenCatalogs();
        }

        // -1 means that no last-studied id is stored under this user and book key.
        long lastCatalogId = PreferenceKeys.readLong(OwnApplicationLike.getInstance(), buildPrefKey(LAST_STUDY_CATALOG_KEY), -1L);
        if (lastCatalogId == -1) { // 首次登陆, 或者切换教材后
            if (flatCatalogs != null && !flatCatalogs.isEmpty()) {
                // Falls back to the first video entry; if the list is empty or null, the id stays
                // -1.
                lastCatalogId = flatCatalogs.get(0).getCatalog_id();
            }
            // Status is 0 when no position was stored and 1 when one was. The fallback id is not
            // saved, so the next call still reads -1.
            catalogs.setStudy_status(0);
        } else {
            catalogs.setStudy_status(1);
        }
        expandToCatalog(lastCatalogId);

        return saveCatalogs();
    }

    /**
     * Writes whatever catalogs currently holds under the per-user, per-book key and returns that
     * same instance.
     */
    public static CatalogsEntity saveCatalogs() {
        PreferenceKeys.saveObject(OwnApplicationLike.getInstance(), buildPrefKey(CATALOGS_KEY), catalogs);
        return catalogs;
    }

    /**
     * 当前用户, 当前教材的知识图谱目录. 如果从SP重新读取, 则拉平目录.
     */
    public static CatalogsEntity loadCatalogs() {
        // Only a call made while the field is null reads preferences; later calls return the
        // in-memory tree even if the user or book has since changed.
        if (catalogs == null) {
            catalogs = (CatalogsEntity) PreferenceKeys.readObject(OwnApplicationLike.getInstance(), buildPrefKey(CATALOGS_KEY));
            // Rebuilds the flat list from the tree just read. If nothing was stored, catalogs
            // stays null and the next call reads again.
            flattenCatalogs();
        }

        return catalogs;
    }

    /**
     * 拉平视频目录. 视频播放时, 用此目录直接取得上下集视频.
     */
    private static List flattenCatalogs() {
        // With no tree or no top-level list, the previous flat list is left as it was.
        if (catalogs == null || catalogs.getCourse_catalog_list() == null) {
            return flatCatalogs;
        }
        if (flatCatalogs == null) {
            flatCatalogs = new ArrayList<>();
        } else {
            flatCatalogs.clear();
        }

        // Order is each level-0 entry, then each of its level-1 entries, each followed by that
        // entry's level-2 entries. Entries without a video URL are skipped, but their children are
        // still visited. Example: chapter A (video), section A1 (no video) with points A1a and A1b
        // (videos) gives [A, A1a, A1b].
        for (CatalogLevel0 cl0 : catalogs.getCourse_catalog_list()) {
            if (!TextUtils.isEmpty(cl0.getVideo_url())) {
                flatCatalogs.add(cl0);
            }
            if (cl0.getSubItems() == null) continue;
            for (CatalogLevel1 cl1 : cl0.getSubItems()) {
                if (!TextUtils.isEmpty(cl1.getVideo_url())) {
                    flatCatalogs.add(cl1);
                }
                if (cl1.getSubItems() == null) continue;
                for (CatalogLevel2 cl2 : cl1.getSubItems()) {
                    if (!TextUtils.isEmpty(cl2.getVideo_url())) {
                        flatCatalogs.add(cl2);
                    }
                }
            }
        }

        return flatCatalogs;
    }

    /**
     * 记住最后学习的目录, 这样程序在重启后知道从哪一集开始播放.
     */
    public static CatalogsEntity setLastStudyCatalog(long lastCatalogId) {
        // 记住最后学习的目录
        PreferenceKeys.saveLong(OwnApplicationLike.getInstance(), buildPrefKey(LAST_STUDY_CATALOG_KEY), lastCatalogId);
        // Marks that a study position now exists, as initCatalogs does when it finds a stored id.
        catalogs.setStudy_status(1);

        // 该视频及其父级都展开
        expandToCatalog(lastCatalogId);

        return saveCatalogs();
    }

    /**
     * 更新该视频知识点得分
     */
    public static void updateScore(long catalogId, int score) {
        // Searches only the flat list, so only entries with a video URL can get a score; the first
        // entry with a matching id wins.
        if (flatCatalogs != null) {
            for (CatalogLevelBaseEntity cl : flatCatalogs) {
                if (cl.getCatalog_id() == catalogId) {
                    cl.setScore(score);
                    break;
                }
            }
        }
        // Saves even when no entry matched.
        saveCatalogs();

        // Posted after saving, so subscribers that reload see the new score.
        EventBus.getDefault().post(new PracticeStub());
    }

    /**
     * Walks the whole tree. Every node with if_expand 1 or expanded true is reset to 0 and false,
     * then the node with a matching id and its level-0 and level-1 ancestors get if_expand 1,
     * while expanded stays false. A level-0 node is reset before its children are visited, so a
     * match among its children can set it back to 1.
     */
    private static void expandToCatalog(long catalogId) {
        // 该视频及其父级都展开
        if (catalogs == null || catalogs.getCourse_catalog_list() == null) {
            return;
        }
        for (CatalogLevel0 currentCatalog : catalogs.getCourse_catalog_list()) {
            // 先把所有expended设置false
            if (currentCatalog.getIf_expand() == 1 || currentCatalog.isExpanded() == true) {
                currentCatalog.setIf_expand(0);
                currentCatalog.setExpanded(false);
            }
            // 把该视频展开
            if (catalogId == currentCatalog.getCatalog_id()) {
                currentCatalog.setIf_expand(1);
            }
            if (currentCatalog.getSubItems() == null) {
                continue;
            }
            for (CatalogLevel1 currentCatalog1 : currentCatalog.getSubItems()) {
                // 先把所有expended设置false
                if (currentCatalog1.getIf_expand() == 1 || currentCatalog1.isExpanded() == true) {
                    currentCatalog1.setIf_expand(0);
                    currentCatalog1.setExpanded(false);
                }
                // 把该视频展开
                if (catalogId == currentCatalog1.getCatalog_id()) {
                    currentCatalog1.setIf_expand(1);
                    currentCatalog.setIf_expand(1);
                }
                if (currentCatalog1.getSubItems() == null) {
                    continue;
                }
                for (CatalogLevel2 currentCatalog2 : currentCatalog1.getSubItems()) {
                    // 先把所有expended设置false
                    if (currentCatalog2.getIf_expand() == 1 || currentCatalog2.isExpanded() == true) {
                        currentCatalog2.setIf_expand(0);
                        currentCatalog2.setExpanded(false);
                    }
                    // 把该视频展开
                    if (catalogId == currentCatalog2.getCatalog_id()) {
                        currentCatalog2.setIf_expand(1);
                        currentCatalog1.setIf_expand(1);
                        currentCatalog.setIf_expand(1);
                    }
                }
            }
        }
    }

    /**
     * 根据知识图谱从大到小的顺序查找下一个得分未满6000的知识点.
     * 即上一个满分的视频之后高一级别得分不满6000的第一个目录项
     */
    public static CatalogLevelBaseEntity getNextCatalogItem() {
        // Null when nothing has been flattened or no entry has a video.
        if (flatCatalogs == null || flatCatalogs.size() == 0) {
            return null;
        }

        int expandedPos  = -1;
        CatalogLevelBaseEntity catalogItem;
        // The first entry with if_expand 1 is returned if its score is below 6000. Otherwise its
        // index is kept, and the first later entry below 6000 is returned. Example: scores [6000,
        // 6000 expanded, 6000, 3000] return index 3.
        for (int i = 0 ; i < flatCatalogs.size(); i++) {
            catalogItem = flatCatalogs.get(i);
            if (expandedPos >= 0 && catalogItem.getScore() < 6000) { // 找到刚练完的视频所在的位置后, 就不需要判断是否visible了.
                return catalogItem;
            }
            if (catalogItem.getIf_expand() == 1) {
                if (catalogItem.getScore() < 6000) {
                    return catalogItem;
                }
                expandedPos = i;
            }
        }

        // 从刚练完的视频, 递减查找下一视频
        if (expandedPos >= 0) {
            for (int i = expandedPos -1 ; i >= 0; i--) {
                catalogItem = flatCatalogs.get(i);
                if (catalogItem.getScore() < 6000) {
                    return catalogItem;
                }
            }
        }

        // Reached when no entry is expanded, or when no entry below 6000 is found in either
        // direction.
        return flatCatalogs.get(0);
    }

    /**
     * SP键按当前用户及数学教材的年级、册次区分.
     */
    private static String buildPrefKey(String key) {
        UserEntity user = OwnApplicationLike.getUserInfo();
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.MATH.getSubjectId());

        // Example: KEY_CATALOGS_ENTITY, user 42, grade 3, volume 1 gives
        // KEY_CATALOGS_ENTITY42_3_1; user and book are read at call time.
        return key + user.user_id + "_" + book.grade_id + "_" + book.volume;
    }
}
