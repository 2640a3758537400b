/*
 * Ties display settings to the writing systems and entries of one dictionary, and answers what
 * page building asks of it: which writing system holds lexemes, and whether top padding is on.
 * addEntry also links each subentry to its main entry by id once both are present.
 */
package org.renvaren.app.lib.dictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renvaren.app.lib.dictionary.config.DictionarySettings;
import org.renvaren.app.lib.dictionary.text.WritingSystem;

public class Dictionary
{
	private final DictionarySettings settings;
	private final List<WritingSystem> writingSystems = new ArrayList<>();
	/**
	 * Keyed by entry id; adding an entry whose id is already present replaces the earlier entry.
	 */
	private final Map<Integer, Entry> entries = new HashMap<>();
	// the entry being shown
	private Entry currentEntry;

	public Dictionary(DictionarySettings settings)
	{
		this.settings = settings;
	}

	public DictionarySettings getSettings()
	{
		return settings;
	}

	/** Returns the writing systems in display order. */
	public List<WritingSystem> getWritingSystems()
	{
		return writingSystems;
	}

	/** Returns the first vernacular writing system that is not audio, or null when there is none. */
	public WritingSystem getLexemeWritingSystem()
	{
		for (WritingSystem ws : writingSystems)
		{
			if (ws.isVernacular() && !ws.isAudio())
				return ws;
		}
		return null;
	}

	/** True when the "top-padding" feature puts space above the first part of speech. */
	public boolean usesTopPadding()
	{
		return settings.isFeatureEnabled("top-padding");
	}

	public void setCurrentEntry(Entry entry)
	{
		currentEntry = entry;
	}

	/** Adds the entry, and links subentries to their main entries, whichever is added first. */
	public void addEntry(Entry entry)
	{
		entries.put(entry.getId(), entry);
		// Every add rescans all entries, so a subentry added before its main entry is linked when
		// the main entry arrives. A subentry whose main id never appears, such as 99, keeps a null
		// main entry. Entries already linked are skipped.
		for (Entry e : entries.values())
		{
			if (e.hasMainEntry() && e.getMainEntry() == null)
				e.setMainEntry(entries.get(e.getMainEntryId()));
		}
	}
}
