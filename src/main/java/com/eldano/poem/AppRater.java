package com.eldano.poem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class AppRater {
	private static final String PREFERENCES_NAME = "com.eldano.poem.apprater";
	private static final String RATED = "com.eldano.poem.rated";

	/**
	 * Returns the editor of the rater's preferences while the app is not rated, null once it is.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(RATED, false) ? null : prefs.edit();
	}

	/**
	 * Opens the app's store page and records that the app was rated.
	 */
	public static void rate(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName())));
		SharedPreferences.Editor editor = getEditor(context);
		if (editor != null) {
			editor.putBoolean(RATED, true);
			editor.commit();
		}
	}
}
