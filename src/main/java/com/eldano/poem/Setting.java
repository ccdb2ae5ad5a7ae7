/*
 * Persists the font size, per-poem ratings and an app open count in one private preferences file,
 * cached after first use. Reads catch exceptions and fall back to a default, so a value stored
 * under the wrong type yields the default.
 */
package com.eldano.poem;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class Setting {
	public static final String PREFERENCES_NAME = "com.eldano.poem.preferences";
	private static final String TAG = "PoemSetting";
	public static final String OPEN_COUNT = "com.eldano.poem.opencount";
	public static final String POEM_INDEX = "com.eldano.poem.poemindex";
	private static final float INIT_RATING = 0.0f;
	/**
	 * Holds 20 until load reads the stored size; saveFontSize writes the current value back.
	 */
	public static int sFontSize = 20;
	public static final String FONT_SIZE = "com.eldano.poem.fontsize";

	public static boolean load(Context context) {
		boolean ok = false;
		try {
			sFontSize = getPreference(context).getInt(
					FONT_SIZE, sFontSize);
			ok = true;
		} catch (ClassCastException e) {
			Log.i(TAG, "ClassCastException");
		} catch (Exception e) {
			Log.i(TAG, "Exception");
		}
		return ok;
	}

	public static float getRatingScore(Context context, int index) {
		// Keys are POEM_INDEX plus the index, e.g. com.eldano.poem.poemindex5 for index 5; an
		// unrated poem reads 0.0.
		String key = POEM_INDEX + index;
		float score = INIT_RATING;
		try {
			score = getPreference(context).getFloat(key, INIT_RATING);
		} catch (ClassCastException e) {
			Log.i(TAG, "ClassCastException");
		} catch (Exception e) {
			Log.i(TAG, "Exception");
		}
		return score;
	}

	public static SharedPreferences sPreferences;

	private static SharedPreferences getPreference(Context context) {
		// The first caller's context opens the file; later calls reuse it whatever context they
		// pass.
		if (sPreferences == null) {
			sPreferences = context.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
		}
		return sPreferences;
	}

	public static boolean saveFontSize(Context context) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putInt(FONT_SIZE,
				sFontSize);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public static boolean saveRating(Context context, int index,
			float ratingScore) {
		String key = POEM_INDEX + index;
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putFloat(key, ratingScore);
		return editor.commit();
	}

	public static boolean saveCount(Context context) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		// Reads then writes the incremented value: 0 on the first run becomes 1.
		editor.putInt(OPEN_COUNT, getOpenCount(context) + 1);
		return editor.commit();
	}

	public static int getOpenCount(Context context) {
		int count = 0;
		try {
			count = getPreference(context).getInt(
					OPEN_COUNT, 0);
		} catch (ClassCastException e) {
			Log.i(TAG, "ClassCastException");
		} catch (Exception e) {
			Log.i(TAG, "Exception");
		}
		return count;
	}

	public static boolean isOpenCountReach(Context context) {
		boolean isOk = false;
		try {
			int count = getPreference(context).getInt(
					OPEN_COUNT, 0);
			// Strictly greater: counts 1 to 3 return false, 4 and above return true.
			if (count > Config.OPENCOUNT) {
				isOk = true;
			}
		} catch (ClassCastException e) {
			Log.i(TAG, "ClassCastException");
		} catch (Exception e) {
			Log.i(TAG, "Exception");
		}
		return isOk;
	}
}
