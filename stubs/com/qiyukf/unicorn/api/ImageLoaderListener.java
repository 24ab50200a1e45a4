// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), a service that can't be reached here: what an image load reports to the SDK.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable cause);
}
