/*
 * Stand-in for the Youmi offers SDK, which no registry serves: nothing is ever earned, so the
 * points stay at 0 and the ads show.
 */
package net.youmi.android.appoffers;

import android.content.Context;

public class YoumiPointsManager {
	public static int queryPoints(Context context) {
		return 0;
	}
}
