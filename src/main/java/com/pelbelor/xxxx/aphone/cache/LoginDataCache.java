package com.pelbelor.xxxx.aphone.cache;

import com.pelbelor.xxxx.aphone.config.PurviewUtil;

import java.util.List;

/**
 * Keeps what the sign-in loaded for the user: the purviews (request 61).
 */
public class LoginDataCache {

    public static void save(List items) {
        PurviewUtil.save(items);
    }
}
