/*
 * Looks up values by key with the first match winning, so getValue never returns the later values
 * of a repeated key.
 */
package org.renvaren.app.lib.dictionary;

import java.util.ArrayList;

public class PropertyList extends ArrayList<Property>
{
	/** Returns the value of the first property with the key, or null when there is none. */
	public String getValue(String key)
	{
		for (Property property : this)
		{
			if (property.getKey().equals(key))
				return property.getValue();
		}
		return null;
	}
}
