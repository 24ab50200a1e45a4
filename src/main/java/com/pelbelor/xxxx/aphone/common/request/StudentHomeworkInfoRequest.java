package com.pelbelor.xxxx.aphone.common.request;

/**
 * The homework's details, under the name its common screens' API code uses; it is the request
 * package's StudentHomeworkInfoRequest (homework id, then subject id).
 */
public class StudentHomeworkInfoRequest extends com.pelbelor.xxxx.aphone.request.StudentHomeworkInfoRequest {
}
