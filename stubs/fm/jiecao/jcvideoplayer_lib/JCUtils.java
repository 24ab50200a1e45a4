// Stand-in for JieCaoVideoPlayer's JCUtils (fm.jiecao.jcvideoplayer_lib): the playback position kept per
// video URL (in the "JCVD_PROGRESS" preferences) so a video continues where it was left.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.content.SharedPreferences;

public class JCUtils {

    private JCUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("JCVD_PROGRESS", Context.MODE_PRIVATE);
    }

    static void saveProgress(Context context, String url, int progress) {
        preferences(context).edit().putInt(url, progress).apply();
    }

    static int getSavedProgress(Context context, String url) {
        return preferences(context).getInt(url, 0);
    }

    /** Forgets the position of that URL, or of every URL when it is null. */
    public static void clearSavedProgress(Context context, String url) {
        if (url == null) {
            preferences(context).edit().clear().apply();
        } else {
            preferences(context).edit().remove(url).apply();
        }
    }
}
