package cz.jalsalin.android.rem.free.model;

/**
 * Light header of a recently used sheet: its id, its name and the name of its place.
 */
public class RecentSheetHeader {

	private long mSheetId;
	private String mSheetName;
	private String mPlaceName;

	public RecentSheetHeader(long sheetId, String sheetName, String placeName) {
		mSheetId = sheetId;
		mSheetName = sheetName;
		mPlaceName = placeName;
	}

	public long getSheetId() {
		return mSheetId;
	}

	public String getSheetName() {
		return mSheetName;
	}

	public String getPlaceName() {
		return mPlaceName;
	}
}
