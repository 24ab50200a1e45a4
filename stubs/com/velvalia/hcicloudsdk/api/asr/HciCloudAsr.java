// Stand-in for the HCI cloud speech SDK (com.velvalia.hcicloudsdk), a recognition engine that can't be had here: recognition calls answer that no engine is available
// (HCI_ERR_ENGINE_NOT_AVAILABLE) and give no candidates.
package com.velvalia.hcicloudsdk.api.asr;

import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;

public class HciCloudAsr {

    public static final int HCI_ERR_ENGINE_NOT_AVAILABLE = 1;

    private HciCloudAsr() {
    }

    public static int hciAsrRecog(Session session, byte[] audio, String config, String grammar, AsrRecogResult result) {
        return HCI_ERR_ENGINE_NOT_AVAILABLE;
    }
}
