/*
 * Static helpers over the Android context: unit conversion and screen size from the display
 * metrics, toasts and dialogs, a per-id click filter, package info, the soft keyboard, text
 * checks, file reading and bitmap saving, and the user and AI example records. The only shared
 * state is the map of last click times, which isFastDoubleClick reads and writes for every caller.
 * Several methods only forward to another one, so a change belongs in the method they call.
 * saveBitmapToFile takes its root folder from the base class's getExternalStoragePath.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.english.entity.ai.AiInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers of the program: sizes, toasts, click filtering, app info and the user's display
 * names; the base library's helpers (the storage path among them) as well.
 */
public class CommonUtils extends zhl.common.utils.CommonUtils {

    /** The id the locally built AI example record carries; no server record has a negative id. */
    private static final int AI_EXAMPLE_ID = -1;

    /**
     * The last accepted click time in milliseconds for each view id; entries are never removed,
     * and every screen that passes the same id shares one entry.
     */
    private static final Map<Integer, Long> lastClickTimes = new HashMap<Integer, Long>();

    public static int dp2px(Context context, float dp) {
        // Multiplies by the display density and adds 0.5 before the int cast, which rounds a
        // positive result to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        // The reverse of dp2px, rounded the same way: 28 px at density 2.75 is about 10.18, giving
        // 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the result follows the user's font size setting as well as the
        // screen density.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        // Text made only of whitespace counts as empty because it is trimmed first; any type not
        // listed here, such as an array, is never empty.
        if (value instanceof CharSequence) {
            return TextUtils.isEmpty(((CharSequence) value).toString().trim());
        }
        if (value instanceof java.util.Collection) {
            return ((java.util.Collection) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map) value).isEmpty();
        }
        return false;
    }

    /**
     * True when the same id was clicked less than interval ms ago; the time is kept only for
     * clicks that pass.
     */
    public static boolean isFastDoubleClick(int id, long interval) {
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(id);
        // A rejected click does not move the stored time. With interval 500, clicks at 0, 300 and
        // 600 ms pass, fail and pass, because 600 is measured from 0.
        if (last != null && now - last < interval) {
            return true;
        }
        lastClickTimes.put(id, now);
        return false;
    }

    public static boolean isFastClick(int id, long interval) {
        return isFastDoubleClick(id, interval);
    }

    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Built on the application context rather than the given one, so the toast is not tied to
        // that screen's context; empty text shows nothing.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    /** Shows the given layout as a centred toast. */
    public static void showLayoutToast(Context context, int layoutId) {
        if (context == null) {
            return;
        }
        Toast toast = new Toast(context.getApplicationContext());
        // Inflated with no parent, so the size attributes on the layout's root are not applied.
        toast.setView(LayoutInflater.from(context).inflate(layoutId, null));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showCustomToast(Context context, int layoutId) {
        showLayoutToast(context, layoutId);
    }

    /** The message dialog with a confirm and a cancel button, shown at once. */
    public static MessageDialog createMessageDialog(Context context, String message,
                                                    View.OnClickListener confirmListener,
                                                    View.OnClickListener cancelListener) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", confirmListener);
        dialog.setNegativeButton("取消", cancelListener);
        dialog.show();
        return dialog;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package manager cannot find the app's own package; getVersionName gives
        // an empty string in that case.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isTablet(Context context) {
        // Masks out the screen size bits; large and xlarge pass the >= test, while normal and
        // small do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    /** The flash-light switch is hidden on devices without a camera flash. */
    public static boolean shouldHideLight(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static void showKeyboard(View view, Context context) {
        // Focus is requested first because the input method shows its keyboard for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view, Context context) {
        showKeyboard(view, context);
    }

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view attached to the window can be passed, because only its window token is
            // used.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String substringBeforeLast(String str, String separator) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(separator)) {
            // A null or empty text or separator returns str unchanged, as does a separator that is
            // not found; ("a/b/c.txt", "/") gives "a/b".
            return str;
        }
        int pos = str.lastIndexOf(separator);
        return pos == -1 ? str : str.substring(0, pos);
    }

    /** The upper-case hex MD5 of the text, as the server takes passwords. */
    public static String md5Upper(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0 to 255 and written as two upper-case hex digits, so the
                // 16-byte digest gives 32 characters; byte -1 becomes "FF". Any failure returns
                // null.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNumeric(String text) {
        // The whole text must match, and by default \d matches only the digits 0 to 9, so "-1" and
        // "12.5" are false.
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }

    public static boolean isChineseChar(char c) {
        // Covers the range U+4E00 to U+9FA5 of CJK unified ideographs; Chinese punctuation and
        // full-width characters fall outside it.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public static boolean isChinese(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Every character must pass: "中文" is true, "中文1" is false, and empty text is false.
        for (int i = 0; i < text.length(); i++) {
            if (!isChineseChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            // readLine strips line ends and they are not added back, so a file holding "a\nb" is
            // read as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // A read error gives null rather than a partial string, as a missing file does.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }

    /** Saves the bitmap as a JPEG in the share folder, one file per index, and returns it. */
    public static File saveBitmapToFile(Bitmap bitmap, int index) {
        File dir = new File(getExternalStoragePath() + "/zhljjyy/share/");
        if (!dir.exists()) {
            // If the folders cannot be made, opening the file throws and the method returns null.
            dir.mkdirs();
        }
        // The same index gives the same file name, so a later call overwrites the earlier picture.
        File file = new File(dir, "share_" + index + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }

    public static boolean isForcedUpgrade(ApkVersionInfoEntity apkEntity) {
        // Only the value 1 forces the upgrade; a null entity does not.
        return apkEntity != null && apkEntity.if_forced_upgrade == 1;
    }

    /** The real name, or the nick name while no real name is set. */
    public static String getDisplayName(UserEntity user) {
        if (user == null) {
            return "";
        }
        // A real name made only of whitespace counts as missing, because isEmpty trims it; a null
        // nick name becomes "".
        return !isEmpty(user.real_name) ? user.real_name : (user.nick_name == null ? "" : user.nick_name);
    }

    public static String getShowName(UserEntity user) {
        return getDisplayName(user);
    }

    /** The name on the first view; the English (nick) name on the second, hidden when empty. */
    public static void bindNameViews(UserEntity user, TextView nameText, TextView enNameText) {
        nameText.setText(getDisplayName(user));
        // user must not be null here. The second view is hidden when the nick name is empty or
        // equals the real name, so the same name is not shown twice.
        if (isEmpty(user.nick_name) || user.nick_name.equals(user.real_name)) {
            enNameText.setVisibility(View.GONE);
        } else {
            enNameText.setVisibility(View.VISIBLE);
            enNameText.setText(user.nick_name);
        }
    }

    public static int getAiExampleId(AiParaEntity para) {
        // The id is the same for every para; the argument is not read.
        return AI_EXAMPLE_ID;
    }

    public static int getAiExampleImageRes(AiParaEntity para) {
        // Only the math subject gets its own picture; any other subject, or a null para, gets the
        // default.
        if (para != null && para.subjectId == SubjectEnum.MATH.getSubjectId()) {
            return R.drawable.ai_math_example;
        }
        return R.drawable.ai_example_bg;
    }

    /** The example record that the example screens show, built locally without a request. */
    public static AiInfoEntity buildAiInfo(AiParaEntity para) {
        Calendar calendar = Calendar.getInstance();
        // Year and day of month come from today; the month is set afterwards, adding 1 because
        // Calendar counts months from 0.
        AiInfoEntity info = new AiInfoEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_MONTH),
                AiInfoEntity.NORMAL, AiInfoEntity.NORMAL_SPAN_SIZE);
        info.id = getAiExampleId(para);
        info.month = calendar.get(Calendar.MONTH) + 1;
        // add_time is stored in seconds, so the milliseconds are divided by 1000.
        info.add_time = System.currentTimeMillis() / 1000;
        info.share = AiInfoEntity.SHARE_NO;
        info.match_status = 1;
        // The text "[]" is an empty list, so the record carries no match results.
        info.match_result = "[]";
        return info;
    }
}
