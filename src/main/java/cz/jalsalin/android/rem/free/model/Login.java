package cz.jalsalin.android.rem.free.model;

/**
 * Password login setting: whether a password is in use and an integer hash of that password
 * (String.hashCode); the password itself is never kept.
 */
public class Login {

	private long mId;
	private boolean mUsed;
	private int mHash;

	public Login() {
	}

	public Login(boolean used, int hash) {
		mUsed = used;
		mHash = hash;
	}

	public Login(boolean used, String password) {
		this(used, password.hashCode());
	}

	/**
	 * Returns true when the password's hash equals the stored hash.
	 */
	public boolean verifyHash(String password) {
		return password.hashCode() == mHash;
	}

	public void setId(long id) {
		mId = id;
	}

	public boolean isUsed() {
		return mUsed;
	}

	public void setUsed(boolean used) {
		mUsed = used;
	}

	public int getHash() {
		return mHash;
	}

	public void setHash(int hash) {
		mHash = hash;
	}
}
