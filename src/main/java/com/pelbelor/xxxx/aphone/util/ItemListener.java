package com.pelbelor.xxxx.aphone.util;

/**
 * <br/>
 *  Item改变事件
 */
public interface ItemListener<T>  {
    /**
     * 加入Item事件
     */
    void onItemAdded(T data,int position);

    /**
     * 删除Item事件
     */
    void onItemRemoved(T data,int position);
}
