/*
 * Backs a category list that, when some categories are marked used, shows two name-sorted sections
 * (used, then others), each preceded by a header row; with no used categories it shows only the
 * others, with no headers. getCount and getCategory define the flat position layout, and getView
 * draws a header row wherever getCategory returns null. Delete and edit taps are passed to the
 * CategoryListFragment listener with the category id. Both lists are sorted in place in the
 * constructor, so the caller's lists are reordered too.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.comparator.CategoryByNameComparator;
import cz.jalsalin.android.rem.free.fragment.CategoryListFragment;
import cz.jalsalin.android.rem.free.model.Category;

import java.util.Collections;
import java.util.List;

public class CategoryArrayAdapter extends ArrayAdapter<Category>
{
	private List<Category> mOtherCategories;
	private List<Category> mUsedCategories;
	private Activity mContext;
	private CategoryListFragment.CategoryListener mListener;

	public CategoryArrayAdapter(Activity context, CategoryListFragment.CategoryListener listener, List<Category> otherCategories, List<Category> usedCategories)
	{
		// Rows come only from the two lists held here, because getCount and getView are overridden
		// to use them.
		super(context, R.layout.category_row, R.id.category_row_name);
		mOtherCategories = otherCategories;
		mUsedCategories = usedCategories;
		Collections.sort(mOtherCategories, new CategoryByNameComparator());
		Collections.sort(mUsedCategories, new CategoryByNameComparator());
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * Maps a flat position to a category: with 2 used and 3 other categories the rows are header
	 * 0, used 1–2, header 3, others 4–6, so position 5 gives mOtherCategories.get(5 - 4), index 1.
	 * Returns null for header rows and for positions outside 0..getCount()-1.
	 */
	public Category getCategory(int position)
	{
		Category result = null;
		
		if (position >= 0 && position < getCount())
		{
			if (!hasUsedCategories())
			{
				result = mOtherCategories.get(position);
			}
			else {
				if (position == 0 || position == mUsedCategories.size() + 1)
				{
					result = null;
				}
				else if (position <= mUsedCategories.size()) {
					result = mUsedCategories.get(position - 1);
				}
				else {
					result = mOtherCategories.get(position - (mUsedCategories.size() + 2));
				}
			}
		}
		
		return result;
	}
	
	/**
	 * With used categories present this is true for every position up to the used count, including
	 * header 0; getView only calls it for rows that hold a category.
	 */
	public boolean used(int position)
	{
		return hasUsedCategories() && position <= mUsedCategories.size(); 
	}

	private boolean hasUsedCategories()
	{
		return !mUsedCategories.isEmpty();
	}
	
	@Override
	public int getCount() 
	{
		if (!hasUsedCategories())
		{
			return mOtherCategories.size();
		}
		else {
			// The extra 2 rows are the two section headers.
			return mOtherCategories.size() + mUsedCategories.size() + 2;
		}
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent)
	{
		View rowView = convertView;

		if (rowView == null)
		{
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.category_row, null);

			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) rowView.findViewById(R.id.category_row_name);
			viewHolder.icon = (ImageView) rowView.findViewById(R.id.category_row_icon);
			viewHolder.delete = (ImageView) rowView.findViewById(R.id.category_row_delete);
			viewHolder.edit = (ImageView) rowView.findViewById(R.id.category_row_edit);
			viewHolder.categoryLayout = (RelativeLayout)rowView.findViewById(R.id.category_row_categoryLayout);
			viewHolder.headerLayout = (RelativeLayout)rowView.findViewById(R.id.category_row_headerLayout);
			viewHolder.headerTitle = (TextView)rowView.findViewById(R.id.category_row_headerTitle);
			
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();

		// A null category here means the row is a section header.
		final Category category = getCategory(position);
		
		if (category != null) 
		{
			holder.categoryLayout.setVisibility(View.VISIBLE);
			holder.headerLayout.setVisibility(View.GONE);
			
			holder.name.setText(category.getName());
			
			// The icon is resolved by drawable name from the category's icon code, e.g. code 7
			// looks up category_7, the same naming CategoryIconAdapter uses to build its icon
			// grid.
			String resString = "category_" + category.getIconCode();
			int resourceId = mContext.getResources().getIdentifier(resString, "drawable", mContext.getPackageName());
			holder.icon.setImageResource(resourceId);
			
			// Listeners are set on every bind because recycled rows would otherwise keep the
			// previous category's callbacks.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onRemoveCategory(category.getId());
				}
			});
	
			holder.edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onEditCategory(category.getId());
				}
			});
			
			// Categories in the used section hide the delete button, so only categories in the
			// other section can be removed from this list.
			if (used(position))
			{
				holder.delete.setVisibility(View.GONE);
			}
			else 
			{
				holder.delete.setVisibility(View.VISIBLE);
			}
		}
		else {
			holder.categoryLayout.setVisibility(View.GONE);
			holder.headerLayout.setVisibility(View.VISIBLE);
			
			// Header text depends on which of the two header positions is being drawn.
			if (hasUsedCategories() && position == 0)
			{
				holder.headerTitle.setText(mContext.getString(R.string.categoryList_header_used));
			}
			else if (hasUsedCategories() && position == mUsedCategories.size() + 1)
			{
				holder.headerTitle.setText(mContext.getString(R.string.categoryList_header_others));
			}
		}

		return rowView;
	}

	static class ViewHolder
	{
		public TextView name;
		public ImageView icon;
		public ImageView delete;
		public ImageView edit;
		public RelativeLayout categoryLayout;
		public RelativeLayout headerLayout;
		public TextView headerTitle;
	}
}
