/*
 * A text item whose name is the key of a CUSTOM_FIELD definition; the tests expect an item whose
 * key has no definition not to be shown.
 */
package org.renvaren.app.lib.dictionary;

public class CustomField extends EntryItem
{
	private final String name;
	private final MultiText text;

	public CustomField(String name, MultiText text)
	{
		this.name = name;
		this.text = text;
	}

	/** The key of the field's definition. */
	public String getName()
	{
		return name;
	}

	public MultiText getText()
	{
		return text;
	}
}
