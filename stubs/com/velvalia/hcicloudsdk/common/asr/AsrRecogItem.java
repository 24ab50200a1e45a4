// Stand-in for the HCI cloud speech SDK (com.velvalia.hcicloudsdk), a recognition engine that can't be had here: one recognition candidate.
package com.velvalia.hcicloudsdk.common.asr;

public class AsrRecogItem {

    private String recogResult;
    private int score;

    public String getRecogResult() {
        return recogResult;
    }

    public int getScore() {
        return score;
    }
}
