package org.renvaren.app.lib.dictionary;

/**
 * How an entry numbers its senses and where it shows their parts of speech.
 */
public enum SenseNumbering
{
	/** Bullets instead of numbers; a part of speech is shown again where it changes. */
	NO_SENSE_NUMBER,
	/** Numbered senses after one part of speech. */
	ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS,
	/** Numbered senses, each with its own part of speech. */
	PART_OF_SPEECH_PER_SENSE_NUMBER
}
