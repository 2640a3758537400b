/*
 * Describes a writing system by its code and two fixed flags, vernacular and audio, plus a
 * displayed flag that starts true and can be changed.
 */
package org.renvaren.app.lib.dictionary.text;

/**
 * A writing system that dictionary texts are in, named by its code, such as "seh" or "seh-Zxxx-x-audio".
 */
public class WritingSystem
{
	private final String code;
	private final boolean vernacular;
	private final boolean audio;
	private boolean displayed = true;

	public WritingSystem(String code, boolean vernacular, boolean audio)
	{
		this.code = code;
		this.vernacular = vernacular;
		this.audio = audio;
	}

	public String getCode()
	{
		return code;
	}

	/** Returns the code before its first '-', which an audio writing system shares with its language. */
	public String getLanguageCode()
	{
		// "seh-Zxxx-x-audio" gives "seh"; a code without '-', such as "en", comes back whole.
		int dash = code.indexOf('-');
		return dash < 0 ? code : code.substring(0, dash);
	}

	/** An audio writing system's texts are the names of recordings. */
	public boolean isAudio()
	{
		return audio;
	}

	public boolean isDisplayed()
	{
		return displayed;
	}

	public void setDisplayed(boolean displayed)
	{
		this.displayed = displayed;
	}

	public boolean isVernacular()
	{
		return vernacular;
	}
}
