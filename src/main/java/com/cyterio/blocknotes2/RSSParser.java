/*
 * SAX handler that gathers an element's text into one shared buffer. When a title, pubDate or
 * description element ends inside an item, it copies the trimmed text into the RSSItem being
 * built. The item goes into the caller's list when its closing item tag is reached.
 */
package com.cyterio.blocknotes2;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// adds an RSSItem to the list for each <item> of a feed
public class RSSParser extends DefaultHandler {

	private final ArrayList<RSSItem> list;
	private RSSItem item = null;
	private final StringBuilder text = new StringBuilder();

	public RSSParser(ArrayList<RSSItem> list) {
		this.list = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing the buffer at each start tag means endElement sees only the text read since the
		// latest opening tag.
		text.setLength(0);
		if ("item".equals(qName)) {
			item = new RSSItem();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Elements outside an item, such as the channel's own title, are ignored.
		if (item == null) {
			return;
		}
		if ("title".equals(qName)) {
			item.title = text.toString().trim();
		} else if ("pubDate".equals(qName)) {
			item.date = text.toString().trim();
		} else if ("description".equals(qName)) {
			item.description = text.toString().trim();
		} else if ("item".equals(qName)) {
			list.add(item);
			item = null;
		}
	}
}
