// Stand-in for Alibaba Mobile Analytics (com.alibaba.sdk.android.man): the service that hands out the
// analytics object.
package com.alibaba.sdk.android.man;

public class MANService {

    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
