/*
 * The senses a search found; getSenses returns this list itself, not a copy.
 */
package org.renvaren.app.lib.dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * The senses that a search found.
 */
public class SenseList extends ArrayList<Sense>
{
	public List<Sense> getSenses()
	{
		return this;
	}
}
