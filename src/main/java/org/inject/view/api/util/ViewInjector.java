package org.inject.view.api.util;

import android.content.Context;

/**
 * Holds the application context for the view-injection helpers.
 */
public class ViewInjector {

    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
