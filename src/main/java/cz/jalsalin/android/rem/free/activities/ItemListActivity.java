package cz.jalsalin.android.rem.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.adapter.ItemArrayAdapter;
import cz.jalsalin.android.rem.free.adapter.ItemDetailPageAdapter;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.List;

/**
 * Lists the items of the place given under PLACE_ID. A chosen item's details show in a pager of
 * all the items, from where its price history opens, it is edited, or it is removed after a
 * yes/no question. Back from the details returns to the list.
 */
public class ItemListActivity extends SherlockFragmentActivity implements ISimpleDialogListener {

	/**
	 * Intent extra key for the place id, as PlaceDetailsActivity sends it.
	 */
	public static final String PLACE_ID = "place_id";
	private static final int RC_REMOVE = 101;

	private long mPlaceId;
	private Place mPlace;
	/** The place's items, shared by the list and the pager. */
	private List<Item> mItems;
	private ListView mListView;
	private View mDetailLayout;
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_list);
		GuiHandler.changeGlowEffect(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.itemList_activityTitle);

		mPlaceId = getIntent().getLongExtra(PLACE_ID, -1);

		mListView = (ListView) findViewById(R.id.item_list_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDetail(position);
			}
		});
		mDetailLayout = findViewById(R.id.item_list_detail);
		mViewPager = (ViewPager) findViewById(R.id.item_list_pager);

		findViewById(R.id.item_list_priceHistory).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPriceHistory();
			}
		});
		findViewById(R.id.item_list_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditItem();
			}
		});
		findViewById(R.id.item_list_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRemoveItem();
			}
		});
	}

	/**
	 * Reloads the items on every resume, so edits and price changes made in other screens show.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		populateList();
	}

	/**
	 * Rebuilds the list and the pager from the database; the details stay on the same position,
	 * or go back to the list when no item is left.
	 */
	private void populateList() {
		mPlace = MyApplication.getInstance().getDataManager().getPlace(mPlaceId);
		mItems = mPlace.getItems();
		getSupportActionBar().setSubtitle(mPlace.getName());
		mListView.setAdapter(new ItemArrayAdapter(this, mItems, mPlace.getCurrency()));

		int position = mViewPager.getCurrentItem();
		mViewPager.setAdapter(new ItemDetailPageAdapter(mItems, mPlace.getCurrency(), this));
		if (mItems.isEmpty()) {
			hideDetail();
		} else {
			mViewPager.setCurrentItem(Math.min(position, mItems.size() - 1), false);
		}
	}

	private void showDetail(int position) {
		Analytics.sendEvent(this, Analytics.SCREEN_ITEM_LIST, "item_detail");
		mListView.setVisibility(View.GONE);
		mDetailLayout.setVisibility(View.VISIBLE);
		mViewPager.setCurrentItem(position, false);
	}

	private void hideDetail() {
		mDetailLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	private Item getCurrentItem() {
		return mItems.get(mViewPager.getCurrentItem());
	}

	private void onPriceHistory() {
		Analytics.sendEvent(this, Analytics.SCREEN_ITEM_LIST, "price_history");
		Intent intent = new Intent(this, PriceHistoryActivity.class);
		intent.putExtra(PriceHistoryActivity.KEY_ITEM_ID, getCurrentItem().getId());
		intent.putExtra(PriceHistoryActivity.KEY_CURRENCY_ID, mPlace.getCurrencyId());
		startActivity(intent);
	}

	private void onEditItem() {
		Analytics.sendEvent(this, Analytics.SCREEN_ITEM_LIST, "edit_item");
		Intent intent = new Intent(this, NewItemActivity.class);
		intent.putExtra(NewItemActivity.KEY_MODE, NewItemActivity.MODE_UPDATE);
		intent.putExtra(NewItemActivity.KEY_ID, getCurrentItem().getId());
		startActivity(intent);
	}

	/**
	 * Asks before removing; the question warns when sheets hold the item, as they go with it.
	 */
	private void onRemoveItem() {
		Analytics.sendEvent(this, Analytics.SCREEN_ITEM_LIST, "remove_item");
		int sheetCount = MyApplication.getInstance().getDataManager().getItemUseForAllSheets(getCurrentItem().getId());
		int message = sheetCount > 0 ? R.string.itemList_warn_removeWithSheets_message : R.string.itemList_warn_remove_message;
		Dialogs.showYesNo(this, getSupportFragmentManager(), R.string.itemList_warn_remove_title, message, RC_REMOVE);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == RC_REMOVE) {
			Analytics.sendEvent(this, Analytics.SCREEN_ITEM_LIST, "on_remove_item", "remove_item_yes");
			DataManager dataManager = MyApplication.getInstance().getDataManager();
			Item item = getCurrentItem();
			if (dataManager.getItemUseForAllSheets(item.getId()) > 0) {
				dataManager.deleteSheetsWithItem(item);
			}
			dataManager.deleteItem(item);
			populateList();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		Analytics.sendEvent(this, Analytics.SCREEN_ITEM_LIST, "on_remove_item", "remove_item_no");
	}

	@Override
	public void onBackPressed() {
		if (mDetailLayout.getVisibility() == View.VISIBLE) {
			hideDetail();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
