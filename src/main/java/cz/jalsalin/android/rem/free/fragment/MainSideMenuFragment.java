/*
 * Builds the side navigation panel. It holds a list of recent sheets, buttons for statistics,
 * about, preferences and log out, and a toggle that shows or hides an expandable block. All five
 * clicks and the recent-sheet taps are forwarded to a MainSideMenuListener. That listener must be
 * set through setMainSideMenuListener before the first click, because the handlers call it
 * directly. Views are looked up once in onCreateView, and the recent-sheet list is reloaded on
 * each onResume.
 */
package cz.jalsalin.android.rem.free.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.adapter.RecentSheetArrayAdapter;
import cz.jalsalin.android.rem.free.model.RecentSheetHeader;

import java.util.List;

public class MainSideMenuFragment extends SherlockFragment implements View.OnClickListener {

    private static final String TAG = MainSideMenuFragment.class.getName();

    private ListView mListView;
    private RecentSheetArrayAdapter mAdapter;
    private MainSideMenuFragment.MainSideMenuListener mMainSideMenuListener;
    private View mLogOutButton;
    private View mAboutButton;
    private View mPreferenceButton;
    private View mExpandButton;
    private ImageView mExpandIcon;
    private LinearLayout mExpandLayout;
    /**
     * True means the expandable block is visible and the up icon is shown; populateView starts it
     * as true.
     */
    private boolean mExpaded;
    private View mStatisticsButton;

    public interface MainSideMenuListener {
        void onOpenSheet(long sheetId);

        void onLogOut();

        void onAbout();

        void onPreferences();

        void onStatistics();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public MainSideMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing attachToRoot false leaves attaching the view to the fragment manager.
        View view = inflater.inflate(R.layout.main_side_navigation, container, false);
        populateView(view);
        return view;
    }

    public void setMainSideMenuListener(MainSideMenuListener listener) {
        mMainSideMenuListener = listener;
    }

    private void openSheet(int position) {
        // The clicked row position indexes the adapter's recent-sheet list directly to get the
        // sheet id that is passed on.
        mMainSideMenuListener.onOpenSheet(mAdapter.getRecentSheets().get(position).getSheetId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on every resume, so sheets opened or changed elsewhere show up
        // when the menu returns.
        List<RecentSheetHeader> sheets = MyApplication.getInstance().getDataManager().getRecentSheets(8);
        mAdapter = new RecentSheetArrayAdapter(getActivity(), sheets);
        mListView.setAdapter(mAdapter);
    }

    private void populateView(View view) {

        mListView = (ListView) view.findViewById(R.id.mainSideNav_recentSheets);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSheet(position);
            }
        });

        // These casts require the layout to use LinearLayout and RelativeLayout for these ids; any
        // other type throws ClassCastException during onCreateView.
        mAboutButton = (LinearLayout) view.findViewById(R.id.mainSideNav_about);
        mPreferenceButton = (LinearLayout) view.findViewById(R.id.mainSideNav_settings);
        mStatisticsButton = (LinearLayout) view.findViewById(R.id.mainSideNav_statistics);
        mLogOutButton = (LinearLayout) view.findViewById(R.id.mainSideNav_logout);
        mExpandButton = (RelativeLayout) view.findViewById(R.id.mainSideNav_expandSwitcher);
        mAboutButton.setOnClickListener(this);
        mPreferenceButton.setOnClickListener(this);
        mStatisticsButton.setOnClickListener(this);
        mLogOutButton.setOnClickListener(this);
        mExpandButton.setOnClickListener(this);
        mExpandLayout = (LinearLayout) view.findViewById(R.id.mainSideNav_expandLayout);
        mExpandIcon = (ImageView) view.findViewById(R.id.mainSideNav_expandIcon);
        // handleExpandedLayout must run after the icon and layout are found, so the icon and
        // visibility match the initial flag.
        mExpaded = true;
        handleExpandedLayout();

    }

    private void handleExpandedLayout() {
        if (mExpaded) {
            // up
            mExpandIcon.setImageResource(R.drawable.img_up);
            mExpandLayout.setVisibility(View.VISIBLE);
        } else {
            // down
            mExpandIcon.setImageResource(R.drawable.img_down);
            mExpandLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves all five buttons, so the clicked view is matched by identity against
        // the stored references. Any other view is ignored.
        if (v == mExpandButton) {
            mExpaded = !mExpaded;
            handleExpandedLayout();
        } else if (v == mStatisticsButton) {
            mMainSideMenuListener.onStatistics();
        } else if (v == mAboutButton) {
            mMainSideMenuListener.onAbout();
        } else if (v == mLogOutButton) {
            // log out
            mMainSideMenuListener.onLogOut();
        } else if (v == mPreferenceButton) {
            mMainSideMenuListener.onPreferences();
        }

    }
}
