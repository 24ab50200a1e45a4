package com.pelbelor.tsdvideo.entity;

import java.util.List;

/**
 * What TsdVideoPlayView.setData shows: the question and answer page images, the audio, the pen
 * points and the print geometry of the page.
 */
public class TsdVideoEntity {
    /** local paths of the question pages */
    public List<String> subjectList;
    /** local paths of the answer pages */
    public List<String> answerList;
    public String audioPath;
    public List<TsdBezierPointEntity> points;
    public String waterMarkPath;
    public int calibrate_coor_x;
    public int calibrate_coor_y;
    public int print_content_width;
    public int print_content_height;
    /** 2 is the landscape template on black */
    public int template;
    /** template 2 only: start in full screen */
    public boolean audioFullScreen;
}
