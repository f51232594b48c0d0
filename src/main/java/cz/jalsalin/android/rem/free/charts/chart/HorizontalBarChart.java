/*
 * Draws one horizontal bar per named value, each with its name above the bar on the left and its
 * formatted value on the right, in two alternating colours. mData holds the values, mKeys holds
 * names in first-insertion order, and mSortedMap orders names through a comparator that looks
 * values up in mData. redraw copies mData into mSortedMap before invalidating. With SortBy.NONE
 * bars follow mKeys; any other sort type draws the mSortedMap order, largest value first.
 * onMeasure sizes the height from the number of bars.
 */
package cz.jalsalin.android.rem.free.charts.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class HorizontalBarChart extends View { 
	
	public enum SortBy {
		NONE,
		VALUE, 
		KEY;
	}
	
	private static final int DEFAULT_STROKE_WIDTH = 1;
	private static final int DEFAULT_BAR_SPACE = 30;
	private static final int DEFAULT_BAR_HEIGHT = 25;
	private static final int DEFAULT_STROKE_COLOR = Color.BLACK;
	private static final int DEFAULT_NAME_TEXT_SIZE = 15;
	private static final int DEFAULT_VALUE_TEXT_SIZE = 15;
	
	private static final String TAG = HorizontalBarChart.class.getName();
	
	private float mDensity;
	private int mBarHeight;

	private Paint mBarPaint;
	private TextPaint mNameTextPaint;
	private TextPaint mValueTextPaint;

	private Paint mStrokePaint;

	private int mBarSpace;
	/**
	 * Bars cycle through these colours by index modulo the array length.
	 */
	private int[] mColors;

	//used for sorting
	private SortedMap<String, Double> mSortedMap;
	/**
	 * The comparator reads values from this map, so every name in mSortedMap must also be present
	 * here.
	 */
	private Map<String, Double> mData;
	
	/**
	 * Each name appears once; addData only appends names not yet in mData.
	 */
	private List<String> mKeys;

	private SortBy mSortBy;

	public HorizontalBarChart(Context context) {
		super(context);
		init(context);
	}

	public HorizontalBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int toPx(float value) {
		return (int) (mDensity * value);
	}

	private void init(Context context) {
		mColors = new int[] { Color.parseColor("#007098"), Color.parseColor("#bbbbbb") };

		mDensity = context.getResources().getDisplayMetrics().density;
		mSortBy = SortBy.NONE;
		
		mData = new HashMap<String, Double>();
		// The comparator holds this same map instance, so it sees every later put.
		ValueComparator valueComparator = new ValueComparator(mData);
		mSortedMap = new TreeMap<String, Double>(valueComparator);
		
		mKeys = new ArrayList<String>();

		mBarHeight = toPx(DEFAULT_BAR_HEIGHT);
		mBarSpace = toPx(DEFAULT_BAR_SPACE);

		mBarPaint = new Paint();
		mBarPaint.setAntiAlias(true);
		mBarPaint.setStyle(Style.FILL);

		mStrokePaint = new Paint();
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setStyle(Style.STROKE);
		mStrokePaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
		mStrokePaint.setColor(DEFAULT_STROKE_COLOR);

		mNameTextPaint = new TextPaint();
		mNameTextPaint.setAntiAlias(true);
		mNameTextPaint.setTextAlign(Align.LEFT);
		mNameTextPaint.setTextSize(toPx(DEFAULT_NAME_TEXT_SIZE));
		
		mValueTextPaint = new TextPaint();
		mValueTextPaint.setAntiAlias(true);
		mValueTextPaint.setTextAlign(Align.RIGHT);
		mValueTextPaint.setTextSize(toPx(DEFAULT_VALUE_TEXT_SIZE));
	}
	
	protected String formatValue(double value) {
		return String.valueOf(value);
	}

	/**
	 * Starts from Double.MIN_VALUE, the smallest positive double, so if every value is zero or
	 * negative the result is that number rather than one of the values.
	 */
	protected double getMaxValue() {
		// Get the max value from the list
		double max = Double.MIN_VALUE;
		for (Double v : mData.values()) {
			if (v > max) {
				max = v;
			}
		}
		return max;
	}

	protected double getMinValue() {
		// Get the minimum value from the list
		double min = Double.MAX_VALUE;
		for (Double v : mData.values()) {
			if (v < min) {
				min = v;
			}
		}
		return min;
	}

	private double getValueRange() {
		return getMaxValue() - getMinValue();
	}



	/**
	 * A repeated key replaces its value in mData and keeps its place in mKeys; it leaves the sorted
	 * map while the comparator still sees its old value, and redraw puts it back in order.
	 */
	public void addData(String name, Number value) {
		if (mData.containsKey(name)) {
			mSortedMap.remove(name);
		} else {
			mKeys.add(name);
		}
		mData.put(name, value.doubleValue());
	}
	
	public void clearData() {
		mData.clear();
		// All three structures are emptied together. No invalidate is made here.
		mSortedMap.clear();
		mKeys.clear();
	}
	
	


	public void setSortType(SortBy sort) {
		mSortBy = sort;
	}



	public void redraw() {
		// Each entry is inserted through the comparator: larger values come first, and values
		// within 0.001 are ordered by name.
		mSortedMap.putAll(mData);
		invalidate();
	}

	private boolean isEmpty() {
		return mData.isEmpty();
	}
	
	private int getSize() {
		return mData.size();
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width follows the parent's spec, while height comes only from the bar count, whatever
		// that spec is.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = getRequiredHeight();
		this.setMeasuredDimension(width, height);
	}
	
	/**
	 * 
	 * @return the required number of pixels in height calucated from BarHeight and BarSpace
	 */
	private int getRequiredHeight() {
		if (mData == null || mData.isEmpty()) {
			return 0;
		}
		else {
			// e.g. 3 bars at density 2 give bars of 50 px and gaps of 60 px, so 3 * 110 = 330 px.
			return mData.size() * (mBarHeight+mBarSpace);
		}
	}

	private void drawSegment(Canvas canvas, int index, float width, String name, double value) {
		//vertical offset
		int y = (mBarHeight+mBarSpace)*index + mBarSpace;
		
		RectF rect = new RectF(0, y, width, y+mBarHeight);
		mBarPaint.setColor(mColors[index % mColors.length]);
		mNameTextPaint.setColor(mColors[index % mColors.length]);
		mValueTextPaint.setColor(mColors[index % mColors.length]);
		canvas.drawRect(rect, mBarPaint);
		// The same rectangle is filled and then outlined in black.
		canvas.drawRect(rect, mStrokePaint);
		// The name's baseline sits 5 dp above the bar, inside the gap.
		canvas.drawText(name, 0, y-toPx(5), mNameTextPaint);
		// The value is right-aligned at the view's full width, not at the bar's end.
		canvas.drawText(formatValue(value), this.getWidth(), y-toPx(5), mValueTextPaint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draw a chart here

		if (this.isEmpty()) {
		} else {
			float barMaxwidth = this.getWidth();
			// Bars are scaled from zero against the maximum, e.g. a view width of 400, max 80 and
			// value 20 give a 100 px bar.
			double minValue = 0; //min value will be always 0, all the segments will grow from left to right
			double maxValue = getMaxValue();
			double valueRange = maxValue - minValue;
			
			
			
			int index = 0;
			
			if (mSortBy == SortBy.NONE) {
				for (String name: mKeys) {
					//segments are on a vertical axis - index as Y coordinate
					double value = mData.get(name);
					float barWidth = (float) (barMaxwidth * ((value - minValue) / valueRange));
					
					drawSegment(canvas, index, barWidth, name, value);
					index++;
				}
			}
			else {
				// mSortedMap is filled only in redraw, so names added since the last redraw are
				// not drawn here.
				for (String name: mSortedMap.keySet()) {
					double value = mData.get(name);
					float barWidth = (float) (barMaxwidth * ((value - minValue) / valueRange));
					
					
					drawSegment(canvas, index, barWidth, name, value);
					index++;
				}
			}

		}
	}
	
	
	
	class ValueComparator implements Comparator<String> {

	    Map<String, Double> base;
	    public ValueComparator(Map<String, Double> base) {
	        this.base = base;
	    }

	    // Note: this comparator imposes orderings that are inconsistent with equals.    
	    public int compare(String a, String b) {
	        // Values closer than 0.001 count as equal and fall back to name order, so two
	        // different names never compare as 0 and overwrite each other in the TreeMap.
	        if (Math.abs(base.get(a) - base.get(b)) < 0.001) {
	        	//values are the same
	        	return a.compareTo(b); //make it differs
	        } else if (base.get(a) > base.get(b)) {
	            return -1;
	        } else {
	            return 1;
	        } // returning 0 would merge keys
	    }
	}

}
