package com.prirelio.cycleaccident.model;

/**
 * Adds nothing to HistoryImage's id and URL; only the type tells it apart.
 */
public class OtherVechLiscenceImg extends HistoryImage {
}
