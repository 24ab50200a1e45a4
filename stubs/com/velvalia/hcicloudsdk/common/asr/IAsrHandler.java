// Stand-in for the HCI cloud speech SDK (com.velvalia.hcicloudsdk), a recognition engine that can't be had here: what a recogniser reports.
package com.velvalia.hcicloudsdk.common.asr;

public interface IAsrHandler {
    void onResult(AsrCommon recognizer, AsrResult result);

    void onError(AsrCommon recognizer, String stage, int errorCode);
}
