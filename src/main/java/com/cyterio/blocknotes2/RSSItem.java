/*
 * Fields of one feed entry; each starts as an empty string rather than null.
 */
package com.cyterio.blocknotes2;

public class RSSItem {
	public String title = "";
	public String date = "";
	public String description = "";
}
