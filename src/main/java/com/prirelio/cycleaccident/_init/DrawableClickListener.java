package com.prirelio.cycleaccident._init;

import android.view.View;

public interface DrawableClickListener {

    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
    public void onClick(DrawablePosition target);
    public void onClick(DrawablePosition target,  View view);
    public static final int i = 10;
}
