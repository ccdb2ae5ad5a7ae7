/*
 * Stand-in for the Youmi offers SDK, which no registry serves: the callbacks of a status check.
 */
package net.youmi.android.appoffers;

import android.content.Context;

public interface CheckStatusNotifier {
	void onCheckStatusConnectionFailed(Context context);

	void onCheckStatusResponse(Context context, boolean arg1, boolean arg2, boolean arg3);
}
