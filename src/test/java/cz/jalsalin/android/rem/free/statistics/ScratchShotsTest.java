package cz.jalsalin.android.rem.free.statistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.statistics.ui.PlaceStatisticsActivity;
import cz.jalsalin.android.rem.free.statistics.ui.StatisticsActivity;
import cz.jalsalin.android.rem.free.util.DateHandler;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShotsTest {

	static String daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		return DateHandler.getInternalDate(c);
	}

	static void shot(Activity a, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/shots-stats/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	void data() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		List<Category> cats = TestData.dataManager().getAllCategories();
		Place p1 = TestData.place("Blue Pub", "Prague", "CZK");
		Place p2 = TestData.place("Cafe Rosa", "Brno", "CZK");
		Item beer = TestData.item(p1, "Beer", 40);
		Item soup = TestData.item(p1, "Soup", 60);
		soup.setCategoryId(cats.get(1).getId());
		TestData.dataManager().updateItem(soup, false, null);
		Item coffee = TestData.item(p2, "Coffee", 50);
		Sheet s = TestData.sheet(p1, "Mon", daysAgo(2));
		s.addItem(beer); s.addItem(beer); s.addItem(soup);
		s = TestData.sheet(p1, "Tue", daysAgo(9));
		s.addItem(beer);
		s = TestData.sheet(p2, "Wed", daysAgo(5));
		s.addItem(coffee); s.addItem(coffee); s.addItem(coffee);
		s = TestData.sheet(p2, "old", daysAgo(60));
		s.addItem(coffee);
	}

	@Test
	public void overall() throws Exception {
		data();
		StatisticsActivity a = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.statistics_overall_viewpager);
		for (int i = 0; i < vp.getAdapter().getCount(); i++) {
			vp.setCurrentItem(i, false);
			shot(a, "overall_" + i);
		}
		a.onOptionsItemSelected(new ActionMenuItem(a, 0, 101, 0, 0, ""));
		vp.setCurrentItem(3, false);
		shot(a, "overall_pie3");
		a.onOptionsItemSelected(new ActionMenuItem(a, 0, 105, 0, 0, ""));
		vp.setCurrentItem(1, false);
		shot(a, "overall_month1");
		a.onOptionsItemSelected(new ActionMenuItem(a, 0, 103, 0, 0, ""));
		shot(a, "overall_day1");
		((Spinner) a.findViewById(R.id.statistics_dateSpinner)).setSelection(5);
		shot(a, "overall_all1");
	}

	@Test
	public void place() throws Exception {
		data();
		long id = TestData.dataManager().getPlaceIdIfExists("Blue Pub", "Prague");
		Intent intent = new Intent().putExtra("place_id", id);
		PlaceStatisticsActivity a = Robolectric.buildActivity(PlaceStatisticsActivity.class, intent).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.statistics_overall_viewpager);
		for (int i = 0; i < vp.getAdapter().getCount(); i++) {
			vp.setCurrentItem(i, false);
			shot(a, "place_" + i);
		}
	}
}
