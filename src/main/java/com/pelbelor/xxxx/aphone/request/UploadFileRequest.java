/*
 * Uploads a local file with a type the caller gives, wrapping the path in a File and adding the
 * current access token. It sends this through requestSpecialServer and expects an UploadRespEntity
 * reply.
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
public class UploadFileRequest extends BaseRequest {

    public static final int DEFAULT_LIMIT = 20;

    public static Request uploadFile(String filepath, String ext) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("file_type", ext);
        // The File is built from the path without checking that it exists.
        map.put("file", new File(filepath));
        // The token gets a "bearer " prefix here, while UploadFileWithExtensionRequest sends it
        // bare; getToken must return non-null.
        map.put("token", "bearer " + OwnApplicationLike.getToken().access_token);
        map.put("op_path", "file.uploadfile");

        return new ApiRequest<UploadRespEntity>(
                new TypeToken<UploadRespEntity>() {
                }).requestSpecialServer(map);
    }

    @Override
    public Request createRequest(Object... objects) {
        // Arguments are the path, then the extension, both String.
        return UploadFileRequest.uploadFile((String) objects[0], (String) objects[1]);
    }
}
