/*
 * Requests share configuration entries for a given type. For type 3 only, it rewrites each
 * returned share_url in place so that the URL carries the user's class number. The rewrite runs in
 * a listener attached to the Request returned by requestDefaultD. Because it changes the entity
 * objects inside the response data, anyone reading that data sees the changed URLs.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * 功能描述：获取分享配置
 */

public class ShareConfigRequest extends BaseRequest {

    /**
     * type is captured by the anonymous listener below.
     */
    public static Request getShareConfig(final int type){
        ApiRequest request;
        HashMap<String,Object> params = new HashMap<>();
        params.put("op_path", "config.common.getshareconfig");
        params.put("type",type);
        TypeToken<List<SocializeShareEntity>> t = new TypeToken<List<SocializeShareEntity>>(){};
        request = new ApiRequest<>(t);
        Request req = request.requestDefaultD(params);
        req.addListener(
                new Request.RequestListener() {
                    @Override
                    public void onResponse(Response response) {
                        // Failed responses, and any type other than 3, leave the data untouched.
                        if (response.isSuccess()){
                            if (type==3){
                                List<SocializeShareEntity> data = (List<SocializeShareEntity>) response.getData();
                                for (int i = 0; i < data.size(); i++) {
                                    SocializeShareEntity shareEntity = data.get(i);
                                    // Example: with class_no 42, a share_url of /s/p becomes
                                    // /s/p?class_no=42. This line also reads cached user info, so
                                    // a null user info or class_info throws inside the listener.
                                    shareEntity.share_url = shareEntity.share_url+"?class_no="+ OwnApplicationLike.getUserInfo().class_info.class_no;
                                }
                            }
                        }
                    }
                }
        );
        return req;
    }

    @Override
    public Request execute(Object... args) {
        return getShareConfig((Integer) args[0]);
    }
}
