/*
 * Holds one video entry as an ID string and a URL string, each null until its setter runs.
 */
package com.prirelio.cycleaccident.model;

public class VideoModel {
    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    private String videourl;
}
