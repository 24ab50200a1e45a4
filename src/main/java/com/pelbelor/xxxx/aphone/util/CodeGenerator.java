/*
 * Combines three digits into a negative code: digits 1, 2, 3 give -123.
 */
package com.pelbelor.xxxx.aphone.util;

/**
 * 活码生成规则
 */
public class CodeGenerator
{
    /**
     * 根据 3位数字 生成一个活码（负数）
     */
    public static long combineCode(int one, int two, int three)
    {
        return -(three + two * 10 + one * 100);
    }
}
