// Stand-in for Alibaba Mobile Analytics (com.alibaba.sdk.android.man), an analytics service that can't be
// reached here: init records nothing and sends nothing.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANAnalytics {

    public void init(Application application, Context context) {
    }
}
