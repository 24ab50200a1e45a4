package com.pelbelor.xxxx.aphone.common.activity.recharge;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string the Alipay client hands back, "resultStatus={code};memo={text};result={...}":
 * its status code (9000 means paid), its message, the order number inside the result, and the
 * status with a readable text.
 */
public class PayResult {
    private static final Pattern ORDER_NO = Pattern.compile("out_trade_no=\\\\?\"?([^\"&\\\\]+)");
    private final String rawResult;
    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    /** Reads the status, memo and result out of the raw string. */
    public void parse() {
        resultStatus = valueOf("resultStatus");
        memo = valueOf("memo");
        result = valueOf("result");
    }

    private String valueOf(String key) {
        if (TextUtils.isEmpty(rawResult)) {
            return null;
        }
        for (String part : rawResult.split(";")) {
            String trimmed = part.trim();
            if (trimmed.startsWith(key + "={") && trimmed.endsWith("}")) {
                return trimmed.substring(key.length() + 2, trimmed.length() - 1);
            }
        }
        return null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMessage() {
        return memo;
    }

    /** The status code and its readable text. */
    public String[] getResultFields() {
        return new String[]{resultStatus, describe(resultStatus)};
    }

    private static String describe(String status) {
        if ("9000".equals(status)) {
            return "支付成功";
        } else if ("8000".equals(status)) {
            return "支付结果确认中";
        } else if ("6001".equals(status)) {
            return "支付已取消";
        } else if ("6002".equals(status)) {
            return "网络连接出错";
        }
        return "支付失败";
    }

    /** The merchant order number (out_trade_no) inside the result, or null. */
    public String getOrderNo() {
        if (result == null) {
            return null;
        }
        Matcher matcher = ORDER_NO.matcher(result);
        return matcher.find() ? matcher.group(1) : null;
    }
}
