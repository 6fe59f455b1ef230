package com.priviro.lineslivewallpaper;

import android.graphics.Canvas;

/**
 * The constructor ignores the given canvas, and the class holds no state.
 */
class Draww
{
    protected Draww(Canvas c) {

    }
}
