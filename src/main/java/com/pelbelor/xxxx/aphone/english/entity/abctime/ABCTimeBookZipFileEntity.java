/*
 * Lists the files found in an unpacked book archive: one lrc file plus lists of pictures, quiz
 * files and mp3s.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

/**
 *@desp abctime sdk 解压后的zip包包含每个数据项的文件路径
 */
public class ABCTimeBookZipFileEntity implements Serializable {
    /**
     * Entries found under the archive's __MACOSX folder, kept apart from the top-level quiz and
     * mp3 lists.
     */
    public MACOSX __MACOSX;
    public FileEntity lrc;
    public List<FileEntity> pic;
    public List<FileEntity> quiz;
    public List<FileEntity> mp3;

    public static class MACOSX implements Serializable{
        public List<FileEntity> quiz;
        public List<FileEntity> mp3;
    }

    public static class FileEntity implements Serializable{
        public String path;
        public String name;
    }

}
