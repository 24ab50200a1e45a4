/*
 * A plain holder with one getter and setter per field and no checks, so any value is stored as
 * given. A field that is never set reads as 0 or null by Java's defaults.
 */
package com.pelbelor.xxxx.aphone.chinese.entity.note;

import java.io.Serializable;

/**
 * One note of the courseware notebook (我的笔记): a page's picture and text, where it was taken
 * (courseware, page, book, course, module) and from what (add_source_type 1 a courseware, 2 a
 * book). Field names are the JSON keys.
 */
public class NoteListItemEntity implements Serializable {

    /**
     * Identifies the note itself, apart from the courseware, book, course and module ids below.
     */
    private long id;
    private String title;
    private String content;
    private String img_url;
    private long courseware_id;
    /**
     * Page within the courseware named by courseware_id; it means nothing without that id.
     */
    private int courseware_page_no;
    private long book_id;
    private long course_id;
    private long module_id;
    /**
     * Display name of the module named by module_id; the two are set independently and nothing
     * keeps them consistent.
     */
    private String module_name;
    private int subject_id;
    /**
     * Only 1 and 2 have a meaning above, and setAdd_source_type accepts any int, so readers must
     * handle other values.
     */
    private int add_source_type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public long getCourseware_id() {
        return courseware_id;
    }

    public void setCourseware_id(long courseware_id) {
        this.courseware_id = courseware_id;
    }

    public int getCourseware_page_no() {
        return courseware_page_no;
    }

    public void setCourseware_page_no(int courseware_page_no) {
        this.courseware_page_no = courseware_page_no;
    }

    public long getBook_id() {
        return book_id;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public long getModule_id() {
        return module_id;
    }

    public void setModule_id(long module_id) {
        this.module_id = module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public int getAdd_source_type() {
        return add_source_type;
    }

    /**
     * Stored without checks, so 0, which a note that never had this set also reads as, is neither
     * kind of source.
     */
    public void setAdd_source_type(int add_source_type) {
        this.add_source_type = add_source_type;
    }
}
