/*
 * A small stand-in written for this project for a dialog library that no package registry serves.
 * It holds only the members the app calls.
 */
package eu.inmite.android.lib.dialogs;

/**
 * Receives the button clicks of a {@link SimpleDialogFragment}; implemented by the target fragment
 * or by the activity that shows the dialog.
 */
public interface ISimpleDialogListener {

	/**
	 * @param requestCode the code the dialog was shown with
	 */
	void onPositiveButtonClicked(int requestCode);

	/**
	 * @param requestCode the code the dialog was shown with
	 */
	void onNegativeButtonClicked(int requestCode);
}
