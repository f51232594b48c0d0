/*
 * Scrolls vertically while leaving a touch gesture to its children until the gesture has moved
 * mostly vertically by at least 10 pixels. Once it has, it clears the selection in the given
 * SheetView and lets ScrollView decide whether to intercept.
 */
package cz.jalsalin.android.rem.free.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SheetScrollView extends ScrollView {
    
    private float lastX;
    private float lastY;
	private float yDistance;
	private float xDistance;

    private SheetView mSheetView;
    
    public SheetScrollView (Context context, SheetView sheetView) {
        super(context);
        
        mSheetView = sheetView;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	float curX = ev.getX();
    	float curY = ev.getY();
    	
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Sums the absolute steps, so back-and-forth motion still counts toward the
				// threshold.
				xDistance += Math.abs(curX - lastX);
				yDistance += Math.abs(curY - lastY);
				lastX = curX;
				lastY = curY;

				// horizontal or too short moves are left to the children
				if (xDistance > yDistance || yDistance < 10)
					return false;
				
				if (mSheetView != null)
					mSheetView.deactivateSelection();
				
				break;
			case MotionEvent.ACTION_DOWN:
				// Resets the totals so that each gesture is measured from its own press.
				xDistance = yDistance = 0f;
				lastX = curX;
				lastY = curY;
				break;
		}
    	
        return super.onInterceptTouchEvent(ev);
    }
    
}
