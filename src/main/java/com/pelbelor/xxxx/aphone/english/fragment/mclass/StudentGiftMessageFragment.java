package com.pelbelor.xxxx.aphone.english.fragment.mclass;

/**
 * 礼物消息: the gift messages of ClassMessageActivity's second page (request 151, type 2).
 */
public class StudentGiftMessageFragment extends StudentMessageFragment {

    public static StudentGiftMessageFragment newInstance() {
        return new StudentGiftMessageFragment();
    }

    @Override
    protected int getRequestType() {
        return 151;
    }

    @Override
    protected int getMessageType() {
        return 2;
    }
}
