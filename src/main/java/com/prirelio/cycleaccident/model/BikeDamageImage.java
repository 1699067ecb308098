/*
 * Adds nothing to HistoryImage's id and URL; only the type differs.
 */
package com.prirelio.cycleaccident.model;

public class BikeDamageImage extends HistoryImage {
}
