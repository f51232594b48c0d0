package cz.jalsalin.android.rem.free.util;

import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Class for handling with environment for example vibration
 * 
 */
public class EnvironmentHandler {

    /**
     * Duration in milliseconds for short feedback pulses.
     */
    public final static int VIBRATE_DURATION = 40;

    private Context mContext;

    private Vibrator mVibrator;

    public EnvironmentHandler(Context context) {
	mContext = context;
	// The vibrator service is looked up once, when the handler is built.
	mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Make phone vibrate for specified time
     * 
     * @param milliseconds
     *            Time to vibrate
     */
    public void vibrate(int milliseconds) {
	// The user preference is read on every call, so a changed setting takes effect at once.
	if (isVibrationEnabled()) {
	    mVibrator.vibrate(milliseconds);
	}
    }

    /**
     * Check if vibration is enabled according to user preferences
     * 
     * @return {@code True} if this feature is enabled
     */
    public boolean isVibrationEnabled() {
	// Vibration is on by default when the user has never set the preference.
	return PreferenceManager.getDefaultSharedPreferences(mContext)
		.getBoolean(PrefConstants.VIBRATIONS, PrefConstants.DEFAULT_VIBRATIONS);
    }

}
