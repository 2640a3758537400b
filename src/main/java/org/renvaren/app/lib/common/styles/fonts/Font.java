/*
 * Describes a font file for an @font-face rule: its family, its file, its direction, and extra
 * descriptors held in a Style. getCss writes only those descriptors and leaves the family and
 * source to the caller.
 */
package org.renvaren.app.lib.common.styles.fonts;

import org.renvaren.app.lib.common.styles.css.ColorList;
import org.renvaren.app.lib.common.styles.css.CssFormat;
import org.renvaren.app.lib.common.styles.css.Style;

/**
 * A font file that pages load with an @font-face rule.
 */
public class Font
{
	private final String family;
	private final String fileName;
	private final boolean rightToLeft;
	// the @font-face declarations beside font-family and src, such as font-weight
	private final Style descriptors = new Style("@font-face");

	public Font(String family, String fileName, boolean rightToLeft)
	{
		this.family = family;
		this.fileName = fileName;
		this.rightToLeft = rightToLeft;
	}

	public String getFamily()
	{
		return family;
	}

	public String getFileName()
	{
		return fileName;
	}

	public boolean isRightToLeft()
	{
		return rightToLeft;
	}

	public Style getDescriptors()
	{
		return descriptors;
	}

	/** Returns the @font-face declarations beside font-family and src, or "" when there are none. */
	public String getCss(CssFormat format)
	{
		// An empty ColorList means no descriptor value is ever replaced by a color, so
		// "font-weight" set to "bold" yields "font-weight: bold; ".
		return descriptors.toCss(new ColorList(), "", format);
	}
}
