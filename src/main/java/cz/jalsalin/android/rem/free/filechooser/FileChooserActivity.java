/*
 * Lets the user walk the external storage tree and returns a chosen path to the caller. onCreate
 * reads the request type, wires the list and the use-folder button, then shows the storage root.
 * Each folder tap calls showFolder, which refills mFiles and the adapter together. A tap on a
 * file, or on the button, goes to returnPath, which sets RESULT_OK and finishes.
 */
package cz.jalsalin.android.rem.free.filechooser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.util.GuiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the folders of the external storage. With request_type 0 a tap on a file returns it, with
 * request_type 1 the button returns the folder shown; either comes back as return_path.
 */
public class FileChooserActivity extends SherlockActivity {

	public static final String KEY_REQUEST_TYPE = "request_type";
	public static final int TYPE_FILE = 0;
	public static final int TYPE_FOLDER = 1;
	public static final String KEY_RETURN_PATH = "return_path";

	/** list entry that leads to the parent folder */
	private static final String UP = "..";

	private int mType;
	private File mRoot;
	private File mFolder;
	private TextView mPath;
	/**
	 * Runs parallel to the adapter's labels: index i here is the file shown at list position i, so
	 * both must always be cleared and filled together.
	 */
	private final List<File> mFiles = new ArrayList<File>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_chooser);
		GuiHandler.changeGlowEffect(this);

		mType = getIntent().getIntExtra(KEY_REQUEST_TYPE, TYPE_FILE);
		getSupportActionBar().setTitle(mType == TYPE_FOLDER ? R.string.fileChooser_pickFolder : R.string.fileChooser_pickFile);
		mPath = (TextView) findViewById(R.id.fileChooser_path);

		View useFolder = findViewById(R.id.fileChooser_useFolder);
		if (mType == TYPE_FOLDER) {
			useFolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnPath(mFolder);
				}
			});
		} else {
			// In file mode the button is hidden, so only a list tap can return a path.
			useFolder.setVisibility(View.GONE);
		}

		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.fileChooser_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = mFiles.get(position);
				if (file.isDirectory()) {
					showFolder(file);
				} else {
					returnPath(file);
				}
			}
		});

		mRoot = Environment.getExternalStorageDirectory();
		showFolder(mRoot);
	}

	/**
	 * Lists the parent entry (below the root only), the sub-folders and, when a file is asked for,
	 * the files of the folder.
	 */
	private void showFolder(File folder) {
		mFolder = folder;
		mPath.setText(folder.getPath());
		mFiles.clear();
		mAdapter.clear();
		// The root gets no parent entry, so browsing never climbs above the external storage
		// directory.
		if (!folder.equals(mRoot)) {
			mFiles.add(folder.getParentFile());
			mAdapter.add(UP);
		}
		// listFiles returns null when the folder cannot be read; the list then holds only the
		// parent entry.
		File[] children = folder.listFiles();
		if (children != null) {
			// Sorted by path, then listed as all folders first and all files after, each group
			// keeping this order.
			Arrays.sort(children);
			for (File child : children) {
				if (child.isDirectory()) {
					mFiles.add(child);
					mAdapter.add(child.getName() + "/");
				}
			}
			if (mType == TYPE_FILE) {
				for (File child : children) {
					if (child.isFile()) {
						mFiles.add(child);
						mAdapter.add(child.getName());
					}
				}
			}
		}
	}

	private void returnPath(File file) {
		Intent result = new Intent();
		result.putExtra(KEY_RETURN_PATH, file.getPath());
		setResult(RESULT_OK, result);
		finish();
	}
}
