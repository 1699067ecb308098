package com.prirelio.cycleaccident.model;

/**
 * One uploaded image of a history record: its id and its URL.
 */
public class UserDamageImage {
    private String ID;
    private String image;

    public String getID() {
        return ID;
    }

    public String getImage() {
        return image;
    }
}
