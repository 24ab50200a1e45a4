package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;

/**
 * Opens the page a jump entry names (see MessageJumper).
 */
public class JumpOpHelper {

    public static void jump(Context context, JumpOpEntity entity, boolean finish) {
        MessageJumper.jumpByOp(context, entity, finish);
    }
}
