/*
 * Adds a courseware page to the notes from one body entity.
 */
package com.pelbelor.xxxx.aphone.common.request;

import com.pelbelor.xxxx.aphone.request.ApiRequest;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 把课件页加入笔记（NoteListItemEntity）
 */
public class AddCoursewareNoteRequest extends BaseRequest {

    @Override
    public Request build(Object... args) {
        // args[0] must not be null, and op_path is written after its fields, so it wins.
        java.util.HashMap<String, Object> params = BodyParams.of("note.note.addnote", args[0]);
        return new ApiRequest<>(Object.class).requestDefault(params);
    }
}
