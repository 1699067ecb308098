/*
 * Pairs a storage path with a selection flag that starts false.
 */
package com.prirelio.cycleaccident._gallery;

public class CustomGallery {
    public String sdcardPath;
    public boolean isSeleted = false;
}
