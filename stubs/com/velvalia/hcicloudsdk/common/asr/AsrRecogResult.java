// Stand-in for the HCI cloud speech SDK (com.velvalia.hcicloudsdk), a recognition engine that can't be had here: the candidates of a recognition.
package com.velvalia.hcicloudsdk.common.asr;

import java.util.ArrayList;

public class AsrRecogResult {

    private final ArrayList<AsrRecogItem> recogItemList = new ArrayList<>();

    public ArrayList<AsrRecogItem> getRecogItemList() {
        return recogItemList;
    }
}
