package cz.jalsalin.android.rem.free.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.model.ItemAmount;
import cz.jalsalin.android.rem.free.model.Price;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemsShotScratch {

	static void shot(View root, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/shots-items/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	@Test
	public void shots() throws Exception {
		Place place = TestData.place("Pub", "Brno", "EUR");
		Item beer = TestData.item(place, "Beer", 2.5);
		Item wine = TestData.item(place, "Wine", 4);
		TestData.item(place, "Coffee", 1.8);
		Sheet sheet = TestData.sheet(place, "Friday", "2024-00-05");
		TestData.dataManager().saveSheetItem(sheet.getId(), new ItemAmount(beer, 3, 1L));
		Price p = new Price(2.2); p.setItemId(beer.getId()); p.setCreated("2023-05-01");
		TestData.dataManager().savePrice(p);

		Intent i = new Intent().putExtra("key_mode", 0).putExtra("key_place_id", place.getId());
		Activity a = Robolectric.buildActivity(NewItemActivity.class, i).setup().get();
		shot(a.getWindow().getDecorView(), "new_item");

		i = new Intent().putExtra("place_id", place.getId());
		a = Robolectric.buildActivity(ItemListActivity.class, i).setup().get();
		View root = a.getWindow().getDecorView();
		shot(root, "item_list");
		ListView lv = a.findViewById(R.id.item_list_list);
		layout(root);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		shot(root, "item_detail_beer");

		i = new Intent().putExtra("key_item_id", beer.getId()).putExtra("key_currency_id", place.getCurrencyId());
		a = Robolectric.buildActivity(PriceHistoryActivity.class, i).setup().get();
		root = a.getWindow().getDecorView();
		layout(root);
		lv = a.findViewById(R.id.price_history_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		shot(root, "price_history");
		a.findViewById(R.id.price_history_new).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		shot(d.getWindow().getDecorView(), "number_input");

		i = new Intent().putExtra("key_mode", 1);
		a = Robolectric.buildActivity(CategoryListActivity.class, i).setup().get();
		shot(a.getWindow().getDecorView(), "category_list");

		i = new Intent().putExtra("key_mode", 1).putExtra("key_category_id", 2L);
		a = Robolectric.buildActivity(NewCategoryActivity.class, i).setup().get();
		shot(a.getWindow().getDecorView(), "new_category");
	}
}
