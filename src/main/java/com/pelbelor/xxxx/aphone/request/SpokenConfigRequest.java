/*
 * Fetches one English config entry by key and tags the parsed SpokenConfigEntity with a
 * caller-supplied tag, so each reply carries the tag it was requested with. The public constants
 * are key strings.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.spoken.SpokenConfigEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class SpokenConfigRequest extends BaseRequest {

    public static final String HOME_PAGE_WEB_TAB_KEY = "home_page_web_tab";
    public static final String HOME_PAGE_GANJIAO_SIMPLE_SHOW_KEY = "home_page_ganjiao_simple_show";
    public static final String DISCLAIMER_WINDOW_TIP_KEY = "disclaimer_window_tip"; //免责声明
    public static final String TUTORING_CLASS_ITEM_NAME_KEY = "tutoring_class_item_name";
    public static final String MIGU_REDIRECT_URL_KEY = "migu_item_rediect_url";

    @Override
    public Request buildRequest(Object... params) {
        // Takes two String args, the config key and then the tag.
        return fetchSpokenConfig((String) params[0], (String) params[1]);
    }

    /**
     * 获取口语 图片，文字配置
     */
    public static Request fetchSpokenConfig(final String key, final String tag) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("op_path", "config.common.getconfig");
        // subject_id is fixed to English, whatever key is requested.
        paramsMap.put("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        TypeToken<SpokenConfigEntity> tt = new TypeToken<SpokenConfigEntity>() {
        };
        Request request = new ApiRequest<SpokenConfigEntity>(tt).requestDefaultD(paramsMap);
        request.setListener(new Request.RequestListener() {
            @Override
            public void onResponse(Response response) {
                // On success the tag is written in place onto the parsed entity.
                if (response.isSuccess()) {
                    ((SpokenConfigEntity) response.getData()).tag = tag;
                }
            }
        });
        return request;
    }

}
