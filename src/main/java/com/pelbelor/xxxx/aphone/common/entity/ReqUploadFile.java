package com.pelbelor.xxxx.aphone.common.entity;

import java.io.File;
import java.io.Serializable;

/**
 * A file to upload and its extension ("png", "jpg" …).
 */
public class ReqUploadFile implements Serializable {
    public String file_type;
    public File filePath;
}
