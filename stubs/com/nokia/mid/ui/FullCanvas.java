package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone maker's full-screen canvas, which is not served: a MIDP 2.0 canvas in
 * full-screen mode, so that the soft keys reach keyPressed as -6 and -7.
 */
public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
