package com.prirelio.cycleaccident.model;

/**
 * A HistoryImage subtype with no fields of its own; only its type differs.
 */
public class IncidentOccuredImage extends HistoryImage {
}
