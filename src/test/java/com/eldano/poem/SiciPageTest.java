/*
 * Robolectric tests of the poem pages opened from the list: title, text, font size, rating, ad
 * placement, sharing, line wrapping and the up arrow. Clicking list row r opens poem r - 1,
 * because row 0 is the header; for example, row 3 opens poem 2. The open, page and text helpers
 * reach a fragment by poem index through the adapter's mList, and sp converts a font size to the
 * pixels that getTextSize reports.
 */
package com.eldano.poem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SiciPageTest {
	/**
	 * Expected text of poem 2: author, a blank line, then two verse lines, each ending in a
	 * newline.
	 */
	static final String TEXT2 = "王之涣\n\n白日依山尽，黄河入海流。\n欲穷千里目，更上一层楼。\n";

	@Before
	public void setUp() {
		Setting.sPreferences = null;
		// The default size of 20 is the one that sp(sici, 20) and the font dialog's item 1 expect.
		Setting.sFontSize = 20;
	}

	/** Clicks the list's row and starts the poem page from the intent that the click sends. */
	static SiciPage open(GuPoemActivity list, int row) {
		ListView listView = (ListView) list.findViewById(R.id.listview);
		// No row view is needed; the row number is passed as both position and id.
		listView.performItemClick(null, row, row);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(SiciPage.class, intent).setup().get();
	}

	static View page(SiciPage page, int index) {
		// Only fragments still held in mList are found, so a page the pager has let go of fails
		// here.
		for (SiciPage.ArrayListFragment f : page.mAdapter.mList) {
			if (f.getIndex() == index) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + index);
	}

	static TextView text(SiciPage sici, int index) {
		return (TextView) page(sici, index).findViewById(R.id.text);
	}

	static float sp(SiciPage page, int size) {
		// getTextSize is in pixels; for example, size 20 at hdpi's scaled density of 1.5 gives 30.
		return size * page.getResources().getDisplayMetrics().scaledDensity;
	}

	@Test
	public void rowOpensItsPoem() {
		GuPoemActivity list = GuPoemActivityTest.start(0);
		// The score is stored before the page opens, so the page's rating bar must load it from
		// preferences.
		Setting.saveRating(list, 2, 3.5f);
		SiciPage sici = open(list, 3);
		assertEquals("登鹳雀楼", sici.getActionBar().getTitle());
		assertEquals(TEXT2, text(sici, 2).getText().toString());
		assertEquals(sp(sici, 20), text(sici, 2).getTextSize(), 0.01f);
		assertEquals(3.5f, ((RatingBar) page(sici, 2).findViewById(R.id.ratingbar)).getRating(), 0f);
		// no ad on a page whose number ends in 2, one on its neighbours
		assertEquals(0, ((LinearLayout) page(sici, 2).findViewById(R.id.adlayout)).getChildCount());
		// Pages 1 and 3 are the neighbours the pager builds on either side of page 2.
		for (int index : new int[] {1, 3}) {
			LinearLayout ads = (LinearLayout) page(sici, index).findViewById(R.id.adlayout);
			assertTrue(ads.getChildAt(0) instanceof DomobAdView);
		}
	}

	@Test
	public void swipeShowsTitle() {
		SiciPage sici = open(GuPoemActivityTest.start(0), 3);
		((ViewPager) sici.findViewById(R.id.pager)).setCurrentItem(3);
		// Moving the pager to item 3 puts poem 3's title in the action bar.
		assertEquals("相思", sici.getActionBar().getTitle());
	}

	@Test
	public void ratingShowsOnList() {
		ActivityController<GuPoemActivity> controller = Robolectric.buildActivity(GuPoemActivity.class).setup();
		SiciPage sici = open(controller.get(), 2);
		((RatingBar) page(sici, 1).findViewById(R.id.ratingbar)).setRating(4f);
		assertEquals(4f, Setting.getRatingScore(sici, 1), 0f);

		// After pause and resume the list shows the new score, so it rereads ratings when it
		// resumes.
		controller.pause().resume();
		View flag = GuPoemActivityTest.row(controller.get(), 2).findViewById(R.id.after_flag);
		assertEquals(View.VISIBLE, flag.getVisibility());
		assertEquals(R.drawable.four, shadowOf(flag.getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareSendsTitleAndText() {
		SiciPage sici = open(GuPoemActivityTest.start(0), 3);
		// Share sends a chooser that wraps an ACTION_SEND intent; its text is the title, a
		// newline, then the poem text.
		GuPoemActivityTest.select(sici, Config.MENU_SHARE_ID);
		Intent chooser = shadowOf(sici).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("登鹳雀楼", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("登鹳雀楼\n" + TEXT2, send.getStringExtra(Intent.EXTRA_TEXT));

		// page 1, made before page 3, has left the adapter's list but is still kept and shown
		((ViewPager) sici.findViewById(R.id.pager)).setCurrentItem(1);
		GuPoemActivityTest.select(sici, Config.MENU_SHARE_ID);
		send = shadowOf(sici).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Poem 1's text also starts with its title, followed by its author.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("春晓\n孟浩然\n"));
	}

	/** Lines are broken at the shown font size, within the screen less its 114dp margin. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "hdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textWrapsAtShownSize() {
		SiciPage sici = open(GuPoemActivityTest.start(0), 3);
		TextView text = text(sici, 2);
		String[] lines = text.getText().toString().split("\n");
		// TEXT2 has four lines, so more than four shows that the verses were broken at this width.
		assertTrue(lines.length > 4);
		assertEquals(TEXT2.replace("\n", ""), String.join("", lines));
		for (String line : lines) {
			// 480 pixels is the hdpi screen width used here; less 114dp × 1.5 = 171 pixels, each
			// line must fit 309 pixels.
			assertTrue(line, text.getPaint().measureText(line) <= 480 - 114 * 1.5f);
		}
	}

	static AlertDialog fontDialog(SiciPage sici) {
		// The settings entry opens the font-size dialog, which is then the latest dialog.
		GuPoemActivityTest.select(sici, Config.MENU_SETTINGS);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void fontSizeIsSetStoredAndLoaded() {
		SiciPage sici = open(GuPoemActivityTest.start(0), 3);
		AlertDialog dialog = fontDialog(sici);
		// Items 0, 1 and 2 stand for sizes 18, 20 and 22 as traced here, so item 1 is checked at
		// the default.
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(2);
		assertFalse(dialog.isShowing());
		// Every built page takes the new size, not just the one being shown.
		for (int index = 1; index <= 3; index++) {
			assertEquals(sp(sici, 22), text(sici, index).getTextSize(), 0.01f);
		}
		assertEquals(2, fontDialog(sici).getListView().getCheckedItemPosition());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(sp(sici, 18), text(sici, 2).getTextSize(), 0.01f);

		// Clearing the static size and cached preferences forces the next list build to load the
		// stored size of 18.
		Setting.sFontSize = 20;
		Setting.sPreferences = null;
		Robolectric.buildActivity(GuPoemActivity.class).setup();
		assertEquals(18, Setting.sFontSize);
	}

	@Test
	public void upArrowFinishesPage() {
		SiciPage sici = open(GuPoemActivityTest.start(0), 1);
		// The home id is handled by BaseActivity, which finishes the page.
		shadowOf(sici).clickMenuItem(android.R.id.home);
		assertTrue(sici.isFinishing());
	}
}
