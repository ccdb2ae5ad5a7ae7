/*
 * Parses the poems.xml asset once into a shared DOM document and reads from it either every title
 * attribute or one entry's text, wrapped into lines that fit a pixel width. initXml must run
 * before getArray, which returns null while no document is loaded. Wrapping measures with one
 * static Paint whose text size is set by the most recent ReadXMLReq constructor.
 */
package com.eldano.poem;

import android.content.Context;
import android.graphics.Paint;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ReadXmlHelper {
	/**
	 * Bundle keys shared by the list activity and the page it starts.
	 */
	static public String SIMING_COUNT = "simingcount";
	static public String SIMING_INDEX = "simingindex";
	static public String SIMING = "siming";
	static public String CONTENT = "content";

	public static class ReadXMLReq {
		private static Document sXmlDoc;
		private static final String TAG = "ReadXMLReq";
		public static String SICI_ARRAYLIST = "sici";
		public static String SIMING = "ming";
		private static Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int m_fontSize = Config.FONT_SIZE_SICI;
		private int m_textColor = 0xFFFFFFFF;

		public ReadXMLReq(Context workContext, String in_fileName,
				int fontSize, int color) {
			if (sPaint == null) {
				sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			}
			// the paint is shared and made with the class, so each request sets its size
			m_fontSize = fontSize;
			sPaint.setTextAlign(Paint.Align.LEFT);
			sPaint.setTextSize(m_fontSize);
			sPaint.setColor(m_textColor);
		}

		public static Document initXml(Context context) {
			// The parsed document is cached; a failed parse leaves it null, so the next call tries
			// again.
			if (sXmlDoc != null) {
				return sXmlDoc;
			}

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try (InputStream inputStream = context.getAssets().open(
					"poems.xml")) {
				sXmlDoc = factory.newDocumentBuilder().parse(inputStream);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return sXmlDoc;
		}

		public static ArrayList<String> getArray(String strAtrb, int simingIndex, int width) {
			Element simingElement;
			String strSiCi;

			if (sXmlDoc == null) {
				return null;
			}

			ArrayList<String> list = new ArrayList<String>();
			NodeList res = sXmlDoc.getElementsByTagName("simings");
			int count = res.getLength();
			for (int i = 0; i < count; i++) {
				Node simings = res.item(i);
				if (simings.getNodeType() == Node.ELEMENT_NODE
						|| simings.getNodeType() == Node.ATTRIBUTE_NODE) { // 包括元素或属性节点
					NodeList nodesimingslist = ((Element) simings)
							.getElementsByTagName("siming");
					int len = nodesimingslist.getLength();
					// SICI mode wraps only the entry at simingIndex in each simings element;
					// SIMING mode collects the title attribute of every entry, in document order.
					if (strAtrb.equals(SICI_ARRAYLIST)) {
						Node simingNode = nodesimingslist.item(simingIndex);
						if (simingNode.getNodeType() == Node.ELEMENT_NODE) {
							simingElement = (Element) simingNode;
							String siciString = simingElement
									.getAttribute(SICI_ARRAYLIST);

							readToLines(list, siciString, width);
						}
					} else if (strAtrb.equals(SIMING)) {
						for (int j = 0; j < len; j++) {
							Node simingNode = nodesimingslist.item(j);
							if (simingNode.getNodeType() == Node.ELEMENT_NODE) {
								simingElement = (Element) simingNode;
								strSiCi = simingElement.getAttribute(SIMING);
								list.add(strSiCi);
							}
						}
					}
				}
			}

			return list;
		}

		/**
		 * Splits on single spaces, then breaks each segment into pieces that fit width and adds
		 * them in order. Example: "a   b" splits to a, "", "", b; only the second empty segment
		 * follows an empty one, so one blank line lands between a and b. Trailing empty segments
		 * are dropped by split.
		 */
		public static ArrayList<String> readToLines(ArrayList<String> list,
				String strSiCi, int width) {
			String oldStr = null;

			String[] siciOneLine = departByEnter(strSiCi);
			for (int i = 0; i < siciOneLine.length; i++) {
				// keep a blank line only for consecutive empty segments
				if (siciOneLine[i].length() == 0 && i > 0
						&& oldStr.length() == 0)
					list.add(siciOneLine[i]);
				oldStr = siciOneLine[i];
				while (siciOneLine[i].length() > 0) {
					// breakText returns how many leading characters fit within width; the
					// remainder loops back to form the next line.
					int nSize = sPaint.breakText(siciOneLine[i], true, width,
							null);
					list.add(siciOneLine[i].substring(0, nSize));
					siciOneLine[i] = siciOneLine[i].substring(nSize);
				}
			}

			return list;
		}

		public static String[] departByEnter(String strSiCi) {
			return strSiCi.split(" ");
		}
	}
}
