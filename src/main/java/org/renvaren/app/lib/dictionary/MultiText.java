/*
 * Stores one text per writing system code, in the order the codes were first set; set returns the
 * same object so calls can be chained.
 */
package org.renvaren.app.lib.dictionary;

import java.util.LinkedHashMap;
import java.util.Map;

import org.renvaren.app.lib.common.util.StringUtil;
import org.renvaren.app.lib.dictionary.text.WritingSystem;

/**
 * One text in several writing systems, keyed by writing system code.
 */
public class MultiText
{
	private final Map<String, String> texts = new LinkedHashMap<>();

	/** Sets the text in the writing system with the given code and returns this multitext. */
	public MultiText set(String code, String text)
	{
		texts.put(code, text);
		return this;
	}

	/** Returns the text in the writing system, or null when there is none. */
	public String getText(WritingSystem ws)
	{
		// A null writing system, such as the one Dictionary.getLexemeWritingSystem returns when
		// none fits, yields null instead of failing.
		return ws == null ? null : texts.get(ws.getCode());
	}

	public boolean hasText(WritingSystem ws)
	{
		return StringUtil.isNotEmpty(getText(ws));
	}

	/** Returns the first text that is not empty, in the order they were set, or "" when there is none. */
	public String getFirstText()
	{
		for (String text : texts.values())
		{
			// Empty texts are skipped. With "seh" set to "" and then "pt" set to "abrigo", the
			// result is "abrigo", because "seh" keeps its first place.
			if (StringUtil.isNotEmpty(text))
				return text;
		}
		return "";
	}
}
