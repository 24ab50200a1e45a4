// Stand-in for SmartRefreshLayout 1.x's DensityUtil: dp to pixels on this display, as SmartRefreshLayout
// 2's SmartUtil.dp2px does.
package com.scwang.smartrefresh.layout.util;

import com.scwang.smart.refresh.layout.util.SmartUtil;

public class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dpValue) {
        return SmartUtil.dp2px(dpValue);
    }
}
