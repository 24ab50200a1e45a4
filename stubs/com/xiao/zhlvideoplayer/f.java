// Stand-in under the scrambled name (com.xiao.zhlvideoplayer.f) of NiceVideoPlayer's NiceUtil: a(context)
// is the activity behind a context.
package com.xiao.zhlvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class f {

    private f() {
    }

    public static Activity a(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
