/*
 * Constants for item and font sizes, the open-count threshold and menu ids used across the app.
 */
package com.eldano.poem;

public class Config {
	public static final int SIMING_ITEM_HEIGHT = 53;
	public static int SIMING_ITEM_WIDTH = 480;
	public static final int SICI_ITEM_HEIGHT = 29;
	public static int SICI_ITEM_WIDTH = 480;
	
	public static final int FONT_SIZE_SICI = 26;
	public static final int FONT_SIZE_SIMING = 30;
	/**
	 * Passed only when the stored open count exceeds it, so from the fourth recorded open onward.
	 */
	public static final int OPENCOUNT = 3;
	
	//menu id
	public static final int MENU_OVER_FLOW_MENU = 0;
	public static final int MENU_REMOVE_AD = 1;
	public static final int MENU_RATE_APP = 2;
	public static final int MENU_SHARE_ID = 3;
	public static final int MENU_SETTINGS = 4;
}
