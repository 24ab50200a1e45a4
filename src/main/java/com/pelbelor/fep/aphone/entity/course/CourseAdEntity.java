/*
 * Holds one course advertisement: an image, an operation type, a redirect target, a type code and
 * a jump payload.
 */
package com.pelbelor.fep.aphone.entity.course;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CourseAdEntity implements Serializable {

    public String image_url;
    /**
     * Boxed Integer, so this and type stay null when absent instead of reading as 0.
     */
    public Integer op_type;// 1展示链接，2资源内容，3跳转链接
    public String redirect_url;// 跳转的页面参数此时必须H5_Link
    public Integer type;//微课堂 34
    public String remark;
    public String jump_op;
}
