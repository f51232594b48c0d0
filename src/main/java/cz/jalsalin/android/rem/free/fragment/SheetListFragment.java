package cz.jalsalin.android.rem.free.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.adapter.SheetArrayAdapter;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;

/**
 * Lists the sheets of one place in the order DataManager.getSheetsByPlace returns them, the same
 * order SheetDetailsActivity pages them. A click reports the position, a long click the sheet.
 */
public class SheetListFragment extends SherlockListFragment {

    private SheetListListener mCallback;
    private SheetArrayAdapter mAdapter;
    private long mPlaceId = -1;

    // Container Activity must implement this interface
    public interface SheetListListener {
        public void onSheetSelected(int position);

        public void onSheetLongClick(Sheet sheet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_list_fragment, null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is rebuilt on every start, so sheets added or changed elsewhere show up on return.
        Place place = MyApplication.getInstance().getDataManager().getPlace(mPlaceId);
        mAdapter = new SheetArrayAdapter(getActivity(), MyApplication.getInstance().getDataManager()
                .getSheetsByPlace(place), place.getCurrency());
        setListAdapter(mAdapter);

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mCallback.onSheetLongClick(mAdapter.getItem(position));
                return true;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (SheetListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SheetListListener");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        mCallback.onSheetSelected(position);
    }

    /**
     * Sets the place whose sheets are listed; read on the next start.
     */
    public void setPlaceId(long placeId) {
        mPlaceId = placeId;
    }

}
