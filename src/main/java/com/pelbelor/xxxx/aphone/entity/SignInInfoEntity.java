/*
 * Holds today's sign-in state and its rules, and each rule pairs a count of consecutive sign-in
 * days with a sign_gold amount.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

public class SignInInfoEntity {
    public int sign_time;

    public int if_sign;//是否签到 1是0否

    public List<SignRule> sign_rule;

    public static class SignRule {
        public int sign_time;//连续签到天数
        public int sign_gold;
    }
}
