package com.pelbelor.xxxx.aphone.store;

import com.pelbelor.xxxx.aphone.config.PurviewUtil;

import java.util.List;

/**
 * Keeps the purviews of the books the user chose (request 61), see PurviewUtil.
 */
public class BookListStore {

    public static void save(List list) {
        PurviewUtil.save(list);
    }
}
