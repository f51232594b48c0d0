/*
 * Holds the keys under which settings are kept in shared preferences, the fallback values read
 * together with them, and the fixed string values some settings may hold, such as sort orders,
 * sheet themes and the regional date marker. Callers read a key with its matching DEFAULT_
 * constant, as the date format and vibration lookups do. A stored value is found only under the
 * exact key string, so changing a key string leaves values saved earlier unread and the default is
 * used instead.
 */
package cz.jalsalin.android.rem.free.util;

/**
 * Shared preference keys and default values
 * 
 */
public class PrefConstants {

    /**
     * Hidden constructor to prevent instantiation
     */
    private PrefConstants() {

    }

    /**
     * Same string as DATE_FORMAT_REGIONAL, so both name the regional choice.
     */
    public final static String DEFAULT_DATE_FORMAT = "regional";

    /**
     * A marker rather than a SimpleDateFormat pattern: date formatting compares against it and
     * then uses the locale's short style instead of building a pattern.
     */
    public final static String DATE_FORMAT_REGIONAL = "regional";

    public final static String LAST_CITY = "last_city";

    public final static String LAST_CATEGORY = "last_category";

    public final static String LAST_CURRENCY = "last_currency";

    /**
     * The stored keys are only numbered, so the constant name, not the key, tells which hint is
     * meant.
     */
    public final static String HINT_ANOTHER_BY_SWYPE = "hint_1";

    public final static String HINT_SWYPE = "hint_2";

    public final static String HINT_TIP_VIA_SETTINGS = "hint_3";

    /**
     * Keep the key string exactly as written, since saved values are looked up under this exact
     * text.
     */
    public final static String FIRST_LAUNCH = "first_lauch";

    // item list sorting types
    public static final String ITEM_BY_NAME = "item_by_name";
    public static final String ITEM_BY_COUNT = "item_by_count";
    public static final String ITEM_BY_CATEGORY = "item_by_category";
    public static final String ITEM_BY_PRICE = "item_by_price";

    // place list sorting types
    public final static String PLACE_BY_NAME = "place_by_name";
    public final static String PLACE_BY_SHEETS = "place_by_sheets";
    public final static String PLACE_BY_LAST_VISIT = "place_by_lastVisit";
    public final static String PLACE_BY_SPENDING = "place_by_spending";
    public final static String PLACE_BY_CITY = "place_by_city";

    /**
     * Read with DATE_FORMAT_REGIONAL as the fallback, so a missing or renamed key yields regional
     * formatting.
     */
    public final static String DATE_FORMAT = "date_format3";
    public final static String RATE_DELAY_CONTER = "rate_delay_counter2";
    /**
     * Read with DEFAULT_VIBRATIONS as the fallback, so vibration stays on until the user turns it
     * off.
     */
    public final static String VIBRATIONS = "vibrations";
    public final static String SHOW_CURRENCY_SIGN = "show_currency_sign";
    public final static String SHOW_PLACE_SPENDING = "show_place_spending";
    public final static String SHOW_PLACE_SHEETS = "show_place_sheets";
    public final static String TIP_PERCENTAGE = "tip_percentage";
    public static final String TIP_DISPLAY_TYPE = "tip_display_type";
    public static final String ITEM_LIST_SORTING = "item_list_sorting";
    public static final String PLACE_LIST_SORTING = "place_list_sorting";

    /**
     * These defaults refer to the sort values above, so they stay among the valid choices if those
     * strings change.
     */
    public static final String DEFAULT_ITEM_LIST_SORTING = ITEM_BY_NAME;
    public static final String DEFAULT_PLACE_LIST_SORTING = PLACE_BY_LAST_VISIT;

    /**
     * Stored as text, so the matching preference is read as a string, not a number.
     */
    public static final String DEFAULT_TIP_PERCENTAGE = "0";
    /**
     * Points at one of TipHandler's three display values.
     */
    public static final String DEFAULT_TIP_DISPLAY_TYPE = TipHandler.DISPLAY_TYPE_NONZERO_ONLY;

    public static final boolean DEFAULT_SHOW_PLACE_SPENDING = false;
    public static final boolean DEFAULT_SHOW_CURRENCY_SIGN = true;
    public static final boolean DEFAULT_SHOW_PLACE_SHEETS = true;
    public static final boolean DEFAULT_VIBRATIONS = true;
    public static final boolean DEFAULT_HINT = false;
    public static final boolean DEFAULT_SHEET_SHOW_DATE = false;
    public static final boolean DEFAULT_SHEET_SHOW_NAME = false;
    public static final boolean DEFAULT_SHEET_SHOW_ITEM_COUNT = true;
    public static final boolean DEFAULT_SHEET_SHOW_PLACE = true;
    public static final boolean DEFAULT_DISPLAY_NAME_LOCK = true;

    /**
     * Also kept as text, like the tip percentage default.
     */
    public static final String DEFAULT_DISPLAY_NAME_LENGTH = "12";

    public static final String DISPLAY_NAME_LENGTH = "display_name_length";
    public static final String DISPLAY_NAME_LOCK = "display_name_lock";

    /**
     * Defined sheet themes
     * 
     */
    public static final String THEME_DARK = "dark";
    /**
     * Values stored under SHEET_THEME; DEFAULT_SHEET_THEME selects the dark blackboard one.
     */
    public static final String THEME_DARK_BLACKBOARD = "darkblackboard";
    public static final String THEME_LIGHT = "light";
    public static final String THEME_NOTEBOOK = "notebook";
    public static final String THEME_PAPER = "paper";
    public static final String THEME_WHITE_PAPER = "whitepaper";
    public static final String THEME_GREEN_BLACKBOARD = "greenblackboard";

    /**
     * Default theme
     */
    public final static String DEFAULT_SHEET_THEME = THEME_DARK_BLACKBOARD;

    /**
     * Shared preference containing app's theme
     */
    public final static String SHEET_THEME = "theme_name";

    /**
     * Shared preference whether to show date on the sheets
     */
    public final static String SHEET_SHOW_DATE = "sheet_show_date";

    /**
     * Shared preference whether to show place name on the sheets
     */
    public final static String SHEET_SHOW_PLACE = "sheet_show_place";

    /**
     * Shared preference whether to show name on the sheets
     */
    public final static String SHEET_SHOW_NAME = "sheet_show_name";

    /**
     * Shared preference whether to show item count on the sheets
     */
    public final static String SHEET_SHOW_ITEM_COUNT = "sheet_show_item_count";

}
