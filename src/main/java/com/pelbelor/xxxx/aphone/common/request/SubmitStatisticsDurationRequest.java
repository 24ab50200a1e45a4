/*
 * Reports how long the user spent on a source item, such as study time. createRequest unboxes five
 * positional arguments and forwards them to submitStatisticsDuration. That method sends them with
 * the operation path through requestMathPrefixed and decodes the reply as a HomeworkInfoEntity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.common.entity.HomeworkInfoEntity;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.Map;

public class SubmitStatisticsDurationRequest extends BaseRequest {

    @Override
    public Request createRequest(Object... args) {
        // args[0] and args[2] must be boxed Long values; passing an Integer there throws
        // ClassCastException. args[1] and args[3] must be Integer, and args[4] a String.
        return submitStatisticsDuration(((Long) args[0]).longValue()
                , ((Integer) args[1]).intValue()
                , ((Long) args[2]).longValue()
                , ((Integer) args[3]).intValue()
                , (String) args[4]
        );
    }

    /**
     * This builder is an instance method, unlike the static builders in the other requests, so it
     * can only be reached through an instance of this class.
     */
    public Request submitStatisticsDuration(long source_id
            , int source_type
            , long spend_time
            , int subject_id
            , String remark) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source_id", source_id);
        params.put("source_type", source_type);
        params.put("spend_time", spend_time);
        params.put("subject_id", subject_id);
        // remark is put into the map as given, so a null remark is stored as a null value.
        params.put("remark", remark);
        params.put("op_path", "mathgroup.mathclassmanage.submitstatisticsduration");

        return new ApiRequest<HomeworkInfoEntity>(HomeworkInfoEntity.class).requestMathPrefixed(params);
    }
}
