/*
 * Lists the files in a book package by kind, each as a name and a path: images, mp3 audio, quiz
 * files, and a single lrc file.
 */
package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import java.io.Serializable;
import java.util.List;

public class ZHLTimeBookZipFileEntity implements Serializable {
    public List<FileEntity> pic;
    public List<FileEntity> mp3;
    public FileEntity lrc;
    public List<FileEntity> quiz;

    public static class FileEntity implements Serializable{
        public String name;
        public String path;
    }
}
