/*
 * The item kinds that FieldDefinitions are keyed by, alongside a string key.
 */
package org.renvaren.app.lib.dictionary.config;

/**
 * The kinds of entry items that field definitions describe.
 */
public enum FieldType
{
	VARIANT,
	CUSTOM_FIELD,
	NOTE,
	RELATION,
	COMPLEX
}
