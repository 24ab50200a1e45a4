/*
 * Holds a success flag and an OCRResultEntity.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.entity.OCRResultEntity;

/**
 *  OCR结果事件
 **/
public class OcrResultEvent {

    public boolean success ;

    public OCRResultEntity result;

    /**
     * Both values are stored as given; the result may be null.
     */
    public OcrResultEvent(boolean success,OCRResultEntity result) {
        this.success=success;
        this.result=result;
    }


}
