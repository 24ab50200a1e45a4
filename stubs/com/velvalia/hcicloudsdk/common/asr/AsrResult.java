// Stand-in for the HCI cloud speech SDK (com.velvalia.hcicloudsdk), a recognition engine that can't be had here: a recognised text and its score.
package com.velvalia.hcicloudsdk.common.asr;

public class AsrResult {

    private final String text;
    private final int score;

    public AsrResult(String text, int score) {
        this.text = text;
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
