package com.prirelio.cycleaccident.model;

/**
 * One uploaded image of a history record: its id and its URL. Each photo set of HistoryDetailsModel
 * has its own subtype.
 */
public class HistoryImage {
    private String ID;
    private String image;

    public String getID() {
        return ID;
    }

    public String getImage() {
        return image;
    }
}
