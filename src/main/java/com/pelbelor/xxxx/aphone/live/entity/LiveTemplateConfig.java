package com.pelbelor.xxxx.aphone.live.entity;

import java.io.Serializable;

/**
 * The look of a point (trajectory) live room as the live detail gives it: the page the teacher
 * writes on (a picture) and the colour behind it.
 */
public class LiveTemplateConfig implements Serializable {
    /** The picture of the page, shown in the room's record view. */
    public String background_url;
    /** The colour behind the page, "#RRGGBB"; empty keeps the view's own. */
    public String background_color;
}
