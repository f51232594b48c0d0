package cz.jalsalin.android.rem.free.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesShotsScratch {

	static void shot(Activity a, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/shots-places/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " title=" + a.getTitle());
		print(root);
	}

	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}

	@Test
	public void shots() throws Exception {
		Place p = TestData.place("Cafe Louvre", "Prague", "CZK");
		TestData.place("Blue Pub", "Brno", "EUR");
		Item beer = TestData.item(p, "Beer", 45);
		Sheet s = TestData.sheet(p, "Friday", "2026-10-12");
		s.setTipPercentage(10);
		TestData.dataManager().updateSheet(s);
		s = TestData.dataManager().getSheet(s.getId());
		s.addItem(beer); s.addItem(beer);

		PlaceListActivity list = Robolectric.buildActivity(PlaceListActivity.class).setup().get();
		shot(list, "place_list");
		list.onOptionsItemSelected(new ActionMenuItem(list, 0, android.R.id.home, 0, 0, "home"));
		shot(list, "place_list_menu");

		shot(Robolectric.buildActivity(NewPlaceActivity.class).setup().get(), "new_place");
		shot(Robolectric.buildActivity(NewPlaceActivity.class, new Intent().putExtra("key_mode", 1).putExtra("key_place_id", p.getId())).setup().get(), "edit_place");
		shot(Robolectric.buildActivity(CurrencyListActivity.class).setup().get(), "currency_list");
		PlaceDetailsActivity d = Robolectric.buildActivity(PlaceDetailsActivity.class, new Intent().putExtra("place_id", p.getId())).setup().get();
		shot(d, "place_details");
		d.onOptionsItemSelected(new ActionMenuItem(d, 0, android.R.id.home, 0, 0, "home"));
		shot(d, "place_details_menu");
	}
}
