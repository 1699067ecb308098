package com.prirelio.cycleaccident.model;

/**
 * A picture waiting to be uploaded (a local path) or already uploaded (a server URL).
 */
public class MediaPostHolder {
    private String filePath;
    private String type;

    public MediaPostHolder(String filePath, String type) {
        this.filePath = filePath;
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return filePath;
    }
}
