package cz.jalsalin.android.rem.free.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.adapter.CategoryIconAdapter;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;

/**
 * Screen for creating a category or editing the one given under KEY_CATEGORY_ID: a name and an
 * icon picked in a grid.
 */
public class NewCategoryActivity extends SherlockFragmentActivity {

	/**
	 * Values of the KEY_MODE extra, as CategoryListActivity sends them; a missing extra is read as
	 * MODE_NEW.
	 */
	public static final int MODE_NEW = 0;
	public static final int MODE_UPDATE = 1;
	public static final String KEY_MODE = "key_mode";
	public static final String KEY_CATEGORY_ID = "key_category_id";

	private EditText mName;
	private ImageView mIcon;
	/**
	 * The category being edited, or a new one starting on icon 1; the grid writes its icon code.
	 */
	private Category mCategory;
	private int mMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_category);
		GuiHandler.changeGlowEffect(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mName = (EditText) findViewById(R.id.new_category_name);
		mIcon = (ImageView) findViewById(R.id.new_category_icon);

		mMode = getIntent().getIntExtra(KEY_MODE, MODE_NEW);
		if (mMode == MODE_UPDATE) {
			long id = getIntent().getLongExtra(KEY_CATEGORY_ID, -1);
			mCategory = MyApplication.getInstance().getDataManager().getCategory(id);
			mName.setText(mCategory.getName());
			actionBar.setTitle(R.string.newCategory_update);
		} else {
			mCategory = new Category();
			mCategory.setIconCode(1);
			actionBar.setTitle(R.string.newCategory_new);
		}
		mIcon.setImageResource(mCategory.getIconResource(this));

		// Grid position p shows the drawable category_(p+1), so that is the icon code it picks.
		GridView iconGrid = (GridView) findViewById(R.id.new_category_iconGrid);
		iconGrid.setAdapter(new CategoryIconAdapter(this));
		iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCategory.setIconCode(position + 1);
				mIcon.setImageResource(mCategory.getIconResource(NewCategoryActivity.this));
			}
		});

		ImageButton btnSave = (ImageButton) findViewById(R.id.new_category_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveCategory();
			}
		});
	}

	/**
	 * An empty name, or a name that another category has, shows a warning and saves nothing.
	 */
	private void onSaveCategory() {
		String name = mName.getText().toString().trim();
		DataManager dataManager = MyApplication.getInstance().getDataManager();
		if (name.equals("")) {
			Dialogs.show(this, getSupportFragmentManager(), R.string.dialog_invalid_values, R.string.newCategory_warn_emptyName);
			return;
		}
		long id = dataManager.getCategoryIdIfExists(name);
		if (id > -1 && id != mCategory.getId()) {
			Dialogs.show(this, getSupportFragmentManager(), R.string.dialog_invalid_values, R.string.newCategory_warn_exists);
			return;
		}
		mCategory.setName(name);
		if (mMode == MODE_UPDATE) {
			Analytics.sendEvent(this, Analytics.SCREEN_NEW_CATEGORY, "update_category_save");
			dataManager.updateCategory(mCategory);
		} else {
			Analytics.sendEvent(this, Analytics.SCREEN_NEW_CATEGORY, "new_category_save");
			dataManager.saveCategory(mCategory);
		}
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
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
