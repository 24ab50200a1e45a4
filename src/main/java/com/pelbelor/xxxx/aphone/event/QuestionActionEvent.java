/*
 * Holds a QuestionAction naming a step in a question flow, plus an optional untyped payload.
 * Senders pick one of the six actions and may attach data; receivers compare the action field and
 * cast data themselves. The nested Action class gives another name for the same constants.
 */
package com.pelbelor.xxxx.aphone.event;

public class QuestionActionEvent {

    public enum QuestionAction {
        // 下一题
        QUESTION_NEXT,
        // 子项下一题
        QUESTION_SUB_NEXT_DONE,
        // 提交
        QUESTION_SUBMIT,
        // 跳页
        QUESTION_GO_PAGE,
        // 检测答案
        QUESTION_CHECK_ANSWER,
        // 结束浏览
        QUESTION_BROWSE_FINISH
    }

    /** The actions, as some screens name them. */
    public static final class Action {
        public static final QuestionAction QUESTION_NEXT = QuestionAction.QUESTION_NEXT;
        public static final QuestionAction QUESTION_SUB_NEXT_DONE = QuestionAction.QUESTION_SUB_NEXT_DONE;
        public static final QuestionAction QUESTION_SUBMIT = QuestionAction.QUESTION_SUBMIT;
        public static final QuestionAction QUESTION_GO_PAGE = QuestionAction.QUESTION_GO_PAGE;
        public static final QuestionAction QUESTION_CHECK_ANSWER = QuestionAction.QUESTION_CHECK_ANSWER;
        public static final QuestionAction QUESTION_BROWSE_FINISH = QuestionAction.QUESTION_BROWSE_FINISH;
    }

    public QuestionAction action;

    /**
     * Untyped; its meaning depends on the action, and receivers must cast it.
     */
    public Object data;


    public QuestionActionEvent(QuestionAction action, Object data) {
        this.action = action;
        this.data = data;
    }

    /**
     * data stays null with this form.
     */
    public QuestionActionEvent(QuestionAction action) {
        this.action = action;
    }

}
