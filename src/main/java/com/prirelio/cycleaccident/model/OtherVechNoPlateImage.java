package com.prirelio.cycleaccident.model;

/**
 * A HistoryImage subtype adding no fields; only its type differs.
 */
public class OtherVechNoPlateImage extends HistoryImage {
}
