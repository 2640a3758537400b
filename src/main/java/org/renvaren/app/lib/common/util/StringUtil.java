/*
 * Small string helpers that treat null and "" alike as empty.
 */
package org.renvaren.app.lib.common.util;

public final class StringUtil
{
	private StringUtil()
	{
	}

	/** Returns true when s is null or has no characters. */
	public static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s)
	{
		return !isEmpty(s);
	}

	/** Returns the first n characters of s, or all of s when it is shorter. */
	public static String left(String s, int n)
	{
		// left("nyumba", 3) gives "nyu"; left("ab", 3) gives "ab".
		return s.substring(0, Math.min(n, s.length()));
	}

	/** Returns the name of the file that path names, or "" when path is empty or ends in a folder. */
	public static String getFileName(String path)
	{
		return isEmpty(path) ? "" : removePath(path);
	}

	/** Returns path without its folders, whether they are separated by '/' or '\'. */
	public static String removePath(String path)
	{
		// lastIndexOf gives -1 when a separator is absent, so the +1 starts the result at 0 and
		// keeps the whole string. "C:\fonts\Charis.ttf" gives "Charis.ttf".
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}
}
