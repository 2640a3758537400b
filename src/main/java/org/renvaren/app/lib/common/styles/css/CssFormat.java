package org.renvaren.app.lib.common.styles.css;

/**
 * How CSS declarations are laid out.
 */
public enum CssFormat
{
	/** All declarations on one line: "name: value; name: value; " */
	SINGLE_LINE("; ");

	private final String terminator;

	CssFormat(String terminator)
	{
		this.terminator = terminator;
	}

	/** Returns what follows each declaration. */
	public String getTerminator()
	{
		return terminator;
	}
}
