/*
 * A headword with its lexeme form in several writing systems, its senses, its pronunciations and
 * the items it shows around them. Senses must be added through addSense, which makes each sense
 * point back to this entry so the sense can number itself. A subentry stores only the id of its
 * main entry, and the Dictionary turns that id into the Entry object once it holds both.
 */
package org.renvaren.app.lib.dictionary;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.util.StringUtil;
import org.renvaren.app.lib.dictionary.text.WritingSystem;

public class Entry extends ItemContainer
{
	/**
	 * The id is also the dictionary's key and the number in page links, such as "E-2".
	 */
	private final int id;
	private final MultiText lexemeForm;
	private MultiText citationForm;
	private int homonymIndex = 0;
	/**
	 * By default, senses are numbered under a single part of speech.
	 */
	private SenseNumbering senseNumbering = SenseNumbering.ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS;
	private final List<Sense> senses = new ArrayList<>();
	private final List<Pronunciation> pronunciations = new ArrayList<>();
	// -1 when the entry names no main entry
	private int mainEntryId = -1;
	private Entry mainEntry;

	public Entry(int id, MultiText lexemeForm)
	{
		this.id = id;
		this.lexemeForm = lexemeForm;
	}

	public int getId()
	{
		return id;
	}

	public MultiText getLexemeForm()
	{
		return lexemeForm;
	}

	/** Returns the lexeme form in the writing system, or null when it has none there. */
	public String getLexeme(WritingSystem ws)
	{
		return lexemeForm.getText(ws);
	}

	/** Returns the first lexeme form that is not empty. */
	public String getDefaultLexeme()
	{
		return lexemeForm.getFirstText();
	}

	public boolean hasCitationForm()
	{
		return citationForm != null;
	}

	public MultiText getCitationForm()
	{
		return citationForm;
	}

	public void setCitationForm(MultiText citationForm)
	{
		this.citationForm = citationForm;
	}

	/** Returns the homonym index, or 0 when the entry has no homonyms. */
	public int getHomonymIndex()
	{
		return homonymIndex;
	}

	public void setHomonymIndex(int homonymIndex)
	{
		this.homonymIndex = homonymIndex;
	}

	public SenseNumbering getSenseNumbering()
	{
		return senseNumbering;
	}

	public void setSenseNumbering(SenseNumbering senseNumbering)
	{
		this.senseNumbering = senseNumbering;
	}

	public boolean hasSenses()
	{
		return !senses.isEmpty();
	}

	public List<Sense> getSenses()
	{
		return senses;
	}

	public Sense addSense(Sense sense)
	{
		// Without this back reference, Sense.getNumber and Sense.getEntry have no entry to
		// consult.
		sense.entry = this;
		senses.add(sense);
		return sense;
	}

	public boolean hasPronunciations()
	{
		return !pronunciations.isEmpty();
	}

	public List<Pronunciation> getPronunciations()
	{
		return pronunciations;
	}

	/** True when the entry is a subentry that names its main entry. */
	public boolean hasMainEntry()
	{
		// Any id from 0 up counts as naming a main entry; only the default -1 means none.
		return mainEntryId >= 0;
	}

	int getMainEntryId()
	{
		return mainEntryId;
	}

	public void setMainEntryId(int mainEntryId)
	{
		this.mainEntryId = mainEntryId;
	}

	/** Returns the main entry once its dictionary has found it, else null. */
	public Entry getMainEntry()
	{
		return mainEntry;
	}

	/**
	 * Package-private, so that within this package the Dictionary sets it when it resolves ids.
	 */
	void setMainEntry(Entry mainEntry)
	{
		this.mainEntry = mainEntry;
	}
}
