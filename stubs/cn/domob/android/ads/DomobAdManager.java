/*
 * Stand-in for the Domob ad SDK, which no registry serves: it keeps the publisher id and sends
 * nothing.
 */
package cn.domob.android.ads;

public class DomobAdManager {
	private static String sPublisherId;

	public static void setPublisherId(String publisherId) {
		sPublisherId = publisherId;
	}
}
