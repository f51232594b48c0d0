package cz.jalsalin.android.rem.free.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.tables.CategoryTable;
import cz.jalsalin.android.rem.free.tables.CurrencyTable;
import cz.jalsalin.android.rem.free.tables.ItemTable;
import cz.jalsalin.android.rem.free.tables.LoginTable;
import cz.jalsalin.android.rem.free.tables.PlaceTable;
import cz.jalsalin.android.rem.free.tables.PreferenceTable;
import cz.jalsalin.android.rem.free.tables.PriceTable;
import cz.jalsalin.android.rem.free.tables.SheetItemsTable;
import cz.jalsalin.android.rem.free.tables.SheetTable;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DbFileUtils;
import cz.jalsalin.android.rem.free.util.PrefConstants;
import cz.jalsalin.android.rem.free.util.VersionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Locale;

/**
 * 
 * The main database class.
 * 
 */
public class OpenHelper extends SQLiteOpenHelper {

    /**
     * A tag used in logging.
     */
    private static final String TAG = OpenHelper.class.getName();

    /**
     * The database version - if we rise it up, its onUpgrade will be
     * automatically invoked.
     */
    public static final int DATABASE_VERSION = 48;

    /*
     * *********************************************************************
     * UPDATE VERSIONS TABLE
     * **************************************************
     */

    /** Version with currency pattern type. */
    private static final int VERSION_CURRENCY_PATTERNS = 35;

    /** Version with first alpha. */
    private static final int VERSION_FIRST_ALPHA = 34;

    /** Version with tip. */
    private static final int VERSION_TIP = 36;

    /** Version with round to currency feature. */
    private static final int VERSION_ROUND_TO = 37;

    /** Version with export preferences feature. */
    private static final int VERSION_PREFERENCE_EXPORT = 38;

    /** Version with category table. */
    private static final int VERSION_CATEGORY_TABLE = 39;

    /** Version with item category feature. */
    private static final int VERSION_ITEM_CATEGORY = 40;

    /** Version with new currencies. */
    private static final int VERSION_NEW_CURRENCIES = 41;

    /** Version with login table. */
    private static final int VERSION_LOGIN_TABLE = 42;

    /** Version with login table fix. */
    private static final int VERSION_LOGIN_TABLE_FIX = 43;

    /** Version with sheet timestamp. */
    private static final int VERSION_SHEET_TIMESTAMP = 44;

    /** Version with sheet item timestamp. */
    private static final int VERSION_SHEET_ITEM_TIMESTAMP = 45;

    /** Version with all currencies in DB. */
    private static final int VERSION_ALL_CURRENCIES = 46;

    /** Version with update of all currencies in DB. */
    private static final int VERSION_CURRENCIES_UPDATE = 47;

    /** Version with new category icon set. */
    private static final int VERSION_NEW_CATEGORY_ICON_SET = 48;

    /** Application context. */
    private Context mContext;

    /* ******************************************************************** */

    /**
     * Constructor used for initialization.
     * 
     * @param context
     *            application context
     */
    public OpenHelper(Context context) {
        super(context, VersionHandler.getDatabaseName(), null,
                DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Try to use foreign keys on the database.
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // enable foreign key constraints ON CASCADE etc.
            db.execSQL("PRAGMA foreign_keys=ON;");
            // The status value is read back but never used.
            Cursor c = db.rawQuery("PRAGMA foreign_keys", null);
            if (c.moveToFirst()) {
                @SuppressWarnings("unused")
                int fk_status = c.getInt(0);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Creates the database tables.
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        CategoryTable.onCreate(db);
        CurrencyTable.onCreate(db);
        PlaceTable.onCreate(db);
        ItemTable.onCreate(db);
        SheetTable.onCreate(db);
        SheetItemsTable.onCreate(db);
        PriceTable.onCreate(db);
        PreferenceTable.onCreate(db);
        LoginTable.onCreate(db);
        // The currencies must be loaded before setLocaleStuff, because it looks up the default
        // currency id by code.
        populateFrom(db, R.raw.currency_import_all);
        setLocaleStuff(db);
    }

    /**
     * Attempts to detect country and set some reasonable values for i18n.
     * 
     * @param db
     *            database to use
     */
    private void setLocaleStuff(SQLiteDatabase db) {
        final String lang = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();

        // The category seed file is chosen by language. Only cs and sk have their own file, and
        // every other language gets the default one.
        if ("cs".equals(lang)) {
            populateFrom(db, R.raw.category_import_cs);
        } else if ("sk".equals(lang)) {
            populateFrom(db, R.raw.category_import_sk);
        } else {
            populateFrom(db, R.raw.category_import);
        }

        // Find the best default currency.
        String default_currency = null;
        if (country != null && !country.equals("")) {
            default_currency = CurrencyHandler.getCurrencyCodeByCountryCode(
                    mContext, country);
        }
        if (default_currency == null) {
            default_currency = "EUR";
        }

        Cursor cursor = db.query("currency",
                new String[] { "_id" },
                "code = ?", new String[] { default_currency },
                null, null, null, null);
        // 43 is used when the chosen code is not found in the currency table.
        long currencyId = 43L;
        if (cursor.moveToFirst()) {
            currencyId = cursor.getLong(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        editor.putLong(PrefConstants.LAST_CURRENCY,
                currencyId);
        editor.putString(PrefConstants.DATE_FORMAT,
                PrefConstants.DEFAULT_DATE_FORMAT);
        // Only a US country default gets a tip default of 15, and other countries keep whatever
        // default applies.
        if ("US".equals(country)) {
            editor.putString(PrefConstants.TIP_PERCENTAGE, "15");
        }

        editor.commit();
    }

    /**
     * Updates the database tables when the version is rised to higher number.
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
     *      int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case runs one step and falls through to the next, so an old version replays every
        // later step in order. A new step goes just above the VERSION_NEW_CATEGORY_ICON_SET label,
        // and that label moves to the new version.
        boolean fin = false;
        int version = oldVersion;
        // The loop body runs only once. Every path reaches the final case or the default, which
        // sets fin. A version not listed, such as one below VERSION_FIRST_ALPHA, skips every step.
        while (!fin) {
            switch (version) {
            case VERSION_FIRST_ALPHA:
                db.beginTransaction();
                db.execSQL("ALTER TABLE currency ADD COLUMN pattern_type INTEGER ");
                // Only rows whose pattern matches one of these literals exactly get a
                // pattern_type. Every other row stays NULL.
                db.execSQL("UPDATE currency SET pattern_type=3 WHERE pattern='###.# X'");
                db.execSQL("UPDATE currency SET pattern_type=3 WHERE pattern='###,###.# X'");
                db.execSQL("UPDATE currency SET pattern_type=1 WHERE pattern='###.#X'");
                db.execSQL("UPDATE currency SET pattern_type=1 WHERE pattern='###,###.#X'");
                db.execSQL("UPDATE currency SET pattern_type=0 WHERE pattern='X###,###.#'");
                db.execSQL("UPDATE currency SET pattern_type=2 WHERE pattern='X ###,###.#'");

                // Create the new table first.
                db.execSQL("ALTER TABLE currency RENAME TO currency_old;");
                CurrencyTable.onCreate(db);

                // Insert all data to the new table from the old table.
                db.execSQL("INSERT INTO currency(_id,sign,code,pattern_type) SELECT _id,sign,code,pattern_type FROM currency_old;");

                // drop obsolete table
                db.execSQL("DROP TABLE currency_old;");

                db.setTransactionSuccessful();
                db.endTransaction();
                // no break clause here!
            case VERSION_CURRENCY_PATTERNS:
                db.beginTransaction();
                db.execSQL("ALTER TABLE sheet ADD COLUMN tip REAL ");
                db.execSQL("UPDATE sheet SET tip=0");
                db.setTransactionSuccessful();
                db.endTransaction();
                // no break clause here!
            case VERSION_TIP:
                db.beginTransaction();
                db.execSQL("ALTER TABLE currency ADD COLUMN round_type INTEGER ");
                db.execSQL("UPDATE currency SET round_type=5");
                db.execSQL("UPDATE currency SET round_type=3 WHERE code=\"CZK\"");
                db.setTransactionSuccessful();
                db.endTransaction();
                // no break clause here!
            case VERSION_ROUND_TO:
                // PreferenceTable and CategoryTable are created outside a transaction. If a later
                // step fails, they stay created while the stored version stays old, and the next
                // upgrade runs this create again.
                PreferenceTable.onCreate(db);
                // no break clause here!
            case VERSION_PREFERENCE_EXPORT:
                CategoryTable.onCreate(db);
                populateFrom(db, R.raw.category_upgrade_import);
                // no break clause here!
            case VERSION_CATEGORY_TABLE:
                db.beginTransaction();
                // rename old table
                db.execSQL("ALTER TABLE item RENAME TO item_old;");
                // create new table
                ItemTable.onCreate(db);
                // import from the old data
                db.execSQL("INSERT INTO item(_id,name,place_id,display_name,category) SELECT _id,name,place_id,display_name,category FROM item_old;");
                // drop old table
                db.execSQL("DROP TABLE item_old;");
                db.setTransactionSuccessful();
                db.endTransaction();
                // no break clause here!
            case VERSION_ITEM_CATEGORY:
                db.beginTransaction();
                // The currency rows are deleted and reloaded inside one transaction, so a failed
                // import leaves the old rows in place. Existing ids are only kept if the import
                // file reuses them.
                db.execSQL("DELETE FROM currency");
                populateFrom(db, R.raw.currency_import);
                db.setTransactionSuccessful();
                db.endTransaction();
                // no break clause here!
            case VERSION_NEW_CURRENCIES:
                LoginTable.onCreate(db);
                // no break clause here!
            case VERSION_LOGIN_TABLE:
                db.beginTransaction();
                // Dropping the table discards all login rows before LoginTable recreates it.
                db.execSQL("DROP TABLE login");
                LoginTable.onCreate(db);
                db.setTransactionSuccessful();
                db.endTransaction();
                // no break clause here!
            case VERSION_LOGIN_TABLE_FIX:
                db.beginTransaction();
                db.execSQL("ALTER TABLE sheet ADD COLUMN timestamp INTEGER");
                db.execSQL("UPDATE sheet SET timestamp=0");
                db.setTransactionSuccessful();
                db.endTransaction();
                // no break clause here!
            case VERSION_SHEET_TIMESTAMP:
                db.beginTransaction();
                db.execSQL("ALTER TABLE sheet_items ADD COLUMN timestamp INTEGER");
                db.execSQL("UPDATE sheet_items SET timestamp=0");
                db.setTransactionSuccessful();
                db.endTransaction();
                // no break clause here!
            case VERSION_SHEET_ITEM_TIMESTAMP:
                db.beginTransaction();
                // This step and the next both reload the same resource, so an upgrade from 45
                // imports currency_import_all twice. The second load replaces the first.
                db.execSQL("DELETE FROM currency");
                populateFrom(db, R.raw.currency_import_all);
                db.setTransactionSuccessful();
                db.endTransaction();
                // no break clause here!
            case VERSION_ALL_CURRENCIES:
                db.beginTransaction();
                db.execSQL("DELETE FROM currency");
                populateFrom(db, R.raw.currency_import_all);
                db.setTransactionSuccessful();
                db.endTransaction();
                // no break clause here!
            case VERSION_CURRENCIES_UPDATE:
                db.beginTransaction();
                // assign icons from the new icon set to the categories
                db.execSQL("UPDATE category SET icon=38");
                db.execSQL("UPDATE category SET icon=1 WHERE _id=1");
                db.execSQL("UPDATE category SET icon=8 WHERE _id=2");
                db.execSQL("UPDATE category SET icon=20 WHERE _id=3");
                db.execSQL("UPDATE category SET icon=15 WHERE _id=4");
                db.execSQL("UPDATE category SET icon=25 WHERE _id=5");
                db.execSQL("UPDATE category SET icon=26 WHERE _id=6");
                db.execSQL("UPDATE category SET icon=91 WHERE _id=7");
                db.execSQL("UPDATE category SET icon=85 WHERE _id=8");
                db.execSQL("UPDATE category SET icon=4 WHERE _id=9");
                db.setTransactionSuccessful();
                db.endTransaction();
            // The current version and any unknown version both end the loop without changing
            // anything.
            case VERSION_NEW_CATEGORY_ICON_SET:
            default:
                fin = true;
            }
        }
    }

    /**
     * Imports the data from the resource.
     * 
     * @param db
     *            DB object to import to
     * @param resId
     *            resource ID to import from
     */
    private void populateFrom(SQLiteDatabase db, int resId) {
        // Runs only on an open database. A null or closed one throws before the resource is
        // opened.
        if (db == null || !db.isOpen()) {
            throw new IllegalStateException("No context, database or database closed!");
        }
        final InputStream inputStream = mContext.getResources().openRawResource(resId);
        final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String buff;
        try {
            // This nests inside a caller's transaction when there is one. The whole import then
            // commits or rolls back with the caller's transaction.
            db.beginTransaction();

            while (true) {
                try {
                    buff = in.readLine();
                    if (buff == null) {
                        break;
                    }
                    // Each line of the resource is one complete SQL statement. Blank lines and
                    // lines starting with ## are skipped.
                    if (!TextUtils.isEmpty(buff) && !buff.startsWith("##")) {
                        db.execSQL(buff);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return;
                }
            }
            try {
                inputStream.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static final String BACKUP_FILE_NAME = "rem";
    public static final String BACKUP_FILE_EXTENSION = "rem";

    // database path
    public static String DB_FILEPATH = "/data/data/" + VersionHandler.getPackageId()
            + "/databases/" + VersionHandler.getDatabaseName();

    /**
     * Imports the database from the specific path.
     * 
     * @param fromPath
     *            the path to import from
     * @return true if the database was imported, false if the file does not
     *         exist
     * @throws IOException
     *             If any I/O errors happen
     */
    public boolean importDatabase(String fromPath) throws IOException {
        // Returns false only when the source file is missing. A failed copy throws IOException
        // instead.
        boolean ret = true;
        File newDb = new File(fromPath);
        File oldDb = new File(DB_FILEPATH);
        if (newDb.exists()) {
            // This overwrites the live database file in place at DB_FILEPATH.
            DbFileUtils.copyFile(new FileInputStream(newDb), new FileOutputStream(oldDb));
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Gets todays date as a string.
     * 
     * @return the date today
     */
    private String getStringDate() {
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is 0 and 1 is added here.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Day and month are zero-padded, for example year 2023, month 4, day 7 gives 2023-04-07.
        return year + "-" + (month < 10 ? "0" + month : month) + "-"
                + (day < 10 ? "0" + day : day);
    }

    /**
     * Provides a free filename that does not exist in the given folder.
     * 
     * @param folder
     *            folder to check in
     * @return free file name string
     */
    private String getFreeName(String folder) {
        boolean fileExists = true;
        String filename = "";
        int count = 1;
        while (fileExists) {
            // The first try has no suffix and later tries add _2, _3 and so on. An example is
            // rem2023-04-07_2.rem. The date is read again on each pass.
            filename = BACKUP_FILE_NAME + getStringDate()
                    + (count == 1 ? "" : "_" + count) + "." + BACKUP_FILE_EXTENSION;

            File file = new File(folder, filename);
            fileExists = file.exists();
            count++;
        }
        return filename;
    }

    /**
     * Exports the database to the given path.
     * 
     * @param toPath
     *            path to export to
     * @throws IOException
     *             If I/O errors happen
     */
    public void exportDatabase(String toPath) throws IOException {
        File sd = Environment.getExternalStorageDirectory();

        // If external storage is not writable, nothing is written and the method returns without
        // an error.
        if (sd.canWrite()) {
            File currentDB = new File(DB_FILEPATH);
            File backupDB = new File(toPath, getFreeName(toPath));
            FileChannel src = new FileInputStream(currentDB).getChannel();
            FileChannel dst = new FileOutputStream(backupDB).getChannel();
            // This copies the raw database file from byte 0 for its whole size.
            try {
                dst.transferFrom(src, 0, src.size());
            } finally {
                src.close();
                dst.close();
            }
        }
    }

}
