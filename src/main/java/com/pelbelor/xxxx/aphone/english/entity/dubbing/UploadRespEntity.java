package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;
import java.util.Map;

public class UploadRespEntity implements Serializable {

    /**
     * 压缩包文件名
     */
    public String compress_file;

    public String url;

    public int size;

    public String type;

    /**
     * This field has no initialiser, so it stays null until assigned.
     */
    public Map<String,String> mate_data_map;

    public int id;

    /** The text recognised in the uploaded picture. */
    public String ocrText;

    /** 2: save straight to the word book. */
    public int skipType;

}
