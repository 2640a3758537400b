/*
 * Places another entry inside a main entry, with its nesting depth and a flag for whether it is
 * shown. In the tests, a "complex-form-type" property such as "compound" selects the COMPLEX
 * definition that labels it.
 */
package org.renvaren.app.lib.dictionary;

/**
 * An entry shown inside its main entry; its properties may name a "complex-form-type" or a
 * "variant-type".
 */
public class Subentry extends EntryItem
{
	private final Entry entry;
	private final int depth;
	private final boolean shown;

	/** depth is 1 for a subentry of a main entry, 2 for a subentry of that subentry, and so on. */
	public Subentry(Entry entry, int depth, boolean shown)
	{
		this.entry = entry;
		this.depth = depth;
		this.shown = shown;
	}

	public Entry getEntry()
	{
		return entry;
	}

	public int getDepth()
	{
		return depth;
	}

	public boolean isShown()
	{
		return shown;
	}
}
