/*
 * Filesystem helpers for moving, deleting, measuring and checking paths, plus a download that
 * writes through a temporary file. deletePath picks deleteFile or deleteDirectory by what the path
 * is, and deleteDirectory calls deleteFile and itself for each entry. deleteDir and deleteFiles
 * only forward to these.
 */
package com.pelbelor.xxxx.aphone.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileOps {
    /**
     * 移动文件
     * @param srcFile
     * @param destPath  目标文件夹路径字符串，不包括文件名称
     * @return true：移动成功，false：移动失败
     */
    public static boolean moveFile(String srcFile, String destPath){
        boolean rlt = false;
        File file = new File(srcFile);
        File destDir = new File(destPath);
        // renameTo neither copies nor creates destPath, and the file keeps its name, so "a/b.txt"
        // moved to "c" becomes "c/b.txt"; false comes back when the rename can't be done.
        rlt =  file.renameTo(new File(destDir, file.getName()));
        return rlt;
    }

    /**
     * 根据路径删除指定的目录或文件，无论存在与否
     *
     * @param path 要删除的目录或文件
     * @return 删除成功返回 true，否则返回 false。
     */
    public static boolean deletePath(String path) {

        File file = new File(path);
        // A missing path gives false, the same answer as a failed delete.
        if (!file.exists())
            return false;
        if (file.isFile()) {
            // 为文件时调用删除文件方法
            return deleteFile(path);
        } else {
            // 为目录时调用删除目录方法
            return deleteDirectory(path);
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns what delete() reports for an existing file.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // 如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // The added separator doesn't change which directory File resolves; "cache" and
            // "cache/" name the same folder.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return flag;
        }
        // Starts true so an empty directory goes straight to deleting itself.
        flag = true;
        File[] files = dirFile.listFiles();
        // 遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // 删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                // 删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否存在
     * @param path
     * @return
     */
    public static boolean exists(String path){
        File file=new File(path);
        return file.exists();
    }

    /**
     * 获取目录文件大小
     * <br>
     *
     * @param dir
     * @return
     */
    public static long folderSize(File dir){
        long size = 0;
        // A path that is not a readable directory lists null and adds 0, so a plain file passed in
        // counts as 0, not its length.
        if(dir.listFiles() != null) {
            for(File f:dir.listFiles()){
                if(f.isFile()){
                    size += f.length();
                }else{
                    size += folderSize(f);
                }
            }
        }
        return size;
    }

    /**
     * True only for an existing regular file; a directory gives false, unlike exists.
     */
    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    /** Same as deleteDirectory. */
    public static boolean deleteDir(String path) {
        return deleteDirectory(path);
    }

    /** Same as deletePath: the file, or the folder with all it holds. */
    public static boolean deleteFiles(String path) {
        return deletePath(path);
    }

    /**
     * Applied both to connecting and to each read, in milliseconds.
     */
    private static final int DOWNLOAD_TIMEOUT_MS = 15000;

    /** Fetches the address into the file through a temporary file, which replaces the file once whole. */
    public static void download(String url, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Sits beside the target, so "x/a.mp3" downloads into "x/a.mp3.tmp" and the target is only
        // touched after the body has been fully written.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(DOWNLOAD_TIMEOUT_MS);
        connection.setReadTimeout(DOWNLOAD_TIMEOUT_MS);
        InputStream in = null;
        OutputStream out = null;
        try {
            // Any status other than 200 throws before the temp file is opened, e.g. a 404 gives
            // "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Output is closed before input, and disconnect runs even when the status check or the
            // copy throws.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        // The old target is removed first so the rename doesn't meet an existing file.
        if (target.exists()) {
            target.delete();
        }
        // On a failed rename the temp file is removed, and any old target has already been
        // deleted.
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot write " + target);
        }
    }
}
