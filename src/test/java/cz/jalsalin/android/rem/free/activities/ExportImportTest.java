package cz.jalsalin.android.rem.free.activities;

import static cz.jalsalin.android.rem.free.TestData.dataManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ListAdapter;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.TestData;
import cz.jalsalin.android.rem.free.db.OpenHelper;
import cz.jalsalin.android.rem.free.filechooser.FileChooserActivity;
import cz.jalsalin.android.rem.free.util.VersionHandler;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

	@Before
	public void pointAtDatabaseFile() {
		Context context = RuntimeEnvironment.getApplication();
		OpenHelper.DB_FILEPATH = context.getDatabasePath(VersionHandler.getDatabaseName()).getPath();
	}

	@Test
	public void probe() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		System.out.println("SD " + sd + " exists " + sd.exists() + " canWrite " + sd.canWrite());
		TestData.place("U Fleku", "Praha", "CZK");
		File dbFile = new File(OpenHelper.DB_FILEPATH);
		System.out.println("DB " + dbFile + " " + dbFile.length());
		for (File f : dbFile.getParentFile().listFiles()) System.out.println(" f " + f + " " + f.length());
		System.out.println("journal " + android.database.DatabaseUtils.stringForQuery(((cz.jalsalin.android.rem.free.dao.DataManagerImpl) dataManager()).getDb(), "PRAGMA journal_mode", null));
		dataManager().exportDb(sd.getPath());
		for (File f : sd.listFiles()) System.out.println(" e " + f + " " + f.length());
		TestData.place("Second", "Brno", "CZK");
		assertEquals(2, dataManager().getPlaceHeaders().size());
		File exported = sd.listFiles()[0];
		dataManager().importDb(exported.getPath());
		System.out.println("places after import " + dataManager().getPlaceHeaders().size());
		java.io.FileOutputStream out = new java.io.FileOutputStream(new File(sd, "broken.rem"));
		out.write("this is no database at all, just some text".getBytes());
		out.close();
		try {
			dataManager().importDb(new File(sd, "broken.rem").getPath());
			System.out.println("broken: no exception; places " + dataManager().getPlaceHeaders().size());
		} catch (Exception e) {
			System.out.println("broken: " + e);
		}
		System.out.println("broken exists " + new File(sd, "broken.rem").exists() + " " + new File(sd, "broken.rem").length());
	}
}
