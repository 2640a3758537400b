/*
 * Base for anything shown around senses; each item carries an ordered list of key and value
 * properties.
 */
package org.renvaren.app.lib.dictionary;

/**
 * An item that an entry or a sense shows before or after its senses or glosses.
 */
public abstract class EntryItem
{
	private final PropertyList properties = new PropertyList();

	public PropertyList getProperties()
	{
		return properties;
	}
}
