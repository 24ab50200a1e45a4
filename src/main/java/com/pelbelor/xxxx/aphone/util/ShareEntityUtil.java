package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;

/**
 * Completes the parameters of a share link (see ShareUrlUtil).
 */
public class ShareEntityUtil {

    public static void prepare(SocializeShareEntity shareEntity) {
        ShareUrlUtil.appendShareParams(shareEntity);
    }
}
