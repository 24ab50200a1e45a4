/*
 * Lists the logged user actions, each constant carrying a fixed event id, event name and page name
 * that OssEventEntity copies into every record it builds. Constants are grouped by screen: home
 * page clicks, book detail clicks, submits on practice pages, and time spent on each path.
 */
package com.pelbelor.xxxx.aphone.english.entity.oss;

import java.io.Serializable;

/**
 * Description： 日志事件
 */
public enum OssEvent implements Serializable
{
    //首页数据
    HOMEWORK_ABC("10000", "homework_abctime", "homework"),
    CLICK_ABC("10001", "click_abctime", "app_index"),
    CLICK_LEVEL("10002", "click_level", "abctime_index"),
    CLICK_THEME("10003", "click_theme", "abctime_index"),
    BUY_DIALOG("10004", "buy_dialog", "abctime_index"),
    CLICK_BOOK("10005", "click_book", "abctime_index"),

    //书籍详情页
    CLICK_START("10006", "click_start", "abctime_preview"),
    CLICK_DOWNLOAD("10007", "click_download", "abctime_preview"),
    CLICK_QUIZ("10008", "click_quiz", "abctime_preview"),
    CLICK_PK("10009", "click_pk", "abctime_preview"),
    CLICK_READ("100010", "click_reading", "abctime_preview"),
    CLICK_PRACTICE("100011", "click_oral", "abctime_preview"),

    //Abc 做题页 点击提交
    READ_SUBMIT("100012", "reading_submit", "abctime_reading"),
    PRACTICE_SUBMIT("100013", "oral_submit", "abctime_oral"),
    QUIZ_SUBMIT("100014", "quiz_submit", "abctime_quiz"),
    PK_WORD_SUBMIT("100015", "pk_words_submit", "abctime_pk_words"),
    PK_SENTENCE_SUBMIT("100016", "pk_sentence_submit", "abctime_pk_sentence"),
    CLICK_TO_BUY("100017","click_to_buy","abctime_buy_dialog"),

    //Abc 路径统计
    ABC_DURATION("100018", "abctime_duration", "null"),
    READ_DURATION("100019", "read_duration", "null"),
    QUIZ_DURATION("100020", "quiz_duration", "null"),
    WORD_DURATION("100021", "pk_words_duration", "null"),
    SENTENCE_DURATION("100022", "pk_sentence_duration", "null"),
    PRACTICE_DURATION("100023", "pk_followup_duration", "null");

    /**
     * These fields are public and not final, so assigning one changes it for every later record
     * built from that constant.
     */
    public String event_id;
    public String event_name;
    public String page;


    OssEvent(String id, String name,String page)
    {
        this.event_id = id;
        this.event_name = name;
        this.page = page;
    }
}
