/*
 * Drives a full app start in Robolectric: it stores an optional password, builds the manifest's
 * launcher activity, then builds the activity that launcher started and lets the main looper run.
 * The resulting screen's title and visible texts are printed, and its window is drawn at 480 by
 * 800 pixels into a PNG file.
 */
package cz.jalsalin.android.rem.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import cz.jalsalin.android.rem.free.model.Login;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (not part of the test run): boots MyApplication
 * and the manifest's launcher activity, follows the activity it starts, prints that screen's title
 * and texts and saves target/start.png. With -Dpassword=... a password is stored first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String password = System.getProperty("password");
		// The login is saved before any activity is built, so the launcher already finds it.
		if (password != null) {
			MyApplication.getInstance().getDataManager().saveNewLogin(new Login(true, password));
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity launcher = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		// The launcher must start another activity during setup; with none, next is null and
		// activityClass fails on it.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
		// Runs the work posted to the main thread so the screen is filled in before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		// Screens on the ActionBarSherlock base keep their title on the support action bar, not on
		// the activity.
		CharSequence title = screen instanceof SherlockFragmentActivity
				? ((SherlockFragmentActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + title);
		printTexts(root);
		// The decor view is measured and laid out at exactly the bitmap's size, so the drawing
		// fills the 480 by 800 picture.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, or opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
