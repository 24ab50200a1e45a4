package com.pelbelor.courseware.entity;

/** One of the user's notes on a courseware page, with the note as the server sent it (JSON). */
public class NoteEntity {

    public final String content;
    public final String imgUrl;
    public final int pageNo;
    private final String noteJson;

    public NoteEntity(String content, String imgUrl, int pageNo, String noteJson) {
        this.content = content;
        this.imgUrl = imgUrl;
        this.pageNo = pageNo;
        this.noteJson = noteJson;
    }

    public String getNoteJson() {
        return noteJson;
    }
}
