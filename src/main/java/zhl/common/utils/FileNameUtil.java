package zhl.common.utils;

/**
 * The file name in a file's address or path.
 */
public class FileNameUtil {

    /** The last part of the path, without a query or fragment. */
    public static String getFileName(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
