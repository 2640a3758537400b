/*
 * Describes, for one item type and key, the label in each user interface language, whether the
 * items are visible, where the label goes, and the text put around each value. A new definition is
 * visible and puts its label on a line of its own.
 */
package org.renvaren.app.lib.dictionary.config;

import java.util.HashMap;
import java.util.Map;

import org.renvaren.app.lib.common.styles.css.Style;

/**
 * How the items of one type and key are shown: whether at all, their label per user interface
 * language, and whether the label stands inline before the text or on a line of its own.
 */
public class FieldDefinition
{
	private final FieldType type;
	private final String key;
	private final Map<String, String> labels = new HashMap<>();
	// holds before-item and after-item, the text written around each value
	private final Style style;
	private boolean visible = true;
	private boolean inline = false;

	public FieldDefinition(FieldType type, String key)
	{
		this.type = type;
		this.key = key;
		// The style is named after the key. With before-item "(" and after-item ")", the value
		// "rare" is shown as "(rare)".
		this.style = new Style(key);
	}

	public FieldType getType()
	{
		return type;
	}

	public String getKey()
	{
		return key;
	}

	/** Returns the label in the user interface language, or null when it has none. */
	public String getLabel(String uiLanguage)
	{
		// Labels are stored per language code, so a writer for "en" finds only labels set for
		// "en".
		return labels.get(uiLanguage);
	}

	public void setLabel(String uiLanguage, String label)
	{
		labels.put(uiLanguage, label);
	}

	public Style getStyle()
	{
		return style;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isInline()
	{
		return inline;
	}

	public void setInline(boolean inline)
	{
		this.inline = inline;
	}

	/** A label that is not inline stands on a line of its own. */
	public boolean hasLabelLine()
	{
		return !inline;
	}
}
