/*
 * Serializable holder of a video entry's string fields plus an int isread field.
 */
package com.teltedor.measure.model;

import java.io.Serializable;

public class VideoUrlModel implements Serializable {
    public String url;
    public String name;
    public String timelong;
    public String pic_url;
    public String video_url;
    public int isread;
}
