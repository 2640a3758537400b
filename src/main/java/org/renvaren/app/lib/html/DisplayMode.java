/*
 * The two page layouts: one entry per page, or many entries in a list.
 */
package org.renvaren.app.lib.html;

/**
 * How EntryHtmlWriter lays out a page: one entry in blocks, or several entries running inline.
 */
public enum DisplayMode
{
	SINGLE_ENTRY,
	MULTIPLE_ENTRY
}
