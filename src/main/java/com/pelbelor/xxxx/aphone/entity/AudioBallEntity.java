package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class AudioBallEntity implements Serializable {
    public String bookName;
    public String bookImgUrl;
    public int totalDuring;
    public String bookTitle;
    /**
     * Both constructors overwrite this default of true with isOpen.
     */
    public boolean isOpenWithPlaying = true;


    /**
     * 加入播放列表时的状态设置
     *
     * @param bookName
     * @param bookImgUrl
     * @param totalDuring
     * @param isOpen 为 true 时以播放状态打开
     */
    public AudioBallEntity(String bookName, String bookImgUrl, int totalDuring, boolean isOpen) {
        this.bookName = bookName;
        this.bookImgUrl = bookImgUrl;
        this.totalDuring = totalDuring;
        this.isOpenWithPlaying = isOpen;
    }

    /**
     * 加入播放列表时的状态设置
     * @param bookTitle
     * @param bookName
     * @param bookImgUrl
     * @param totalDuring
     * @param isOpen 为 true 时以播放状态打开
     */
    public AudioBallEntity(String bookTitle, String bookName, String bookImgUrl, int totalDuring, boolean isOpen) {
        // Only this constructor sets bookTitle; the four-argument one leaves it null.
        this.bookTitle = bookTitle;
        this.bookName = bookName;
        this.bookImgUrl = bookImgUrl;
        this.totalDuring = totalDuring;
        this.isOpenWithPlaying = isOpen;
    }
}
