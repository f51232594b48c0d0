/*
 * Inflates a navigation side menu with seven rows and forwards each tap to a
 * SheetSideMenuNavigationListener. populateView stores every row as a plain View and registers the
 * fragment as their click handler. onClick picks the listener method by comparing the clicked view
 * by identity with the stored rows. setListener has to be called before the first tap, since
 * onClick calls the listener directly.
 */
package cz.jalsalin.android.rem.free.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import cz.jalsalin.android.rem.free.R;

public class SheetSideMenuNavigationFragment extends SherlockFragment implements OnClickListener {

	private static final String TAG = SheetSideMenuNavigationFragment.class.getName();

	private SheetSideMenuNavigationListener mcallback;

	/**
	 * Held as plain View with no casts, so each row can be any view type in the layout.
	 */
	private View mHome;
	private View mPlaceDetails;
	private View mSheetDetail;
	private View mPreferences;
	private View mShare;
	private View mAbout;
	private View mTipDialog;
 
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sheet_sidemenu_navigation, container, false);
		populateView(view);
		return view;
	}

	/**
	 * Set Side Menu Listener
	 * 
	 * @param callback
	 */
	public void setListener(SheetSideMenuNavigationListener callback) {
		// Only one listener is held; a later call replaces it.
		this.mcallback = callback;
	}

	/**
	 * Initialize View.
	 */
	private void populateView(View view) {

		this.mHome = view.findViewById(R.id.sheetSideNav_home);
		this.mPlaceDetails = view.findViewById(R.id.sheetSideNav_placeDetail);
		this.mPreferences = view.findViewById(R.id.sheetSideNav_settings);
		this.mShare = view.findViewById(R.id.sheetSideNav_share);
		this.mSheetDetail = view.findViewById(R.id.sheetSideNav_sheetDetail);
		this.mAbout = view.findViewById(R.id.sheetSideNav_about);
		this.mTipDialog = view.findViewById(R.id.sheetSideNav_tip);

		// listen to clicks
		this.mHome.setOnClickListener(this);
		this.mPlaceDetails.setOnClickListener(this);
		this.mPreferences.setOnClickListener(this);
		this.mShare.setOnClickListener(this);
		this.mSheetDetail.setOnClickListener(this);
		this.mAbout.setOnClickListener(this);
		this.mTipDialog.setOnClickListener(this);
	}

	/**
	 * Each method corresponds to one row; onPreferences answers the settings row and onTipDialog
	 * the tip row.
	 */
	public interface SheetSideMenuNavigationListener {
		public void onHome();

		public void onPlaceDetail();

		public void onSheetDetail();

		public void onPreferences();

		public void onShare();

		public void onTipDialog();

		public void onAbout();
	}

	@Override
	public void onClick(View v) {
		// Reference comparison against the rows saved in populateView; a view matching none of
		// them is ignored.
		if (v == this.mHome) {
			this.mcallback.onHome();
		} else if (v == this.mPlaceDetails) {
			this.mcallback.onPlaceDetail();
		} else if (v == this.mPreferences) {
			this.mcallback.onPreferences();
		} else if (v == this.mShare) {
			this.mcallback.onShare();
		} else if (v == this.mSheetDetail) {
			this.mcallback.onSheetDetail();
		} else if (v == this.mTipDialog) {
			this.mcallback.onTipDialog();
		} else if (v == this.mAbout) {
			this.mcallback.onAbout();
		}

	}

}
