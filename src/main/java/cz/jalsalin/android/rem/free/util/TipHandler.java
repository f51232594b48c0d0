package cz.jalsalin.android.rem.free.util;

/**
 * Class for handling tip related issues accross app
 * 
 */
public class TipHandler {
    
    
    
    /**
     * Values stored for TIP_DISPLAY_TYPE.
     */
    public final static String DISPLAY_TYPE_ALWAYS = "always";
    public final static String DISPLAY_TYPE_NONZERO_ONLY = "nonzero_only";
    public final static String DISPLAY_TYPE_NEVER = "never";
    
    /**
     * Retrieves formatted tip string
     * 
     * @param tip
     *            Numeric tip value
     * @return Formatted tip string
     */
    public final static String getFormattedTip(double tip) {
	// Multiplying by 100, truncating and dividing keeps at most two decimals without rounding, so
	// 12.349 gives "12.34 %" and -1.239 gives "-1.23 %".
	return ((int) (tip * 100) / 100d) + " %";
    }

    /**
     * Retrieves formatted tip string without space
     * 
     * @param tip
     *            Numeric tip value
     * @return Formatted tip string
     */
    public final static String getFormattedTipNoSpace(double tip) {
	// Same truncation as getFormattedTip, without the space before the percent sign.
	return ((int) (tip * 100) / 100d) + "%";
    }

}
