/*
 * A text item whose type selects its NOTE field definition, which supplies the label, such as
 * "Note:" for "general".
 */
package org.renvaren.app.lib.dictionary;

public class Note extends EntryItem
{
	private final String type;
	private final MultiText text;

	public Note(String type, MultiText text)
	{
		this.type = type;
		this.text = text;
	}

	/** The key of the note's field definition, such as "scientific-name". */
	public String getType()
	{
		return type;
	}

	public MultiText getText()
	{
		return text;
	}
}
