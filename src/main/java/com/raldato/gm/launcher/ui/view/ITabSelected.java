package com.raldato.gm.launcher.ui.view;

/**
 * The tag passed by NTabGroupView is the tab's title.
 */
public interface ITabSelected {
	// position is zero indexed.
	public void tabSelected(int position, String tag);
}
