/*
 * A list of styles with a lookup by exact selector; the first match is returned, so a later style
 * with the same selector is never found.
 */
package org.renvaren.app.lib.common.styles.css;

import java.util.ArrayList;

public class StyleList extends ArrayList<Style>
{
	/** Returns the style with the given selector, or null when there is none. */
	public Style find(String name)
	{
		for (Style style : this)
		{
			if (style.getName().equals(name))
				return style;
		}
		return null;
	}
}
