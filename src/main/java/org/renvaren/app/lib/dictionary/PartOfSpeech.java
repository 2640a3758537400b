/*
 * Wraps a part-of-speech name; a null or "" name makes it undefined rather than absent, so callers
 * test isDefined instead of testing for null.
 */
package org.renvaren.app.lib.dictionary;

import org.renvaren.app.lib.common.util.StringUtil;

public class PartOfSpeech
{
	private final String name;

	/** A null or empty name gives an undefined part of speech. */
	public PartOfSpeech(String name)
	{
		this.name = name;
	}

	public boolean isDefined()
	{
		return StringUtil.isNotEmpty(name);
	}

	public String getName()
	{
		return name;
	}
}
