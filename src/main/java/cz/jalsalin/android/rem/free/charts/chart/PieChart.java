/*
 * Draws named values as a pie chart with a colour-keyed legend below it and, after a tap on a
 * slice, an outline and a popup bubble describing that slice. Callers add values with addData and
 * then call redraw, which copies them into a map ordered by descending value. onDraw, drawLegend
 * and onTouchEvent all walk that map, so a slice's position picks its colour everywhere. onDraw
 * stores the centre and radius, onTouchEvent uses them to turn a tap into a slice index in
 * mSelection, and the next draw highlights that slice. The measured height grows with the width
 * and the number of entries.
 */
package cz.jalsalin.android.rem.free.charts.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cz.jalsalin.android.rem.free.charts.Bubble;
import cz.jalsalin.android.rem.free.charts.Bubble.Position;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PieChart extends View {

	private static final String TAG = PieChart.class.getSimpleName();

	/**
	 * Text sizes are in dp and pass through toPx in init; the legend colour can later be changed
	 * with setLegendTextColor.
	 */
	private static final int DEFAULT_TEXT_SIZE = 15, DEFAULT_LEGEND_TEXT_SIZE = 15, DEFAULT_LEGEND_TEXT_COLOR = Color.WHITE;

	/**
	 * mRadius and the centre are written by onDraw and read back by onTouchEvent to hit-test taps.
	 */
	private float mRadius, mDensity, mCenterX, mCenterY;
	/**
	 * mSelection is the touched slice's index in sorted order, or -1 for none; onDraw matches it
	 * against its loop counter.
	 */
	private int mStrokeWidth, mBoxSize, mSelection, mSelectedStrokeWidth;

	private TextPaint mTextPaint, mLegendPaint;
	private Paint mPaint, mCirclePaint, mStrokePaint;

	private int mStrokeColor = Color.parseColor("#141414");

	/**
	 * Slice and legend colours are picked by position modulo the array length, so with 20 colours
	 * the 21st entry reuses the first.
	 */
	private int[] mColors;
	private Map<String, Double> mValueMap;
	/**
	 * mSortedMap holds the same entries as mValueMap, ordered by ValueComparator. Only redraw
	 * refills it, and drawing and hit-testing iterate it rather than mValueMap.
	 */
	private SortedMap<String, Double> mSortedMap;

	private Bubble mBubble;

	public PieChart(Context context) {
		super(context);
		init(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Fills the parent on both axes, but onMeasure still sets its own height from the width.
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		mDensity = context.getResources().getDisplayMetrics().density;

		mValueMap = new HashMap<String, Double>();
		// The comparator looks values up in mValueMap, so every key must be there before it goes
		// into mSortedMap.
		ValueComparator valueComparator = new ValueComparator(mValueMap);
		mSortedMap = new TreeMap<String, Double>(valueComparator);

		mColors = new int[] { Color.parseColor("#3366cc"),
				Color.parseColor("#dc3912"), Color.parseColor("#ff9900"),
				Color.parseColor("#109618"), Color.parseColor("#990099"),
				Color.parseColor("#0099c6"), Color.parseColor("#dd4477"),
				Color.parseColor("#66aa00"), Color.parseColor("#b82e2e"),
				Color.parseColor("#316395"), Color.parseColor("#994499"),
				Color.parseColor("#22aa99"), Color.parseColor("#aaaa11"),
				Color.parseColor("#6633cc"), Color.parseColor("#e67300"),
				Color.parseColor("#8b0707"), Color.parseColor("#651067"),
				Color.parseColor("#329262"), Color.parseColor("#5574a6"),
				Color.parseColor("#3b3eac") };

		mCirclePaint = new Paint();
		mCirclePaint.setStrokeWidth(toPx(4));
		mCirclePaint.setColor(mStrokeColor);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(android.graphics.Paint.Style.STROKE);

		mStrokeWidth = toPx(1);
		mSelectedStrokeWidth = toPx(5);
		mBoxSize = toPx(15);

		mSelection = -1;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(android.graphics.Paint.Style.FILL);

		mStrokePaint = new Paint();
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setStyle(android.graphics.Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(mStrokeWidth);
		mStrokePaint.setColor(mStrokeColor);

		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setTextSize(toPx(DEFAULT_TEXT_SIZE));

		mLegendPaint = new TextPaint();
		mLegendPaint.setColor(DEFAULT_LEGEND_TEXT_COLOR);
		mLegendPaint.setAntiAlias(true);
		mLegendPaint.setTextSize(toPx(DEFAULT_LEGEND_TEXT_SIZE));

		mBubble = new Bubble(context);
	}

	/**
	 * Totals mValueMap, which can hold entries added after the last redraw that the sorted map,
	 * and so the drawn slices, do not yet include.
	 */
	private double getSum() {
		double sum = 0;
		for (double value : mValueMap.values()) {
			sum += value;
		}
		return sum;
	}

	/**
	 * Stores the value as a double; it appears on screen only after redraw.
	 */
	public void addData(String name, Number amount) {
		// A key already sorted leaves the sorted map while the comparator still sees its old
		// value; redraw puts it back in order.
		if (mValueMap.containsKey(name)) {
			mSortedMap.remove(name);
		}
		mValueMap.put(name, amount.doubleValue());
	}

	public void clearData() {
		mValueMap.clear();
		mSortedMap.clear();
	}

	/**
	 * Text for the bubble subtitle; a value of 12 shows as 12.0.
	 */
	public String formatValue(double value) {
		return String.valueOf(value);
	}

	/**
	 * Copies every entry into the value-ordered map, then schedules onDraw.
	 */
	public void redraw() {
		mSortedMap.putAll(mValueMap);
		invalidate();
	}

	public boolean isEmpty() {
		return mValueMap.isEmpty();
	}

	public void setLegendTextColor(int color) {
		mLegendPaint.setColor(color);
	}

	/**
	 * Truncates toward zero: at density 1.5, 15 dp becomes 22 px.
	 */
	private int toPx(float dp) {
		return (int) (mDensity * dp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = getRequiredHeight(width);
		setMeasuredDimension(width, height);
	}

	private int getRequiredHeight(int width) {
		int result = 0;
		if (mValueMap != null && !mValueMap.isEmpty()) {
			// The pie diameter takes two thirds of the width, then each entry adds one legend row.
			// Width 600 at density 1 with 3 entries gives 400 + 3 × 22 = 466; with no data the
			// height is zero.
			result = width * 2 / 3 + mValueMap.size() * (mBoxSize * 3 / 2);
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isEmpty()) {
			float w = getWidth();
			// The radius is a third of the width and the centre sits one radius down, so the whole
			// circle fits above y = 2 × radius, where the legend starts.
			mRadius = w * 2 / 6;
			mCenterX = w / 2;
			mCenterY = mRadius;

			drawLegend(canvas, (int) (mRadius * 2));

			// Shrunk only after the legend is placed, so the thick selection outline stays inside
			// the reserved square; onTouchEvent uses this reduced radius too.
			mRadius = mRadius - mSelectedStrokeWidth;
			mTextPaint.setTextSize(mRadius / 8);

			int pos = 0;
			double sum = getSum();
			// sliceArc and startAngle stay -1 unless the loop reaches the selected index.
			float fromArc = 0, sliceArc = -1, startAngle = -1;
			RectF oval = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
			Set<String> namesSet = mSortedMap.keySet();
			for (String name : namesSet) {
				double value = mSortedMap.get(name);
				// Uses the same position-based colour as this name's legend row.
				mPaint.setColor(mColors[pos % mColors.length]);

				// percentage truncated to one decimal place
				double ratio = value / sum;
				// For example, value 1 of sum 3 gives 0.3333 → 333.33 → 333 → 33.3.
				ratio = 1000 * ratio;
				ratio = (int) ratio;
				ratio = ratio / 10;

				// Canvas angles run clockwise from the positive x axis starting at 0, and slices
				// follow the sorted order, largest first.
				float arc = (float) (360 * (value / sum));
				if (pos == mSelection) {
					sliceArc = arc;
					startAngle = fromArc;
				}

				canvas.drawArc(oval, fromArc, arc, true, mPaint);
				// The 1 px outline drawn over the fill separates neighbouring slices.
				canvas.drawArc(oval, fromArc, arc, true, mStrokePaint);

				float midAngle = (arc / 2) + fromArc;
				float radian = (float) (midAngle * Math.PI / 180);
				// Places the label three quarters of the way out along the slice's middle angle.
				float cx = (float) (mCenterX + (mRadius / 4 * 3) * Math.cos(radian));
				float cy = (float) (mCenterY + (mRadius / 4 * 3) * Math.sin(radian));
				// Only slices wider than 23 degrees get a percentage label.
				if (arc > 23) {
					canvas.drawText(ratio + "%", cx, cy, mTextPaint);
				}
				fromArc += arc;
				pos++;
			}

			if (sliceArc >= 0 && startAngle >= 0) {
				mStrokePaint.setStrokeWidth(mSelectedStrokeWidth);
				// Brightens the slice colour by 42 per channel, capped at 255: a channel of 100
				// becomes 142, and one of 240 becomes 255.
				int color = mColors[mSelection % mColors.length];
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				r = r + 42;
				if (r > 255) {
					r = 255;
				}
				g = g + 42;
				if (g > 255) {
					g = 255;
				}
				b = b + 42;
				if (b > 255) {
					b = 255;
				}
				mStrokePaint.setColor(Color.rgb(r, g, b));
				// With useCenter false, only the outer rim of the selected slice is outlined.
				canvas.drawArc(oval, startAngle, sliceArc, false, mStrokePaint);
				// Restores the thin stroke so the next draw's slice outlines are unaffected.
				mStrokePaint.setStrokeWidth(mStrokeWidth);
				mStrokePaint.setColor(mStrokeColor);
			}

			// Draws a dark ring just inside the rim, over the slices.
			canvas.drawCircle(mCenterX, mCenterY, mRadius - 2, mCirclePaint);

			if (sliceArc >= 0 && startAngle >= 0) {
				// The bubble is drawn last so it sits on top; onTouchEvent has already set its
				// text and position.
				mBubble.drawBubble(canvas);
			}
		}
	}

	/**
	 * Draws one row per sorted entry, starting at top: a square in the slice colour and the name
	 * to its right, baselined at the square's bottom. Each row moves down by 1.5 box sizes.
	 */
	private void drawLegend(Canvas canvas, int top) {
		int boxSize = mBoxSize;
		int boxSizeInc = boxSize * 3 / 2;
		int pos = 0;
		int left = 0;

		Set<String> keysSet = mSortedMap.keySet();
		for (String name : keysSet) {
			mPaint.setColor(mColors[pos % mColors.length]);
			canvas.drawRect(left, top, left + boxSize, top + boxSize, mPaint);
			mLegendPaint.setTextAlign(Align.LEFT);
			canvas.drawText(name, left + boxSizeInc, top + boxSize, mLegendPaint);
			top = top + boxSizeInc;
			pos++;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is handled; returning false, as on a miss, means the view is not sent
		// the rest of that gesture.
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			// Every tap first clears the old selection, so a miss deselects.
			mSelection = -1;

			if (mCenterX < 0 || mCenterY < 0 || mRadius < 0) {
				invalidate();
				return false;
			}

			double xOffset = event.getX() - mCenterX;
			double yOffset = event.getY() - mCenterY;
			// atan2 takes x first here, so the angle is measured from the downward y axis. A tap
			// straight right gives π/2, which the conversion below turns into (450 − 90) % 360 = 0
			// degrees; a tap straight below gives 0, which becomes 90 degrees.
			double angle = Math.atan2(xOffset, yOffset);
			double dist = Math.sqrt(xOffset * xOffset + yOffset * yOffset);

			// Taps within 1 px of the centre or beyond the shrunk radius select nothing.
			if (dist < 1 || dist > mRadius) {
				invalidate();
				return false;
			}

			// convert to the drawing angle (clockwise from the positive x axis)
			angle = (450 - 180 * angle / Math.PI) % 360;

			int pos = 0;
			double sum = getSum();
			double previousEndAngle = 0;

			Set<String> namesSet = mSortedMap.keySet();
			for (String name : namesSet) {
				double value = mSortedMap.get(name);

				// Running end angle of each slice; the first slice whose end passes the tap angle
				// holds the tap. Values 3 and 1 end at 270 and 360, so a tap at 300 degrees picks
				// the second.
				double sliceEndAngle = 360 * value / sum;
				sliceEndAngle = sliceEndAngle + previousEndAngle;
				previousEndAngle = sliceEndAngle;

				double ratio = value / sum;
				ratio = 1000 * ratio;
				ratio = (int) ratio;
				ratio = ratio / 10;

				if (sliceEndAngle > angle) {
					mBubble.setTitle(name);
					mBubble.setSubtitle(formatValue(value) + " (" + ratio + " %)");
					mBubble.setPointerX(event.getX());
					mBubble.setPointerY(event.getY());
					// The bubble side follows the larger offset: a tap mostly right of centre sets
					// LEFT, mostly left sets RIGHT, mostly below sets TOP and mostly above sets
					// BOTTOM.
					if (Math.abs(xOffset) > Math.abs(yOffset)) {
						if (xOffset > 0) {
							mBubble.setPosition(Position.LEFT);
						} else {
							mBubble.setPosition(Position.RIGHT);
						}
					} else {
						if (yOffset > 0) {
							mBubble.setPosition(Position.TOP);
						} else {
							mBubble.setPosition(Position.BOTTOM);
						}
					}
					// Counts in the same sorted order onDraw uses, so the outline lands on this
					// slice.
					mSelection = pos;
					invalidate();
					return true;
				}
				pos++;
			}
			invalidate();
			return false;
		}
		return false;
	}

	/**
	 * Orders names by their value in mValueMap, largest first. Values within 0.001 fall back to
	 * name order (5.0 and 5.0004 sort by name), so distinct names never compare equal and the
	 * TreeMap keeps them all.
	 */
	class ValueComparator implements Comparator<String> {
		Map<String, Double> base;

		public ValueComparator(Map<String, Double> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent with
		// equals.
		public int compare(String a, String b) {
			double diff = base.get(a) - base.get(b);
			if (Math.abs(diff) < 0.001) {
				return a.compareTo(b);
			} else if (base.get(a) > base.get(b)) {
				return -1;
			} else {
				return 1;
			}
		}
	}
}
