/*
 * A picture item holding only its source, which single entry pages use as an img src.
 */
package org.renvaren.app.lib.dictionary;

public class Illustration extends EntryItem
{
	private final String source;

	public Illustration(String source)
	{
		this.source = source;
	}

	/** The address of the picture. */
	public String getSource()
	{
		return source;
	}
}
