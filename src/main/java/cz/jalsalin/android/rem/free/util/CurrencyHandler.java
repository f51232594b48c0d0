/*
 * Rounds, formats and steps prices by a Currency's rounding code and pattern type, and looks up
 * flag drawables, currency names and country-to-currency mappings in app resources.
 * getFormattedPrice rounds through getRoundedValue, then fills the X placeholder of getPattern
 * with the sign. getIncrementValue and getDecrementValue also round first, then move one step on
 * the grid chosen by the same code.
 */
package cz.jalsalin.android.rem.free.util;

import android.content.Context;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Currency;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Locale;

public class CurrencyHandler {
	
	/**
	 * Pattern types read by getPattern; UNDEFINED and any other value give an empty pattern.
	 */
	public static final int UNDEFINED = -1;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_SPACE = 2;
	public static final int RIGHT_SPACE = 3;
	
	public static String getFormattedPrice(double price, Currency currency, boolean showSign){
		price = getRoundedValue(price, currency);

		String pattern = getPattern(currency.getPatternType());
		if(showSign) {
			// The sign is wrapped in single quotes, with inner quotes doubled, so DecimalFormat
			// prints it literally; without the sign, X is removed and the pattern trimmed, which
			// drops the space of the _SPACE patterns.
			pattern = pattern.replace("X", "'" + currency.getSign().replace("'", "''") + "'");
		} else {
			pattern = pattern.replace("X", "").trim();
		}
		
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(price); 
	}
	
	public static double getRoundedValue(double price, Currency currency) {
		// Codes 0–2 truncate toward zero through an int cast (1789 with code 1 gives 17 and then
		// 1700, and -1789 gives -1700); code 3 rounds to a whole number; codes 4–6 round to one,
		// two or three decimals; other codes leave the price unchanged.
		switch(currency.getRoundTo()) {
			case 0:
				price = ((int)(price / 1000)) * 1000;
				break;
			case 1:
				price = ((int)(price / 100)) * 100;
				break;
			case 2:
				price = ((int)(price / 10)) * 10;
				break;
			case 3: {
				price = (int) Math.round(price);
				break;
			}
			case 4:
				price = (Math.round(price * 10) / 10.0);
				break;
			case 5:
				price = (Math.round(price * 100) / 100.0);
				break;
			case 6:
				price = (Math.round(price * 1000) / 1000.0);
				break;

		}
		return price;
	}

	private static double getIncrementStep(Currency currency) {
		switch(currency.getRoundTo()) {
			case 0:
				return 1000;
			case 1:
				return 100;
			case 2:
				return 10;
			case 3:
				return 1;
			case 4:
			case 5:
				return 0.5;
			case 6:
				return 0.05;
		}
		return 0;
	}
	
	public static double getIncrementValue(double price, Currency currency) {
		double newValue = getRoundedValue(price, currency);
		switch(currency.getRoundTo()) {
			case 0:
			case 1:
			case 2:
			case 3:
				newValue = newValue + getIncrementStep(currency);
				break;
			case 4:
			case 5: {
				// Moves to the next half: 2.3 rounds to 2, and 2 − 2.3 ≤ 0 gives 2.5; 2.7 rounds
				// to 3, which is above it, giving 3; 3.0 gives 3.5.
				double roundedToInt = Math.round(newValue);
				if(roundedToInt - newValue <= 0.0) {
					newValue = roundedToInt + 0.5;
				} else {
					newValue = roundedToInt;
				}
			}
				break;
			case 6: {
				// Uses the unrounded price here: 1.23 gives the tenth 1.2, which is below it, so
				// 1.25; 1.27 gives 1.3.
				double roundedToTenth = Math.round(price * 10) / 10.0;
				if(roundedToTenth - newValue <= 0.0) {
					newValue = roundedToTenth + 0.05;
				} else {
					newValue = roundedToTenth;
				}
			}

		}
		return newValue;
	}
	
	public static double getDecrementValue(double price, Currency currency) {
		double newValue = getRoundedValue(price, currency);
		switch(currency.getRoundTo()) {
			case 0:
			case 1:
			case 2:
			case 3:
				newValue = newValue - getIncrementStep(currency);
				break;
			case 4:
			case 5: {
				double roundedToInt = Math.round(newValue);
				// A threshold of 0.49999 still counts a half gap under floating-point error: 2.5
				// rounds to 3, a gap of 0.5, giving 2; 2.7 has a gap of 0.3, giving 2.5; 2.3 has a
				// negative gap, giving 2.
				if(roundedToInt - newValue >= 0.49999) {
					newValue = roundedToInt - 1;
				} else if(roundedToInt - newValue >= 0) {
					newValue = roundedToInt - 0.5;
				} else {
					newValue = roundedToInt;
				}
			}
				break;
			case 6: {
				double roundedToTenth = Math.round(price * 10) / 10.0;
				// A price of 1.25 gives the tenth 1.3 and a gap of 0.05, so the result is 1.2; a
				// price already on a tenth, such as 1.2, drops to 1.15.
				if(roundedToTenth - newValue >= 0.049999) {
					newValue = roundedToTenth - 0.1;
				} else if(roundedToTenth - newValue >= 0) {
					newValue = roundedToTenth - 0.05;
				} else {
					newValue = roundedToTenth;
				}
			}

		}
		return newValue;
	}
	public static int getFlagResource(Context context, Currency currency) {
		String identifier = "flag_"+currency.getCode().toLowerCase(Locale.ENGLISH);
		return context.getResources().getIdentifier(identifier, "drawable", context.getPackageName());
	}
	
	public static String getName(Context context, Currency currency) {
		String identifier = "currency_"+currency.getCode().toLowerCase(Locale.ENGLISH);
		int id = context.getResources().getIdentifier(identifier, "string", context.getPackageName());
		// A missing currency_<code> string gives id 0, and getString then throws
		// Resources.NotFoundException.
		return context.getString(id);
	}
	
	/**
	 * X marks where the sign goes; the # digits group by three and allow up to three decimals.
	 */
	public static String getPattern(int patternType) {
		String pattern = "";
		switch(patternType){
		case RIGHT:
			pattern = "###,###.###X";
			break;
		case LEFT:
			pattern = "X###,###.###";
			break;
		case LEFT_SPACE:
			pattern = "X ###,###.###";
			break;
		case RIGHT_SPACE:
			pattern = "###,###.### X";
			break;
		}
		return pattern;	
	}
	
	public static String getCurrencyCodeByCountryCode(Context context, String countryCode) {
		InputStream is = context.getResources().openRawResource(R.raw.country_currency_mapping);
		InputStreamReader ir = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(ir);
		try {
			String line;
			while(true) {
				line = br.readLine();
				if(line == null) {
					break;
				}
				// Each line is split at its first comma into a trimmed country code and currency
				// code, compared case-sensitively; a line without a comma, or a null countryCode,
				// throws, which ends the scan and returns null.
				String code = line.substring(0,line.indexOf(",")).trim();
				String currencyCode = line.substring(line.indexOf(",")+1, line.length()).trim();
				if(countryCode.equals(code)) {
					return currencyCode;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				br.close();
			} catch (IOException e) {}
		}
		
		return null;
	}
}
