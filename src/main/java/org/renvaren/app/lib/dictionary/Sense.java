/*
 * One meaning of an entry: a part of speech that is never null, plus glosses per writing system.
 * getNumber reads the sense's position from its owning entry, so the sense must first be added
 * with Entry.addSense.
 */
package org.renvaren.app.lib.dictionary;

import org.renvaren.app.lib.dictionary.text.WritingSystem;

public class Sense extends ItemContainer
{
	private final PartOfSpeech partOfSpeech;
	private final MultiText gloss;
	// set when the sense is added to its entry
	Entry entry;

	/** A null or empty partOfSpeech leaves the sense's part of speech undefined. */
	public Sense(String partOfSpeech, MultiText gloss)
	{
		this.partOfSpeech = new PartOfSpeech(partOfSpeech);
		this.gloss = gloss;
	}

	public Entry getEntry()
	{
		return entry;
	}

	/** Returns the sense's place in its entry ("1", "2", ...), or "" when the entry numbers no senses. */
	public String getNumber()
	{
		if (entry.getSenseNumbering() == SenseNumbering.NO_SENSE_NUMBER)
			return "";
		// indexOf finds this sense by identity, since Sense does not override equals; the third
		// sense gives index 2 and therefore "3".
		return Integer.toString(entry.getSenses().indexOf(this) + 1);
	}

	/** Never null: a sense without a part of speech has an undefined one. */
	public PartOfSpeech getPartOfSpeech()
	{
		return partOfSpeech;
	}

	public String getGloss(WritingSystem ws)
	{
		return gloss.getText(ws);
	}
}
