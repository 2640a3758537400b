/*
 * Gives entries and senses two ordered item lists, leading and trailing. The lists are returned
 * live, so callers add items straight into them, and the has methods only test whether a list is
 * empty.
 */
package org.renvaren.app.lib.dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry or a sense: it holds items shown before and after its main part.
 */
public abstract class ItemContainer
{
	private final List<EntryItem> leadingItems = new ArrayList<>();
	private final List<EntryItem> trailingItems = new ArrayList<>();

	public boolean hasLeadingItems()
	{
		return !leadingItems.isEmpty();
	}

	public List<EntryItem> getLeadingItems()
	{
		return leadingItems;
	}

	public boolean hasTrailingItems()
	{
		return !trailingItems.isEmpty();
	}

	public List<EntryItem> getTrailingItems()
	{
		return trailingItems;
	}
}
