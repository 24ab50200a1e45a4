/*
 * Item for a drop-down list: a name, label, id, position, type, selection flag and any tag object.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * Description 下拉列表实体
 *
 *
 */

public class CommonListEntity  implements Serializable {
    public String name;
    public Object tag;
    public String label;
    public int id = 0;
    public int position = 0;
    public int type = 1; // 类型
    public boolean isSelect = false;

    /**
     * The same reference is equal and null is not. Otherwise the other item's id must be non-zero
     * and match, so two separate items that both have id 0 are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean eq = true;
        if (this == obj){
            return eq;
        }
        if (obj == null){
            return  false;
        }
        CommonListEntity data = (CommonListEntity) obj;
        if (data.id == 0){
            eq = false;
        }else {
            if (this.id != data.id){
                eq = false;
            }
        }
        return eq ;
    }
}
