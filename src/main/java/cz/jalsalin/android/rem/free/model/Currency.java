package cz.jalsalin.android.rem.free.model;

/**
 * A currency with its code, sign, sign pattern type and rounding level (see CurrencyHandler).
 * Currencies are equal when their ids are equal.
 */
public class Currency {

	private long mId;
	private String mCode;
	private String mSign;
	private int mPatternType;
	private int mRoundTo;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		mCode = code;
	}

	public String getSign() {
		return mSign;
	}

	public void setSign(String sign) {
		mSign = sign;
	}

	public int getPatternType() {
		return mPatternType;
	}

	public void setPatternType(int patternType) {
		mPatternType = patternType;
	}

	public int getRoundTo() {
		return mRoundTo;
	}

	public void setRoundTo(int roundTo) {
		mRoundTo = roundTo;
	}

	@Override
	public int hashCode() {
		return (int) (mId ^ (mId >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Currency))
			return false;
		return mId == ((Currency) obj).mId;
	}

	/**
	 * Shown by the statistics currency spinner.
	 */
	@Override
	public String toString() {
		return mCode;
	}
}
