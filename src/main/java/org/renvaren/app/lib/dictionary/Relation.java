/*
 * The target is typed Object because it may be either an Entry or a Sense, so readers must check
 * its type; hasTarget is false for a link whose target was not found.
 */
package org.renvaren.app.lib.dictionary;

/**
 * A link of a type, such as "synonym", to another entry or sense.
 */
public class Relation extends EntryItem
{
	private final String type;
	private final Object target;

	/** target is the related Entry or Sense, or null when it was not found. */
	public Relation(String type, Object target)
	{
		this.type = type;
		this.target = target;
	}

	public String getType()
	{
		return type;
	}

	public Object getTarget()
	{
		return target;
	}

	public boolean hasTarget()
	{
		return target != null;
	}
}
