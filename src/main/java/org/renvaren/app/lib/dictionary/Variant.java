/*
 * A variant form in one or more writing systems; anything else about it is carried in its
 * inherited properties.
 */
package org.renvaren.app.lib.dictionary;

/**
 * A variant form; its properties may name a "paradigm" and "dialect"s.
 */
public class Variant extends EntryItem
{
	private final MultiText text;

	public Variant(MultiText text)
	{
		this.text = text;
	}

	public MultiText getText()
	{
		return text;
	}
}
