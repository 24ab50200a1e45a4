/*
 * Abstract base for one node of a catalog tree. Its private fields mirror the JSON keys listed in
 * the block comment below, and the node's children of type T live in mSubItems, read from the
 * child_catalog_list key. It implements the expandable and multi-item entity interfaces of the
 * BaseRecyclerViewAdapterHelper library, so an adapter can call isExpanded and getSubItems to show
 * or hide a node's children. Any member of those interfaces that is not defined here is left to
 * subclasses. The sub-item helpers all allow a null list: queries return false, -1 or null, and
 * adding creates an ArrayList first.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class CatalogLevelBaseEntity <T>  implements IExpandable<T> , MultiItemEntity, Serializable {
    /**
     * add_time : 0
     * catalog_en_text : string
     * catalog_id : 0
     * catalog_type : 0
     * catalog_zh_text : string
     * course_type : 0
     * if_expand : 0
     * image_id : 0
     * image_url : string
     * last_modify_time : 0
     * lock : 0
     * parent_catalog_id : 0
     * reward_gold_count : 0
     * sort : 0
     * standard_score : 0
     * study_status : 0
     */

    private long add_time;
    private String catalog_en_text;
    private long catalog_id;
    private long parent_catalog_id;
    private int catalog_type;
    private String catalog_zh_text;
    private String image_url;
    private int lock;
    private int standard_score;
    private int reward_gold_count;
    private int study_status;
    private int sort;
    /**
     * Gson fills this from the child_catalog_list key rather than from the field name; it stays
     * null when the key is absent, which the helpers below allow for.
     */
    @SerializedName("child_catalog_list")
    protected List<T> mSubItems;

    private String video_url;
    private int score;
    private long image_id;
    private int if_expand;
    private int course_type;
    private int play_count;
    private String video_image_url;
    public int video_played;
    public int module_id;
    public List<Integer> module_id_list;
    private long last_modify_time;

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getCatalog_en_text() {
        return catalog_en_text;
    }

    public void setCatalog_en_text(String catalog_en_text) {
        this.catalog_en_text = catalog_en_text;
    }

    public long getImage_id() {
        return image_id;
    }

    public void setImage_id(long image_id) {
        this.image_id = image_id;
    }

    public long getLast_modify_time() {
        return last_modify_time;
    }

    public void setLast_modify_time(long last_modify_time) {
        this.last_modify_time = last_modify_time;
    }

    public int getModule_id() {
        return module_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public int getVideo_played() {
        return video_played;
    }

    public void setVideo_played(int video_played) {
        this.video_played = video_played;
    }

    public String getVideo_image_url() {
        return video_image_url;
    }

    public void setVideo_image_url(String video_image_url) {
        this.video_image_url = video_image_url;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public int getIf_expand() {
        return if_expand;
    }

    public void setIf_expand(int if_expand) {
        this.if_expand = if_expand;
    }

    public long getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(long catalog_id) {
        this.catalog_id = catalog_id;
    }

    public long getParent_catalog_id() {
        return parent_catalog_id;
    }

    public void setParent_catalog_id(long parent_catalog_id) {
        this.parent_catalog_id = parent_catalog_id;
    }

    public int getCatalog_type() {
        return catalog_type;
    }

    public void setCatalog_type(int catalog_type) {
        this.catalog_type = catalog_type;
    }

    public String getCatalog_zh_text() {
        return catalog_zh_text;
    }

    public void setCatalog_zh_text(String catalog_zh_text) {
        this.catalog_zh_text = catalog_zh_text;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getStandard_score() {
        return standard_score;
    }

    public void setStandard_score(int standard_score) {
        this.standard_score = standard_score;
    }

    public int getReward_gold_count() {
        return reward_gold_count;
    }

    public void setReward_gold_count(int reward_gold_count) {
        this.reward_gold_count = reward_gold_count;
    }

    public int getStudy_status() {
        return study_status;
    }

    public void setStudy_status(int study_status) {
        this.study_status = study_status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * 是否展开
     */
    private boolean mExpanded = false;

    /**
     * Expansion state lives only in this object; it starts false and changes only through
     * setExpanded.
     */
    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.mExpanded = expanded;
    }

    /**
     * Returns the stored list itself, possibly null, so changes made through it show up in this
     * node.
     */
    @Override
    public List<T> getSubItems() {
        return mSubItems;
    }

    /**
     * False both for a null list and for an empty one.
     */
    public boolean hasSubItem() {
        return mSubItems != null && mSubItems.size() > 0;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later edits by either side are shared.
     */
    public void setSubItems(List<T> subItems) {
        mSubItems = subItems;
    }

    /**
     * Returns null instead of throwing when there are no children or when position is at or past
     * the end; with 2 children, position 2 yields null.
     */
    public T getSubItem(int position) {
        return hasSubItem()  && position < mSubItems.size() ? mSubItems.get(position) : null;
    }

    /**
     * Returns -1 for a null list, the same value indexOf gives for an absent item; matching relies
     * on the item's equals.
     */
    public int getSubItemPosition(T subItem) {
        return mSubItems != null ? mSubItems.indexOf(subItem) : -1;
    }

    /**
     * Creates the list lazily, so a node read without children can still be given some.
     */
    public void addSubItem(T subItem) {
        if (mSubItems == null) mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    /**
     * Inserts only at an existing index and otherwise appends. With 3 children, position 1 goes
     * before the old second child, while position 3, 7 or -1 appends at index 3. A null list is
     * created by the one-argument overload.
     */
    public void addSubItem(int position, T subItem) {
        if (mSubItems != null && position >= 0 && position < mSubItems.size())
            mSubItems.add(position, subItem);
        else addSubItem(subItem);
    }

    /**
     * False when there is no list; otherwise the match uses the item's equals.
     */
    public boolean contains(T subItem) {
        return mSubItems != null && mSubItems.contains(subItem);
    }

    /**
     * Removes the first equal item; returns false when the list is null or holds no such item.
     */
    public boolean removeSubItem(T subItem) {
        return mSubItems != null && mSubItems.remove(subItem);
    }

    /**
     * Removes by index; an out-of-range position or a null list returns false rather than
     * throwing, e.g. position 3 on 3 children.
     */
    public boolean removeSubItem(int position) {
        if (mSubItems != null && position >= 0 && position < mSubItems.size()) {
            mSubItems.remove(position);
            return true;
        }
        return false;
    }

}
