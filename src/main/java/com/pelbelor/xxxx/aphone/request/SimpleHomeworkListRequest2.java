/*
 * Lists the student's homework, filtered by finish status and on-time status and optionally with a
 * total count, parsed as SimpleHomeworkWithCountEntity. The subject id chooses between two server
 * endpoints: the all-subjects id goes to one list call, and any other id goes to the per-subject
 * v3 call. The public constants are the intended values for the int arguments, though nothing here
 * checks them.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.SimpleHomeworkWithCountEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Description： 获取作业信息新版V2,已有板块和综合板块公用
 */

public class SimpleHomeworkListRequest2 extends BaseRequest {

    /**
     * 未完成作业
     */
    public static final int FINISH_STATUS_UNFINISHED = 0;

    /**
     * 已完成作业
     */
    public static final int FINISH_STATUS_FINISHED = 1;

    /**
     * 获取所有作业
     */
    public static final int ON_TIME_STATUS_ALL = 0;

    /**
     * 获取准时完成的作业
     */
    public static final int ON_TIME_STATUS_ON_TIME = 1;

    /**
     * 获取逾期完成的作业
     */
    public static final int ON_TIME_STATUS_LATE = 2;

    /**
     * 需要总数
     */
    public static final int NEED_COUNT_YES = 1;

    /**
     * 不需要总数
     */
    public static final int NEED_COUNT_NO = 0;

    /**
     * This method is private, so it can be reached only through execute.
     */
    private Request getSimpleHomeworkList(int finish_status,
                                          int on_time_status, int need_count, int subject_id) {
        ApiRequest request;
        HashMap<String, Object> params = new HashMap<>();
        params.put("finish_status", finish_status);
        params.put("need_count", need_count);
        params.put("on_time_status", on_time_status);
        params.put("subject_id", subject_id);
        // Example: if subject_id equals the id of SubjectEnum.ALL_SUBJECT, the all-subjects
        // op_path is used. Any other value, such as the English subject's id, uses the v3 op_path.
        // Every other entry is the same in both cases.
        if (SubjectEnum.ALL_SUBJECT.getSubjectId() == subject_id) {
            params.put("op_path", "exercise.shomework.getallsimplehomeworklist");
        }else {
            params.put("op_path", "exercise.shomework.getsimplehomeworklistv3");
        }
        TypeToken<SimpleHomeworkWithCountEntity> type = new TypeToken<SimpleHomeworkWithCountEntity>() {
        };
        request = new ApiRequest<SimpleHomeworkWithCountEntity>(type);
        return request.requestDefaultG(params);
    }

    @Override
    public Request execute(Object... args) {
        // The argument order is finish status, on-time status, need count, subject id. For
        // example: FINISH_STATUS_UNFINISHED, ON_TIME_STATUS_ALL, NEED_COUNT_YES, then a subject
        // id.
        return getSimpleHomeworkList((Integer) args[0],
                (Integer) args[1], (Integer) args[2], (Integer) args[3]);
    }
}
