package com.raldato.gm.launcher.ui.view;

/**
 * Called by NClockWidget after each one-second refresh, on the thread of the widget's Handler.
 */
public interface INClockListener {
        // This purpose of this interface is to signal every tick of the native clock
	public void clockTickedSignal(); 
}
