/*
 * Checked exception type that only carries an optional detail message for callers to catch.
 */
package cz.jalsalin.android.rem.free;

public class WrongDbVersionException extends Exception {

	public WrongDbVersionException() {
	}
	
	public WrongDbVersionException(String detailMessage) {
		super(detailMessage);
	}
	
}
