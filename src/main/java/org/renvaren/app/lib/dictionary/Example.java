/*
 * A sentence and its translation, each a MultiText keyed by writing system code, such as "seh" for
 * the text and "en" for the translation.
 */
package org.renvaren.app.lib.dictionary;

public class Example extends EntryItem
{
	private final MultiText text;
	private final MultiText translation;

	public Example(MultiText text, MultiText translation)
	{
		this.text = text;
		this.translation = translation;
	}

	/** The example in vernacular writing systems, with the names of its recordings in audio ones. */
	public MultiText getText()
	{
		return text;
	}

	public MultiText getTranslation()
	{
		return translation;
	}
}
