/*
 * Edits one item: it either creates a new one or updates an existing one, depending on the mode in
 * the launching intent. onCreate binds the views and reads the mode. It then either loads the item
 * and its place's currency to fill the fields, or starts a fresh item for the given place with the
 * last used category. Saving runs onCreateItem (name and duplicate checks), then createItem (price
 * checks), then finishEditing, which returns the item id to the caller. In update modes, a changed
 * price goes through a two-choice dialog whose callbacks either overwrite the current price or add
 * a dated price entry.
 */
package cz.jalsalin.android.rem.free.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.model.Category;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.Dialogs;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.Calendar;
import java.util.List;

/**
 * Implements ISimpleDialogListener so the yes/no and two-choice dialogs report their buttons back
 * to onPositiveButtonClicked and onNegativeButtonClicked, keyed by the request code passed when
 * each dialog was shown.
 */
public class NewItemActivity extends SherlockFragmentActivity implements ISimpleDialogListener {
   private static final String TAG = NewItemActivity.class.getName();

   private AutoCompleteTextView mNameView = null;
   private AutoCompleteTextView mDisplayNameView = null;
   private TextView mPriceView = null;
   private TextView mCategoryName = null;
   private ImageView mCategoryImage = null;
   /**
    * Item being edited. In update modes it is loaded by id; in new modes it is created empty. Its
    * id is set after saving and returned in the result intent.
    */
   private Item mItem = null;
   /**
    * When true, the display name field is disabled and is rewritten from the name on every name
    * change.
    */
   private boolean mLock;
   private ImageView mLockView;
   /**
    * Starts true and is toggled by the icon or its label. It is only put into the result in
    * MODE_NEW_FROM_SHEET.
    */
   private boolean mAddToSheet;
   private ImageView mAddToSheetIcon;

   /**
    * Modes are read from KEY_MODE. Both update modes load an existing item by KEY_ID, while both
    * new modes use KEY_PLACE_ID for a fresh item.
    */
   public static final int MODE_NEW_FROM_SHEET = 0;
   public static final int MODE_NEW_FROM_ITEM_LIST = 1;
   public static final int MODE_UPDATE = 2;
   public static final int MODE_UPDATE_FROM_SHEET = 3;
   public static final String KEY_MODE = "key_mode";
   public static final String KEY_PLACE_ID = "key_place_id";
   public static final String KEY_RESULT_ID = "key_result_id";
   public static final String KEY_ADD_TO_SHEET = "key_add_to_sheet";
   public static final String KEY_ID = "key_id";
   private int mMode;

   /**
    * Request codes that tell dialog callbacks apart; RC_SELECT_CATEGORY instead identifies the
    * category picker's activity result.
    */
   public static final int RC_ITEM_EXISTS = 201;

   public static final int RC_SELECT_CATEGORY = 203;

   public static final int RC_PRICE_MODE = 300;

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.new_item);
      GuiHandler.changeGlowEffect(this);

      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      mAddToSheet = true;
      mNameView = (AutoCompleteTextView) findViewById(R.id.new_item_name);
      mDisplayNameView = (AutoCompleteTextView) findViewById(R.id.new_item_displayName);
      mPriceView = (TextView) findViewById(R.id.new_item_price);

      mCategoryName = (TextView) findViewById(R.id.new_item_categoryName);

      ActionBar actionBar = getSupportActionBar();
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);

      mAddToSheetIcon = (ImageView) findViewById(R.id.new_item_addToSheet);
      // The icon and the text next to it both toggle the same flag, so either can be tapped.
      mAddToSheetIcon.setOnClickListener(new Button.OnClickListener() {
         @Override
         public void onClick(View v) {
            switchAddToSheet();
         }
      });

      TextView addToSheetText = (TextView) findViewById(R.id.new_item_addToSheet_text);
      addToSheetText.setOnClickListener(new Button.OnClickListener() {
         @Override
         public void onClick(View v) {
            switchAddToSheet();
         }
      });

      ImageButton btnCreate = (ImageButton) findViewById(R.id.new_item_create);
      btnCreate.setOnClickListener(new Button.OnClickListener() {
         @Override
         public void onClick(View v) {
            onCreateItem();
         }
      });

      ImageButton btnCancel = (ImageButton) findViewById(R.id.new_item_cancel);
      btnCancel.setOnClickListener(new Button.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Sends a mode-specific cancel event, then finishes without setting a result, so the
            // caller receives RESULT_CANCELED.
            if (mMode == MODE_NEW_FROM_ITEM_LIST) {
               Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "new_item_cancel");
            } else if (mMode == MODE_NEW_FROM_SHEET) {
               Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "new_item_fromsheet_cancel");
            } else if (mMode == MODE_UPDATE_FROM_SHEET) {
               Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "update_item_fromsheet_cancel");
            } else {
               Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "update_item_cancel");
            }

            finish();
         }
      });

      mLockView = (ImageView) findViewById(R.id.new_item_lockDisplayName);
      mLockView.setOnClickListener(new Button.OnClickListener() {
         @Override
         public void onClick(View v) {
            switchLock();
         }
      });
      // Applies the saved lock preference to both the flag and the field's enabled state and icon.
      boolean lock = prefs.getBoolean(PrefConstants.DISPLAY_NAME_LOCK, PrefConstants.DEFAULT_DISPLAY_NAME_LOCK);
      setLock(lock);

      // The mode must be known before the add-to-sheet visibility and the load-or-create branch
      // below; a missing extra means MODE_NEW_FROM_ITEM_LIST.
      mMode = getIntent().getIntExtra(KEY_MODE, MODE_NEW_FROM_ITEM_LIST);

      // optional add to sheet section
      RelativeLayout addToSheetLayout = (RelativeLayout) findViewById(R.id.new_item_addToSheet_layout);
      // The add-to-sheet choice is only shown when creating from a sheet, because only that mode
      // returns it.
      if (mMode == MODE_NEW_FROM_SHEET) {
         addToSheetLayout.setVisibility(View.VISIBLE);
      } else {
         addToSheetLayout.setVisibility(View.GONE);
      }

      mCategoryImage = (ImageView) findViewById(R.id.new_item_categoryImage);
      RelativeLayout categoryLayout = (RelativeLayout) findViewById(R.id.new_item_categoryWidget);
      categoryLayout.setOnClickListener(new Button.OnClickListener() {
         @Override
         public void onClick(View v) {
            openCategoryList();
         }
      });

      if (mMode == MODE_UPDATE || mMode == MODE_UPDATE_FROM_SHEET) {
         long id = getIntent().getLongExtra(KEY_ID, -1);
         mItem = MyApplication.getInstance().getDataManager().getItem(id);
         Place place = MyApplication.getInstance().getDataManager().getPlace(mItem.getPlaceId());
         // The place's currency is needed so populateViews can round the stored price for display.
         populateViews(place.getCurrency());
         actionBar.setTitle(R.string.newItem_update);
      } else {
         mItem = new Item();
         mItem.setPlaceId(getIntent().getLongExtra(KEY_PLACE_ID, -1));
         actionBar.setTitle(R.string.newItem_new);

         // LAST_CATEGORY is written by finishEditing after a new item is saved. If the stored id,
         // or the -1 default, finds no category, refreshCategory falls back to the first category.
         mCategoryId = prefs.getInt(PrefConstants.LAST_CATEGORY, -1);
         refreshCategory();
      }

      mNameView.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
            // While locked, the display name mirrors the name, cut to the configured length. The
            // length preference is stored as a string and parsed on each change. Example: with
            // length "10" and a 14-character name "Chocolate milk", the display name becomes
            // "Chocolate ", the first 10 characters.
            if (mLock) {
               SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NewItemActivity.this);
               String lengthString = prefs.getString(PrefConstants.DISPLAY_NAME_LENGTH, PrefConstants.DEFAULT_DISPLAY_NAME_LENGTH);
               int length = Integer.parseInt(lengthString);
               if (s.length() > length)
                  mDisplayNameView.setText(s.toString().substring(0, length));
               else
                  mDisplayNameView.setText(s.toString());
            }
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }
      });

      ImageView displayNameInfo = (ImageView) findViewById(R.id.new_item_displayNameInfo);
      displayNameInfo.setOnClickListener(new ImageButton.OnClickListener() {
         @Override
         public void onClick(View v) {
            Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "displayname_info");
            showInfoMessage(R.string.newItem_info_displyName);
         }
      });

      // auto complete name
      List<String> itemNameList = MyApplication.getInstance().getDataManager().getAllItemNames();
      ArrayAdapter<String> itemNameAdapter = new ArrayAdapter<String>(this,
            android.R.layout.select_dialog_item, itemNameList);
      // A threshold of 1 shows suggestions after the first typed character.
      mNameView.setThreshold(1);
      mNameView.setAdapter(itemNameAdapter);

      // auto complete display name
      List<String> itemDisplayNameList = MyApplication.getInstance().getDataManager().getAllItemDisplayNames();
      ArrayAdapter<String> itemDisplayNameAdapter = new ArrayAdapter<String>(this,
            android.R.layout.select_dialog_item, itemDisplayNameList);
      mDisplayNameView.setThreshold(1);
      mDisplayNameView.setAdapter(itemDisplayNameAdapter);

      ImageView clearName = (ImageView) findViewById(R.id.new_item_clearName);
      clearName.setOnClickListener(new ImageView.OnClickListener() {
         @Override
         public void onClick(View v) {
            mNameView.setText("");
         }
      });

      ImageView clearDisplayName = (ImageView) findViewById(R.id.new_item_clearDisplayName);
      clearDisplayName.setOnClickListener(new ImageView.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Clearing is ignored while locked, since the locked field is driven by the name.
            if (!mLock)
               mDisplayNameView.setText("");
         }
      });

      ImageView clearPrice = (ImageView) findViewById(R.id.new_item_clearPrice);
      clearPrice.setOnClickListener(new ImageView.OnClickListener() {
         @Override
         public void onClick(View v) {
            mPriceView.setText("");
         }
      });
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only a RESULT_OK carrying an id above -1 changes the selection. refreshCategory still runs
      // on any result, so the shown category is reloaded and falls back to the first category if
      // the current id no longer resolves.
      if (requestCode == RC_SELECT_CATEGORY) {
         if (resultCode == RESULT_OK) {
            long categoryId = data.getLongExtra(CategoryListActivity.KEY_CATEGORY_ID, -1);
            if (categoryId > -1) {
               mCategoryId = categoryId;
            }
         }
         refreshCategory();
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   private void openCategoryList() {
      Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "open_category_list");
      // launch category list in select mode
      Intent i = new Intent(this, CategoryListActivity.class);
      // Select mode makes the category list return the chosen id under KEY_CATEGORY_ID.
      i.putExtra(CategoryListActivity.KEY_MODE, CategoryListActivity.MODE_FROM_NEW_ITEM);
      startActivityForResult(i, RC_SELECT_CATEGORY);
   }

   /**
    * Pre-inverts the flag so that switchLock's flip lands on the requested value, keeping all view
    * updates in switchLock. Example: setLock(true) sets mLock to false, and switchLock flips it to
    * true, disables the field and shows the lock-on icon.
    */
   private void setLock(boolean lock) {
      mLock = !lock;
      switchLock();
   }

   private void switchLock() {
      mLock = !mLock;
      if (mLock) {
         mDisplayNameView.setFocusable(false);
         mLockView.setImageResource(R.drawable.ic_widget_lock_on);
         mDisplayNameView.setEnabled(false);
      } else {
         // Unlocking restores focusable-in-touch-mode as well, because setFocusable(false) also
         // clears it.
         mDisplayNameView.setFocusable(true);
         mDisplayNameView.setFocusableInTouchMode(true);
         mLockView.setImageResource(R.drawable.ic_widget_lock_off);
         mDisplayNameView.setEnabled(true);
      }
   }

   /**
    * Shows the icon and name for mCategoryId. When the lookup returns null, mCategoryId is
    * replaced by the first category's id, so the id later saved on the item always matches what is
    * displayed.
    */
   private void refreshCategory() {
      Category category = MyApplication.getInstance().getDataManager().getCategory(mCategoryId);
      if (category == null) {
         // first category should always exist
         category = MyApplication.getInstance().getDataManager().getFirstCategory();
         mCategoryId = category.getId();
      }
      mCategoryImage.setImageResource(category.getIconResource(this));
      mCategoryName.setText(category.getName());
   }

   /**
    * Current category selection, copied onto the item by onCreateItem. It is set from preferences,
    * from the loaded item, or from the category picker.
    */
   private long mCategoryId = -1;

   private void populateViews(Currency currency) {
      mNameView.setText(mItem.getName());
      mDisplayNameView.setText(mItem.getDisplayName());
      // round the price according to the place currency settings.
      mPriceView.setText(String.valueOf(CurrencyHandler.getRoundedValue(mItem.getPrice(), currency)));

      mCategoryId = mItem.getCategoryId();
      refreshCategory();
   }

   /**
    * Checks the name first, then the display name, and shows only the first failure. Both fields
    * and the category are copied onto mItem before the duplicate check, so the later createItem
    * call (direct or after the dialog) sees them.
    */
   private void onCreateItem() {
      String name = mNameView.getText().toString();
      String displayName = mDisplayNameView.getText().toString();

      if (name.equals("")) {
         showWarningMessage(R.string.newItem_warn_emptyName);
      } else if (displayName.equals("")) {
         showWarningMessage(R.string.newItem_warn_emptyDisplayName);
      } else {
         mItem.setName(name);
         mItem.setDisplayName(displayName);
         mItem.setCategoryId(mCategoryId);

         // check if item already exists
         DataManager dataManager = MyApplication.getInstance().getDataManager();
         long id = dataManager.getItemIdIfExists(name, mItem.getPlaceId());
         // Any id above -1 counts as a match. In new modes any match warns. In update modes, a
         // match warns only if it is another item. Example: while updating item 5, a name owned by
         // item 7 asks for confirmation, while a match on item 5 itself saves directly.
         if (id > -1 && ((mMode != MODE_UPDATE && mMode != MODE_UPDATE_FROM_SHEET) || id != mItem.getId())) {
            // Choosing yes continues in onPositiveButtonClicked, which calls createItem; choosing
            // no leaves the form open unchanged.
            Dialogs.showYesNo(this, getSupportFragmentManager(), R.string.gen_warning, R.string.newItem_warn_exists, RC_ITEM_EXISTS);
         } else {
            createItem();
         }
      }
   }

   /**
    * Each price failure shows one warning and returns with nothing saved. Zero is accepted.
    * Example: "abc" throws NumberFormatException and shows the wrong-format warning, while "-2"
    * parses but shows the negative-price warning.
    */
   private void createItem() {
      // parse price
      double price = 0;
      boolean validPrice = false;
      String priceText = mPriceView.getText().toString();
      if (priceText == null || "".equals(priceText)) {
         showWarningMessage(R.string.priceHistory_warn_emptyPrice);
      } else {
         try {
            price = Double.parseDouble(priceText);
            if (price < 0) {
               showWarningMessage(R.string.priceHistory_warn_negativePrice);
            } else {
               validPrice = true;
            }
         } catch (NumberFormatException e) {
            showWarningMessage(R.string.priceHistory_warn_wrongPriceFormat);
         }
      }
      if (!validPrice) {
         // invalid price
         return;
      }

      // price is valid => update item
      DataManager dataManager = MyApplication.getInstance().getDataManager();
      if (mMode == MODE_UPDATE || mMode == MODE_UPDATE_FROM_SHEET) {
         // An unchanged price is saved without touching the price history (false, null). A changed
         // price needs the user to choose between overwriting it and adding a new dated entry.
         if (mItem.getPrice() == price) {
            dataManager.updateItem(mItem, false, null);
            finishEditing();
         } else {
            // The callbacks treat the positive button as replacing the price and the negative
            // button as adding a new price from a chosen date.
            Dialogs.showTwoChoice(this, getSupportFragmentManager(),
                  R.string.gen_info, R.string.newItem_warn_priceMode, RC_PRICE_MODE,
                  R.string.newItem_warn_priceMode_replace, R.string.newItem_warn_priceMode_newPrice);
         }
      } else {
         // New items get their price wrapped in a fresh Price. The id returned by saveItem is
         // stored so finishEditing can return it.
         mItem.setPrice(new Price(price));
         long id = dataManager.saveItem(mItem);
         mItem.setId(id);
         finishEditing();
      }
   }

   /**
    * Sends a mode-specific analytics event. Only the new modes persist the category for the next
    * new item; it is cast to int because onCreate reads it back with getInt.
    */
   private void finishEditing() {
      if (mMode == MODE_NEW_FROM_ITEM_LIST) {
         Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "new_item_create");
         // save the last category
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
         prefs.edit().putInt(PrefConstants.LAST_CATEGORY, (int) mItem.getCategoryId()).commit();
      } else if (mMode == MODE_NEW_FROM_SHEET) {
         Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "new_item_fromsheet_create");
         // save the last category
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
         prefs.edit().putInt(PrefConstants.LAST_CATEGORY, (int) mItem.getCategoryId()).commit();
      } else if (mMode == MODE_UPDATE_FROM_SHEET) {
         Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "update_item_fromsheet_create");
      } else {
         Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "update_item_create");
      }
      // KEY_RESULT_ID is always returned, and KEY_ADD_TO_SHEET only for MODE_NEW_FROM_SHEET.
      Intent returnIntent = new Intent();
      if (mMode == MODE_NEW_FROM_SHEET) {
         returnIntent.putExtra(KEY_ADD_TO_SHEET, mAddToSheet);
      }
      returnIntent.putExtra(KEY_RESULT_ID, mItem.getId());
      setResult(RESULT_OK, returnIntent);
      finish();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;
      switch (item.getItemId()) {
         // The home/up button finishes without a result, the same as cancel.
         case android.R.id.home:
            finish();
            break;
         default:
            result = super.onOptionsItemSelected(item);
      }
      return result;
   }

   /**
    * Flips the add-to-sheet flag and swaps the checked or unchecked icon to match.
    */
   private void switchAddToSheet() {
      if (mAddToSheet) {
         mAddToSheet = false;
         mAddToSheetIcon.setImageResource(R.drawable.ic_unchecked);
      } else {
         mAddToSheet = true;
         mAddToSheetIcon.setImageResource(R.drawable.ic_checked);
      }

   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      MenuInflater inflater = getMenuInflater();
      // Fills any context menu opened on this screen from the sheet details menu resource.
      inflater.inflate(R.menu.sheet_details_menu, menu);
   }

   /**
    * Both helpers show a simple dialog and differ only in the title: invalid values versus info.
    */
   private void showWarningMessage(int message) {
      Dialogs.show(this, getSupportFragmentManager(), R.string.dialog_invalid_values, message);
   }

   private void showInfoMessage(int message) {
      Dialogs.show(this, getSupportFragmentManager(), R.string.dialog_info, message);
   }

   @Override
   public void onPositiveButtonClicked(int requestCode) {
      // Replace: sets the new value on the item's current Price and updates without history. The
      // price text is parsed again here; createItem already validated it before showing this
      // dialog.
      if (requestCode == RC_PRICE_MODE) {
         Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "change_price_replace");
         mItem.getPriceObj().setPrice(Double.parseDouble(mPriceView.getText().toString()));
         DataManager dataManager = MyApplication.getInstance().getDataManager();
         dataManager.updateItem(mItem, false, null);
         finishEditing();
      } else if (requestCode == RC_ITEM_EXISTS) {
         createItem();
      }
   }

   // guards against the date set callback being handled more than once
   private boolean mIsFirst = false;

   @Override
   public void onNegativeButtonClicked(int requestCode) {
      // New price: opens a date picker that starts on today. mIsFirst is set first so that exactly
      // one date selection is processed.
      if (requestCode == RC_PRICE_MODE) {
         Analytics.sendEvent(NewItemActivity.this, Analytics.SCREEN_NEW_ITEM, "change_price_new");
         mIsFirst = true;
         Calendar c = Calendar.getInstance();
         Dialog dialog = new DatePickerDialog(NewItemActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
               if (mIsFirst) {
                  mIsFirst = false;
                  // Starts from the current time and replaces the year, month and day. DatePicker
                  // and Calendar both use zero-based months, so the month is passed through
                  // unchanged.
                  Calendar date = Calendar.getInstance();
                  date.set(Calendar.YEAR, year);
                  date.set(Calendar.MONTH, month);
                  date.set(Calendar.DATE, day);
                  String created = DateHandler.getInternalDate(date);
                  // check if the user already has history on this date
                  DataManager dataManager = MyApplication.getInstance().getDataManager();
                  // A history entry with the same created date blocks the save with a warning and
                  // leaves the activity open. Because mIsFirst is already cleared, saving again is
                  // needed to pick another date.
                  List<Price> priceHistoryList = dataManager.getPriceList(mItem.getId());
                  boolean exists = false;
                  for (Price price : priceHistoryList) {
                     if (price.getCreated().equals(created)) {
                        exists = true;
                        break;
                     }
                  }
                  if (exists) {
                     showWarningMessage(R.string.priceHistory_warn_dateExists);
                  } else {
                     mItem.getPriceObj().setPrice(Double.parseDouble(mPriceView.getText().toString()));
                     // Passing true with the chosen date records the new price in the history as
                     // of that date.
                     dataManager.updateItem(mItem, true, created);
                     finishEditing();
                  }
               }
            }
         }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
         dialog.setTitle(R.string.priceHistory_appliedFrom);
         dialog.show();
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      // Google Analytics
      EasyTracker.getInstance(this).activityStart(this);
   }

   @Override
   public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
   }
}
