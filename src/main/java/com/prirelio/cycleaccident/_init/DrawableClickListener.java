/*
 * Callback for taps on a view's drawable, identified by edge position.
 */
package com.prirelio.cycleaccident._init;

import android.view.View;

public interface DrawableClickListener {

    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }
    void onClick(DrawablePosition target);
    void onClick(DrawablePosition target,  View view);
    int i = 10;
}
