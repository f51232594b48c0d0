package cz.jalsalin.android.rem.free.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Image button that fires onHit once on press, then again every REPEAT_INTERVAL ms after an
 * initial BEFORE_REPEAT_INTERVAL delay, until the finger lifts or the gesture is cancelled.
 */
public class RepeatableButton extends ImageView implements View.OnTouchListener {
	
	public interface RepeatableButtonListener {
		public void onHit(View view);
		public void onRepeateEnd(View view);
	};
	
	/* interval between repetitions */
	private static long REPEAT_INTERVAL = 50;

	/* time before repetition */
	private static long BEFORE_REPEAT_INTERVAL = 300;

	private Handler mHandler = new Handler();
	
	private RepeatableButtonListener mRepeatableButtonListener;

	public RepeatableButton (Context context) {
		super(context);
		init(context);
	}

	public RepeatableButton (Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public RepeatableButton (Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(context);
	}
	
	public void setRepeatableButtonListener(RepeatableButtonListener listener) {
		mRepeatableButtonListener = listener;
	}

	private void init(Context context) {
		setOnTouchListener(this);
	}

	private Runnable mRepeatTouchTask = new Runnable() {
		@Override
		public void run() {
			if (mRepeatableButtonListener != null)
				mRepeatableButtonListener.onHit(RepeatableButton.this);
			// Drops any pending copy first so at most one repeat task is ever queued; e.g. 300 ms
			// to the first repeat, then one every 50 ms.
			mHandler.removeCallbacks(mRepeatTouchTask);
			mHandler.postDelayed(mRepeatTouchTask, REPEAT_INTERVAL);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean res = true;
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mRepeatableButtonListener != null)
				mRepeatableButtonListener.onHit(this);
			// The first repeat waits longer than the rest so a short tap yields a single hit.
			mHandler.postDelayed(mRepeatTouchTask, BEFORE_REPEAT_INTERVAL);
	    } else {
	    	if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mRepeatTouchTask);
				if (mRepeatableButtonListener != null)
					mRepeatableButtonListener.onRepeateEnd(this);
	    	}
			// Events other than DOWN are reported unconsumed; an UP or a CANCEL, when a parent
			// takes the gesture, stops the repeat task.
			res = false;
	    }
	    return res;
	}
}
