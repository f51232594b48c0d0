package cz.jalsalin.android.rem.free.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * Small GUI helpers shared by the activities.
 */
public class GuiHandler {

	/**
	 * Colour the over-scroll effect is tinted with.
	 */
	private static final int GLOW_COLOR = Color.parseColor("#3c8d2f");

	/**
	 * Tints the platform's over-scroll glow and edge drawables with GLOW_COLOR; a platform without
	 * them is left as it is.
	 */
	public static void changeGlowEffect(Activity activity) {
		Resources res = activity.getResources();
		for (String name : new String[] { "overscroll_glow", "overscroll_edge" }) {
			int id = res.getIdentifier(name, "drawable", "android");
			if (id != 0) {
				res.getDrawable(id).setColorFilter(GLOW_COLOR, PorterDuff.Mode.SRC_IN);
			}
		}
	}
}
