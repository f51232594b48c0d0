/*
 * Limits a bitmap's height to 800 pixels and scales its width in proportion.
 */
package cz.jalsalin.android.rem.free.util;

import android.graphics.Bitmap;

public class BitmapUtils {

	private static final int MAX_HEIGHT = 800;

	public static Bitmap getScaledBitmap(Bitmap bitmap) {
		int newHeight = MAX_HEIGHT;
		int newWidht = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		if(originalHeight > MAX_HEIGHT) {
			// Example: 1600 wide by 1200 high gives 800/1200 × 1600 = 1066.67, truncated to 1066
			// wide by 800 high.
			newWidht = (int)(((1.0*MAX_HEIGHT)/((1.0*originalHeight))) * bitmap.getWidth());
			bitmap = Bitmap.createScaledBitmap(bitmap, newWidht, newHeight, false);
		}
		
		return bitmap;
	}
}
