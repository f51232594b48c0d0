/*
 * Follows the currency picker from the new-place form and back: a place in GBP makes GBP used, the
 * picker's list and filter are checked, the picked EUR returns to the form as an activity result,
 * and the saved place carries it.
 */
package cz.jalsalin.android.rem.free.activities;

import static cz.jalsalin.android.rem.free.TestData.dataManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.adapter.CurrencyArrayAdapter;
import cz.jalsalin.android.rem.free.fragment.CurrencyListFragment;
import cz.jalsalin.android.rem.free.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CurrencyListTest {

	@Test
	public void pickedCurrencyReturnsToThePlaceForm() {
		// This place makes GBP the only used currency.
		TestData.place("Alpha", "Praha", "GBP");
		NewPlaceActivity form = Robolectric.buildActivity(NewPlaceActivity.class).setup().get();
		form.findViewById(R.id.new_place_currencyWidget).performClick();
		// The widget starts the picker for a result, so the request intent is kept for handing the
		// answer back.
		ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(CurrencyListActivity.class.getName(), request.intent.getComponent().getClassName());

		CurrencyListActivity picker = Robolectric.buildActivity(CurrencyListActivity.class, request.intent).setup().get();
		// Runs posted main-thread work so the fragment's list is filled.
		shadowOf(Looper.getMainLooper()).idle();
		CurrencyListFragment fragment = (CurrencyListFragment) picker.getSupportFragmentManager()
				.findFragmentById(R.id.currency_list_fragment);
		ListView list = fragment.getListView();
		CurrencyArrayAdapter adapter = (CurrencyArrayAdapter) list.getAdapter();
		// header, the used GBP, header, then all currencies by code
		assertNull(adapter.getCurrency(0));
		assertEquals("GBP", adapter.getCurrency(1).getCode());
		assertNull(adapter.getCurrency(2));
		// Every currency plus three rows: the two headers and GBP, which is listed again among all
		// currencies.
		assertEquals(dataManager().getAllCurrencies().size() + 3, adapter.getCount());
		assertTrue(adapter.getCurrency(3).getCode().compareTo(adapter.getCurrency(4).getCode()) < 0);

		// a header row picks nothing
		list.performItemClick(null, 0, 0);
		assertFalse(picker.isFinishing());

		// The filter leaves a single row and no headers, so position 0 is now EUR.
		fragment.onQueryTextChange("eu");
		adapter = (CurrencyArrayAdapter) list.getAdapter();
		assertEquals(1, adapter.getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		// The pick finishes with RESULT_OK and the chosen id under key_currency_id.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		long euro = dataManager().getCurrencyIdIfExists("EUR");
		assertEquals(euro, result.getLongExtra("key_currency_id", -1));

		// Hands the result to the form as the system would, against the intent that requested it.
		shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertEquals("EUR", ((TextView) form.findViewById(R.id.new_place_currencyName)).getText().toString());
		((TextView) form.findViewById(R.id.new_place_name)).setText("Beta");
		((TextView) form.findViewById(R.id.new_place_city)).setText("Brno");
		form.findViewById(R.id.new_place_create).performClick();
		// The new place is found by its name and city pair.
		Place saved = dataManager().getPlace(dataManager().getPlaceIdIfExists("Beta", "Brno"));
		assertEquals(euro, saved.getCurrency().getId());
	}
}
