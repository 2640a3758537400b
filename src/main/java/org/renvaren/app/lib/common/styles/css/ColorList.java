/*
 * Maps a color name and a theme to a color value, which Style.toCss uses to replace color names in
 * declarations.
 */
package org.renvaren.app.lib.common.styles.css;

import java.util.HashMap;
import java.util.Map;

/**
 * Named colors, each with a value for every color theme it is defined in.
 */
public class ColorList
{
	private final Map<String, Map<String, String>> colors = new HashMap<>();

	public void setColor(String name, String theme, String value)
	{
		// Setting the same name and theme again replaces the earlier value; the other themes of
		// that name keep theirs.
		colors.computeIfAbsent(name, n -> new HashMap<>()).put(theme, value);
	}

	/** Returns the value of the named color in the theme, or null when there is none. */
	public String getValue(String name, String theme)
	{
		Map<String, String> values = colors.get(name);
		return values == null ? null : values.get(theme);
	}
}
