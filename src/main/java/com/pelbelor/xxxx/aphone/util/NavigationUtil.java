package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

/**
 * Opens the first page after the sign-in of a user without a book: the page of the menu icons
 * where the book is chosen.
 */
public class NavigationUtil {

    public static void openHome(Context context, boolean isFromHomePage) {
        IconRouter.launchIconPage(context, isFromHomePage);
    }
}
