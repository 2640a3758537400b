/*
 * Runs EntryHtmlWriter over a small in-memory dictionary and checks the HTML it returns by
 * substring, so each test pins exact markup. setUp builds the settings, four writing systems and
 * two entries, then gives the dictionary to a writer for the "en" user interface language. Tests
 * then change settings, entries or definitions and build again, which shows the writer reads them
 * afresh on every build. Most tests also check that opening and closing div tags balance.
 */
package org.renvaren.app.lib.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.renvaren.app.lib.common.styles.css.Style;
import org.renvaren.app.lib.common.styles.fonts.Font;
import org.renvaren.app.lib.dictionary.CustomField;
import org.renvaren.app.lib.dictionary.Dictionary;
import org.renvaren.app.lib.dictionary.Entry;
import org.renvaren.app.lib.dictionary.Example;
import org.renvaren.app.lib.dictionary.Illustration;
import org.renvaren.app.lib.dictionary.MultiText;
import org.renvaren.app.lib.dictionary.Note;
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
import org.renvaren.app.lib.dictionary.text.WritingSystem;

public class EntryHtmlWriterTest
{
	private DictionarySettings settings;
	private Dictionary dictionary;
	private EntryHtmlWriter writer;
	private Entry house;
	private Entry hut;

	@Before
	public void setUp()
	{
		settings = new DictionarySettings();
		Style body = new Style("body");
		body.setProperty("color", "text");
		settings.getStyles().add(body);
		// Two themes define "text", so switching the theme changes the body color without touching
		// the style.
		settings.getColors().setColor("text", "Normal", "#222222");
		settings.getColors().setColor("text", "Dark", "#eeeeee");
		// Labels marked inline, here those for notes and default variants, sit before the text;
		// the others get a label line of their own.
		define(FieldType.NOTE, "general", "Note:", true);
		define(FieldType.CUSTOM_FIELD, "usage", "Usage:", false);
		define(FieldType.RELATION, "synonym", "Synonym:", false);
		define(FieldType.VARIANT, "(Default)", "Variant:", true);
		define(FieldType.COMPLEX, "compound", "Compound:", false);

		dictionary = new Dictionary(settings);
		// The order is the display order, and "seh", as the first vernacular writing system that
		// is not audio, holds the lexemes; that is why names appear in "entry-name-seh" spans.
		dictionary.getWritingSystems().add(new WritingSystem("seh", true, false));
		dictionary.getWritingSystems().add(new WritingSystem("seh-Zxxx-x-audio", true, true));
		dictionary.getWritingSystems().add(new WritingSystem("en", false, false));
		dictionary.getWritingSystems().add(new WritingSystem("pt", false, false));

		house = entry(1, "nyumba", "n", "house");
		// The audio text is a file name, which the single entry page links as "A-nyumba.mp3".
		house.getLexemeForm().set("seh-Zxxx-x-audio", "nyumba.mp3");
		hut = entry(2, "kanyumba", "n", "hut");
		// Labels are looked up for "en", the language that define labels in.
		writer = new EntryHtmlWriter("en");
		writer.setConfig(dictionary);
	}

	private FieldDefinition define(FieldType type, String key, String label, boolean inline)
	{
		FieldDefinition definition = new FieldDefinition(type, key);
		definition.setLabel("en", label);
		definition.setInline(inline);
		settings.getFieldDefinitions().add(definition);
		return definition;
	}

	private Entry entry(int id, String lexeme, String partOfSpeech, String gloss)
	{
		Entry entry = new Entry(id, new MultiText().set("seh", lexeme));
		entry.addSense(new Sense(partOfSpeech, new MultiText().set("en", gloss)));
		// Adding through the dictionary lets any subentry among these entries be linked to its
		// main entry.
		dictionary.addEntry(entry);
		return entry;
	}

	private static int count(String html, String part)
	{
		// The limit of -1 keeps trailing empty strings, so the number of pieces minus one equals
		// the number of occurrences: "a<b<" splits into "a", "b" and "", which counts 2.
		// Pattern.quote makes characters such as '.' match literally.
		return html.split(Pattern.quote(part), -1).length - 1;
	}

	private static void assertBalanced(String html)
	{
		// "<div" also matches divs with attributes, and "</div>" never contains "<div", so the two
		// counts do not overlap.
		assertEquals(count(html, "<div"), count(html, "</div>"));
	}

	@Test
	public void singleEntryShowsEveryPart()
	{
		// Illustrations appear only when this feature is on.
		settings.setFeatureEnabled("show-illustrations", true);
		house.getPronunciations().add(new Pronunciation("ɲumba"));
		house.addSense(new Sense("n", new MultiText().set("en", "home").set("pt", "casa")));
		Sense first = house.getSenses().get(0);
		first.getTrailingItems().add(new Example(new MultiText().set("seh", "Nyumba yanga"), new MultiText().set("en", "My house")));
		house.getTrailingItems().add(new Note("general", new MultiText().set("en", "Also a family")));
		house.getTrailingItems().add(new CustomField("usage", new MultiText().set("en", "Common")));
		house.getTrailingItems().add(new Relation("synonym", hut));
		house.getTrailingItems().add(new Variant(new MultiText().set("seh", "numba")));
		house.getTrailingItems().add(new Illustration("house.png"));

		String html = writer.buildSingleEntry(house);

		// The page opens with its style block; the body rule shows "text" resolved for "Normal",
		// followed by the default font size of 16.
		assertTrue(html.startsWith("<html>\n<head>\n<style type='text/css'>\nbody { color: #222222; font-size: 16px; }"));
		assertTrue(html.contains("<span class='entry-name-seh'>nyumba</span>"));
		assertTrue(html.contains("<a href='A-nyumba.mp3'><img src=\"audio_black_72x72.png\" class=\"audio\" /></a>"));
		assertTrue(html.contains("<span class='prononciation'>[ɲumba]</span>"));
		assertTrue(html.contains("<span class='part-of-speech'>n</span>"));
		// The second sense is numbered 2 and joined to its gloss by non-breaking spaces around a
		// bullet.
		assertTrue(html.contains("<span class='sense-number'>2</span>&nbsp;<span class='bullet'>&bull;</span>&nbsp;<span class='gloss-en'>home</span>"));
		// A gloss in a second analysis writing system, "pt", goes on an indented line of its own.
		assertTrue(html.contains("<div class='gloss-block-indent-more'><div class='gloss-line-pt'><span class='gloss-pt'>casa</span>"));
		assertTrue(html.contains("<span class='example-text-seh'>Nyumba yanga</span>"));
		assertTrue(html.contains("<span class='example-translation-en'>My house</span>"));
		// The inline note label carries a trailing space before the note text.
		assertTrue(html.contains("<span class='label'>Note: </span><span class='note-en'>Also a family</span>"));
		assertTrue(html.contains("<span class='field-en'>Common</span>"));
		// A relation to an entry links by id after "E-" and shows the target's lexeme.
		assertTrue(html.contains("<a href='E-2'><span class='relation-text-seh'>kanyumba</span></a>"));
		assertTrue(html.contains("<span class='variant-seh'>numba</span>"));
		assertTrue(html.contains("<img src='house.png' width='200px' />"));
		assertBalanced(html);
	}

	@Test
	public void listRunsEntriesInlineWithLinksAndPeriods()
	{
		String html = writer.buildMultipleEntries(List.of(house, hut));

		// In list mode each entry gets its own block and its name links to its page. The part of
		// speech is abbreviated with a period, the last gloss is followed by a period in a span of
		// the same class, and no audio icon is drawn.
		assertEquals(2, count(html, "<div class='entry-block-multiple'>"));
		assertTrue(html.contains("<span class='entry-name-seh'><a href='E-1'>nyumba</a></span>"));
		assertTrue(html.contains("<span class='entry-name-seh'><a href='E-2'>kanyumba</a></span>"));
		assertTrue(html.contains("<span class='part-of-speech'> n.</span>"));
		assertTrue(html.contains("<span class='gloss-en'>hut</span><span class='gloss-en'>.</span>"));
		assertFalse(html.contains("audio_black"));
		assertBalanced(html);
	}

	@Test
	public void searchResultsUseListModeForSeveralSensesOnly()
	{
		SenseList found = new SenseList();
		found.add(house.getSenses().get(0));
		found.add(hut.getSenses().get(0));
		// With two found senses, the results are laid out as a list with linked names.
		String html = writer.buildFromEntries(found);
		assertEquals(2, count(html, "entry-block-multiple"));
		assertTrue(html.contains("<a href='E-2'>kanyumba</a>"));

		// With one sense left, the result is a single entry page. Because "kanyumba</a>" also
		// contains "nyumba</a>", the check proves that no name is linked.
		found.remove(0);
		html = writer.buildFromEntries(found);
		assertEquals(1, count(html, "<div class='entry-block-single'>"));
		assertFalse(html.contains("nyumba</a>"));
	}

	@Test
	public void searchPatternHighlightsMatchesUntilCleared()
	{
		house.addSense(new Sense("n", new MultiText().set("en", "house, home, dwelling")));
		// The pattern stays in force across builds; the expected markup shows "home" matched
		// regardless of case, with the comma left outside the highlight span.
		writer.setSearchPattern("HOME,", Pattern.CASE_INSENSITIVE);
		String html = writer.buildSingleEntry(house);
		assertTrue(html.contains("house, <span class='highlight'>home</span>, dwelling"));

		// a combining form keeps its leading '-' out of the highlight's markup
		Entry bound = entry(3, "-manga", "v", "build");
		writer.setSearchPattern("manga", 0);
		html = writer.buildSingleEntry(bound);
		assertTrue(html.contains("<span class='entry-name-seh'><span style=\"white-space: nowrap;\">-</span><span class='highlight'>manga</span></span>"));

		// An empty pattern turns highlighting off for later builds.
		writer.setSearchPattern("", 0);
		assertFalse(writer.buildSingleEntry(house).contains("highlight"));
	}

	@Test
	public void aboutPageTurnsBlankLinesIntoHalfLineGaps()
	{
		// Both "\r\n" and "\n" end lines. The blank line between the two texts becomes a
		// half-height gap div, and the trailing blank lines add nothing.
		String html = writer.buildAboutPage("Sena Dictionary\r\n\r\nVersion 2\n\n");

		assertTrue(html.contains("<body class=\"about\">\n<div>Sena Dictionary</div>\n"
				+ "<div style='line-height:50%'>&nbsp;</div>\n<div>Version 2</div>\n</body>"));
	}

	@Test
	public void colorThemeChoosesCssColorsAndShippedAudioIcon()
	{
		// Assets are addressed under this base URL.
		assertEquals("file:///android_asset/", writer.getAssetBaseUrl());
		// Each theme picks its own icon, and that file must exist under src/main/assets; the path
		// is relative to the directory the tests run in.
		String[][] themes = { { "Normal", "audio_black_72x72.png" }, { "Dark", "audio_white_72x72.png" }, { "Sepia", "audio_sepia_72x72.png" } };
		for (String[] theme : themes)
		{
			settings.setColorTheme(theme[0]);
			String html = writer.buildSingleEntry(house);
			assertTrue(theme[0], html.contains("<img src=\"" + theme[1] + "\""));
			assertTrue(theme[1], new File("src/main/assets", theme[1]).isFile());
		}
		settings.setColorTheme("Dark");
		// "Dark" resolves "text" to its own value.
		assertTrue(writer.buildSingleEntry(house).contains("body { color: #eeeeee; "));
		// a value that names no color of the theme is written as it is
		settings.setColorTheme("Sepia");
		assertTrue(writer.buildSingleEntry(house).contains("body { color: text; "));
	}

	@Test
	public void senseNumberingDecidesNumbersAndPartsOfSpeech()
	{
		Entry word = entry(3, "ona", "v", "see");
		word.addSense(new Sense("v", new MultiText().set("en", "look")));
		word.addSense(new Sense("n", new MultiText().set("en", "sight")));

		// With the default numbering, the three senses are numbered up to 3 under a single
		// part-of-speech block.
		String html = writer.buildSingleEntry(word);
		assertTrue(html.contains("<span class='sense-number'>3</span>"));
		assertEquals(1, count(html, "part-of-speech-block"));

		// Without numbers each sense gets a bullet, and the parts of speech v, v, n give two
		// blocks.
		word.setSenseNumbering(SenseNumbering.NO_SENSE_NUMBER);
		html = writer.buildSingleEntry(word);
		assertFalse(html.contains("sense-number"));
		assertEquals(3, count(html, "<span class='bullet'>&bull;</span>"));
		// shown again only where it changes
		assertEquals(2, count(html, "part-of-speech-block"));
		assertTrue(html.contains("<span class='part-of-speech'>n</span>"));

		// Here the part of speech moves inline after each sense number, abbreviated with a period,
		// and no part-of-speech block is written.
		word.setSenseNumbering(SenseNumbering.PART_OF_SPEECH_PER_SENSE_NUMBER);
		html = writer.buildSingleEntry(word);
		assertFalse(html.contains("part-of-speech-block"));
		assertTrue(html.contains("<span class='sense-number'>2</span>&nbsp;<span class='bullet'>&bull;</span>&nbsp;<span class='part-of-speech'>v.&nbsp;</span>"));

		// a single sense has no number
		assertFalse(writer.buildSingleEntry(hut).contains("sense-number"));
	}

	@Test
	public void fieldDefinitionsHideFieldsAndPlaceLabels()
	{
		FieldDefinition usage = settings.getFieldDefinitions().find(FieldType.CUSTOM_FIELD, "usage");
		// The text written around each value comes from the definition's style, so "rare" is
		// expected as "(rare)".
		usage.getStyle().setProperty("before-item", "(");
		usage.getStyle().setProperty("after-item", ")");
		hut.getTrailingItems().add(new CustomField("usage", new MultiText().set("en", "rare")));
		// A custom field whose key has no definition is expected never to appear.
		hut.getTrailingItems().add(new CustomField("undefined", new MultiText().set("en", "never shown")));
		hut.getLeadingItems().add(new Note("general", new MultiText().set("en", "small")));

		String html = writer.buildSingleEntry(hut);
		// The usage label is not inline, so it gets a line of its own before the field line.
		assertTrue(html.contains("<div class='label-line'><span class='label'>Usage:</span></div><div class='field-line'><span class='field-en'>(rare)</span>"));
		assertTrue(html.contains("<div class='note-line'><span class='label'>Note: </span><span class='note-en'>small</span>"));
		assertFalse(html.contains("never shown"));
		// leading items give the first part of speech top padding
		assertTrue(html.contains("<div class='part-of-speech-block top-padding'>"));

		// In list mode the closing period follows the after-item text, giving "rare).".
		assertTrue(writer.buildMultipleEntries(List.of(hut)).contains("rare).</span>"));

		// Hiding the definition removes its fields on the next build.
		usage.setVisible(false);
		assertFalse(writer.buildSingleEntry(hut).contains("rare"));
	}

	@Test
	public void relationsOfOneTypeShareABlockAndLabel()
	{
		Entry shelter = entry(3, "msasa", "n", "shelter");
		// The "seh" lexeme is emptied and "pt" is added, so the link text falls back to "abrigo".
		shelter.getLexemeForm().set("seh", "").set("pt", "abrigo");
		house.getTrailingItems().add(new Relation("synonym", hut));
		house.getTrailingItems().add(new Relation("synonym", shelter.getSenses().get(0)));
		// A relation whose target was not found adds nothing, and all three synonyms share one
		// block and one label.
		house.getTrailingItems().add(new Relation("synonym", null));

		String html = writer.buildSingleEntry(house);
		assertEquals(1, count(html, "relation-block"));
		assertEquals(1, count(html, "Synonym:"));
		// a sense links to its entry, and an entry without a lexeme form in seh shows its first one
		assertTrue(html.contains("<a href='E-3'><span class='relation-text-seh'>abrigo</span></a>"));
		assertBalanced(html);

		html = writer.buildMultipleEntries(List.of(house));
		// In list mode the linked targets are separated by ", " and the last one is followed by a
		// period.
		assertTrue(html.contains("<span class='relation-text-seh'>kanyumba</span></a>, <a href='E-3'>"));
		assertTrue(html.contains("abrigo</span></a>."));
	}

	@Test
	public void variantsOfOneParadigmRunTogetherWithDialects()
	{
		define(FieldType.VARIANT, "plural", "Plural:", false);
		Variant first = new Variant(new MultiText().set("seh", "numba"));
		// Values of both "dialect" and "Dialects" are gathered in order into one parenthesis,
		// "(Podzo, Sena)".
		first.getProperties().add(new Property("dialect", "Podzo"));
		first.getProperties().add(new Property("Dialects", "Sena"));
		Variant plural = new Variant(new MultiText().set("seh", "manyumba"));
		plural.getProperties().add(new Property("paradigm", "plural"));
		house.getTrailingItems().add(first);
		// Variants that name no paradigm fall under "(Default)" and run together after one inline
		// label, separated by ", ".
		house.getTrailingItems().add(new Variant(new MultiText().set("seh", "nyumbo")));
		// The plural variant's paradigm selects the "plural" definition, whose label gets its own
		// line; each paradigm makes one field block, two in all.
		house.getTrailingItems().add(plural);

		String html = writer.buildSingleEntry(house);
		assertEquals(1, count(html, "Variant:"));
		assertTrue(html.contains("<span class='variant-seh'>numba</span> (Podzo, Sena), <span class='variant-seh'>nyumbo</span>"));
		assertTrue(html.contains("<div class='label-line'><span class='label'>Plural:</span></div>"));
		assertEquals(2, count(html, "<div class='field-block'>"));
		assertBalanced(html);
	}

	@Test
	public void fontsAndBodyStyleComeFromSettings()
	{
		settings.getStyles().find("body").setProperty("font-family", "Charis");
		// A style named @font-face is skipped, so the two @font-face rules counted below come from
		// the two fonts.
		settings.getStyles().add(new Style("@font-face"));
		settings.setFontSize(20);
		// Each font's file name is cut to the part after the last '/' or '\' and served from
		// "fonts/". The expected body rule also carries font-size 20px and "direction: rtl", and
		// this font's right-to-left flag is the only right-to-left setting in the test.
		settings.getFonts().add(new Font("Charis", "C:\\fonts\\Charis.ttf", true));
		Font bold = new Font("Charis", "/sdcard/CharisB.ttf", false);
		bold.getDescriptors().setProperty("font-weight", "bold");
		settings.getFonts().add(bold);

		String html = writer.buildSingleEntry(house);
		assertTrue(html.contains("@font-face {\n   font-family: Charis;\n   src: url('fonts/Charis.ttf');\n}\n"));
		// The bold font's descriptors follow its src line.
		assertTrue(html.contains("   src: url('fonts/CharisB.ttf');\n   font-weight: bold; \n}\n"));
		assertTrue(html.contains("body { color: #222222; font-family: Charis; font-size: 20px; direction: rtl; }"));
		assertEquals(2, count(html, "@font-face"));

		// With system fonts on, no @font-face rule is written.
		settings.setUseSystemFonts(true);
		assertFalse(writer.buildSingleEntry(house).contains("@font-face"));
	}

	@Test
	public void subentriesShowWithLabelsAndLinkToTheirMainEntry()
	{
		// The compound names entry 1 as its main entry and is added after it, so addEntry links it
		// at once.
		Entry compound = new Entry(3, new MultiText().set("seh", "nyumba ya Mulungu"));
		compound.addSense(new Sense("n", new MultiText().set("en", "church")));
		compound.setMainEntryId(1);
		Entry orphan = entry(4, "nyumbanyumba", "n", "houses");
		// No entry has id 99, so the orphan's main entry stays null.
		orphan.setMainEntryId(99);
		dictionary.addEntry(compound);
		Subentry sub = new Subentry(compound, 1, true);
		// The complex-form-type selects the COMPLEX "compound" definition, which supplies the
		// label.
		sub.getProperties().add(new Property("complex-form-type", "compound"));
		house.getTrailingItems().add(sub);
		house.getTrailingItems().add(new Subentry(orphan, 2, true));

		String html = writer.buildSingleEntry(house);
		assertTrue(html.contains("<div class='subentry-block'><div class='label-line'><span class='label'>Compound:</span></div>"));
		assertTrue(html.contains("<span class='subentry-name-seh'>nyumba ya Mulungu</span>"));
		// The orphan, nested at depth 2, is expected to be left out of the page.
		assertFalse(html.contains("nyumbanyumba"));
		assertBalanced(html);

		// Making the label inline puts it on the subentry's line, followed by a space.
		settings.getFieldDefinitions().find(FieldType.COMPLEX, "compound").setInline(true);
		assertTrue(writer.buildSingleEntry(house).contains("<span class='label'>Compound:</span> <span class='subentry-name-seh'>"));

		html = writer.buildMultipleEntries(List.of(compound, orphan));
		// In list mode a subentry's name links to its main entry, E-1, while the orphan, whose
		// main entry was never found, links to its own id.
		assertTrue(html.contains("<a href='E-1'>nyumba ya Mulungu</a>"));
		assertTrue(html.contains("<a href='E-4'>nyumbanyumba</a>"));
	}
}
