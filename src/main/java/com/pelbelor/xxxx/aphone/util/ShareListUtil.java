package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;

import java.util.List;

/**
 * Completes the parameters of share links (see ShareUrlUtil).
 */
public class ShareListUtil {

    public static void prepare(List<SocializeShareEntity> shareList) {
        ShareUrlUtil.appendShareParams(shareList);
    }
}
