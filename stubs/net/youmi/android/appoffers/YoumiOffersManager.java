/*
 * Stand-in for the Youmi offers SDK, which no registry serves. There is no offers server here:
 * a status check reports a failed connection and the offers wall is only logged.
 */
package net.youmi.android.appoffers;

import android.content.Context;
import android.util.Log;

public class YoumiOffersManager {
	private static final String TAG = "YoumiOffersManager";

	public static void init(Context context, String appId, String appSecret) {
	}

	public static void checkStatus(Context context, CheckStatusNotifier notifier) {
		notifier.onCheckStatusConnectionFailed(context);
	}

	public static void showOffers(Context context) {
		Log.i(TAG, "showOffers");
	}
}
