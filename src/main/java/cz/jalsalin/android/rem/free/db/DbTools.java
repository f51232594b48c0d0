/*
 * Converts between boolean flags and long values, with any nonzero long read as true.
 */
package cz.jalsalin.android.rem.free.db;

/**
 * A database tools class.
 * 
 *
 */
public class DbTools {

	public static boolean longToBool(long value) {
		return value != 0;
	}

	/**
	 * Yields only 1 or 0, so passing the result to longToBool returns the original flag.
	 */
	public static long boolToLong(boolean value) {
		return value ? 1 : 0;
	}

	}
