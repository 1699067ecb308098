/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.prirelio.cycleaccident;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.prirelio.cycleaccident.permission.C2D_MESSAGE";
    }
}
