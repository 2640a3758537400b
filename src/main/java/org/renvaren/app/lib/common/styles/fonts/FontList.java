/*
 * Finds a font by family, ignoring case, and by exact font-style and font-weight. For example,
 * find("charis", "", "bold") returns a Charis font whose descriptors set font-weight to bold and
 * set no font-style.
 */
package org.renvaren.app.lib.common.styles.fonts;

import java.util.ArrayList;

public class FontList extends ArrayList<Font>
{
	/**
	 * Returns the font of the family whose font-style and font-weight are the given ones ("" where
	 * the font sets none), or null when there is none.
	 */
	public Font find(String family, String style, String weight)
	{
		for (Font font : this)
		{
			if (font.getFamily().equalsIgnoreCase(family)
					&& font.getDescriptors().getPropertyValue("font-style").equals(style)
					&& font.getDescriptors().getPropertyValue("font-weight").equals(weight))
				return font;
		}
		return null;
	}
}
