// Stand-in for Alibaba Mobile Analytics (com.alibaba.sdk.android.man): the one MANService.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {

    private static final MANService service = new MANService();

    private MANServiceProvider() {
    }

    public static MANService getService() {
        return service;
    }
}
