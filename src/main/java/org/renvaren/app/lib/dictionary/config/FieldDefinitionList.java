/*
 * Matches a key only together with its type, so a NOTE and a VARIANT can share a key without
 * clashing; among duplicates, the first one added wins.
 */
package org.renvaren.app.lib.dictionary.config;

import java.util.ArrayList;

public class FieldDefinitionList extends ArrayList<FieldDefinition>
{
	/** Returns the definition of the type and key, or null when there is none. */
	public FieldDefinition find(FieldType type, String key)
	{
		for (FieldDefinition definition : this)
		{
			if (definition.getType() == type && definition.getKey().equals(key))
				return definition;
		}
		return null;
	}
}
