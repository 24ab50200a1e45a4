/*
 * Holds the main stem of a question: type, content, media and choice type.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

/***
 * QTrunkEntity
 */

public class QTrunkEntity implements java.io.Serializable{
    public String question_guid;
    public String type;
    public String content;
    public String img_url;
    public String audio_url;
    public String choice_type;

    /**
     * True only when content contains both '<' and '>', e.g. "<b>hi</b>" gives true and "a < b"
     * gives false; null content gives false.
     */
    public boolean isHtmlText(){
        if(null == content){
            return false;
        }
        return content.contains("<")&content.contains(">");
    }

}
