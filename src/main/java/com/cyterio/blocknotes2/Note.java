/*
 * Holds a note's text and a view style that starts at 0, and records its creation time in epoch
 * milliseconds as the last-modified time.
 */
package com.cyterio.blocknotes2;

import java.util.Date;

public class Note
{
	public String textNote = "";
	public long timeLastModified = 0;
	public int defaultViewStyle = 0;
	public Note(String text)
	{
		this.textNote = text;
		this.defaultViewStyle = 0;
		Date date = new Date();
		this.timeLastModified = date.getTime();
	}
	
}
