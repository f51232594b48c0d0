/*
 * Draws a callout on a Canvas: a white rounded rectangle with a title and a bold subtitle, joined
 * by a small triangular pointer to the point (mPointerX, mPointerY). Position says on which side
 * of that point the rectangle sits. getBounds places the rectangle from the text measurements in
 * getWidth and getHeight, and drawBubble paints the rectangle, the text and then the pointer. All
 * sizes are given in dp and turned into pixels with the display density at construction. Title and
 * subtitle must be set before any measuring or drawing call, since each of those calls reads their
 * lengths.
 */
package cz.jalsalin.android.rem.free.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

public class Bubble {

	private static final String TAG = Bubble.class.getName();
	
	public enum Position{
		LEFT, RIGHT, TOP, BOTTOM
	}
	
	/**
	 * Scratch rectangle shared by every text measurement; each getTextBounds call overwrites it.
	 */
	private Rect mTextBounds = new Rect();
	private float mPointerX;
	private float mPointerY;
	private Position mPosition;
	private String mTitle;
	private String mSubtitle;
	
	/**
	 * Display density; it is assigned first in the constructor because every toPx call reads it.
	 */
	private float mDensity;
	
	/**
	 * Base width of the pointer triangle in pixels.
	 */
	private int mPointerWidht;
	private int mPointerHeight;
	private int mCornerRadius;
	private int mStrokeWidth;
	private int mTitleSize;
	private int mSubtitleSize;
	
	
	private TextPaint mTitlePaint;
	private TextPaint mSubtitlePaint;
	private Paint mFillPaint;
	private Paint mStrokePaint;
	
	
	private static final int DEFAULT_STROKE_WIDTH = 1;
	private static final int DEFAULT_TITLE_SIZE = 14;
	private static final int DEFAULT_SUBTITLE_SIZE = 13;
	
	public Bubble(Context context) {
		
		mDensity = context.getResources().getDisplayMetrics().density;
		
		mPointerWidht = toPx(10);
		mPointerHeight = toPx(10);
		mCornerRadius = toPx(5);
		
		mPosition = Position.BOTTOM;
		mPointerX = 0;
		mPointerY = 0;
		mStrokeWidth = toPx(DEFAULT_STROKE_WIDTH);
		
		mTitleSize = toPx(DEFAULT_TITLE_SIZE);
		mSubtitleSize = toPx(DEFAULT_SUBTITLE_SIZE);
		
		mTitlePaint = new TextPaint();
		mTitlePaint.setAntiAlias(true);
		mTitlePaint.setColor(Color.BLACK);
		mTitlePaint.setTextAlign(Align.LEFT);
		mTitlePaint.setTextSize(mTitleSize);
		
		mSubtitlePaint = new TextPaint();
		mSubtitlePaint.setAntiAlias(true);
		mSubtitlePaint.setColor(Color.BLACK);
		mSubtitlePaint.setTextAlign(Align.LEFT);
		mSubtitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		mSubtitlePaint.setTextSize(mSubtitleSize);
		
		mFillPaint = new Paint();
		mFillPaint.setAntiAlias(true);
		mFillPaint.setStyle(Style.FILL);
		mFillPaint.setColor(Color.WHITE);
		
		mStrokePaint = new Paint();
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setStyle(Style.STROKE);
		mStrokePaint.setColor(Color.BLACK);
		mStrokePaint.setStrokeWidth(mStrokeWidth);

		
	}

	public Position getPosition() {
		return mPosition;
	}

	public void setPosition(Position position) {
		this.mPosition = position;
	}

	public float getPointerX() {
		return mPointerX;
	}

	public void setPointerX(float pointerX) {
		this.mPointerX = pointerX;
	}

	public float getPointerY() {
		return mPointerY;
	}

	public void setPointerY(float pointerY) {
		this.mPointerY = pointerY;
	}
	
	/**
	 * Widest of the two text lines plus 8dp padding on each side; at density 2 with text widths
	 * 100 and 80 pixels, this gives 100 + 32 = 132.
	 */
	public float getWidth(){
		mTitlePaint.getTextBounds(mTitle, 0, mTitle.length(), mTextBounds);
		int titleWidth = mTextBounds.width();
		mSubtitlePaint.getTextBounds(mSubtitle, 0, mSubtitle.length(), mTextBounds);
		int subtitleWidth = mTextBounds.width();
		return Math.max(titleWidth, subtitleWidth) + toPx(16);
	}

	/**
	 * Both text heights plus 8dp above, between and below; at density 2 with heights 20 and 18,
	 * this gives 20 + 18 + 48 = 86.
	 */
	public float getHeight(){
		mTitlePaint.getTextBounds(mTitle, 0, mTitle.length(), mTextBounds);
		int titleHeight = mTextBounds.height();
		mSubtitlePaint.getTextBounds(mSubtitle, 0, mSubtitle.length(), mTextBounds);
		int subtitleHeight = mTextBounds.height();
		return titleHeight + subtitleHeight + toPx(8) * 3;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String value) {
		mSubtitle = value;
	}
	
	/**
	 * Converts dp to pixels, truncating: with density 1.5, toPx(5) gives 7.
	 */
	private int toPx(float dp){
		return (int) (mDensity * dp);
	}
	
	/**
	 * Places the rectangle so its edge facing the point lies one pointer length away from it,
	 * centred on the point along that edge. With the default BOTTOM, pointer (200, 100), density 1
	 * and width 132, left is 134 and top is 110.
	 */
	public RectF getBounds(){
		float left = 0;
		float top = 0;
		
		switch (mPosition) {
		case LEFT:
			left = mPointerX - (mPointerWidht + getWidth());
			top = mPointerY - (getHeight() / 2);
			break;
		case RIGHT:
			left = mPointerX + mPointerWidht;
			top = mPointerY - (getHeight() / 2);
			break;
		case TOP:
			left = mPointerX - (getWidth() / 2);
			top = mPointerY - (mPointerHeight + getHeight());
			break;
		case BOTTOM:
			left = mPointerX - (getWidth() / 2);
			top = mPointerY + mPointerHeight;
			break;
		default:
			left = 0;
			top = 0;
			break;
		}
		return new RectF(left, top, left + getWidth(), top + getHeight());
	}

	public void drawBubble(Canvas canvas) {
		// The title height is taken before getBounds, because getBounds re-measures both lines
		// into mTextBounds and leaves the subtitle's bounds there.
		mTitlePaint.getTextBounds(mTitle, 0, mTitle.length(), mTextBounds);
		int titleHeight = mTextBounds.height();
		RectF rect = getBounds();
		// Fill first, then outline, so the outline stays visible on top.
		canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, mFillPaint);
		canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, mStrokePaint);
		// The title baseline sits 8dp plus the title's own height below the top; the subtitle
		// baseline sits 8dp above the bottom.
		canvas.drawText(mTitle, rect.left + toPx(8), rect.top + toPx(8) + titleHeight, mTitlePaint);
		canvas.drawText(mSubtitle, rect.left + toPx(8), rect.bottom - toPx(8), mSubtitlePaint);
		// Drawn last so the pointer's fill paints over the rectangle's outline where they meet.
		drawPointer(canvas);
	}

	
	/**
	 * Builds a triangle from the tip at the pointer coordinates to two base corners. The base lies
	 * one stroke width inside the rectangle and is widened by one stroke width on each side, so
	 * the fill covers the outline segment under the pointer. Half widths use integer division,
	 * e.g. 15 / 2 = 7.
	 */
	private void drawPointer(Canvas canvas){
		float p1X = 0;
		float p1Y = 0;
		float p2X = 0;
		float p2Y = 0;
		switch (mPosition) {
		case LEFT:
			p1X = mPointerX - mPointerWidht - mStrokeWidth;
			p1Y = mPointerY - (mPointerHeight / 2) - mStrokeWidth;
			p2X = mPointerX - mPointerWidht - mStrokeWidth;
			p2Y = mPointerY + (mPointerHeight / 2) + mStrokeWidth;
			break;
		case RIGHT:
			p1X = mPointerX + mPointerWidht + mStrokeWidth;
			p1Y = mPointerY - (mPointerHeight / 2) - mStrokeWidth;
			p2X = mPointerX + mPointerWidht + mStrokeWidth;
			p2Y = mPointerY + (mPointerHeight / 2) + mStrokeWidth;
			break;
		case TOP:
			p1X = mPointerX - (mPointerWidht / 2) - mStrokeWidth;
			p1Y = mPointerY - mPointerHeight - mStrokeWidth;
			p2X = mPointerX + (mPointerWidht / 2) + mStrokeWidth;
			p2Y = mPointerY - mPointerHeight - mStrokeWidth;
			break;
		case BOTTOM:
			p1X = mPointerX - (mPointerWidht / 2) - mStrokeWidth;
			p1Y = mPointerY + mPointerHeight + mStrokeWidth;
			p2X = mPointerX + (mPointerWidht / 2) + mStrokeWidth;
			p2Y = mPointerY + mPointerHeight + mStrokeWidth;
			break;
		default:
			break;
		}
		// closed triangle for the fill, open one so the stroke does not cross the bubble edge
		Path fillPath = new Path();
		fillPath.moveTo(p1X, p1Y);
		fillPath.lineTo(mPointerX, mPointerY);
		fillPath.lineTo(p2X, p2Y);	
		fillPath.close();
		
		Path strokePath = new Path();
		strokePath.moveTo(p1X, p1Y);
		strokePath.lineTo(mPointerX, mPointerY);
		strokePath.lineTo(p2X, p2Y);
		
		canvas.drawPath(fillPath, mFillPaint);
		canvas.drawPath(strokePath, mStrokePaint);
	}
}
