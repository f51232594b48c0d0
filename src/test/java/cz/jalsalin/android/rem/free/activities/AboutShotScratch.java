package cz.jalsalin.android.rem.free.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.facebook.widget.FacebookDialog;
import cz.jalsalin.android.rem.free.moreapps.MoreAppsActivity;
import cz.jalsalin.android.rem.free.util.VersionHandler;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutShotScratch {
	static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/shots-about/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
	@Test
	public void shots() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		shot(about, "about");
		try {
			new FacebookDialog.ShareDialogBuilder(about).setLink(VersionHandler.getAppShareLink()).build();
			System.out.println("FBCHECK no exception");
		} catch (Exception e) { System.out.println("FBCHECK " + e); }
		shot(Robolectric.buildActivity(MoreAppsActivity.class, new Intent()).setup().get(), "moreapps");
	}
}
