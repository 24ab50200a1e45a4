/*
 * Builds the math calculation catalogue request from volume, grade, edition and rule type,
 * expecting a list of MouthCalculateItemEntity. It also maps the three TYPE_ constants to Chinese
 * display labels.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateItemEntity;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

public class CalculationCatalogRequest extends BaseRequest {
    public static final int TYPE_MENTAL = 0;
    public static final int TYPE_UNIT_CONVERT = 1;
    public static final int TYPE_VERTICAL = 2;

    @Override
    public Request execute(Object... params) {
        // Arguments are unboxed in the order volume, grade, edition, type. A null or non-Integer
        // element throws before any request is built.
        return getCalculationCatalog((int) params[0], (int) params[1], (int) params[2],(int) params[3]);
    }

    public static Request getCalculationCatalog(int volume, int gradeId, int editionId,int type_int) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("volume", volume);
        params.put("grade_id", gradeId);
        params.put("edition_id", editionId);
        params.put("rule_type", type_int);
        params.put("op_path", "math.calculation.mathcalculation.getcalculationcatalog");
        return new ApiRequest<List<MouthCalculateItemEntity>>(new TypeToken<List<MouthCalculateItemEntity>>() {
        }).requestMathPrefixed(params);
    }
    //从0开始
    public static String getCalculationTypeName(int type) {
        String value;
        // Types 0, 1 and 2 map to their labels. Any other value, such as 3 or -1, yields an empty
        // string rather than null, so callers can show the result without a null check.
        switch (type) {
            case TYPE_MENTAL:
                value = "口算";
                break;
            case TYPE_UNIT_CONVERT:
                value = "单位换算";
                break;
            case TYPE_VERTICAL:
                value = "竖式计算";
                break;
            default:
                value="";
                break;
        }
        return value;
    }

    /** Same as getCalculationTypeName. */
    public static String getRuleTypeName(int type) {
        return getCalculationTypeName(type);
    }
}
