/*
 * Sends audio to HciCloudAsr.hciAsrRecog in two ways: streamed in chunks and closed by a final
 * call, or passed whole in one call. The streaming methods share d, the byte count so far. The
 * no-argument a() sets it to 0, each chunk adds its length, and the final call skips recognition
 * while it is still 0. Results and errors go to onResult and onError on a.
 */
package com.velvalia.hcicloudsdk.common.asr;

import com.velvalia.hcicloudsdk.api.asr.HciCloudAsr;
import com.velvalia.hcicloudsdk.common.Session;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 语法识别
 */
public class AsrGrammar extends AsrCommon {
    
    // 已识别字节数
    private int d = 0;
    

    public AsrGrammar(IAsrHandler handler)  {
        super(handler);
    }
    
    @Override
    protected final int a() {
        d = 0;
        return 0;
    }
    
    @Override
    protected final int a(Session session, byte[] audio, int len) {
        int ret = 0;
        // 数据长度小于 320000 时只取有效部分
        if (len < 320000) {
            // Arrays.copyOf keeps the first len bytes, so len 640 of a larger buffer sends 640
            // bytes. At 320000 or more the buffer is passed as it is.
            audio = Arrays.copyOf(audio, len);
        }
        
        final AsrRecogResult result = new AsrRecogResult();
        d += len;
        
        int errCode = HciCloudAsr.hciAsrRecog(session, audio, b, c, result);
        // 211 and 0 both return 0 without calling onError. 216 returns 3 and 214 returns 4, also
        // without onError. Any other code calls onError and returns 2.
        if (errCode != 211) {
            switch (errCode) {
                case 216:
                    ret = 3;
                    break;
                case 214:
                    ret = 4;
                    break;
                case 0:
                    break;
                default:
                    a.onError(this, "流式识别", errCode);
                    ret = 2;
                    break;
            }
        }        
        return ret;
    }
    
    @Override
    protected final int a(Session session) {
        // With no bytes streamed since the reset, no final call is made and 0 is returned.
        if (d == 0) {
            return 0;
        }
        
        int recogResult = 0;
        AsrRecogResult result = new AsrRecogResult();    
        int ret = HciCloudAsr.hciAsrRecog(session, null, b, c, result);
        if (ret == 0) {
            // 获取识别结果
            AsrResult recog = null;
            ArrayList<AsrRecogItem> recogItemList = result.getRecogItemList();
            if (recogItemList != null && recogItemList.size() > 0) {
                AsrRecogItem recogItem = recogItemList.get(0);
                String recogContent = recogItem.getRecogResult();
                // Only the first item counts. A null or empty text leaves recog null, and that
                // null is still passed to onResult.
                if (recogContent != null && !recogContent.isEmpty()) {
                    recog = new AsrResult(recogContent, recogItem.getScore());
                }
            }
        	a.onResult(this, recog);
        } else {
            a.onError(this, "流式识别尾段", ret);
            recogResult = 2;
        }
        return recogResult;
    }

    @Override
    protected final int a(Session session, byte[] audio) {        
        final AsrRecogResult result = new AsrRecogResult();
        // 传入完整数据的一次识别
        int ret = HciCloudAsr.hciAsrRecog(session, audio, b, c, result);
        int recogResult;
        if (ret == 0) {
            AsrResult recog = null;
            ArrayList<AsrRecogItem> itemList = result.getRecogItemList();
            if (itemList != null && itemList.size() > 0) {
                AsrRecogItem item = itemList.get(0);
                // Unlike the final streaming call, the text is not checked for empty here.
                recog = new AsrResult(item.getRecogResult(), item.getScore());
            }
            a.onResult(this, recog);
            recogResult = 0;
        } else {
            a.onError(this, "非流式识别", ret);
            recogResult = 2;
        }
        
        return recogResult;
    }

}
