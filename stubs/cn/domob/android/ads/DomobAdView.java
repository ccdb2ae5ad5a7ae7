/*
 * Stand-in for the Domob ad SDK, which no registry serves: a plain view that marks where the ad
 * goes and loads none.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class DomobAdView extends TextView {
	private int mRequestInterval;

	public DomobAdView(Context context) {
		super(context);
		setText("广告");
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFDDDDDD);
		setTextColor(0xFF333333);
	}

	public void setRequestInterval(int seconds) {
		mRequestInterval = seconds;
	}
}
