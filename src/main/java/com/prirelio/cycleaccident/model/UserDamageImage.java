package com.prirelio.cycleaccident.model;

/**
 * Adds nothing to HistoryImage's id and URL; only the type differs.
 */
public class UserDamageImage extends HistoryImage {
}
