package com.pelbelor.tsdvideo.entity;

/**
 * One recorded pen point of a TSD video, read from the task video's point database
 * (TsdBezierPointDao) and replayed by ZHLTrackView in timePoint order.
 */
public class TsdBezierPointEntity {
    /** row id of the point database */
    public int id;
    /** time in the audio, ms */
    public long timePoint;
    /** position in units of twice the print design size */
    public float x;
    public float y;
    public float strokeWidth;
    /** pen colour, as int or long */
    public long color;
    /** 0 starts a stroke, 1 extends it, 2 ends it */
    public int pTag;
    public boolean isEraser;
    /** a page event rather than a drawn point */
    public boolean doAction;
    public boolean clearScreen;
    public boolean pageTurning;
    public int switchAnswerAndQuestion;
    /** page number */
    public int pNO;
    /** true on an answer page, false on a question page */
    public boolean showAnswerOrQuestion;
}
