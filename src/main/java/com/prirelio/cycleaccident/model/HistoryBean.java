package com.prirelio.cycleaccident.model;

/**
 * Only the element type of HistoryActivity's unused list.
 */
public class HistoryBean {
}
