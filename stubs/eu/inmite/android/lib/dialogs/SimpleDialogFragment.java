/*
 * A small stand-in written for this project for a dialog library that no package registry serves.
 * It holds only the members the app calls.
 */
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Alert dialog with a title, a message and up to two buttons. A button click goes to
 * {@link ISimpleDialogListener} of the target fragment, else of the activity.
 */
public class SimpleDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String TAG = "simple_dialog";

	/** Request code of the dialogs shown without one. */
	private static final int DEFAULT_REQUEST_CODE = 0;

	private static final String ARG_REQUEST_CODE = "request_code";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_TITLE = "title";
	private static final String ARG_POSITIVE = "positive_button";
	private static final String ARG_NEGATIVE = "negative_button";

	/**
	 * Shows a dialog with two buttons.
	 * @param targetFragment fragment that receives the clicks, or null for the activity
	 * @param negativeButtonText null for no negative button
	 */
	public static void show(FragmentActivity activity, Fragment targetFragment, int requestCode, String message,
			String title, String positiveButtonText, String negativeButtonText, boolean cancelable) {
		Bundle args = new Bundle();
		args.putInt(ARG_REQUEST_CODE, requestCode);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_POSITIVE, positiveButtonText);
		args.putString(ARG_NEGATIVE, negativeButtonText);

		SimpleDialogFragment fragment = new SimpleDialogFragment();
		fragment.setArguments(args);
		fragment.setCancelable(cancelable);
		if (targetFragment != null) {
			fragment.setTargetFragment(targetFragment, requestCode);
		}
		fragment.show(activity.getSupportFragmentManager(), TAG);
	}

	/**
	 * Shows a cancelable message with an OK button.
	 */
	public static void show(FragmentActivity activity, Fragment targetFragment, String message, String title) {
		show(activity, targetFragment, DEFAULT_REQUEST_CODE, message, title,
				activity.getString(android.R.string.ok), null, true);
	}

	/**
	 * Shows a cancelable message with an OK button; message and title are string resources.
	 */
	public static void show(FragmentActivity activity, Fragment targetFragment, int message, int title) {
		show(activity, targetFragment, activity.getString(message), activity.getString(title));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(ARG_TITLE))
				.setMessage(args.getString(ARG_MESSAGE))
				.setPositiveButton(args.getString(ARG_POSITIVE), this);
		if (args.getString(ARG_NEGATIVE) != null) {
			builder.setNegativeButton(args.getString(ARG_NEGATIVE), this);
		}
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ISimpleDialogListener listener = getListener();
		if (listener == null) {
			return;
		}
		int requestCode = getArguments().getInt(ARG_REQUEST_CODE);
		if (which == DialogInterface.BUTTON_POSITIVE) {
			listener.onPositiveButtonClicked(requestCode);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			listener.onNegativeButtonClicked(requestCode);
		}
	}

	/**
	 * @return the target fragment or the activity where it implements the listener, else null
	 */
	private ISimpleDialogListener getListener() {
		Fragment target = getTargetFragment();
		if (target instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) target;
		}
		if (getActivity() instanceof ISimpleDialogListener) {
			return (ISimpleDialogListener) getActivity();
		}
		return null;
	}
}
