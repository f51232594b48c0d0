package cz.jalsalin.android.rem.free.model;

import android.content.Context;

import cz.jalsalin.android.rem.free.MyApplication;

/**
 * Item category with a name and an icon code; the icon is the drawable category_<iconCode>.
 * Categories are equal when their ids are equal.
 */
public class Category {

	private long mId;
	private String mName;
	private int mIconCode;

	/**
	 * Reads the category through the application's DataManager; null when no row has this id.
	 */
	public static Category getCategoryById(long id) {
		return MyApplication.getInstance().getDataManager().getCategory(id);
	}

	/**
	 * Drawable id of category_<iconCode>, looked up by name; 0 when no such drawable exists.
	 */
	public int getIconResource(Context context) {
		return context.getResources().getIdentifier("category_" + mIconCode, "drawable", context.getPackageName());
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getIconCode() {
		return mIconCode;
	}

	public void setIconCode(int iconCode) {
		mIconCode = iconCode;
	}

	@Override
	public int hashCode() {
		return (int) (mId ^ (mId >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Category))
			return false;
		return mId == ((Category) obj).mId;
	}
}
