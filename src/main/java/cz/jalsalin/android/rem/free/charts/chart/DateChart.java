/*
 * Plots a series of labelled values as a line of points over a filled area, with three horizontal
 * guide lines carrying value labels, date labels along the bottom and a bubble for a tapped point.
 * addData fills two parallel lists, and nothing is shown until redraw or another invalidation.
 * Each onDraw pass recomputes every point's screen position into mPointList. onTouchEvent
 * hit-tests against that list to set mSelection, and the next onDraw highlights that point and
 * fills the bubble from it. A tap can only select a point after at least one draw of the current
 * data.
 */
package cz.jalsalin.android.rem.free.charts.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cz.jalsalin.android.rem.free.charts.Bubble;
import cz.jalsalin.android.rem.free.charts.Bubble.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateChart extends View {

	public enum ChartGranularity {
		DAY,
		WEEK,
		MONTH;
	}
	
	/**
	 * mDates and mValues are parallel lists: index i in both is one point, and addData is the only
	 * place that grows them, keeping their lengths equal.
	 */
	private List<String> mDates;
	private List<Double> mValues;
	
	private boolean mShowDateLegend = true;

	private float mDensity;
	private Paint mPaint;
	private Paint mPolygonPaint;
	private TextPaint mTextPaint;
	private Paint mAxisPaint;
	private Paint mLinePaint;
	private Path mPath;
	/**
	 * Index of the selected point in the data lists, or -1 for none; onTouchEvent writes it and
	 * onDraw reads it.
	 */
	private int mSelection;

	/**
	 * Screen positions from the last onDraw, in data order; onTouchEvent tests taps against these,
	 * so they lag behind data added since that draw.
	 */
	private List<PointF> mPointList;

	private Bubble mBubble;
	
	//constants
	private static final int DEFAULT_TEXT_SIZE = 13;
	private static final int DEFAULT_AXIS_COLOR = Color.WHITE;
	private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
	private static final int DEFAULT_LINE_COLOR = Color.parseColor("#00597b");
	private static final int POINT_COLOR = Color.parseColor("#00698b");
	private static final int POINT_SELECTED_COLOR = Color.parseColor("#008b69");
	private static final int DEFAULT_POLYGON_COLOR = Color.parseColor("#090089bb");
	/**
	 * These sizes are in dp and are turned into pixels by toPx in init, e.g. a radius of 5 at
	 * density 2 becomes 10 px.
	 */
	private static final int DEFAULT_POINT_RADIUS = 5;
	private static final int DEFAULT_SELECTABLE_DISTANCE = 20;
	private static final int DEFAULT_LEFT_OFFSET = 5;
	private static final int DEFAULT_RIGHT_OFFSET = 5;
	private static final int DEFAULT_TOP_OFFSET = 24;
	private static final int DEFAULT_BOTTOM_OFFSET = 30;
	
	
	private int mPointRadius;
	private int mSelectableDistance;
	private int mTopOffset;
	private int mBottomOffset;
	private int mLeftOffset;
	private int mRightOffset;

	public DateChart(Context context) {
		super(context);
		init(context);
	}

	public DateChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DateChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Truncates toward zero after scaling, e.g. 13 at density 1.5 gives 19.5, stored as 19.
	 */
	private int toPx(float value) {
		return (int) (mDensity * value);
	}

	private void init(Context context) {

		// Must be read before any toPx call below, since toPx scales by this field.
		mDensity = context.getResources().getDisplayMetrics().density;

		mSelection = -1;
		mPath = new Path();

		mDates = new ArrayList<String>();
		mValues = new ArrayList<Double>();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Style.FILL);

		mPolygonPaint = new Paint();
		mPolygonPaint.setAntiAlias(true);
		mPolygonPaint.setStyle(Style.FILL);
		mPolygonPaint.setColor(DEFAULT_POLYGON_COLOR);

		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Align.LEFT);
		mTextPaint.setColor(DEFAULT_TEXT_COLOR);
		mTextPaint.setTextSize(toPx(DEFAULT_TEXT_SIZE));

		mAxisPaint = new Paint();
		mAxisPaint.setAntiAlias(true);
		mAxisPaint.setStyle(Style.STROKE);
		mAxisPaint.setStrokeWidth(1);
		mAxisPaint.setColor(DEFAULT_AXIS_COLOR);

		mPointList = new ArrayList<PointF>();

		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStyle(Style.STROKE);
		mLinePaint.setStrokeWidth(1);
		mLinePaint.setColor(DEFAULT_LINE_COLOR);

		mPointRadius = toPx(DEFAULT_POINT_RADIUS);
		mSelectableDistance = toPx(DEFAULT_SELECTABLE_DISTANCE);
		mLeftOffset = toPx(DEFAULT_LEFT_OFFSET);
		mRightOffset = toPx(DEFAULT_RIGHT_OFFSET);
		mTopOffset = toPx(DEFAULT_TOP_OFFSET);
		mBottomOffset = toPx(DEFAULT_BOTTOM_OFFSET);

		mBubble = new Bubble(context);
		// Placeholder text only; onDraw sets the title and subtitle from the selected point before
		// drawing the bubble.
		mBubble.setSubtitle("M");
		mBubble.setTitle("M");
	}

	/**
	 * Starts from -Double.MAX_VALUE so an all-negative series still returns its true maximum; an
	 * empty series returns 0. A null value in the list throws NullPointerException on unboxing.
	 */
	private double getMaxValue() {
		// Get the max value from the list
		double max = -Double.MAX_VALUE;
		if (this.isEmpty()) {
			max = 0;
		} else {
			for (Double v : mValues) {
				if (v > max) {
					max = v;
				}
			}
		}
		return max;
	}

	private double getMinValue() {
		// Get the minimum value from the list
		double min = Double.MAX_VALUE;
		if (this.isEmpty()) {
			min = 0;
		} else {
			for (Double v : mValues) {
				if (v < min) {
					min = v;
				}
			}
		}
		return min;
	}

	/**
	 * Resetting the selection keeps onDraw from indexing a point that no longer exists.
	 */
	public void clearData() {
		mDates.clear();
		mValues.clear();
		mSelection = -1;
		// A tap before the next draw must not select a point of the old data.
		mPointList.clear();
	}

	public void setShowDateLegend(boolean show) {
		mShowDateLegend = show;
	}

	public void redraw() {
		invalidate();
	}

	/**
	 * Does not invalidate, so several points can be added before one redraw call.
	 */
	public void addData(String label, Double value) {
		mDates.add(label);
		mValues.add(value);
	}

	private boolean isEmpty() {
		return mDates.isEmpty();
	}

	private int getSize() {
		return mDates.size();
	}

	protected String formatValue(double value) {
		return String.valueOf(value);
	}

	/**
	 * The int cast truncates toward zero at one decimal, e.g. 12.37 becomes 123 then 12.3, and
	 * -1.25 becomes -12 then -1.2.
	 */
	private double roundForVerticalLabel(double value) {		
		return ((int) (value*10))/10.0;		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draw a chart here
		// re-create path/points
		if (this.isEmpty()) {
		} else {
			mPointList.clear();
			mPath.reset();

			float height = this.getHeight();
			float width = this.getWidth();

			// Pixel height of the plot band between the top and bottom offsets, e.g. a height of
			// 300 px with offsets of 24 and 30 px leaves 246.
			float pointMaxY = height - mBottomOffset - mTopOffset;
			float pointMaxX = width - mLeftOffset - mRightOffset;

			double minValue = getMinValue();
			double maxValue = getMaxValue();

			// With all values equal, the minimum moves to 0 so the range equals the maximum and
			// the points sit on the top line; if they are all 0 the range stays 0 and the centred
			// branch below applies.
			if (minValue == maxValue) {
				minValue = 0; // equal highest and equal lowest point -> move
								// them then to bottom
			}

			double valueRange = maxValue - minValue;
			// draw the axis
			// top line
			
			

			canvas.drawLine(0, mTopOffset, width, mTopOffset, mAxisPaint);
			// The middle guide line is halfway down the plot band, matching the middle label drawn
			// below.
			canvas.drawLine(0, pointMaxY/2+mTopOffset, width, pointMaxY/2+mTopOffset, mAxisPaint);
			canvas.drawLine(0, height - mBottomOffset, width, height
					- mBottomOffset, mAxisPaint);

			mTextPaint.setTextAlign(Align.LEFT);
			// Each label is left-aligned at x 0 and sits 3 dp above its guide line.
			canvas.drawText(""+roundForVerticalLabel(maxValue), 0, mTopOffset - toPx(3), mTextPaint);
			canvas.drawText(""+roundForVerticalLabel((maxValue-minValue)/2+minValue), 0, mTopOffset+pointMaxY/2 - toPx(3), mTextPaint);
			canvas.drawText(""+roundForVerticalLabel(minValue), 0, height - mBottomOffset - toPx(3), mTextPaint);
			
			
			mTextPaint.setTextAlign(Align.RIGHT);
			
			
			
			// The fill path starts at the bottom line at x 0, runs through every point, then goes
			// to the bottom-right corner, and close() returns to the start, shading the area under
			// the line.
			mPath.moveTo(0, height - mBottomOffset);

			// line points
			for (int i = 0; i < getSize(); i++) {
				double value = mValues.get(i);
				float cX, cY;
				// A single point is centred. Otherwise points are spread evenly from the left
				// offset, e.g. a 190 px band with 3 points gives x = 5, 100 and 195 for a 5 px
				// offset.
				if (this.getSize() == 1) {
					// in the center
					cX = mLeftOffset + pointMaxX/2;
				} else {
					cX = mLeftOffset + pointMaxX / (this.getSize() - 1) * i;
				}

				if (valueRange == 0) {
					cY = mTopOffset + pointMaxY/2;
				} else {
					// Maps the minimum onto the bottom line and the maximum onto the top line,
					// e.g. min 0, max 10, value 5, top 24 and band 246 give 24 + 246 - 123 = 147.
					cY = (float) (mTopOffset + pointMaxY - (value - minValue)
							/ valueRange * pointMaxY);
				}

				mPaint.setColor(POINT_COLOR);

				canvas.drawCircle(cX, cY, mPointRadius, mPaint);

				mPath.lineTo(cX, cY);

				mPointList.add(new PointF(cX, cY));
			}

			mPath.lineTo(width, height - mBottomOffset);

			mPath.close();

			// The area is filled only when the maximum is above a tiny positive threshold, so a
			// series whose values are all zero or below gets no fill.
			if (maxValue > 0.00000001) {
				// paint the polygon only when the max value is above zero
				canvas.drawPath(mPath, mPolygonPaint);
			}

			// line strokes
			for (int i = 0; i < getSize(); i++) {
				// Each segment joins point i to point i + 1, so the last point draws no segment.
				if (i < getSize() - 1) {
					canvas.drawLine(mPointList.get(i).x, mPointList.get(i).y,
							mPointList.get(i + 1).x, mPointList.get(i + 1).y,
							mLinePaint);
				}

				// points
				if (i == mSelection) {
					// The paint colour is set on every point, so the selection colour never
					// carries over to the next point.
					mPaint.setColor(POINT_SELECTED_COLOR);
				} else {
					mPaint.setColor(POINT_COLOR);
				}

				canvas.drawCircle(mPointList.get(i).x, mPointList.get(i).y,
						mPointRadius, mPaint);
			}

			// horizontal legend
			// max 3 values - start, middle, end
			if (mShowDateLegend) {
				int textBottomOffset = toPx(1);
				// At most three date labels are drawn. An odd count shows first, middle and last,
				// e.g. 5 labels show indexes 0, 2 and 4; an even count shows only the first and
				// last.
				if (this.getSize() == 1) {
					mTextPaint.setTextAlign(Align.CENTER);
					canvas.drawText(mDates.get(0), width / 2, height
							- textBottomOffset, mTextPaint);
				} else if (this.getSize() % 2 == 1) {
					// odd number of values
					// first value = middle, to keep it in the center of chart
					mTextPaint.setTextAlign(Align.CENTER);
					canvas.drawText(mDates.get((getSize() - 1) / 2), width / 2,
							height - textBottomOffset, mTextPaint);
					mTextPaint.setTextAlign(Align.LEFT);
					canvas.drawText(mDates.get(0), 0, height
							- textBottomOffset, mTextPaint);
					mTextPaint.setTextAlign(Align.RIGHT);
					canvas.drawText(mDates.get(getSize() - 1), width, height
							- textBottomOffset, mTextPaint);
				} else if (this.getSize() % 2 == 0) {
					// even number of values
					// do not show the middle value
					mTextPaint.setTextAlign(Align.LEFT);
					canvas.drawText(mDates.get(0), 0, height
							- textBottomOffset, mTextPaint);
					mTextPaint.setTextAlign(Align.RIGHT);
					canvas.drawText(mDates.get(getSize() - 1), width, height
							- textBottomOffset, mTextPaint);
				}
			}

			// selected value
			if (mSelection > -1) {
				// mSelection must index the current lists; clearData sets it back to -1 so this
				// block is skipped after the data is cleared.
				mBubble.setTitle(mDates.get(mSelection));
				mBubble.setSubtitle(formatValue(mValues.get(mSelection)));

				PointF p = mPointList.get(mSelection);

				// A point closer than half a bubble width to either edge puts the bubble beside
				// it; otherwise it goes above or below, offset by the point radius so its pointer
				// touches the circle's edge.
				if (p.x < mBubble.getWidth() / 2) {
					// too close to the left edge - bubble on the right
					mBubble.setPosition(Position.RIGHT);
					mBubble.setPointerX(p.x + mPointRadius);
					mBubble.setPointerY(p.y);
				} else if (p.x > width - mBubble.getWidth() / 2) {
					// too close to the right edge - bubble on the left
					mBubble.setPosition(Position.LEFT);
					mBubble.setPointerX(p.x - mPointRadius);
					mBubble.setPointerY(p.y);
				} else {
					// Screen y grows downward, so a y below the middle line means the point is in
					// the lower half.
					if (p.y > mTopOffset + pointMaxY /2) {
						// point in the lower half - bubble above it
						mBubble.setPosition(Position.TOP);
						mBubble.setPointerX(p.x);
						mBubble.setPointerY(p.y - mPointRadius);
					} else {
						// point in the upper half - bubble below it
						mBubble.setPosition(Position.BOTTOM);
						mBubble.setPointerX(p.x);
						mBubble.setPointerY(p.y + mPointRadius);
					}
				}
				mBubble.drawBubble(canvas);
			}

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is handled. Each press first clears the selection, so a press far from
		// every point removes the highlight and returns false, leaving the event unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mSelection = -1;
			// Get the closest point to this event
			int index = 0;

			Map<Integer, Double> distMap = new HashMap<Integer, Double>();

			// sizes are the same
			for (PointF point : mPointList) {
				// calculate the distance from the click
				float dX = event.getX() - point.x;
				float dY = event.getY() - point.y;

				// Euclidean distance, e.g. dX 12 and dY 16 give 20, which is accepted at density 1
				// because the test uses <=.
				double dist = Math.sqrt(dX * dX + dY * dY);

				if (dist <= this.mSelectableDistance) {
					// Only points within the selectable distance are kept, keyed by their index in
					// mPointList.
					distMap.put(index, dist);
				}
				index++;
			}

			// find closest

			if (!distMap.isEmpty()) {
				double min = Double.MAX_VALUE;
				int minIndex = 0;

				// HashMap key order is unspecified, and the strict < keeps the first key met, so
				// which of two equally close points wins depends on that order.
				for (Integer i : distMap.keySet()) {
					double v = distMap.get(i);
					if (v < min) {
						min = v;
						minIndex = i;
					}
				}

				mSelection = minIndex;

				// Invalidating makes onDraw draw the new highlight and bubble.
				this.invalidate();
				return true;
			} else {
				this.invalidate();
				return false;
			}

		} else {
			return false;
		}
	}

}
