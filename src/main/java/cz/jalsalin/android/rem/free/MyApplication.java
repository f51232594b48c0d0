/*
 * Holds process-wide state: onCreate stores the running instance in a static field and builds one
 * DataManagerImpl, which activities reach through getInstance().getDataManager(). getAppContext
 * and getDataManager each create their value if it is still null, so they return a value even when
 * called before onCreate has filled it.
 */
package cz.jalsalin.android.rem.free;

import android.app.Application;
import android.content.Context;

import cz.jalsalin.android.rem.free.dao.DataManager;
import cz.jalsalin.android.rem.free.dao.DataManagerImpl;

public class MyApplication extends Application {
	// Constants------------------------------
	private static final String TAG = MyApplication.class.getName();

	// INSTANCE--------------------------------
	private static MyApplication INSTANCE = null;

	// Member variable--------------------------
	private Context mContext;
	private DataManager mDataManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs, so static callers rely on onCreate having
		// happened first.
		INSTANCE = this;
		mContext = getApplicationContext();
		mDataManager = new DataManagerImpl(this);
	}

	/**
	 * Get application context.
	 * 
	 * @return application context
	 */
	public Context getAppContext() {
		if (mContext == null) {
			mContext = getApplicationContext();
		}
		return mContext;
	}

	/**
	 * Get instance of Application.
	 * 
	 * @return pointer to instance
	 */
	public static MyApplication getInstance() {
		return INSTANCE;
	}

	public DataManager getDataManager() {
		if(mDataManager == null) {
			mDataManager = new DataManagerImpl(this);
		}
		return mDataManager;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
