/*
 * A fixed key and value pair; PropertyList.getValue compares keys exactly, so case matters.
 */
package org.renvaren.app.lib.dictionary;

/**
 * A key and value that an entry item carries, such as "dialect" or "paradigm".
 */
public class Property
{
	private final String key;
	private final String value;

	public Property(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}
}
