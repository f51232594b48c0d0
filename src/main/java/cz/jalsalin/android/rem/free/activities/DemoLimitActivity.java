/*
 * Shows a message built from the demo limit value and a buy button that opens the full version's
 * campaign URL. onCreate formats the message and wires the button, and the up button only finishes
 * the activity.
 */
package cz.jalsalin.android.rem.free.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.util.Analytics;
import cz.jalsalin.android.rem.free.util.GuiHandler;
import cz.jalsalin.android.rem.free.util.VersionHandler;

public class DemoLimitActivity extends SherlockFragmentActivity {
	@SuppressWarnings("unused")
	private static final String TAG = DemoLimitActivity.class.getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.demo_limit);
		GuiHandler.changeGlowEffect(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		final TextView message = (TextView) findViewById(R.id.demoLimit_message);
		// getDemoLimit's value is the format argument of demoLimit_message1, so the shown sentence
		// changes with that value.
		final String part1 = getString(R.string.demoLimit_message1, VersionHandler.getDemoLimit());
		message.setText(part1);

		findViewById(R.id.demo_limit_buy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyFullVersion();
			}
		});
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

	private void buyFullVersion() {
		// The event category is the literal "Demo Limit" rather than an Analytics screen constant,
		// so reports group it under that exact string.
		Analytics.sendEvent(this, "Demo Limit", "full_version_yes");
		// Same full-version URL that AboutActivity opens for its buy row, launched here as a VIEW
		// intent.
		String url = VersionHandler.getCampaignAppUrl(VersionHandler.getFullVersionPackageId());
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
}
