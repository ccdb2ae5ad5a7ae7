/*
 * Robolectric tests of the rules behind the screens: line breaking and XML reading in
 * ReadXmlHelper.ReadXMLReq, and the launch limit and rating default in Setting. setUp drops
 * Setting's cached preferences so each test reads the current application's store.
 */
package com.eldano.poem;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	Context mContext;

	@Before
	public void setUp() {
		Setting.sPreferences = null;
		mContext = RuntimeEnvironment.getApplication();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void readToLinesWrapsToWidth() {
		String text = "白日依山尽黄河入海流";
		// The reader is built with text size 20 before readToLines runs. The lines are then
		// measured with a paint of the same size against the 50-pixel width.
		new ReadXmlHelper.ReadXMLReq(mContext, "poems.xml", 20, 0xFF222222);
		ArrayList<String> lines = ReadXmlHelper.ReadXMLReq.readToLines(new ArrayList<String>(), text, 50);
		assertTrue(lines.size() > 1);
		// Joining the lines gives back the text exactly, so breaking only splits it and never
		// drops or adds characters.
		assertEquals(text, String.join("", lines));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(20);
		for (String line : lines) {
			assertTrue(paint.measureText(line) <= 50);
		}
	}

	@Test
	public void readToLinesKeepsBlankOnlyForConsecutiveEmptyPieces() {
		ArrayList<String> lines = ReadXmlHelper.ReadXMLReq.readToLines(new ArrayList<String>(),
				"a  b   c    d", 1000);
		// Split on single spaces, the input gives a, "", b, "", "", c, "", "", "", d. An empty
		// piece that follows another empty piece becomes a blank line: no blank after a, one after
		// b and two after c. The width of 1000 keeps any line from wrapping.
		assertEquals(Arrays.asList("a", "b", "", "c", "", "", "d"), lines);
	}

	@Test
	public void getArrayReadsTitlesAndOnePoem() {
		// The XML must be loaded before getArray can read from it.
		ReadXmlHelper.ReadXMLReq.initXml(mContext);
		assertEquals(Arrays.asList(GuPoemActivityTest.TITLES),
				ReadXmlHelper.ReadXMLReq.getArray(ReadXmlHelper.ReadXMLReq.SIMING, 0, 1000));
		// A poem's lines come as author, a blank line, then the verses.
		assertEquals(Arrays.asList("孟浩然", "", "春眠不觉晓，处处闻啼鸟。", "夜来风雨声，花落知多少。"),
				ReadXmlHelper.ReadXMLReq.getArray(ReadXmlHelper.ReadXMLReq.SICI_ARRAYLIST, 1, 1000));
	}

	@Test
	public void openCountReachedOnlyAboveLimit() {
		for (int i = 0; i < Config.OPENCOUNT; i++) {
			Setting.saveCount(mContext);
		}
		assertFalse(Setting.isOpenCountReach(mContext));
		Setting.saveCount(mContext);
		// The limit is strictly above OPENCOUNT: OPENCOUNT saves are not enough, and one more
		// crosses it.
		assertTrue(Setting.isOpenCountReach(mContext));
	}

	@Test
	public void ratingDefaultsToUnrated() {
		// A poem that was never rated reads as 0. The key is POEM_INDEX followed by the poem's
		// index.
		assertEquals(0f, Setting.getRatingScore(mContext, 0), 0f);
		// a value of another type reads as unrated too
		mContext.getSharedPreferences(Setting.PREFERENCES_NAME, 0).edit()
				.putString(Setting.POEM_INDEX + 1, "4").commit();
		assertEquals(0f, Setting.getRatingScore(mContext, 1), 0f);
	}
}
