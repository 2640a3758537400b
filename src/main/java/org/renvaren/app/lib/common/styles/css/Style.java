/*
 * Holds a selector and its declarations in the order they were first set, and writes them as CSS
 * text, replacing any value that names a color with that color's value in the given theme.
 */
package org.renvaren.app.lib.common.styles.css;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A CSS rule: a selector and its properties in the order they were set.
 */
public class Style
{
	private final String name;
	/**
	 * Setting a property again changes its value but keeps its first place.
	 */
	private final Map<String, String> properties = new LinkedHashMap<>();

	public Style(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** Returns the value of the property, or "" when it is not set. */
	public String getPropertyValue(String property)
	{
		return properties.getOrDefault(property, "");
	}

	public void setProperty(String property, String value)
	{
		properties.put(property, value);
	}

	/**
	 * Returns the declarations of this style. A value that names one of the colors is written as
	 * that color's value in the theme.
	 */
	public String toCss(ColorList colors, String theme, CssFormat format)
	{
		StringBuilder css = new StringBuilder();
		for (Map.Entry<String, String> property : properties.entrySet())
		{
			String value = property.getValue();
			// Every value is tried as a color name. With "color" set to "text", the theme "Normal"
			// gives "color: #222222; ", while a theme without "text" gives "color: text; ".
			String color = colors.getValue(value, theme);
			css.append(property.getKey()).append(": ").append(color != null ? color : value).append(format.getTerminator());
		}
		return css.toString();
	}
}
