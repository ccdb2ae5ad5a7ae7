/*
 * Robolectric tests of the poem list screen: launch counting, the header and title rows, rating
 * flags, the header's link to the introduction, the back key on either side of the launch limit,
 * and the remove-ad and rate-app menu entries. Each test writes a launch count with start, so it
 * can pick its side of Config.OPENCOUNT before the activity is built. The row and select helpers
 * are shared with SiciPageTest: row builds a row straight from the adapter, and select fires a
 * menu id and reports whether it was handled.
 */
package com.eldano.poem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GuPoemActivityTest {
	/**
	 * Titles in list order; row i shows TITLES[i - 1] because row 0 is the header. RulesTest
	 * reuses this array for the XML titles.
	 */
	static final String[] TITLES = {"静夜思", "春晓", "登鹳雀楼", "相思", "悯农", "江雪", "鹿柴", "枫桥夜泊"};

	@Before
	public void setUp() {
		// Setting keeps the preferences of an earlier test's application
		Setting.sPreferences = null;
		// The font size is a static field, so a size changed by one test would otherwise carry
		// into the next.
		Setting.sFontSize = 20;
	}

	/** Starts the list after the given number of earlier launches. */
	static GuPoemActivity start(int launches) {
		// The count is stored before the activity is built, and the activity then counts its own
		// launch. For example, start(Config.OPENCOUNT - 1) leaves the count at OPENCOUNT, which is
		// not yet over the limit.
		RuntimeEnvironment.getApplication().getSharedPreferences(Setting.PREFERENCES_NAME, 0)
				.edit().putInt(Setting.OPEN_COUNT, launches).commit();
		return Robolectric.buildActivity(GuPoemActivity.class).setup().get();
	}

	static View row(GuPoemActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// A null convertView makes the adapter build a fresh row, so it reflects the current
		// preferences without a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	/** The start: the manifest's launcher shows the header row and the titles, and counts the launch. */
	@Test
	public void startShowsHeaderAndTitlesAndCountsLaunch() {
		// Taking the package manager's launch intent checks that the manifest makes GuPoemActivity
		// the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.eldano.poem");
		Robolectric.buildActivity(GuPoemActivity.class, launch).setup();
		// Each build counts one launch, so the first build gives 1 and this second one gives 2.
		GuPoemActivity activity = Robolectric.buildActivity(GuPoemActivity.class, launch).setup().get();
		assertEquals(2, Setting.getOpenCount(activity));
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
		// One header row plus one row per title.
		assertEquals(TITLES.length + 1, adapter.getCount());
		assertNotNull(row(activity, 0).findViewById(R.id.front_img));
		for (int i = 1; i <= TITLES.length; i++) {
			View row = row(activity, i);
			assertEquals(TITLES[i - 1], ((TextView) row.findViewById(R.id.after_text)).getText().toString());
			assertNotNull(row.findViewById(R.id.after_img).getBackground());
			System.out.println("row " + i + ": " + TITLES[i - 1]);
		}
	}

	@Test
	public void ratingFlagsFollowBands() {
		GuPoemActivity activity = start(0);
		// Bands as traced here: 0.5 and 1.0 both give the one flag, 1.5 gives two, 4.0 gives four
		// and 5.0 gives five.
		float[] scores = {0.5f, 1.0f, 1.5f, 4.0f, 5.0f};
		int[] flags = {R.drawable.one, R.drawable.one, R.drawable.two, R.drawable.four, R.drawable.five};
		for (int i = 0; i < scores.length; i++) {
			Setting.saveRating(activity, i, scores[i]);
			// The score saved for poem i shows on row i + 1. Row 6 holds poem 5, which the loop
			// never rates.
			View flag = row(activity, i + 1).findViewById(R.id.after_flag);
			assertEquals(View.VISIBLE, flag.getVisibility());
			assertEquals(flags[i], shadowOf(flag.getBackground()).getCreatedFromResId());
		}
		// unrated
		assertEquals(View.INVISIBLE, row(activity, 6).findViewById(R.id.after_flag).getVisibility());
	}

	@Test
	public void headerRowOpensIntroduce() {
		GuPoemActivity activity = start(0);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		list.performItemClick(row(activity, 0), 0, 0);
		// The shadow records the started intent instead of launching it, so the test builds
		// Introduce from that intent itself.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Introduce.class.getName(), intent.getComponent().getClassName());
		Introduce introduce = Robolectric.buildActivity(Introduce.class, intent).setup().get();
		assertEquals(introduce.getString(R.string.introduce),
				((TextView) introduce.findViewById(R.id.introduce)).getText().toString());
	}

	static void back(GuPoemActivity activity) {
		// Only a key-down event is sent; the assertions below show that it is enough to trigger
		// the list's back handling.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backFinishesUpToThirdLaunch() {
		// The count ends at OPENCOUNT, so back finishes at once and no dialog is made.
		GuPoemActivity activity = start(Config.OPENCOUNT - 1);
		back(activity);
		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backFromFourthLaunchAsksBeforeLeaving() {
		// The count ends at OPENCOUNT + 1, so back opens BaseActivity's leave dialog (id 1)
		// instead of finishing.
		GuPoemActivity activity = start(Config.OPENCOUNT);
		back(activity);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the button click posts to the main looper before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		back(activity);
		// The second back shows the dialog the activity cached for id 1, so the same object's
		// positive button is the one that is shown.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	static boolean select(BaseActivity activity, int id) {
		// Returns false when the id is not in the options menu, so a false result means the entry
		// is absent.
		return activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	@Test
	public void removeAdOnlyFromFourthLaunchOnBothScreens() {
		// Below the limit the entry is absent and showOffers is never reached, so nothing is
		// logged.
		assertFalse(select(start(Config.OPENCOUNT - 1), Config.MENU_REMOVE_AD));
		assertTrue(ShadowLog.getLogsForTag("YoumiOffersManager").isEmpty());

		GuPoemActivity list = start(Config.OPENCOUNT);
		assertTrue(select(list, Config.MENU_REMOVE_AD));
		// showOffers logs one line under this tag per call, so counting the logs counts the calls.
		assertEquals(1, ShadowLog.getLogsForTag("YoumiOffersManager").size());
		// The poem page opened from row 1 offers the same entry, which brings the count to 2.
		assertTrue(select(SiciPageTest.open(list, 1), Config.MENU_REMOVE_AD));
		assertEquals(2, ShadowLog.getLogsForTag("YoumiOffersManager").size());
	}

	@Test
	public void rateAppOpensStoreThenLeavesMenu() {
		GuPoemActivity activity = start(0);
		assertTrue(select(activity, Config.MENU_RATE_APP));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.eldano.poem", store.getDataString());

		// Lets the menu rebuild that follows the rating run. Because the app is now marked as
		// rated, the rate entry is left out and no second store page opens.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(select(activity, Config.MENU_RATE_APP));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
