/*
 * Builds display settings and a three-entry dictionary in memory, gives it to an EntryHtmlWriter
 * and prints two pages: the full page of one entry and the list of all three. The settings must be
 * complete before the Dictionary wraps them. The writer is given the dictionary before either page
 * is built, because both pages take their styles, colors, labels and writing systems from it.
 */
import java.util.List;

import org.renvaren.app.lib.common.styles.css.Style;
import org.renvaren.app.lib.dictionary.Dictionary;
import org.renvaren.app.lib.dictionary.Entry;
import org.renvaren.app.lib.dictionary.Example;
import org.renvaren.app.lib.dictionary.MultiText;
import org.renvaren.app.lib.dictionary.Note;
import org.renvaren.app.lib.dictionary.Property;
import org.renvaren.app.lib.dictionary.Relation;
import org.renvaren.app.lib.dictionary.Sense;
import org.renvaren.app.lib.dictionary.Variant;
import org.renvaren.app.lib.dictionary.config.DictionarySettings;
import org.renvaren.app.lib.dictionary.config.FieldDefinition;
import org.renvaren.app.lib.dictionary.config.FieldType;
import org.renvaren.app.lib.dictionary.text.WritingSystem;
import org.renvaren.app.lib.html.EntryHtmlWriter;

/**
 * Builds a small dictionary in code and prints the page of one entry and the list of all of them.
 */
public class EntryHtmlExample
{
	public static void main(String[] args)
	{
		DictionarySettings settings = new DictionarySettings();
		Style body = new Style("body");
		// The value "text" is a color name, not a CSS color; Style.toCss replaces it with the
		// value set below for the "Normal" theme, so the body rule reads "color: #222222".
		body.setProperty("color", "text");
		settings.getStyles().add(body);
		settings.getColors().setColor("text", "Normal", "#222222");
		// Each definition pairs an item type with the key that its items carry: the Note below
		// uses "general" and the Relation uses "synonym", so these are the labels they get. An
		// inline label sits before the text; any other label takes a line of its own.
		FieldDefinition noteDef = new FieldDefinition(FieldType.NOTE, "general");
		noteDef.setLabel("en", "Note:");
		noteDef.setInline(true);
		settings.getFieldDefinitions().add(noteDef);
		FieldDefinition synonymDef = new FieldDefinition(FieldType.RELATION, "synonym");
		synonymDef.setLabel("en", "Synonym:");
		settings.getFieldDefinitions().add(synonymDef);
		// "(Default)" is the key for variants that name no paradigm, and the hut's variant names
		// only a dialect.
		FieldDefinition variantDef = new FieldDefinition(FieldType.VARIANT, "(Default)");
		variantDef.setLabel("en", "Variant:");
		variantDef.setInline(true);
		settings.getFieldDefinitions().add(variantDef);

		Dictionary dictionary = new Dictionary(settings);
		// The order of this list is the display order, and the first vernacular writing system
		// that is not audio ("seh") holds the lexemes.
		dictionary.getWritingSystems().add(new WritingSystem("seh", true, false));
		dictionary.getWritingSystems().add(new WritingSystem("seh-Zxxx-x-audio", true, true));
		dictionary.getWritingSystems().add(new WritingSystem("en", false, false));

		// In the audio writing system the text is the file name of a recording, not a word.
		Entry house = new Entry(1, new MultiText().set("seh", "nyumba").set("seh-Zxxx-x-audio", "nyumba.mp3"));
		Sense building = house.addSense(new Sense("n", new MultiText().set("en", "house")));
		building.getTrailingItems().add(new Example(new MultiText().set("seh", "Nyumba yanga ndi ikulu"),
				new MultiText().set("en", "My house is big")));
		house.addSense(new Sense("n", new MultiText().set("en", "home")));
		house.getTrailingItems().add(new Note("general", new MultiText().set("en", "Also used of a family")));

		Entry hut = new Entry(2, new MultiText().set("seh", "kanyumba"));
		hut.addSense(new Sense("n", new MultiText().set("en", "hut")));
		// The relation holds the house Entry object itself, so the hut's page can link to it by
		// id.
		hut.getTrailingItems().add(new Relation("synonym", house));
		Variant variant = new Variant(new MultiText().set("seh", "kanyumba"));
		variant.getProperties().add(new Property("dialect", "Podzo"));
		hut.getTrailingItems().add(variant);

		// The third entry has one sense and no items, which is the plainest case in the list.
		Entry build = new Entry(3, new MultiText().set("seh", "-manga"));
		build.addSense(new Sense("v", new MultiText().set("en", "build")));

		// Labels are looked up for "en", the language in which the definitions above were
		// labelled.
		EntryHtmlWriter writer = new EntryHtmlWriter("en");
		writer.setConfig(dictionary);
		// The single entry page comes first, then all three entries in the order the list gives
		// them.
		System.out.println(writer.buildSingleEntry(house));
		System.out.println(writer.buildMultipleEntries(List.of(house, hut, build)));
	}
}
