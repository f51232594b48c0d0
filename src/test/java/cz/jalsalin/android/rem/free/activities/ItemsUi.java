package cz.jalsalin.android.rem.free.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

/**
 * Steps shared by the item, price and category screen tests.
 */
final class ItemsUi {

	private ItemsUi() {
	}

	/** Runs pending work and lays the screen out at 480x800, so lists and pagers hold their rows. */
	static void layout(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the newest alert (warning or question). */
	static String message() {
		return shadowOf((AlertDialog) dialog()).getMessage().toString();
	}

	/** Clicks a button (AlertDialog.BUTTON_POSITIVE / _NEGATIVE) of the newest dialog. */
	static void answer(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
