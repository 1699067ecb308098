/*
 * Holds the intent action strings for single and multiple picks.
 */
package com.prirelio.cycleaccident._gallery;

public class Action {
    public static final String ACTION_MULTIPLE_PICK = "geowash.ACTION_MULTIPLE_PICK";
    public static final String ACTION_PICK = "geowash.ACTION_PICK";
}
