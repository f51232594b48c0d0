package cz.jalsalin.android.rem.free.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetsShotScratchTest {

	static void shot(View v, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/shots-sheets/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
	static void shot(Activity a, String name) throws Exception { shot(a.getWindow().getDecorView(), name); }

	@Test
	public void shots() throws Exception {
		Place p = TestData.place("Pub", "Prague", "CZK");
		Item beer = TestData.item(p, "Beer", 45);
		Item soup = TestData.item(p, "Soup", 60);
		Sheet s = TestData.sheet(p, "Friday", "2024-04-12");
		s.addItem(beer); s.addItem(beer); s.addItem(soup);
		s.setTipPercentage(10); TestData.dataManager().updateSheet(s);
		TestData.sheet(p, "Monday", "2024-04-15");

		shot(Robolectric.buildActivity(NewSheetActivity.class, new Intent().putExtra("key_place_id", p.getId())).setup().get(), "new_sheet");
		shot(Robolectric.buildActivity(NewSheetActivity.class, new Intent().putExtra("key_sheet_id", s.getId()).putExtra("key_mode", 1)).setup().get(), "edit_sheet");
		shot(Robolectric.buildActivity(DemoLimitActivity.class).setup().get(), "demo_limit");
		shot(Robolectric.buildActivity(SheetListActivity.class, new Intent().putExtra("place_id", p.getId())).setup().get(), "sheet_list");
		shot(Robolectric.buildActivity(SheetDetailsActivity.class, new Intent().putExtra("key_place_id", p.getId()).putExtra("key_position", 1)).setup().get(), "sheet_detail");
		for (String theme : new String[]{"darkblackboard","greenblackboard","dark","light","paper","whitepaper","notebook"}) {
			PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("theme_name", theme).putString("tip_display_type", "always").commit();
			SheetActivity a = Robolectric.buildActivity(SheetActivity.class, new Intent().putExtra("sheet_id_key", s.getId())).setup().get();
			shot(a, "sheet_" + theme);
			if (theme.equals("darkblackboard")) {
				a.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(a, 0, cz.jalsalin.android.rem.free.R.id.sheet_menu_add, 0, 0, "add"));
				shot(a, "sheet_items_menu");
				a.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(a, 0, cz.jalsalin.android.rem.free.R.id.sheet_menu_add, 0, 0, "add"));
				a.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(a, 0, android.R.id.home, 0, 0, "home"));
				shot(a, "sheet_nav_menu");
				a.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(a, 0, android.R.id.home, 0, 0, "home"));
				a.onTipDialog();
				Dialog d = ShadowDialog.getLatestDialog();
				shot(d.getWindow().getDecorView(), "dialog_tip");
				d.dismiss();
				new cz.jalsalin.android.rem.free.dialog.HintDialog(a, cz.jalsalin.android.rem.free.R.string.hint_sheet_swype, 1, a).show();
				shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog_hint");
			}
		}
	}
}
