// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), a recognition service that can't be reached here: what to recognise (the image file) and how.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralParams {

    private boolean detectDirection;
    private boolean vertexesLocation;
    private String recognizeGranularity;
    private File imageFile;

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void setVertexesLocation(boolean vertexesLocation) {
        this.vertexesLocation = vertexesLocation;
    }

    public void setRecognizeGranularity(String recognizeGranularity) {
        this.recognizeGranularity = recognizeGranularity;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
