/*
 * Binds RecentSheetHeader entries to rows showing the sheet name and the place name. Row views are
 * recycled through a ViewHolder kept in each row's tag. mRecentSheets is the same list object
 * given to the ArrayAdapter superclass, and getRecentSheets returns it directly.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.RecentSheetHeader;

import java.util.List;

public class RecentSheetArrayAdapter extends ArrayAdapter<RecentSheetHeader>
{
	private static final String TAG = RecentSheetArrayAdapter.class.getName();

	private List<RecentSheetHeader> mRecentSheets;
	private Activity mContext;

	public RecentSheetArrayAdapter(Activity context, List<RecentSheetHeader> sheets)
	{
		super(context, R.layout.recent_sheet_row, R.id.recentSheet_row_sheetName, sheets);
		mRecentSheets = sheets;
		mContext = context;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if(rowView == null)
		{
			LayoutInflater inflater = mContext.getLayoutInflater();
			// Inflated without a parent, so the row root's layout parameters from a parent are not
			// applied.
			rowView = inflater.inflate(R.layout.recent_sheet_row, null);
			holder = new ViewHolder();
			holder.sheetName = (TextView) rowView.findViewById(R.id.recentSheet_row_sheetName);
			holder.placeName = (TextView) rowView.findViewById(R.id.recentSheet_row_placeName);
			rowView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) rowView.getTag();
		}

		// The position indexes the shared list, so it must be within the current list size.
		RecentSheetHeader recentSheet = mRecentSheets.get(position);
		holder.sheetName.setText(recentSheet.getSheetName());
		holder.placeName.setText(recentSheet.getPlaceName());

		return rowView;
	}

	/**
	 * Returns the live backing list, not a copy; changes to it affect the adapter.
	 */
	public List<RecentSheetHeader> getRecentSheets()
	{
		return mRecentSheets;
	}


	/**
	 * Caches both name views so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		public TextView sheetName;
		public TextView placeName;
	}
}
