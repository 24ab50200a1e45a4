package com.pelbelor.live.ui;

import livemodel.RankingInfo;

/**
 * One line of a live room's message list: a notice (type 0), a timed question with its number of
 * options (type 1) or a ranking (type 4).
 */
public class LiveMessage {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_TIMED_QUESTION = 1;
    public static final int TYPE_RANKING = 4;

    public int type;
    public CharSequence content;
    public int optionCount;
    public RankingInfo rankingInfo;

    public LiveMessage() {
    }

    public LiveMessage(int type, CharSequence content) {
        this.type = type;
        this.content = content;
    }
}
