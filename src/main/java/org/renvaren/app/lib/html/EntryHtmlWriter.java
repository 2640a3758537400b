/*
 * Builds complete HTML pages for dictionary entries and an about page, accumulating all markup in
 * one reused StringBuilder that each public build method clears before writing. A build writes a
 * head with CSS generated from the dictionary settings, then walks each entry: names,
 * pronunciations, leading items, senses and trailing items, dispatching each item to a
 * type-specific append method. The display mode set by setMode decides the layout: single-entry
 * mode wraps every block in a div, while multiple-entry mode suppresses those divs and runs text
 * inline with leading spaces and trailing punctuation. setConfig must be called before building,
 * since styles, writing systems and field definitions all come from that Dictionary.
 * setSearchPattern optionally supplies a regex whose matches are marked and later rendered as
 * highlight spans.
 */
package org.renvaren.app.lib.html;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.styles.css.CssFormat;
import org.renvaren.app.lib.common.styles.css.Style;
import org.renvaren.app.lib.common.styles.fonts.Font;
import org.renvaren.app.lib.common.util.StringUtil;
import org.renvaren.app.lib.dictionary.CustomField;
import org.renvaren.app.lib.dictionary.Dictionary;
import org.renvaren.app.lib.dictionary.Entry;
import org.renvaren.app.lib.dictionary.EntryItem;
import org.renvaren.app.lib.dictionary.Example;
import org.renvaren.app.lib.dictionary.Illustration;
import org.renvaren.app.lib.dictionary.MultiText;
import org.renvaren.app.lib.dictionary.Note;
import org.renvaren.app.lib.dictionary.PartOfSpeech;
import org.renvaren.app.lib.dictionary.Pronunciation;
import org.renvaren.app.lib.dictionary.Property;
import org.renvaren.app.lib.dictionary.Relation;
import org.renvaren.app.lib.dictionary.Sense;
import org.renvaren.app.lib.dictionary.SenseList;
import org.renvaren.app.lib.dictionary.SenseNumbering;
import org.renvaren.app.lib.dictionary.Subentry;
import org.renvaren.app.lib.dictionary.Variant;
import org.renvaren.app.lib.dictionary.config.DictionarySettings;
import org.renvaren.app.lib.dictionary.config.FieldDefinition;
import org.renvaren.app.lib.dictionary.config.FieldType;
import org.renvaren.app.lib.dictionary.config.StyleNames;
import org.renvaren.app.lib.dictionary.text.WritingSystem;

/**
 * Creates HTML to display dictionary entries.
 */
public class EntryHtmlWriter
{
	/**
	 * Source of writing systems, settings and field definitions; almost every append method
	 * dereferences it, so it must be set before any build call.
	 */
	private Dictionary config;
	/**
	 * Reset to false by appendEntry and set by appendPartOfSpeech, so the first sense does not
	 * repeat a part of speech already written for the entry.
	 */
	private boolean partOfSpeechShown;
	/**
	 * Set from config.usesTopPadding() after the entry names are written, and cleared by the next
	 * appendPartOfSpeech that writes a defined part of speech, so only that first block gets the
	 * extra padding class.
	 */
	private boolean topPadding = false;
	
	/**
	 * Passed as the print flag to openDiv and closeDiv, so entry and sense wrapper divs are still
	 * written in multiple-entry mode, where other blocks are suppressed.
	 */
	private static boolean alwaysWrap = true;
	/**
	 * Passed as asSubentry when a subentry is written, which selects the subentry-name class for
	 * its name.
	 */
	private static boolean wrapSubentries = true;
	/**
	 * Passed as asSubentry for top-level entries, so they use the entry-name class.
	 */
	private static boolean subentryNames = false;
	
	private StringBuilder body = new StringBuilder(); // collects lines as they are written out
	/**
	 * Reused by appendStyles through clearScratch to build one CSS rule at a time.
	 */
	private StringBuilder scratch = new StringBuilder(); // used for scratch work
	private String uiLanguage = null;
	private String searchText;
	private Pattern highlightPattern;
	/**
	 * Stays null until the first setMode call; while null, both isSingleEntry and isMultipleEntry
	 * are false, so blocks without a print override produce no div.
	 */
	private DisplayMode displayMode;
	
	/**
	 * The UI language selects which label each FieldDefinition returns.
	 */
	public EntryHtmlWriter(String uiLanguage)
	{
		this.uiLanguage = uiLanguage;
	}

	/**
	 * Text goes through formatText, so callers pass raw text, which may still contain highlight
	 * tags.
	 */
	private String spanWithClass(String spanClass, String text)
	{
		return "<span class='" + spanClass + "'>" + formatText(text) + "</span>";
	}

	/** If text contains open and close tags, replace them with openRep and closeRep */
	private String replaceTagPair(String text, String tag, String openRep, String closeRep)
	{
		String openTag;
		String closeTag;

		openTag = "<" + tag + ">";
		closeTag = "</" + tag + ">";
		if (text.contains(openTag) && text.contains(closeTag))
		{
			text = text.replace(openTag, openRep);
			text = text.replace(closeTag, closeRep);
		}
		return text;
	}
	
	/**
	 * The type is matched case-insensitively and gets a fixed class with no writing system suffix;
	 * any other type gets, for example, note-en for code en.
	 */
	private String noteClass(String noteType, WritingSystem writingSystem)
	{
		// Special case for scientific names in notes
		if (noteType.equalsIgnoreCase("scientific-name"))
			return "scientific-name";
		else
			return "note-" + writingSystem.getCode();		
	}

	/** Returns a span element, adding a writing system suffix to baseClass if needed */
	private String spanWithClassSuffix(String baseClass, WritingSystem writingSystem, String text)
	{
		// A null writing system happens in appendSenses when no gloss was written, which gives the
		// bare class gloss for the closing period.
		String spanClass;
		if (writingSystem != null)
			spanClass = baseClass + "-" + writingSystem.getCode();
		else
			spanClass = baseClass;
		return "<span class='" + spanClass + "'>" + formatText(text) + "</span>";
	}
	
	/**
	 * In multiple-entry mode, or before any mode is set, this yields an empty string unless print
	 * forces the div.
	 */
	private String openDiv(String className, boolean print)
	{
		// The condition must match the one in closeDiv for the same print value, or the open and
		// close tags fall out of balance.
		if (isSingleEntry() || print)
			return "<div class='" + className + "'>";
		else
			return "";
	}

	private String variantClass(WritingSystem writingSystem)
	{
		return("variant-" + writingSystem.getCode());
	}

	/**
	 * The recording name comes from the audio writing system that belongs to writingSystem; the
	 * href prefix A- identifies an audio link in the page, and the icon colour follows the theme:
	 * Dark uses the white icon, Sepia the sepia icon, and any other theme the black icon.
	 */
	private String audioLink(WritingSystem writingSystem, MultiText multiText)
	{
		String link = "";
		String audioRecordingName = findSubfield(writingSystem, multiText);

		if (StringUtil.isNotEmpty(audioRecordingName))
		{
			String theme = getSettings().getColorTheme();
			String imgName;
			if (theme.equals("Dark"))
				imgName = "audio_white_72x72.png";
			else if (theme.equals("Sepia"))
				imgName = "audio_sepia_72x72.png";
			else
				imgName = "audio_black_72x72.png";
			link = "&nbsp;<a href='A-" + audioRecordingName + "'><img src=\"" + imgName + "\" class=\"audio\" /></a>";
		}
		return link;
	}

	/**
	 * When StringUtil.getFileName finds a file name, the source is rewritten to a path under
	 * fonts/ with its directories removed; otherwise the stored value is used unchanged.
	 */
	private String fontSource(Font font)
	{
		String src = font.getFileName(); 
		String fileName = StringUtil.getFileName(src);
		if (StringUtil.isNotEmpty(fileName))
		{
			src = "fonts/" + StringUtil.removePath(src);
		}
		return src;
	}

	private String closeDiv(boolean print)
	{
		if (isSingleEntry() || print)
			return "</div>";
		else
			return "";
	}

	/**
	 * May return null when no definition exists for the key; isFieldShown treats null as hidden.
	 */
	private FieldDefinition lookupItem(FieldType type, String key)
	{
		return getSettings().getFieldDefinitions().find(type, key);
	}
	
	/**
	 * A variant without a paradigm property falls back to the (Default) definition, so variants
	 * with no paradigm group with each other in appendVariant.
	 */
	private FieldDefinition paradigmItem(Variant variant)
	{
		String paradigm = variant.getProperties().getValue("paradigm");
		if (StringUtil.isNotEmpty(paradigm))
			return lookupItem(FieldType.VARIANT, paradigm);
		else
			// use default
			return lookupItem(FieldType.VARIANT, "(Default)");
	}
	
	/**
	 * Returns null for the last index, which tells appendRelation and appendVariant that a run
	 * ends here.
	 */
	private EntryItem nextItem(List<EntryItem> items, int index)
	{
		return index == items.size() - 1 ? null : items.get(index + 1);
	}

	/**
	 * Dispatches on runtime type, and items of any other type produce no output. Relations and
	 * variants also receive their neighbours, so consecutive items of the same kind can share one
	 * block or line.
	 */
	private void appendItems(List<EntryItem> items, String divClass)
	{
		body.append(blockOpen(divClass));
		for (int i = 0; i < items.size(); i++)
		{
			EntryItem item = items.get(i);
			if (item instanceof Example)
			{
				appendExamples((Example)item);
			}
			else if (item instanceof Illustration)
			{
				appendIllustration((Illustration)item);
			}
			else if (item instanceof Note)
			{
				appendNote((Note)item);
			}
			else if (item instanceof CustomField)
			{
				appendCustomField((CustomField)item);
			}
			else if (item instanceof Subentry)
			{
				appendSubentry((Subentry)item);
			}
			else if (item instanceof Relation)
			{
				EntryItem prevItem = previousItem(items, i);
				EntryItem nextItem = nextItem(items, i);
				appendRelation((Relation)item, prevItem, nextItem);
			}
			else if (item instanceof Variant)
			{
				EntryItem prevItem = previousItem(items, i);
				EntryItem nextItem = nextItem(items, i);
				appendVariant((Variant)item, prevItem, nextItem);
			}
		}
		body.append(closeBlock());
	}

	/**
	 * Writes one wrapper per sense: an optional part-of-speech block, then a gloss block where the
	 * first gloss carries the sense number, bullet and optional part of speech, and any further
	 * glosses sit in an indented group.
	 */
	private void appendSenses(List<Sense> senses, Entry entry)
	{
		// Declared outside the loop, so once a sense opens a hanging indent, this sense's trailing
		// items and the items of every later sense use the indented class.
		String fieldClass = "fields-block";
		SenseNumbering numberingStyle = entry.getSenseNumbering();
		
		for (int i = 0; i < senses.size(); i++)
		{
			Sense sense = senses.get(i);
			
			if (isMultipleEntry())
				appendLine(openDiv("sense-block-multiple", alwaysWrap));
			else
				appendLine(openDiv("sense-block-single", alwaysWrap));
			// A lone sense gets no number, only a bullet.
			String senseNumber = senses.size() > 1 ? sense.getNumber() : "";

			// put first part of speech on same line as gloss if possible
			if ((numberingStyle == SenseNumbering.NO_SENSE_NUMBER 
					|| numberingStyle == SenseNumbering.ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS)
					&& (senseNumber.equals("") || senseNumber.equals("1")))
			{
				// For the first sense the part of speech is written only if the entry has not
				// already shown one; for later senses it is written only when it is defined and
				// its name differs from the previous sense's.
				if (i == 0)
				{
					if (!partOfSpeechShown)
						appendPartOfSpeech(sense.getPartOfSpeech(), entry);
				}
				else
				{
					Sense previousSense = senses.get(i -1);
					if (sense.getPartOfSpeech().isDefined() && !sense.getPartOfSpeech().getName().equals(previousSense.getPartOfSpeech().getName()))
						appendPartOfSpeech(sense.getPartOfSpeech(), entry);
				}
			}
			
			//write sense number
			String prefix = "";
			// For example, sense number 2 gives a sense-number span with 2, a space, a bullet span
			// and another space; with no number only the bullet and space remain.
			if (!senseNumber.equals(""))
			{
				prefix = spanWithClass("sense-number", senseNumber);
				prefix += "&nbsp;" + spanWithClass("bullet", "&bull;") + "&nbsp;";
			}
			else
				prefix = spanWithClass("bullet", "&bull;") + "&nbsp;";
			// write part of speech per sense number if it's available
			String partOfSpeech = "";
			// A missing final period is added, so n becomes n. while adj. stays as it is.
			if (numberingStyle == SenseNumbering.PART_OF_SPEECH_PER_SENSE_NUMBER)
			{
				PartOfSpeech pos = sense.getPartOfSpeech();
				if (pos.isDefined())
				{
					String s = pos.getName();
					if (!s.endsWith("."))
						s = s + ".";
					partOfSpeech = spanWithClass("part-of-speech", s + "&nbsp;");
				}
			}
			if (sense.hasLeadingItems())
				appendItems(sense.getLeadingItems(), fieldClass);

			appendLine(blockOpen("gloss-block"));
			String text = "";
			WritingSystem writingSystem = null;
			// Counts glosses after the first; the indent block is opened when the second gloss
			// arrives and is closed after the loop only if groupCount is above zero.
			int groupCount = 0;
			for (WritingSystem ws : config.getWritingSystems())
			{
				String s;
				// The assignment inside the condition highlights the gloss once, and the
				// highlighted text is what gets written.
				if (ws.isDisplayed() && !ws.isAudio()
						&& StringUtil.isNotEmpty(s = highlightMatches(sense.getGloss(ws))))
				{
					if (StringUtil.isNotEmpty(text))
					{
						if (isMultipleEntry())
						{
							// In multiple mode closeBlock is empty, so a previous gloss ends with
							// its closing span, and the check looks at the character just before
							// that span.
							if (!text.endsWith(".</span>") 
									&& !text.endsWith("?</span>") 
									&& !text.endsWith("!</span>"))
								text = text + spanWithClassSuffix("gloss", writingSystem, ";");
							s = " " + s;
						}
						// The first extra gloss opens the indent block; a hanging indent is used
						// unless sense numbers are turned off.
						if (groupCount == 0)
						{
							if (numberingStyle == SenseNumbering.NO_SENSE_NUMBER)
								// don't use a hanging indent
								text = text + blockOpen("gloss-block-indent");
							else
							{
								// use hanging indent
								text = text + blockOpen("gloss-block-indent-more");
								// field-block should be indented to align with gloss
								fieldClass = "fields-block-indent";
							}
						}
						groupCount++;
					}
					text = text + openDivWithClass("gloss-line", ws);
					text = text + prefix + partOfSpeech;
					text = text + spanWithClassSuffix("gloss", ws, s);
					text = text + closeBlock();
					// Clearing these means only the first written gloss carries the number, bullet
					// and part of speech.
					partOfSpeech = "";
					prefix = "";
					writingSystem = ws;
				}
			}
			// In multiple mode the sense always ends in punctuation; if no gloss was written,
			// writingSystem is still null and the period uses the bare gloss class.
			if (isMultipleEntry())
			{
				if (!text.endsWith(".</span>")
						&& !text.endsWith("?</span>")
						&& !text.endsWith("!</span>"))
				{
					// put a period at the end
					text = text + spanWithClassSuffix("gloss", writingSystem, ".");
				}
			}

			// The indent group opened inside text is closed before the gloss block, keeping the
			// nesting order.
			body.append(text);
			if (groupCount > 0)
				body.append(closeBlock());
			appendLine(closeBlock());
			if (sense.hasTrailingItems())
				appendItems(sense.getTrailingItems(), fieldClass);
			// Closes the sense wrapper opened with the same alwaysWrap flag at the top of the
			// loop.
			appendLine(closeDiv(alwaysWrap));
		}
	}
	
	/**
	 * Skips fields with no visible definition. A non-inline label takes its own line, while an
	 * inline label goes in front of the first content line only.
	 */
	private void appendCustomField(CustomField customField)
	{
		FieldDefinition fieldDef = lookupItem(FieldType.CUSTOM_FIELD, customField.getName());
		if (isFieldShown(fieldDef))
		{
			boolean haveLabel;
			String label = fieldDef.getLabel(uiLanguage);
			haveLabel = StringUtil.isNotEmpty(label);
			boolean inline = fieldDef.isInline();
			
			// start the field block
			appendLine(blockOpen("field-block"));

			// print field label if we have one and style is before multiple or 
			// first before single
			if (haveLabel && !inline)
			{
				label = prefixSpace(label);
				body.append(blockOpen("label-line") + spanWithClass("label", label) + closeBlock());
				haveLabel = false;
			}
			
			// print each field content line
			for (WritingSystem ws : config.getWritingSystems())
			{
				if (ws.isDisplayed() && customField.getText().hasText(ws) && !ws.isAudio())							
				{
					body.append(blockOpen("field-line"));
					// print label at start of line if later and single
					if (haveLabel && inline)
					{
						label = label + " ";
						body.append(spanWithClass("label", label));
						haveLabel = false;
					}
					// The prefix space is added before before-item and after-item wrap the text,
					// so with ( and ) in multiple mode, x becomes ( x) and then ( x). after
					// punctuation.
					String text = prefixSpace(highlightMatches(customField.getText().getText(ws)));
					String each = fieldDef.getStyle().getPropertyValue("before-item") + text + fieldDef.getStyle().getPropertyValue("after-item");
					each = addTrailingPunctuation(each, ".");
					// The class depends only on the writing system, for example field-en.
					body.append(spanWithClass(fieldClass(customField.getName(), ws), each));
					body.append(closeBlock());
				}
			}

			// end the field block
			appendLine(closeBlock());
		}
	}
	
	/**
	 * Writes one entry inside its wrapper div. Subentries come back into this method through
	 * appendItems, so after a subentry returns, partOfSpeechShown and the current entry in config
	 * reflect that subentry.
	 */
	private void appendEntry(Entry entry, boolean asSubentry, String subentryLabel)
	{
		partOfSpeechShown = false;
		if (isMultipleEntry())
			appendLine(openDiv("entry-block-multiple", alwaysWrap));
		else
			appendLine(openDiv("entry-block-single", alwaysWrap));
		appendEntryNames(entry, asSubentry, subentryLabel);
		appendPronunciations(entry);

		// The current entry is set after the names and pronunciations but before any item or sense
		// is written.
		config.setCurrentEntry(entry);
		
		if (entry.hasLeadingItems())
			appendItems(entry.getLeadingItems(), "fields-block");
		if (entry.hasSenses())
			appendSenses(entry.getSenses(), entry);
		if (entry.hasTrailingItems())
			appendItems(entry.getTrailingItems(), "fields-block");
		
		appendLine(closeDiv(alwaysWrap));
	}

	/**
	 * Top-level entries are written without a label and with the entry-name class.
	 */
	private void appendEntryDefault(Entry entry)
	{
		appendEntry(entry, subentryNames, null);
	}

	/**
	 * Every entry build starts from an empty body, so the returned string holds only that page.
	 */
	private void setMode(DisplayMode mode)
	{
		displayMode = mode;
		body.setLength(0);	
	}
	
	/**
	 * Only vernacular writing systems supply example text, while translations come from every
	 * displayed writing system other than audio ones; the translation block sits inside the
	 * example block.
	 */
	private void appendExamples(Example example)
	{
		// open example block
		appendLine(blockOpen("example-block"));

		// print any example text
		for (WritingSystem ws : config.getWritingSystems())
		{
			if (ws.isDisplayed() && ws.isVernacular() && !ws.isAudio())
			{
				String text = example.getText().getText(ws);
				if (StringUtil.isNotEmpty(text))
				{
					// Example text
					body.append(blockOpen("example-text"));
					text = prefixSpace(highlightMatches(text));
					text = addTrailingPunctuation(text, ".");
					// Audio link
					String audio = audioLink(ws, example.getText());
					if (StringUtil.isNotEmpty(audio))
					{
						// A one-row table puts the audio icon in a cell beside the example text,
						// the same layout used for entry names.
						body.append("<table style=\"font-size:100%\">");
						body.append("<tr>");
						body.append("<td style=\"padding:0; margin:0;\">");
						body.append(spanWithClassSuffix("example-text", ws, text));
						body.append("</td>");
						body.append("<td style=\"padding:0; margin:0;\">");
						body.append(spanWithClass("audio", audio));
						body.append("</td>");
						body.append("</tr>");
						body.append("</table>");
					}
					else
						body.append(spanWithClassSuffix("example-text", ws, text));
					body.append(closeBlock());
				}
			}
		}

		// open block for all translations
		appendLine(blockOpen("example-translation-block"));
		
		for (WritingSystem ws : config.getWritingSystems())
		{
			if (ws.isDisplayed() && example.getTranslation().hasText(ws) && !ws.isAudio())
			{
				// open translation block for this language
				body.append(openDivWithClass("example-translation-line", ws));
				String text = addTrailingPunctuation(prefixSpace(highlightMatches(example.getTranslation().getText(ws))), ".");
				body.append(spanWithClassSuffix("example-translation", ws, text));
				body.append(closeBlock());
				// close translation block
			}
		}

		// close block for all translations
		appendLine(closeBlock());

		// end example block
		appendLine(closeBlock());
	}
	
	/**
	 * Written only when the show-illustrations feature is enabled and in single-entry mode, with
	 * the source inserted as the img src at a fixed width.
	 */
	private void appendIllustration(Illustration illustration)
	{
		if (getSettings().isFeatureEnabled("show-illustrations"))
		{
			String img = illustration.getSource();

			if (isSingleEntry())
			{
				body.append(blockOpen("image-block"));
				body.append("<img src='" + img + "' width='200px' />");
				body.append(closeBlock());
			}
		}
	}

	/**
	 * Follows the same label rules as appendCustomField. Because the inline-label branch requires
	 * inline, a label already written on its own line cannot be repeated even though haveLabel
	 * stays true.
	 */
	private void appendNote(Note note)
	{
		FieldDefinition fieldDef = lookupItem(FieldType.NOTE, note.getType());
		if (isFieldShown(fieldDef))
		{
			boolean haveLabel;
			String label = fieldDef.getLabel(uiLanguage);
			haveLabel = StringUtil.isNotEmpty(label);
			boolean inline = fieldDef.isInline();
			
			// start the note block
			appendLine(blockOpen("note-block"));
			
			// print field label if we have one and style is before multiple or 
			// first before single
			if (haveLabel && !inline)
			{
				label = prefixSpace(label);
				body.append(blockOpen("label-line") + spanWithClass("label", label) + closeBlock());
			}
			
			// print each field content line
			for (WritingSystem ws : config.getWritingSystems())
			{
				if (ws.isDisplayed() && note.getText().hasText(ws) && !ws.isAudio())
				{
					body.append(blockOpen("note-line"));
					// print label at start of line if later and single
					if (haveLabel && inline)
					{
						label = label + " ";
						body.append(spanWithClass("label", label));
						haveLabel = false;
					}
					String text = prefixSpace(highlightMatches(note.getText().getText(ws)));
					text = fieldDef.getStyle().getPropertyValue("before-item") + text + fieldDef.getStyle().getPropertyValue("after-item");
					text = addTrailingPunctuation(text, ".");
					body.append(spanWithClass(noteClass(note.getType(), ws), text));
					body.append(closeBlock());
				}
			}
			
			// end the note block
			appendLine(closeBlock());
		}
	}

	/**
	 * The top-padding class is added when the entry has leading items or when the names requested
	 * padding; partOfSpeechShown becomes true even for an undefined part of speech, so the first
	 * sense does not try again.
	 */
	private void appendPartOfSpeech(PartOfSpeech pos, Entry entry)
	{
		if (pos.isDefined())
		{
			String cls = "part-of-speech-block";
			if (entry.hasLeadingItems() || topPadding)
				cls = cls + " top-padding";
			topPadding = false;
			appendLine(blockOpen(cls));
			String s = prefixSpace(pos.getName());
			s = addTrailingPunctuation(s, ".");
			body.append(spanWithClass("part-of-speech", s));
			appendLine(closeBlock());
		}
		partOfSpeechShown = true;
	}

	private void appendRelation(Relation relation, EntryItem prevItem, EntryItem nextItem)
	{
		Object referencedEntryOrSense = relation.getTarget();
		// A relation with no target writes nothing, which is why neighbours check hasTarget before
		// joining a run with it.
		if (referencedEntryOrSense == null)
		{
			// relation is not valid
			return;
		}
		// Consecutive relations of the same type that have targets form a run sharing one
		// relation-block and one label; the run's first item opens the block and its last item
		// closes it, or adds a period in multiple mode.
		FieldDefinition fieldDef = lookupItem(FieldType.RELATION, relation.getType());
		if (isFieldShown(fieldDef))
		{
			boolean haveLabel;
			String label = fieldDef.getLabel(uiLanguage);
			haveLabel = StringUtil.isNotEmpty(label);
			boolean inline = fieldDef.isInline();
			Entry referencedEntry = null;
			if (referencedEntryOrSense instanceof Entry)
				referencedEntry = (Entry)referencedEntryOrSense;
			else if (referencedEntryOrSense instanceof Sense)
				referencedEntry = ((Sense)referencedEntryOrSense).getEntry();
			String lexeme = "";
			int entryId = -1;
			if (referencedEntry != null)
			{
				// The lexeme in the lexeme writing system is preferred, falling back to the
				// default lexeme when it is empty; a target that is neither an Entry nor a Sense
				// leaves an empty lexeme and no link.
				lexeme = referencedEntry.getLexeme(config.getLexemeWritingSystem());
				if (StringUtil.isEmpty(lexeme))
					lexeme = referencedEntry.getDefaultLexeme();
				entryId = referencedEntry.getId();
			}
			boolean sameAsPrevious = false;
			if (prevItem != null && prevItem instanceof Relation)
			{
				sameAsPrevious = ((Relation)prevItem).getType().equals(relation.getType());
				if (sameAsPrevious)
				{
					sameAsPrevious = ((Relation)prevItem).hasTarget();
				}
			}
			boolean sameAsNext = false;
			if (nextItem != null && nextItem instanceof Relation)
				sameAsNext = ((Relation)nextItem).getType().equals(relation.getType()) && ((Relation)nextItem).hasTarget();

			if (!sameAsPrevious)
			{
				// start the relation block
				body.append(blockOpen("relation-block"));
				if (haveLabel && !inline)
				{
					label = prefixSpace(label);
					body.append(blockOpen("label-line") + spanWithClass("label", label) + closeBlock());
					haveLabel = false;
				}
			}
			
			// append text and optional label
			if (isMultipleEntry())
			{
				// output same as subentry
				if (sameAsPrevious)
					body.append(", "); // no leading space for multiple
				else
					body.append(" "); // leading space for multiple
			}
			else if (sameAsPrevious && inline)
			{
				body.append(", "); // separator between items
			}				
			if (!sameAsPrevious || !inline)
			{
				// start a new line for single entry
				body.append(blockOpen("relation-line"));
			}
			if (!sameAsPrevious && haveLabel && inline)
			{
				label = label + " ";
				body.append(spanWithClass("label", label));
			}
			// Link to the referenced entry
			if (entryId >= 0)
				body.append("<a href='E-" + Integer.toString(entryId) +  "'>");
			body.append(spanWithClassSuffix("relation-text", config.getLexemeWritingSystem(), lexeme));
			if (entryId >= 0)
				body.append("</a>");

			// complete this item
			if (!sameAsNext)
			{
				if (isMultipleEntry())
				{
					// this is the last, so add trailing period
					body.append(".");
				}
				else
				{
					// In single mode the end of a run closes both the line and the relation block;
					// in the middle of a run a non-inline line is closed and an inline line is
					// left open for the next item.
					body.append(closeBlock());
					body.append(closeBlock());
				}
			}
			else if (!inline)
				body.append(closeBlock());
		}
	}

	/**
	 * Only top-level subentries that are marked shown are written, and only in single-entry mode.
	 */
	private void appendSubentry(Subentry subentry)
	{
		// subentries appear only for single entry display
		if (!(isSingleEntry() && (subentry.getDepth() == 1) && (subentry.isShown())))
			return;
		FieldDefinition fieldDef = null;
		String subentryLabel;
		boolean include;
		// A complex form type takes priority over a variant type; with no matching definition the
		// subentry is still included.
		String complexType = subentry.getProperties().getValue("complex-form-type");
		if (StringUtil.isNotEmpty(complexType))
			fieldDef = lookupItem(FieldType.COMPLEX, complexType);
		else
		{
			String variantType = subentry.getProperties().getValue("variant-type");
			if (StringUtil.isNotEmpty(variantType))
				fieldDef = lookupItem(FieldType.VARIANT, variantType);

		}
		if (fieldDef != null)
			include = fieldDef.isVisible();
		else
			include = true;
		
		if (include)
		{
			body.append(blockOpen("subentry-block"));
			
			// write the label as its own line, or pass it on to go before the entry name
			subentryLabel = null;
			// If the definition asks for a label line and has a label, the label gets its own
			// line; otherwise the label, which may be empty, is passed on and written before the
			// subentry name.
			if (fieldDef != null)
			{
				String label = fieldDef.getLabel(uiLanguage);
				if (fieldDef.hasLabelLine() && StringUtil.isNotEmpty(label))
				{
					label = prefixSpace(label);
					body.append(blockOpen("label-line") + spanWithClass("label", label) + closeBlock());
				}
				else
					subentryLabel = label;
			}
			// write entry with label on entry name line
			appendEntry(subentry.getEntry(), wrapSubentries, subentryLabel);
			body.append(closeBlock());
		}
	}
	
	/**
	 * Consecutive variants whose paradigm lookups return the same FieldDefinition object form a
	 * run that shares one field-block, with the label written only for the first variant.
	 */
	private void appendVariant(Variant variant, EntryItem prevItem, EntryItem nextItem)
	{
		// get paradigm name
		FieldDefinition fieldDef = paradigmItem(variant);
		if (isFieldShown(fieldDef))
		{
			boolean sameAsPrevious = false;
			if (prevItem != null && prevItem instanceof Variant)
			{
				FieldDefinition prevDef = paradigmItem((Variant)prevItem);
				sameAsPrevious = fieldDef == prevDef;
			}
			boolean sameAsNext = false;
			if (nextItem != null && nextItem instanceof Variant)
			{
				FieldDefinition nextDef = paradigmItem((Variant)nextItem);
				sameAsNext = fieldDef == nextDef;
			}
			
			boolean haveLabel;
			// Initialize label - remove it if it was already done
			String label = !sameAsPrevious ? fieldDef.getLabel(uiLanguage) : "";

			haveLabel = StringUtil.isNotEmpty(label);
			boolean inline = fieldDef.isInline();
			
			String dialects = "";
			// Property keys dialect and dialects match case-insensitively and are joined with
			// commas; for example North and Coast are written as (North, Coast) after the first
			// written line only.
			for (Property property : variant.getProperties())
			{
				if (property.getKey().equalsIgnoreCase("dialect") || property.getKey().equalsIgnoreCase("dialects"))
				{
					if (dialects.length() > 0)
						dialects += ", ";
					dialects += property.getValue();
				}
			}
			// Only the first variant of a run opens the field block; it is closed, or followed by
			// a period in multiple mode, when the next item does not continue the run.
			if (!sameAsPrevious)
				appendLine(blockOpen("field-block"));
			if (haveLabel && !inline)
			{
				label = prefixSpace(label);
				body.append(blockOpen("label-line") + spanWithClass("label", label) + closeBlock());
				haveLabel = false;
			}
			
			// print each field content line
			for (WritingSystem ws : config.getWritingSystems())
			{
				if (ws.isDisplayed() && variant.getText().hasText(ws) && !ws.isAudio())
				{
					// Later inline variants of a run continue the open line with ", ". The line is
					// left open below while the next variant belongs to the same inline run.
					if (sameAsPrevious && inline)
						body.append(", ");
					else
						body.append(blockOpen("field-line"));
					// print label at start of line if later and single
					if (haveLabel && inline)
					{
						label = label + " ";
						body.append(spanWithClass("label", label));
						haveLabel = false;
					}
					String text = prefixSpace(highlightMatches(variant.getText().getText(ws)));
					String item = fieldDef.getStyle().getPropertyValue("before-item") + text + fieldDef.getStyle().getPropertyValue("after-item");
					item = addTrailingPunctuation(item, ".");
					String spanClass = variantClass(ws);
					body.append(spanWithClass(spanClass, item));
					// append dialect information at the end of the first line
					if (StringUtil.isNotEmpty(dialects))
					{
						body.append(" (" + dialects + ")");
						dialects = "";
					}
					if (!(sameAsNext && inline))
						body.append(closeBlock());
				}
			}

			// complete this item
			if (!sameAsNext)
			{
				if (isMultipleEntry())
				{
					// this is the last, so add trailing period
					body.append(".");
				}
				else
				{
					// for single entry, close the field block
					body.append(closeBlock());
				}
			}
		}		
	}

	/**
	 * A missing definition hides the field.
	 */
	private boolean isFieldShown(FieldDefinition fieldDef)
	{
		return fieldDef != null && fieldDef.isVisible();
	}

	/**
	 * Never forced, so these blocks exist only in single-entry mode.
	 */
	private String blockOpen(String blockClass)
	{
		return openDiv(blockClass, false);
	}

	/** Append punctuation if we're in multiple entry mode and it's needed */
	private String addTrailingPunctuation(String text, String punctuation)
	{
		if (isMultipleEntry() 
				&& !text.endsWith(".")
				&& !text.endsWith("!")
				&& !text.endsWith("?")
				// handle case of highlighting
				&& !text.endsWith(".</span>")
				&& !text.endsWith("!</span>")
				&& !text.endsWith("?</span>"))
			return text + punctuation;
		else
			return text;
	}
	
	/**
	 * The field name does not affect the class; for example code en gives field-en.
	 */
	private String fieldClass(String fieldName, WritingSystem writingSystem)
	{
		return "field-" + writingSystem.getCode();
	}

	/**
	 * Finds the text of the first displayed audio writing system belonging to writingSystem.
	 * @param multiText multitext that may contain the audio text
	 * @return value of the audio text or null if not found.
	 */
	private String findSubfield(WritingSystem writingSystem, MultiText multiText)
	{
		String value = null;

		for (WritingSystem ws : config.getWritingSystems())
		{
			// The audio writing system is matched by its code beginning with the writing system's
			// language code. The first displayed match wins, and null is returned when none
			// matches.
			if (ws.isDisplayed() && ws.isAudio() && ws.getCode().startsWith(writingSystem.getLanguageCode()))
			{
				value = multiText.getText(ws);
				break;
			}
		}

		return value;
	}

	private DictionarySettings getSettings()
	{
		return config.getSettings();
	}

	/**
	 * In multiple mode entries flow inline without divs, so a leading space separates each piece
	 * from the previous one.
	 */
	private String prefixSpace(String text)
	{
		return isMultipleEntry() ? " " + text : text;
	}
	
	/**
	 * Wraps each regex match in highlight tags. A leading or trailing space and one trailing
	 * comma, period or closing parenthesis stay outside the tags, so a match of cat. in a cat.
	 * becomes a <highlight>cat</highlight>. in the output.
	 */
	private String highlightMatches(String text)
	{
		if (StringUtil.isNotEmpty(text))
		{
			if (highlightPattern != null)
			{
				Matcher m = highlightPattern.matcher(text);
				StringBuffer retVal = new StringBuffer(text.length());
				while (m.find())
				{
					String match = m.group(0);
					String before = match.startsWith(" ") ? " " : "";
					String after = match.endsWith(" ") ? " " : "";
					if (match.endsWith(","))
					{
						after = ",";
						match = StringUtil.left(match, match.length() - 1);
					}
					else if (match.endsWith("."))
					{
						after = ".";
						match = StringUtil.left(match, match.length() - 1);
					}
					else if (match.endsWith(")"))
					{
						after = ")";
						match = StringUtil.left(match, match.length() - 1);
					}
					// quoteReplacement stops dollar signs or backslashes in the matched text from
					// being read as group references.
					m.appendReplacement(retVal, Matcher.quoteReplacement(before + "<highlight>" + match.trim() + "</highlight>" + after));
				}
				m.appendTail(retVal);
				text = retVal.toString();
			}
		}
		return text;
	}

	/**
	 * A space before ? or ! becomes a non-breaking space so the mark cannot wrap onto a line
	 * alone, and highlight tags become highlight spans.
	 */
	private String formatText(String text)
	{
		text = text.replace(" ?", "&nbsp;?");
		text = text.replace(" !", "&nbsp;!");
		String result = replaceTagPair(text, "highlight", "<span class='highlight'>", "</span>");
		// Keep combining forms (starting with '-') from breaking across lines.
		boolean isCombinationForm = result.startsWith("-");
		if (isCombinationForm)
		{
			// wrap the leading part up to a space or tag in a span of style white-space: nowrap
			int space = result.indexOf(" ");
			int tag = result.indexOf("<");
			if (space >= 0 || tag >= 0)
			{
				// The split is at whichever of the space or the tag comes first; Math.max picks the
				// one that was found when the other is -1. For example, "-ka bo" gives space 3 and
				// tag -1, so "-ka" goes in the nowrap span and " bo" follows it.
				int splitPoint = space >= 0 && tag >= 0 ? Math.min(space, tag) : Math.max(space, tag);
				result = "<span style=\"white-space: nowrap;\">" + result.substring(0, splitPoint) + "</span>"
						+ result.substring(splitPoint);
			}
			else
				result = "<span style=\"white-space: nowrap;\">" + result + "</span>";
		}
		return result;
	}

	/**
	 * Single mode only, with the writing system code appended; for example gloss-line with code en
	 * gives gloss-line-en.
	 */
	private String openDivWithClass(String className, WritingSystem writingSystem)
	{
		if (isSingleEntry())
			return "<div class='" + className + "-" + writingSystem.getCode() + "'>";
		else
			return "";
	}

	private String closeBlock()
	{
		return closeDiv(false);
	}

	/**
	 * Returns null for index 0, which tells appendRelation and appendVariant that a run starts
	 * here.
	 */
	private EntryItem previousItem(List<EntryItem> items, int index)
	{
		return index == 0 ? null : items.get(index - 1);
	}

	private void appendHead()
	{
		appendLine("<head>");
		appendStyles();
		appendLine("</head>");
	}
	
	/**
	 * The block opens whenever the entry has pronunciations, but only non-empty texts are written,
	 * each in square brackets and, in multiple mode, after two non-breaking spaces.
	 */
	private void appendPronunciations(Entry entry)
	{
		// Add phonetic
		if (entry.hasPronunciations())
		{
			appendLine(blockOpen("pronunciation-block"));
			for (Pronunciation pronun : entry.getPronunciations())
			{
				String s = "[" + pronun.getText() + "]";
				if (StringUtil.isNotEmpty(pronun.getText()))
				{
					if (isMultipleEntry())
						s = "&nbsp;&nbsp;" + s;
					body.append(spanWithClass("prononciation", s));
				}
			}
			appendLine(closeBlock());
		}
	}

	private void appendLine(String line)
	{
		body.append(line).append("\n");
	}


	private void appendStyles()
	{
		appendLine("<style type='text/css'>");
		if (!getSettings().useSystemFonts())
		{
			for (Font font : getSettings().getFonts())
			{
				// Add element for each font
				String src = fontSource(font);
				appendLine("@font-face {");
				appendLine("   font-family: " + font.getFamily() + ";");
				appendLine("   src: url('" + src + "');");
				String s = font.getCss(CssFormat.SINGLE_LINE);
				if (StringUtil.isNotEmpty(s))
					appendLine("   " + s);
				appendLine("}");
			}
		}
		// The font size and direction are written into the shared settings style on every build.
		Style bodyStyle = getSettings().getStyles().find("body");
		if (bodyStyle != null)
		{
			// For example, a font size of 18 gives 18px; the direction is right-to-left only when
			// a font matching the body font family is right-to-left.
			bodyStyle.setProperty("font-size", getSettings().getFontSize() + "px");
			String fontFamily = bodyStyle.getPropertyValue("font-family");
			Font font = getSettings().getFonts().find(fontFamily, "", "");
			if (font != null)
			{
				bodyStyle.setProperty("direction", font.isRightToLeft() ? "rtl" : "ltr");
			}
		}

		for (Style styleDef : getSettings().getStyles())
		{
			if (!StyleNames.isExcluded(styleDef.getName()))
			{
				StringBuilder style = clearScratch();

				style.append(styleDef.getName());
				String props = styleDef.toCss(getSettings().getColors(), getSettings().getColorTheme(), CssFormat.SINGLE_LINE);
				style.append(" { ").append(props).append("}");
				appendLine(style.toString());
			}
		}
		appendLine("</style>");
	}
	
	private boolean isSingleEntry()
	{
		return displayMode == DisplayMode.SINGLE_ENTRY;
	}
	
	private boolean isMultipleEntry()
	{
		return displayMode == DisplayMode.MULTIPLE_ENTRY;
	}

	/**
	 * Returns the same shared builder, so a caller must finish with its contents before the next
	 * call clears it.
	 */
	private StringBuilder clearScratch()
	{
		scratch.delete(0, scratch.length());
		return this.scratch;
	}
	
	/**
	 * Base URL for the Android asset folder, against which relative sources such as fonts/ paths
	 * and audio icon names can resolve when the page is loaded with it.
	 */
	public String getAssetBaseUrl()
	{
		return "file:///android_asset/";
	}

	/**
	 * Creates the HTML content for the about page.
	 * @param copyrightText the text that appears on the about page as text with NL or CRLF line breaks.
	 * @return HTML content
	 */
	public String buildAboutPage(String copyrightText)
	{
		// Splits on a line feed preceded by any number of carriage returns, so a\r\n\r\nb gives a,
		// an empty line and b; Java's split drops trailing empty strings.
		String [] lines = copyrightText.split("[\r]*\n");
		// Clears the body without calling setMode, so the display mode from the previous build
		// stays in effect; the head still needs config.
		body.setLength(0);
		
		appendLine("<html>");
		appendHead();
		appendLine("<body class=\"about\">");
		for (String line : lines)
		{
			// An empty line becomes a half-height spacer, while other lines are inserted as
			// written, without formatText.
			if (StringUtil.isEmpty(line))
				// 50% line gap
				appendLine("<div style='line-height:50%'>&nbsp;</div>");
			else
				appendLine("<div>" + line + "</div>");
		}

		appendLine("</body>");
		appendLine("</html>");
		return body.toString();
	}

	public String buildMultipleEntries(List<Entry> entries)
	{
		// An empty list still produces a page with the head and an empty body.
		setMode(DisplayMode.MULTIPLE_ENTRY);
		appendLine("<html>");
		appendHead();
		appendLine("<body>");

		// Append each entry to body.
		for (Entry entry : entries)
		{
			appendEntryDefault(entry);
		}

		appendLine("</body>");
		appendLine("</html>");
		return(body.toString());
	}
	
	public String buildSingleEntry(Entry entry)
	{
		setMode(DisplayMode.SINGLE_ENTRY);
		appendLine("<html>");
		appendHead();
		appendLine("<body>");

		// Append HTML for our entry into body.
		appendEntryDefault(entry);
		
		appendLine("</body>");
		appendLine("</html>");
		return(body.toString());
	}
	
	public String buildFromEntries(SenseList entries)
	{
		// One sense gives single-entry layout and more give multiple-entry layout; each sense adds
		// its own entry, so two senses of one entry write that entry twice.
		setMode(entries.getSenses().size() > 1 ? DisplayMode.MULTIPLE_ENTRY : DisplayMode.SINGLE_ENTRY);
		appendLine("<html>");
		appendHead();
		appendLine("<body>");

		// Append each entry to body.
		for (Sense sense : entries.getSenses())
		{
			appendEntryDefault(sense.getEntry());
		}

		appendLine("</body>");
		appendLine("</html>");
		return(body.toString());
	}

	/**
	 * The search text is compiled as a regular expression with the given Pattern flags, not as
	 * literal text, so Pattern.compile throws PatternSyntaxException on an invalid expression;
	 * empty text turns highlighting off.
	 */
	public void setSearchPattern(String searchText, int flags)
	{
		this.searchText = searchText;
		if (StringUtil.isNotEmpty(searchText))
			highlightPattern = Pattern.compile(searchText, flags);
		else
			highlightPattern = null;
	}

	public void setConfig(Dictionary config)
	{
		this.config = config;
	}

	/**
	 * A citation form, when present and non-empty for a writing system, replaces the lexeme form.
	 * Any label goes before the first name written only, and topPadding is set after all names.
	 */
	private void appendEntryNames(Entry entry, boolean asSubentry, String subentryLabel)
	{
		boolean haveLabel = false;
		String label = subentryLabel;

		for (WritingSystem ws : config.getWritingSystems())
		{
			if (ws.isDisplayed() && ws.isVernacular() && !ws.isAudio())
			{
				String name = entry.getLexemeForm().getText(ws);
				String citation = null;
				if (entry.hasCitationForm())
					citation = entry.getCitationForm().getText(ws);
				if (StringUtil.isNotEmpty(citation))
					name = citation;
				if (StringUtil.isNotEmpty(name))
				{
					String text = highlightMatches(name);
					String audio = "";
					// In multiple mode the name links to the main entry's id when one is set, and
					// otherwise to this entry's own id, and no audio is written; in single mode
					// the audio comes from whichever form supplied the name.
					if (isMultipleEntry())
					{
						int entryId;
						if (entry.hasMainEntry())
						{
							// link to the main entry if there is one
							if (entry.getMainEntry() != null)
								entryId = entry.getMainEntry().getId();
							else
								entryId = entry.getId();
						}
						else
							entryId = entry.getId();
						text = "<a href='E-" + Integer.toString(entryId) +  "'>" + text + "</a>";						
					}
					else
						audio = audioLink(ws, StringUtil.isNotEmpty(citation) ? entry.getCitationForm() : entry.getLexemeForm());
					
					appendLine(blockOpen(ws.isVernacular() ? "entry-name-line-main" : "entry-name-line-alt"));
					String fontClass;
					if (asSubentry)
					{
						fontClass = "subentry-name";
					}
					else
					{
						fontClass = "entry-name";
					}
					if (StringUtil.isNotEmpty(audio))
					{
						// Align audio on the right
						body.append("<table style=\"font-size:100%\">");
						body.append("<tr>");
						body.append("<td style=\"padding:0; margin:0;\">");
						if (StringUtil.isNotEmpty(label) && !haveLabel)
						{
							// Label precedes name
							body.append(spanWithClass("label", label)).append(" ");
							haveLabel = true;
						}

						body.append(spanWithClassSuffix(fontClass, ws, text));
						body.append("</td>");
						body.append("<td style=\"padding:0; margin:0;\">");
						body.append(spanWithClass("audio", audio));
						body.append("</td>");
						body.append("</tr>");
						body.append("</table>");
					}
					else
					{
						if (StringUtil.isNotEmpty(label) && !haveLabel)
						{
							// Label precedes name
							body.append(spanWithClass("label", label)).append(" ");
							haveLabel = true;
						}
						body.append(spanWithClassSuffix(fontClass, ws, text));
						//  Append homograph index if it is greater than 0
						if (ws.isVernacular() && entry.getHomonymIndex() > 0)
						{
							String hom = "<sub>" + Integer.toString(entry.getHomonymIndex()) + "</sub>";
							body.append(spanWithClass("entry-homonym-index", hom));
						}
					}
					appendLine(closeBlock());
				}
			}
		}
		topPadding = config.usesTopPadding();
	}
	
}
