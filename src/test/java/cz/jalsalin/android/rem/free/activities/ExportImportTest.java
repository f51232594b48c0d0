/*
 * Tests the backup export and import started from the settings: the file chooser they open, the
 * folder or file picked in it, and what the settings screen does with the returned path. Results
 * reach the settings either from a real chooser or as a hand-made intent carrying return_path,
 * which lets failure cases pass paths the chooser would not offer.
 */
package cz.jalsalin.android.rem.free.activities;

import static cz.jalsalin.android.rem.free.TestData.dataManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.db.OpenHelper;
import cz.jalsalin.android.rem.free.filechooser.FileChooserActivity;
import cz.jalsalin.android.rem.free.model.Login;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.util.VersionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

	private Context mContext;
	private File mStorage;

	@Before
	public void pointAtDatabaseFile() {
		mContext = RuntimeEnvironment.getApplication();
		// Export and import work on the file at the static OpenHelper.DB_FILEPATH, which is
		// pointed at the app's own database file before every test.
		OpenHelper.DB_FILEPATH = mContext.getDatabasePath(VersionHandler.getDatabaseName()).getPath();
		// Chooser rows and exported files live under this external storage folder.
		mStorage = Environment.getExternalStorageDirectory();
	}

	/** Opens the chooser that the settings entry starts. */
	private static FileChooserActivity openChooser(PrefActivity settings, String key, int type) {
		SettingsTest.click(settings, key);
		// The started intent is only peeked, so passBack can still take it off the queue later.
		Intent started = shadowOf(settings).peekNextStartedActivityForResult().intent;
		// The request type sets the chooser's mode: 1 for export and 0 for import, as the tests
		// pass them.
		assertEquals(type, started.getIntExtra("request_type", -1));
		return Robolectric.buildActivity(FileChooserActivity.class, started).setup().get();
	}

	private static List<String> rows(Activity chooser) {
		ListAdapter adapter = ((ListView) chooser.findViewById(R.id.fileChooser_list)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Folder rows read like backup/ with a trailing slash, and the parent row reads as two
			// dots.
			rows.add(adapter.getItem(i).toString());
		}
		return rows;
	}

	private static void tapRow(Activity chooser, String row) {
		ListView list = (ListView) chooser.findViewById(R.id.fileChooser_list);
		// The row must be listed; the click goes by its position in the adapter.
		int i = rows(chooser).indexOf(row);
		list.performItemClick(null, i, list.getAdapter().getItemId(i));
	}

	/** Passes the chooser's result, or a picked path, back to the settings screen. */
	private static void passBack(PrefActivity settings, Activity chooser, String path) {
		Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
		// Also drops one entry from the plain started-activity queue, so later checks of
		// getNextStartedActivity see only what the result handling starts.
		shadowOf(settings).getNextStartedActivity();
		// Without a chooser the result is built the way the chooser returns it, with the path
		// under return_path.
		Intent result = chooser != null ? shadowOf(chooser).getResultIntent()
				: new Intent().putExtra("return_path", path);
		shadowOf(settings).receiveResult(started, Activity.RESULT_OK, result);
		// Lets the toasts, dialogs and follow-up starts posted by the result handling happen
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static List<String> placeNames() {
		List<String> names = new ArrayList<String>();
		for (Place place : dataManager().getPlaceHeaders()) {
			names.add(place.getName());
		}
		return names;
	}

	@Test
	public void exportWritesDatedFileIntoPickedFolder() throws Exception {
		File backup = new File(mStorage, "backup");
		assertTrue(backup.mkdir());
		assertTrue(new File(mStorage, "note.txt").createNewFile());
		PrefActivity settings = SettingsTest.openSettings();
		FileChooserActivity chooser = openChooser(settings, "button_export", 1);
		assertEquals(mStorage.getPath(), ((TextView) chooser.findViewById(R.id.fileChooser_path)).getText().toString());
		// Export picks a folder, and the plain file note.txt is not listed.
		assertFalse(rows(chooser).contains("note.txt"));

		tapRow(chooser, "backup/");
		// Inside a folder the first row leads back to its parent.
		assertEquals("..", rows(chooser).get(0));
		tapRow(chooser, "..");
		assertTrue(rows(chooser).contains("backup/"));
		tapRow(chooser, "backup/");
		chooser.findViewById(R.id.fileChooser_useFolder).performClick();
		assertEquals(backup.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("return_path"));
		passBack(settings, chooser, null);

		String[] files = backup.list();
		assertEquals(1, files.length);
		// The exported name is rem, then a date of four, two and two digits, then .rem.
		assertTrue(files[0], files[0].matches("rem\\d{4}-\\d\\d-\\d\\d\\.rem"));
		assertEquals(text(R.string.export_successed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedExportSaysSoAndKeepsThePassword() {
		dataManager().saveNewLogin(new Login(true, "secret"));
		PrefActivity settings = SettingsTest.openSettings();
		SettingsTest.click(settings, "button_export");
		// A path to a folder that doesn't exist makes the export fail.
		passBack(settings, null, new File(mStorage, "missing").getPath());
		assertEquals(text(R.string.export_failed), ShadowToast.getTextOfLatestToast());
		// The stored login still checks against the same password after the failure.
		assertTrue(dataManager().getLogin().verifyHash("secret"));
	}

	@Test
	public void importRestoresExportAndReturnsToPlaceList() throws Exception {
		TestData.place("Before", "Praha", "CZK");
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("theme_name", "light").commit();
		dataManager().exportDb(mStorage.getPath());
		// The export is the only entry in the storage folder at this point, so it is the first
		// listed.
		String exported = mStorage.list()[0];

		TestData.place("After", "Brno", "CZK");
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("theme_name", "dark").commit();
		dataManager().saveNewLogin(new Login(true, "current"));
		PrefActivity settings = SettingsTest.openSettings();
		FileChooserActivity chooser = openChooser(settings, "button_import", 0);
		// In import mode the use-folder button is hidden, since a file is picked instead.
		assertFalse(chooser.findViewById(R.id.fileChooser_useFolder).isShown());
		tapRow(chooser, exported);
		passBack(settings, chooser, null);

		// Only the exported place is left and the theme is back to light, so import replaces both
		// the database and the preferences.
		assertEquals("[Before]", placeNames().toString());
		assertEquals("light", PreferenceManager.getDefaultSharedPreferences(mContext).getString("theme_name", null));
		// the password in use stays; exported files carry none
		assertTrue(dataManager().getLogin().verifyHash("current"));
		assertEquals(text(R.string.import_successed), ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(PlaceListActivity.class.getName(), next.getComponent().getClassName());
		// CLEAR_TOP brings the place list back over the screens stacked above it.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void newerVersionFileShowsWrongVersionDialog() {
		TestData.place("Mine", "Praha", "CZK");
		File newer = new File(mStorage, "newer.rem");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(newer, null);
		// A version one above DATABASE_VERSION makes a file from a newer app; it is refused with a
		// dialog and the data stays.
		db.setVersion(OpenHelper.DATABASE_VERSION + 1);
		db.close();
		PrefActivity settings = SettingsTest.openSettings();
		SettingsTest.click(settings, "button_import");
		passBack(settings, null, newer.getPath());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.import_wrongVersion_title), shadowOf(dialog).getTitle().toString());
		assertEquals(text(R.string.import_wrongVersion_message), shadowOf(dialog).getMessage().toString());
		assertEquals("[Mine]", placeNames().toString());
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void brokenFileShowsFailureMessage() throws Exception {
		TestData.place("Mine", "Praha", "CZK");
		File broken = new File(mStorage, "broken.rem");
		FileOutputStream out = new FileOutputStream(broken);
		// A plain text file is not a database, so the import fails with a toast and the file is
		// left in place.
		out.write("no database at all, just some text".getBytes());
		out.close();
		PrefActivity settings = SettingsTest.openSettings();
		SettingsTest.click(settings, "button_import");
		passBack(settings, null, broken.getPath());

		assertEquals(text(R.string.import_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(broken.exists());
		assertEquals("[Mine]", placeNames().toString());
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}
}
