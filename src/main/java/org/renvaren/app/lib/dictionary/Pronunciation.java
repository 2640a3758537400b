/*
 * The text of a pronunciation, which single entry pages show in brackets.
 */
package org.renvaren.app.lib.dictionary;

public class Pronunciation
{
	private final String text;

	public Pronunciation(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
