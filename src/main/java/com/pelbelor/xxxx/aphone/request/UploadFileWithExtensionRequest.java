/*
 * Uploads a File whose type is taken from its own name, with fixed compress_type 0 and
 * filter_sensitive 1 flags and the raw access token. It sends this through requestSpecialServer
 * and expects an UploadRespEntity reply.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;

import java.io.File;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 上传文件
 */
public class UploadFileWithExtensionRequest extends BaseRequest {

    private Request uploadFile(File file) {
        HashMap<String, Object> map = new HashMap<>(8);
        String fileName = file.getName();
        // Keeps the text after the last dot, so "clip.mp3" gives "mp3"; with no dot lastIndexOf
        // returns -1, so "README" is sent whole.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        map.put("file_type", extension);
        map.put("file", file);
        map.put("compress_type", 0);
        map.put("filter_sensitive", 1);
        // Sent without a prefix; getToken must return non-null.
        map.put("token", OwnApplicationLike.getToken().access_token);
        map.put("op_path", "file.uploadfile");

        return new ApiRequest<UploadRespEntity>(
                new TypeToken<UploadRespEntity>() {
                }).requestSpecialServer(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // The argument must be a File.
        return UploadFileWithExtensionRequest.this.uploadFile((File) objects[0]);
    }
}
