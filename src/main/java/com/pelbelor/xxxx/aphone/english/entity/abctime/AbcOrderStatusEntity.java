/*
 * Outcome of an order check: the product, the beneficiary's contact details, when the benefit
 * ends, and the category id.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

public class AbcOrderStatusEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    //操作结果,1 成功,  0 失败,  -1 超时
    public int result;

    public String product_name;
    public String benefit_user_name;//受益人姓名
    public String benefit_phone;//受益人手机号

    public String expiration_time_str;//受益结束时间

    public int   cat_id;
}
