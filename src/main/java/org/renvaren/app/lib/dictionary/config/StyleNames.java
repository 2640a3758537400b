/*
 * Names the @font-face selector so that page building can skip any such style and write font rules
 * from the fonts instead.
 */
package org.renvaren.app.lib.dictionary.config;

public final class StyleNames
{
	public static final String FONT_FACE = "@font-face";

	private StyleNames()
	{
	}

	/** Returns true for styles that are not written as they are: @font-face rules come from the fonts. */
	public static boolean isExcluded(String name)
	{
		return FONT_FACE.equals(name);
	}
}
