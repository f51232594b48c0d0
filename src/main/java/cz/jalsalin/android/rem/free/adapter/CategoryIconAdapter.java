/*
 * Supplies a grid of category icons, looking up the drawables category_1 to category_91 by name
 * once in the constructor. Each grid position maps to an index in mThumbIds; getItem and getItemId
 * return null and 0, so callers can only go by the position.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cz.jalsalin.android.rem.free.R;

public class CategoryIconAdapter extends BaseAdapter 
{
    private Context mContext;
    private Integer[] mThumbIds;

    public CategoryIconAdapter(Context context)
    {
        mContext = context;
        
        fillThumbIds(context);
    }

    @Override
    public int getCount() 
    {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) 
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		View theRowView = convertView;
		
		if (theRowView == null)
		{
	        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			theRowView = inflater.inflate(R.layout.category_icon_grid_item, null);

			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) theRowView.findViewById(R.id.categoryIcon_gridItem_icon);
			theRowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) theRowView.getTag();
		// Position p shows drawable category_(p+1), because slot i-1 was filled from category_i.
		holder.image.setImageResource(mThumbIds[position]);
        
        return theRowView;
    }
    
    static class ViewHolder
	{
		public ImageView image;
	}
    
    private void fillThumbIds(Context context)
    {
		// A name with no matching drawable gives id 0 from getIdentifier, and that 0 is stored
		// like any other id.
		mThumbIds = new Integer[91];
		
		for (int i=1; i<=91; i++)
		{
			String resString = "category_" + i;
			int resourceId = context.getResources().getIdentifier(resString, "drawable", context.getPackageName());
			mThumbIds[i-1] = resourceId;
		}
	}
}
