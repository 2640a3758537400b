/*
 * A mutable bundle of display choices that the Dictionary holds and pages read each time they are
 * built. It owns the font, style, color and field definition lists and hands them out live, so
 * callers change settings by editing those lists. Features are plain names kept in a set and
 * switched on or off by setFeatureEnabled.
 */
package org.renvaren.app.lib.dictionary.config;

import java.util.HashSet;
import java.util.Set;

import org.renvaren.app.lib.common.styles.css.ColorList;
import org.renvaren.app.lib.common.styles.css.StyleList;
import org.renvaren.app.lib.common.styles.fonts.FontList;

/**
 * How a dictionary is shown: color theme, font size, fonts, styles, colors, features and field
 * definitions.
 */
public class DictionarySettings
{
	private String colorTheme = "Normal";
	/**
	 * With the default size of 16, a page writes "font-size: 16px".
	 */
	private int fontSize = 16;
	private boolean systemFonts = false;
	private final Set<String> features = new HashSet<>();
	private final FontList fonts = new FontList();
	private final StyleList styles = new StyleList();
	private final ColorList colors = new ColorList();
	private final FieldDefinitionList fieldDefinitions = new FieldDefinitionList();

	/** Returns the color theme, such as "Normal", "Dark" or "Sepia"; never null. */
	public String getColorTheme()
	{
		return colorTheme;
	}

	public void setColorTheme(String colorTheme)
	{
		// null resets the theme to "Normal", so getColorTheme never returns null; any other string
		// is kept, even one that has no colors defined.
		this.colorTheme = colorTheme != null ? colorTheme : "Normal";
	}

	/** Returns the font size in pixels. */
	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}

	/** When true, pages use the system's fonts and load none of their own. */
	public boolean useSystemFonts()
	{
		return systemFonts;
	}

	public void setUseSystemFonts(boolean systemFonts)
	{
		this.systemFonts = systemFonts;
	}

	public boolean isFeatureEnabled(String name)
	{
		return features.contains(name);
	}

	public void setFeatureEnabled(String name, boolean enabled)
	{
		// Enabling a feature twice, or disabling one that is absent, has no further effect, since
		// the set holds each name once.
		if (enabled)
			features.add(name);
		else
			features.remove(name);
	}

	public FontList getFonts()
	{
		return fonts;
	}

	public StyleList getStyles()
	{
		return styles;
	}

	public ColorList getColors()
	{
		return colors;
	}

	public FieldDefinitionList getFieldDefinitions()
	{
		return fieldDefinitions;
	}
}
