package com.pelbelor.xxxx.aphone.util.picturebook;

import android.content.Context;

import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;

/**
 * The picture book types (ABC time and the program's own picture books), as the server takes
 * them, and whether the pages beyond the free ones are open to the user.
 */
public class PictureBookTypes {

    public static final int TYPE_ABC_TIME = 1;
    public static final int TYPE_ZHL_TIME = 2;

    /** The type as the requests send it. */
    public static int getPictureBookType(int bookType) {
        return bookType == TYPE_ZHL_TIME ? TYPE_ZHL_TIME : TYPE_ABC_TIME;
    }

    public static int toRequestValue(int bookType) {
        return getPictureBookType(bookType);
    }

    public static int toRequestType(int bookType) {
        return getPictureBookType(bookType);
    }

    public static int getTypeValue(int bookType) {
        return getPictureBookType(bookType);
    }

    /** The type as the book's info request sends it (its callers hand in the book's type). */
    public static int getType(int position) {
        return getPictureBookType(position);
    }

    public static boolean isPictureBook(int bookType) {
        return bookType == TYPE_ABC_TIME || bookType == TYPE_ZHL_TIME;
    }

    /** The locked pages are open to members only. */
    public static boolean isUnlocked(int bookType) {
        return PurviewUtil.hasBasicMember() || PurviewUtil.hasStandardMember() || PurviewUtil.hasAdvancedMember();
    }

    public static void showUnlockDialog(Context context, int bookType) {
        DialogHelper.showJoinMemberDialog(context, false, "", "ABC绘本");
    }
}
