/*
 * Resource file row whose identity for equals and hashCode is the combination of id, type and url.
 * size, md5, width, height, group_name and edition_id do not affect that identity.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

/**
 * 文件资源表
 */
public class ResourceFileEn implements Serializable {
    @Id
    public long _id;

    public long size;

    /**
     * 资源类型
     * 1.基础题库
     * 2.媒体资源
     * 3.上传资源
     * 4.下载资源
     * 5.模板资源
     */
    public int type;

    /**
     * 资源id
     */
    public long id;

    /**
     * 资源下载地址
     */
    public String url = "";


    public String md5;


    public int width;//图片或视频的宽度

    public int height;//图片或视频的高度

    //表示品质展示分组名字
    public String group_name;


    /**
     * 当前教材版本id
     */
    public int edition_id;

    /**
     * Copies the edition id once, at creation, so existing instances keep it after the value
     * changes.
     */
    public ResourceFileEn(){

        this.edition_id= OwnApplicationLike.getEditionId();

    }
    @Override
    public boolean equals(Object o) {
        if (o instanceof ResourceFileEn) {
            ResourceFileEn newResource = (ResourceFileEn) o;
            return newResource.id == id && newResource.type == type && newResource.url.equals(url) ;
        }
        // Any other type, including null, falls back to reference equality, which is false here.
        return super.equals(o);
    }

    /**
     * Hashes the same three fields that equals compares; for example, url "a", id 5 and type 2
     * hash the string "a_5_2".
     */
    @Override
    public int hashCode() {
        return (url + "_" + id + "_" + type).hashCode();
    }
}
