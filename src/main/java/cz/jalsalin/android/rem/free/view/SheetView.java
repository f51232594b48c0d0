/*
 * Draws a shopping sheet as a tally board and turns swipes on its rows into item additions and
 * removals. Each item gets a row with its display name, an optional count label and one slanted
 * stroke per unit; rows wrap when the strokes reach the right padding. Below the rows it draws the
 * formatted total and an optional tip line, pinned to the bottom when the content is shorter than
 * the parent. getRequiredSheetHeight and onDraw run the same layout arithmetic, and the first also
 * fills rowItemMapping, which onTouch uses to turn a touch position into an item. setSheet must be
 * called before the view is measured or drawn, and refreshSheet(true) re-runs that layout after
 * the data or preferences change.
 */
package cz.jalsalin.android.rem.free.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import cz.jalsalin.android.rem.free.MyApplication;
import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.charts.Bubble;
import cz.jalsalin.android.rem.free.dialog.TipDialog;
import cz.jalsalin.android.rem.free.model.Item;
import cz.jalsalin.android.rem.free.model.Place;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DateHandler;
import cz.jalsalin.android.rem.free.util.EnvironmentHandler;
import cz.jalsalin.android.rem.free.util.PrefConstants;
import cz.jalsalin.android.rem.free.util.TipHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet view
 */
public class SheetView extends View implements View.OnTouchListener
{
	private static final String TAG = SheetView.class.getName();
	
	private static final int TIP_TEXT_SIZE = 12;
	private static final int PADDING_LEFT = 15;		// must be >= SWYPE_ICON_WIDTH
	private static final int PADDING_RIGHT = 15;
	private static final int UNDER_SPENDING_SPACE = 20;
	private static final int ABOVE_SPENDING_LINE_SPACE = 5;
	private static final int ABOVE_SPENDING_SPACE = 10;
	private static final int ABOVE_TIP_SPACE = 10;
	private static final int BEFORE_LINE_SPACE = 10;
	
	/**
	 * Horizontal drag distance in dp, scaled by toPx, that a finger must travel past the
	 * touch-down point before a swipe counts as plus or minus.
	 */
	private static final int SWYPE_SENSITIVITY = 50;		
	private static final int SWYPE_ICON_WIDTH = 10;		// must be <= PADDING_LEFT
	/**
	 * Swipe state codes: SWYPE_NONE is set on touch down, so a tap or a short drag changes nothing
	 * on release.
	 */
	private static final int SWYPE_MINUS = 2;
	private static final int SWYPE_PLUS = 1;
	private static final int SWYPE_NONE = 3;

	/**
	 * Sizes in dp; every use passes them through toPx, so the drawn size follows screen density.
	 */
	private static float ITEM_LINE_STROKE_WIDTH = 4;
	private static float ITEM_TEXT_STROKE_WIDTH = 4;
	private static float ITEM_TEXT_SIZE = 30;
	private static float ITEM_COUNT_TEXT_SIZE = 14;
	private static float ITEM_SKEW = 2;
	private static float ITEM_HEIGHT = 40;
	private static float ITEM_HEIGHT_SPACE = 60;
	private static float ITEM_WIDTH_SPACE = 20;
	
	// Title constants
    private static float PLACE_HEIGHT = 35;
    private static float NAME_HEIGHT = 25;
    private static float DATE_HEIGHT = 20;
	private static final int UNDER_TITLE_SPACE = 15;
	private static final int ABOVE_TITLE_SPACE = 10;
	private static final int BETWEEN_TITLE_SPACE = 5;


	/**
	 * Theme colors, all reloaded by setDesign from color resources named after the active theme.
	 */
	private int mDateTextColor;
	private int mNameTextColor;
	private int mPlaceTextColor;
	private int mPriceTextColor;
	private int mPriceLineColor;
	private int mSwypeIconColor;
	private int mItemTextColor;
	private int mItemTextSwypeColor;
	private int mItemLineSwypeColor;
	private int mItemLineColor;
	
	
	/**
	 * Scratch path and bounds rect shared by measuring and drawing, reused on each call to avoid
	 * allocation; they carry no state between calls.
	 */
	private Path mTmpPath = new Path();
	private Rect mTmpRect = new Rect();
	private TextPaint itemTextPaint;
	private TextPaint itemCountTextPaint;
	private Paint itemLinePaint;
	private Paint swypeIconPaint;
	private TextPaint priceTextPaint;
	private TextPaint tipTextPaint;
	private Paint priceLinePaint;
	private TextPaint titleTextPaint;
	private float mDensity;
	
	private Sheet mSheet;
	private Place mPlace;
	/**
	 * One entry per drawn row, in drawing order; an item whose strokes wrap appears once for each
	 * row it takes, so a row index from a touch maps straight to its item.
	 */
	private List<Item> rowItemMapping;
	
	/**
	 * Index into rowItemMapping of the row being swiped, or -1 when no row is selected.
	 */
	private int mSelectedRow = -1;
	private int mStartX;
	private int mStartY;
	private int mMoveX;
	private int mMoveY;
	private int mSwypeType = SWYPE_PLUS;
	private boolean mSwyping = false;
	private boolean mShowPlace = false;
	private boolean mShowDate = false;
	private boolean mShowName = false;
	private boolean mShowItemCount = false;
	private boolean mShowSign = true;
	private String mTipDisplayType;
	private String mTipString;
	
	/**
	 * Parent height, cached after the first nonzero read; it sets the minimum sheet height so the
	 * total sits at the bottom of the screen.
	 */
	private int mWindowHeight = 0;
	private int mSheetHeight = 0;
	private Context mContext;
	private EnvironmentHandler mEnvironmentHandler;
	
	private int mTipAreaTop = -1;
	private TipDialog.onTipChangeListener mOnTipChangeListener;
	
	private long mLastTouchTime = 0;
	private Bubble mBubble;
	private boolean mShowBubble = false;
	
	/**
	 * Constructor
	 * @param context
	 */
	public SheetView(Context context)
	{
		// mContext must be assigned before init, which reads strings and preferences through it.
		super(context);
		setOnTouchListener(this);
		mContext = context;
		rowItemMapping = new ArrayList<Item>();
		mEnvironmentHandler = new EnvironmentHandler(context);
		init();
	}

	public SheetView(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
		setOnTouchListener(this);
		mContext = context;
		rowItemMapping = new ArrayList<Item>();
		mEnvironmentHandler = new EnvironmentHandler(context);
		init();
    }
	
	public void setOnTipChangeListener(TipDialog.onTipChangeListener onTipChangeListener)
	{
		mOnTipChangeListener = onTipChangeListener;
	}
	
	private void init() 
	{
		// Density is read first because every later paint size goes through toPx, which multiplies
		// by it.
		mDensity = MyApplication.getInstance().getAppContext().getResources().getDisplayMetrics().density;
		mBubble = new Bubble(mContext);
		mTipString = mContext.getString(R.string.sheet_tip);
		
		// itemTextPaint
		itemTextPaint = new TextPaint();
		itemTextPaint.setAntiAlias(true);
		itemTextPaint.setStrokeWidth(getItemTextStrokeWidth());
		itemTextPaint.setTextSize(getItemTextSize());

		// itemCountPaint
		itemCountTextPaint = new TextPaint();
		itemCountTextPaint.setAntiAlias(true);
		itemCountTextPaint.setStrokeWidth(getItemTextStrokeWidth());
		itemCountTextPaint.setTextSize(getItemCountTextSize());
		
		// itemLinePaint
		itemLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemLinePaint.setAntiAlias(true);
		itemLinePaint.setStrokeWidth(getItemLineStrokeWidth());
		itemLinePaint.setStrokeJoin(Paint.Join.ROUND);
		itemLinePaint.setStrokeCap(Paint.Cap.ROUND);
		itemLinePaint.setStyle(Paint.Style.STROKE);
		
		// swypeIconPaint
		swypeIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		swypeIconPaint.setAntiAlias(true);
		swypeIconPaint.setStrokeWidth(getItemLineStrokeWidth());
		swypeIconPaint.setStrokeJoin(Paint.Join.ROUND);
		swypeIconPaint.setStrokeCap(Paint.Cap.ROUND);
		swypeIconPaint.setStyle(Paint.Style.STROKE);		
		
		// priceTextPaint
		priceTextPaint = new TextPaint();
		priceTextPaint.setAntiAlias(true);
		priceTextPaint.setStrokeWidth(getItemTextStrokeWidth());
		priceTextPaint.setTextSize(getItemTextSize());
		
		// tipTextPaint
		tipTextPaint = new TextPaint();
		tipTextPaint.setAntiAlias(true);
		tipTextPaint.setTextSize(toPx(TIP_TEXT_SIZE));

		// linePriceTextPaint
		priceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		priceLinePaint.setAntiAlias(true);
		priceLinePaint.setStrokeWidth(getItemLineStrokeWidth());
		priceLinePaint.setStrokeJoin(Paint.Join.ROUND);
		priceLinePaint.setStrokeCap(Paint.Cap.ROUND);
		priceLinePaint.setStyle(Paint.Style.STROKE);

		// titleTextPaint
		titleTextPaint = new TextPaint();
		titleTextPaint.setAntiAlias(true);
		titleTextPaint.setTypeface(Typeface.SANS_SERIF);
		
		// Called last because it colors swypeIconPaint, which must already exist.
		refreshDesign();
	}

	/**
	 * Refresh design of Sheet
	 */
	public void refreshDesign()
	{
		// load theme
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Preferences are re-read on each call, so toggling title parts or the tip mode takes
		// effect on the next refreshDesign.
		mShowName = prefs.getBoolean(PrefConstants.SHEET_SHOW_NAME, PrefConstants.DEFAULT_SHEET_SHOW_NAME);
		mShowPlace = prefs.getBoolean(PrefConstants.SHEET_SHOW_PLACE, PrefConstants.DEFAULT_SHEET_SHOW_PLACE);
		mShowDate = prefs.getBoolean(PrefConstants.SHEET_SHOW_DATE, PrefConstants.DEFAULT_SHEET_SHOW_DATE);
		mShowItemCount = prefs.getBoolean(PrefConstants.SHEET_SHOW_ITEM_COUNT, PrefConstants.DEFAULT_SHEET_SHOW_ITEM_COUNT);
		mShowSign = prefs.getBoolean(PrefConstants.SHOW_CURRENCY_SIGN, PrefConstants.DEFAULT_SHOW_CURRENCY_SIGN);
		mTipDisplayType = prefs.getString(PrefConstants.TIP_DISPLAY_TYPE, PrefConstants.DEFAULT_TIP_DISPLAY_TYPE);
		String theme = prefs.getString(PrefConstants.SHEET_THEME, PrefConstants.DEFAULT_SHEET_THEME);
		// A theme value that matches no branch leaves the background and all colors as they were,
		// which on the first call means unset.
		if(theme.equals(PrefConstants.THEME_PAPER))
		{
			setBackgroundResource(R.drawable.theme_linepaper);
            setDesign(PrefConstants.THEME_PAPER);		    
		}
		else if (theme.equals(PrefConstants.THEME_WHITE_PAPER))
		{
            setBackgroundResource(R.drawable.theme_whitepaper);
            setDesign(PrefConstants.THEME_WHITE_PAPER);                    
		}
		else if (theme.equals(PrefConstants.THEME_DARK))
		{
            setBackgroundColor(mContext.getResources().getColor(R.color.sheet_dark_background));
            setDesign(PrefConstants.THEME_DARK);                    
		}
		else if (theme.equals(PrefConstants.THEME_LIGHT))
		{
            setBackgroundColor(mContext.getResources().getColor(R.color.sheet_light_background));
            setDesign(PrefConstants.THEME_LIGHT);                    
		}
		else if (theme.equals(PrefConstants.THEME_NOTEBOOK))
		{
            setBackgroundResource(R.drawable.theme_notebook);
            setDesign(PrefConstants.THEME_NOTEBOOK);                    
		}
		else if (theme.equals(PrefConstants.THEME_GREEN_BLACKBOARD))
		{
            setBackgroundResource(R.drawable.theme_greenboard);
            setDesign(PrefConstants.THEME_GREEN_BLACKBOARD);                    
		}
		else if(theme.equals(PrefConstants.THEME_DARK_BLACKBOARD))
		{
			setBackgroundResource(R.drawable.theme_blackboard);
			setDesign(PrefConstants.THEME_DARK_BLACKBOARD);
		}
		
		// Only the swipe icon paint is colored here; the item, price and title paints get their
		// colors on each draw.
		swypeIconPaint.setColor(mSwypeIconColor);

		// refresh sheet if needed
		if(mSheet != null)
		{
		    // Title and count toggles change the row heights, so the height and row mapping are
		    // rebuilt, not just redrawn.
		    refreshSheet(true);
		}
	}

	private int getColor(String theme, String name)
	{
        // Builds a color resource name from the theme and the role, e.g. theme "dark" and role
        // "itemLine" give "sheet_dark_itemLine"; each theme needs all ten such colors, since
        // getColor throws Resources.NotFoundException when getIdentifier finds none and returns 0.
        return mContext.getResources().getColor(mContext.getResources().getIdentifier("sheet_" + theme + "_" + name, "color", mContext.getPackageName()));	    
	}	

	private void setDesign(String theme)
	{
        mItemLineColor = getColor(theme, "itemLine");
        mItemTextColor = getColor(theme, "itemText");
        mItemLineSwypeColor = getColor(theme, "itemLineSwype");
        mItemTextSwypeColor = getColor(theme, "itemTextSwype");
        mSwypeIconColor = getColor(theme, "swypeIcon");
        mPriceLineColor = getColor(theme, "priceLine");
        mPriceTextColor = getColor(theme, "priceText");

        mPlaceTextColor = getColor(theme, "placeText");
        mNameTextColor = getColor(theme, "nameText");
        mDateTextColor = getColor(theme, "dateText");
	}
	
	/**
	 *  Refresh sheet with or without recalculation 
	 * @param recalculateHeight
	 */
	public void refreshSheet(boolean recalculateHeight)
	{
		// Recalculation also rebuilds rowItemMapping, so after items are added or removed it must
		// be true or touches may map to stale rows.
		if(recalculateHeight)
		{
			recalcutaleSheetHeight();
		}
		invalidate();
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width comes from the parent's spec, while the height spec is ignored and replaced by the
		// content height, which needs mSheet and mPlace to be set.
		int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getRequiredSheetHeight(); 

        setMeasuredDimension(width, height); 
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The first measure ran before the width and the scroll view's height were known, so the
		// rows and the total are measured again once the width is set.
		if(w != oldw)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					refreshSheet(true);
				}
			});
		}
	}
	
	private int calculateWindowHeight()
	{
		// The parent must be a ScrollView or the cast throws; a height of 0, as before the parent
		// is laid out, is not cached and is read again next time.
		if(mWindowHeight == 0)
		{
			ScrollView parent = (ScrollView)getParent();
			mWindowHeight = parent.getHeight();
		}
		return mWindowHeight; 
	}
	
	private float getItemLineStrokeWidth()
	{
		return toPx(ITEM_LINE_STROKE_WIDTH);
	}
	
	private float getItemTextStrokeWidth()
	{
		return toPx(ITEM_TEXT_STROKE_WIDTH);
	}
	
	private float getItemTextSize()
	{
		return toPx(ITEM_TEXT_SIZE);
	}
	
	private float getItemCountTextSize()
	{
		return toPx(ITEM_COUNT_TEXT_SIZE);
	}
	
	private float toDp(float value)
	{
		return mDensity / value;
	}
	
	/**
	 * Truncates toward zero, e.g. 15 dp at density 1.5 gives 22.5, which becomes 22 px.
	 */
	private int toPx(float value)
	{
		return (int)(mDensity * value);
	}
	
	/**
	 * Set sheet data
	 * @param sheet
	 * @param place 
	 */
	public void setSheet(Sheet sheet, Place place)
	{
		// Only stores the data; the caller must follow with refreshSheet(true) to size the view
		// and build the row mapping.
		mSheet = sheet;
		mPlace = place;
	}
	
	private void recalcutaleSheetHeight()
	{
		mSheetHeight = getRequiredSheetHeight();
		// Replaces the layout params with full width and the computed height, which makes the
		// parent lay the view out again.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, mSheetHeight));		
	}

	private String getItemCountString(int itemCount)
	{
		return itemCount + "x";
	}
	
	/**
	 * Returns required height of sheet regarding shown data
	 * @return height of sheet
	 */
	private int getRequiredSheetHeight()
	{
		// The mapping is rebuilt from scratch on each measure, in the same row order onDraw uses.
		rowItemMapping.clear();
		
		int itemBoxWidth = toPx(ITEM_WIDTH_SPACE);
		int itemBoxHeight = toPx(ITEM_HEIGHT);
		int rowSpace = toPx(ITEM_HEIGHT_SPACE);
		
		int paddingLeft = toPx(PADDING_LEFT);
		int paddingRight = toPx(PADDING_RIGHT);
		int underSpendingSpace = toPx(UNDER_SPENDING_SPACE);
		int aboveSpendingSpace = toPx(ABOVE_SPENDING_SPACE);
		int aboveSpendingLineSpace = toPx(ABOVE_SPENDING_LINE_SPACE);
		int aboveTipSpace = toPx(ABOVE_TIP_SPACE);
		
		// Depends on getWidth(), which is 0 before the first layout; onSizeChanged measures again
		// once it is known.
		int maxRowWidth = getWidth() - (paddingLeft + paddingRight);
		int splitY = -1;
		int textWidth = 0;

		int titleHeight = getTitleHeight();
		int requiredHeight = titleHeight;
		
		for(Item item : mSheet.getItemList())
		{
			// splitY counts rows from 0; each item starts a new row and each wrap adds one more.
			splitY++;
			rowItemMapping.add(item);

			// text name
			itemTextPaint.getTextBounds(item.getDisplayName(), 0, item.getDisplayName().length(), mTmpRect);
			// textWidth follows the same x position that onDraw keeps in textX: name width, a gap,
			// the optional count label, another gap.
			textWidth = mTmpRect.width() + toPx(BEFORE_LINE_SPACE);
			
			// item count text
			if(mShowItemCount)
			{
				String itemCount = getItemCountString(mSheet.getNumberOfItem(item));
				itemCountTextPaint.getTextBounds(itemCount, 0, itemCount.length(), mTmpRect);
				textWidth += mTmpRect.width();
			}
			
			textWidth += toPx(BEFORE_LINE_SPACE);

			for(int i=0; i< mSheet.getNumberOfItem(item); i++)
			{
				if(i > 0)
				{
					textWidth += itemBoxWidth;
				}
				// Example at density 1 with width 320: maxRowWidth is 290; a 100 px name gives 120
				// for the first stroke, each later stroke adds 20, and the tenth stroke at 300
				// wraps to x 20 on a new row.
				if(textWidth > maxRowWidth)
				{
					// Wraps exactly as onDraw does, so rowItemMapping rows match the drawn rows.
					textWidth = itemBoxWidth;
					splitY++;
					rowItemMapping.add(item);
				}
				
				// Example at density 1 with titleHeight 10: row 0 has top 10 + (60 - 40) / 2 = 20
				// and bottom 80, which becomes the height so far.
				int top = splitY * rowSpace + titleHeight + (rowSpace - itemBoxHeight) / 2;
				int bottom = top + rowSpace;
				requiredHeight = bottom;
			}
		}

		// spending
		String spendingText = CurrencyHandler.getFormattedPrice(mSheet.getTotalPrice(), mPlace.getCurrency(), mShowSign);
		priceTextPaint.getTextBounds(spendingText, 0, spendingText.length(), mTmpRect);
		int amountTextHeight = mTmpRect.height();
		// Adds the total block: the gaps above the text and line, the gap under the line, the
		// stroke width and the measured text height, all stacked below the last row.
		requiredHeight += aboveSpendingSpace + aboveSpendingLineSpace + underSpendingSpace + (getItemLineStrokeWidth() + amountTextHeight);
		
		// tip
		if(mTipDisplayType.equals(TipHandler.DISPLAY_TYPE_ALWAYS) || (mTipDisplayType.equals(TipHandler.DISPLAY_TYPE_NONZERO_ONLY) && mSheet.getTipAmount() > 0))
		{
		    // Height is measured on the same tip text onDraw draws, so both sums agree.
		    String tipText = getTipText();
		    tipTextPaint.getTextBounds(tipText, 0, tipText.length(), mTmpRect);
		    amountTextHeight = mTmpRect.height();
		    requiredHeight += aboveTipSpace + amountTextHeight;
		}
		
		// Short content is stretched to the parent height, matching the floor applied in onDraw.
		if(requiredHeight < calculateWindowHeight())
		{
			requiredHeight = calculateWindowHeight();
		}
		
		return requiredHeight;
	}

	private String getTipText()
	{
	    // Gives the base price, the tip percentage, the tip label and the tip amount in brackets,
	    // with prices formatted in the place's currency and the sign preference.
	    return CurrencyHandler.getFormattedPrice(mSheet.getBasePrice(), mPlace.getCurrency(), mShowSign) + " + " + TipHandler.getFormattedTipNoSpace(mSheet.getTipPercentage()) + " " + mTipString + " (" + CurrencyHandler.getFormattedPrice(mSheet.getTipAmount(), mPlace.getCurrency(), mShowSign) + ")";
	}
	
	private int getTitleHeight()
	{
		// Example at density 2 with date, name and place all shown: 20 + 50 + 60 + 80 + 30 = 240
		// px; with all three hidden only the 20 px top gap remains.
		float titleHeight = toPx(ABOVE_TITLE_SPACE);
		
		if(mShowDate)
		{
			titleHeight += toPx(DATE_HEIGHT + BETWEEN_TITLE_SPACE);
		}
		if(mShowName)
		{
			titleHeight += toPx(NAME_HEIGHT + BETWEEN_TITLE_SPACE);
		}
		if(mShowPlace)
		{
			titleHeight += toPx(PLACE_HEIGHT + BETWEEN_TITLE_SPACE);
		}
		if(mShowDate || mShowPlace || mShowName)
		{
			titleHeight += toPx(UNDER_TITLE_SPACE);			
		}
		return (int)titleHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
	  // Nothing is drawn until setSheet has supplied data.
	  if(mSheet == null)
	  {
	  	return;
	  }
	  
	  int itemSkew = toPx(ITEM_SKEW);
	  int itemBoxWidth = toPx(ITEM_WIDTH_SPACE);
	  int itemBoxHeight = toPx(ITEM_HEIGHT);
	  int rowSpace = toPx(ITEM_HEIGHT_SPACE);
	  
	  int paddingLeft = toPx(PADDING_LEFT);
	  int paddingRight = toPx(PADDING_RIGHT);
	  int underSpendingSpace = toPx(UNDER_SPENDING_SPACE);
	  int aboveSpendingSpace = toPx(ABOVE_SPENDING_SPACE);
	  int aboveTipSpace = toPx(ABOVE_TIP_SPACE);
	  int aboveSpendingLineSpace = toPx(ABOVE_SPENDING_LINE_SPACE);

	  int maxRowWidth = getWidth() - (paddingLeft + paddingRight);
	  int fullWidth = getWidth();
	  
	  int splitY = -1;
	  int textX = 0;
	  int textY = 0;
	  int maxHeight = 0;
	  
	  // Each title part moves the baseline down by its own height plus the gap and is drawn at
	  // that baseline; the sum equals getTitleHeight, though the parts are added in a different
	  // order there.
	  int titlePos = 0;
	  titlePos += toPx(ABOVE_TITLE_SPACE);
	  if(mShowPlace)
	  {
		  titlePos = titlePos + toPx(PLACE_HEIGHT + BETWEEN_TITLE_SPACE);
		  titleTextPaint.setTextSize(toPx(PLACE_HEIGHT));
		  titleTextPaint.setColor(mPlaceTextColor);
		  titleTextPaint.getTextBounds(mPlace.getName(), 0, mPlace.getName().length(), mTmpRect);
		  // Centers the text across the full width, padding included.
		  int x = (fullWidth - mTmpRect.width()) / 2;
		  canvas.drawText(mPlace.getName(), x, titlePos, titleTextPaint);
	  }
	  if(mShowName)
	  {
		  titlePos = titlePos + toPx(NAME_HEIGHT + BETWEEN_TITLE_SPACE);
		  titleTextPaint.setTextSize(toPx(NAME_HEIGHT));
		  titleTextPaint.setColor(mNameTextColor);
		  titleTextPaint.getTextBounds(mSheet.getName(), 0, mSheet.getName().length(), mTmpRect);
		  int x = (fullWidth - mTmpRect.width()) / 2;
		  canvas.drawText(mSheet.getName(), x, titlePos, titleTextPaint);		  
	  }
	  if(mShowDate)
	  {
		  titlePos = titlePos + toPx(DATE_HEIGHT + BETWEEN_TITLE_SPACE);
		  titleTextPaint.setTextSize(toPx(DATE_HEIGHT));
		  titleTextPaint.setColor(mDateTextColor);
		  String formattedDate = DateHandler.getFormattedDate(mContext, mSheet.getCreated());
		  titleTextPaint.getTextBounds(formattedDate, 0, formattedDate.length(), mTmpRect);
		  int x = (fullWidth - mTmpRect.width()) / 2;
		  canvas.drawText(formattedDate, x, titlePos, titleTextPaint);		  
	  }

	  int titleHeight = getTitleHeight(); 
	  
	  for(Item item : mSheet.getItemList())
	  {
		splitY++;
		// Compares items, not row indexes, so every wrapped row of the swiped item is highlighted,
		// since rowItemMapping repeats that item once per row.
		boolean isSelected = mSelectedRow > -1 && rowItemMapping.size() >= mSelectedRow + 1 && rowItemMapping.get(mSelectedRow).equals(item);
		
		// text name
		itemTextPaint.getTextBounds(item.getDisplayName(), 0, item.getDisplayName().length(), mTmpRect); 		
		textX = mTmpRect.width() + toPx(BEFORE_LINE_SPACE);

		if(isSelected)
		{
			// for swyping
			itemLinePaint.setColor(mItemLineSwypeColor);
			itemTextPaint.setColor(mItemTextSwypeColor);
			itemCountTextPaint.setColor(mItemTextSwypeColor);
		}
		else
		{
			itemLinePaint.setColor(mItemLineColor);
			itemTextPaint.setColor(mItemTextColor);
			itemCountTextPaint.setColor(mItemTextColor);
		}
		
		int textSize = (int)itemTextPaint.getTextSize();
		// Adds the text size to the row's box top to get a baseline, so the text sits inside the
		// box area.
		textY = splitY * rowSpace + titleHeight + (rowSpace - itemBoxHeight) / 2 + textSize;
		canvas.drawText(item.getDisplayName(), paddingLeft, textY, itemTextPaint);
		
		// text count
		if(mShowItemCount)
		{
			textSize = (int)itemCountTextPaint.getTextSize();
			textY = splitY * rowSpace + titleHeight + (rowSpace - itemBoxHeight) / 2 + textSize;
			String itemCount = getItemCountString(mSheet.getNumberOfItem(item));
			canvas.drawText(itemCount, paddingLeft + textX, textY, itemCountTextPaint);
			itemCountTextPaint.getTextBounds(itemCount, 0, itemCount.length(), mTmpRect);
			textX += mTmpRect.width();
		}
		
		textX += toPx(BEFORE_LINE_SPACE);
		
		int iconHalfWidth;
		
		// draw +- sign if row is selected
		if(isSelected && mSwypeType != SWYPE_NONE)
		{
			// SWYPE_ICON_WIDTH / 2 is integer division, giving 5 dp; the icon spans from
			// paddingLeft minus the full width up to paddingLeft, which stays on screen only while
			// PADDING_LEFT is at least SWYPE_ICON_WIDTH.
			iconHalfWidth = toPx(SWYPE_ICON_WIDTH / 2);
			int x = paddingLeft - iconHalfWidth;
			int y = splitY * rowSpace + titleHeight + rowSpace / 2;
			// horizontal line
			canvas.drawLine(x - iconHalfWidth, y, x + iconHalfWidth, y, swypeIconPaint);
			
			// vertical line
			if(mSwypeType == SWYPE_PLUS)
			{
				canvas.drawLine(x, y - iconHalfWidth, x, y + iconHalfWidth, swypeIconPaint);
			}
		}
		
		// draw line tool
		for(int i=0; i< mSheet.getNumberOfItem(item); i++)
		{
			if(i > 0)
			{
				textX += itemBoxWidth;
			}
			if(textX > maxRowWidth)
			{
				textX = itemBoxWidth;
				splitY++;
			}
			
			// Each stroke runs from the box top at x down to the box bottom shifted left by
			// itemSkew, giving a slanted tally mark.
			int x = textX + paddingLeft;
			int y = splitY * rowSpace + titleHeight + (rowSpace - itemBoxHeight) / 2;
			mTmpPath.reset();					// "empty out" the Path making it resueable
			mTmpPath.moveTo(x, y);				// a point to start at
			mTmpPath.lineTo(x - itemSkew, y + itemBoxHeight);
			canvas.drawPath(mTmpPath, itemLinePaint);
			// Ends as the bottom of the last drawn row, the same value getRequiredSheetHeight
			// stores as requiredHeight.
			maxHeight = y + rowSpace;
		}

	  }
	  
	  priceTextPaint.setColor(mPriceTextColor);
	  priceLinePaint.setColor(mPriceLineColor);
	  
	  // draw spending text
	  String spendingText = CurrencyHandler.getFormattedPrice(mSheet.getTotalPrice(), mPlace.getCurrency(), mShowSign);
	  priceTextPaint.getTextBounds(spendingText, 0, spendingText.length(), mTmpRect);
	  int spendingTextHeight = mTmpRect.height();
	  int spendingTextWidth = mTmpRect.width();
	  
	  // The total block is stacked below the rows exactly as in getRequiredSheetHeight, to get the
	  // sheet bottom.
	  maxHeight = (int)(maxHeight + aboveSpendingSpace + aboveSpendingLineSpace + underSpendingSpace + getItemLineStrokeWidth() + spendingTextHeight);

	  // tip
	  boolean drawTip = false;
	  // The tip text is built on every draw even when the display mode hides it.
	  String tipText = getTipText();
	  int tipTextHeight = 0;
	  
	  if(mTipDisplayType.equals(TipHandler.DISPLAY_TYPE_ALWAYS) || (mTipDisplayType.equals(TipHandler.DISPLAY_TYPE_NONZERO_ONLY) && mSheet.getTipAmount() > 0))
	  {
          drawTip = true;
          tipTextPaint.setColor(mPriceTextColor);
          tipTextPaint.getTextBounds(tipText, 0, tipText.length(), mTmpRect);
          tipTextHeight = mTmpRect.height();
          maxHeight = maxHeight + aboveTipSpace + tipTextHeight;
	  }
	  
	  // With the window floor, a short sheet has its total drawn near the bottom of the screen,
	  // not under the last row.
	  if(maxHeight < calculateWindowHeight())
	  {
		  maxHeight = calculateWindowHeight();
	  }
	  
	  // Positions are now worked out upward from the bottom: the underline first, then the total's
	  // baseline above it.
	  textY = (int)(maxHeight - (underSpendingSpace + getItemLineStrokeWidth()/2));
	  // draw horizontal line
	  canvas.drawLine(paddingLeft, textY , paddingLeft + spendingTextWidth, textY, priceLinePaint);
	  
	   textY = (int)(textY - (aboveSpendingLineSpace + getItemLineStrokeWidth()/2));
	   // mTipAreaTop marks the top edge of the total block; a touch below it opens the tip dialog. It
	   // stays -1 until the first draw, which disables that area.
	   mTipAreaTop = textY - spendingTextHeight;
	   canvas.drawText(spendingText, paddingLeft, textY, priceTextPaint);
	  
	  // draw tip text
	  if(drawTip)
	  {
		  // The tip line is stacked above the total by the total's text height, while mTipAreaTop is
		  // raised by the tip's own height.
		  textY = textY - (aboveTipSpace + spendingTextHeight);
		  mTipAreaTop = mTipAreaTop - (aboveTipSpace + tipTextHeight);
		  canvas.drawText(tipText, paddingLeft, textY, tipTextPaint);		  
	  }
	  
	  if(mShowBubble)
	  {
	      mBubble.drawBubble(canvas);
	  }
	}

	/**
	 * On touch
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// A touch down hides the bubble, records the start point and then picks either the tip
		// area or a row.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mShowBubble = false;
			mStartX = (int) event.getX();
			mStartY = (int) event.getY();

			int titleHeight = getTitleHeight();
			// The tip area is checked before the rows because it lies below them; both use the
			// positions from the last draw.
			if(mTipAreaTop > -1 && mStartY > mTipAreaTop)
			{
				// show tip dialog
				openTipDialog();
				return true;
			}
			else if(mStartY > titleHeight)
			{
				// Example at density 2 with titleHeight 20: rowSpace is 120, so a touch at y 260
				// gives (260 - 20) / 120 = row 2; rows past the end of the mapping are ignored.
				int selectedRow = (mStartY - titleHeight) / toPx(ITEM_HEIGHT_SPACE);
				if(selectedRow < rowItemMapping.size())
				{
					mSelectedRow = selectedRow;
					mSwyping = true;
					mSwypeType = SWYPE_NONE;
					mLastTouchTime = System.currentTimeMillis();
					
					refreshSheet(false);					
				}
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// On release, a plus swipe adds one unit of the selected item and a minus swipe
			// removes one, each with a vibration; the height is recalculated only when the sheet
			// changed.
			boolean doRefresh = false;
			if(mSelectedRow > -1)
			{
				if(mSwypeType == SWYPE_PLUS)
				{
					mSheet.addItem(rowItemMapping.get(mSelectedRow));
					mEnvironmentHandler.vibrate(EnvironmentHandler.VIBRATE_DURATION);					
					doRefresh = true;
				}
				else if(mSwypeType == SWYPE_MINUS)
				{
					mSheet.removeItem(rowItemMapping.get(mSelectedRow));
					mEnvironmentHandler.vibrate(EnvironmentHandler.VIBRATE_DURATION);
					doRefresh = true;
				}
			}
			mSelectedRow = -1;
			mSwyping = false;
			
			// update sheet
			refreshSheet(doRefresh);
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// While dragging, the swipe type is decided by horizontal distance from the start
			// point only; the view is redrawn only when the type changes, so the highlight and the
			// plus or minus icon follow the finger.
			if(mSwyping && mSelectedRow > -1)
			{
				mMoveX = (int) event.getX();
				mMoveY = (int) event.getY();
				
				int oldSwypeType = mSwypeType;
				
				int distance = mMoveX - mStartX;
				if(distance > getSwypeSensitivity())
				{
					mSwypeType = SWYPE_PLUS;
				}
				else if(distance < -getSwypeSensitivity())
				{
					mSwypeType = SWYPE_MINUS;
				}
				else
				{
					mSwypeType = SWYPE_NONE;
				}
				// update sheet
				if(oldSwypeType != mSwypeType)
				{
					refreshSheet(false);					
					// The event is reported unhandled only on the move that changed the swipe
					// type; other events return true.
					return false;
				}
			}
		}
		return true;
	}

	private void showBubble(Item item, int pointerX, int pointerY, Bubble.Position position)
	{
	    mBubble.setTitle(item.getName());
	    mBubble.setSubtitle(mSheet.getNumberOfItem(item) + "x");
	    mBubble.setPosition(position);
	    mBubble.setPointerX(pointerX);
	    mBubble.setPointerY(pointerY);
	}
	
	private void openTipDialog()
	{
		// Without a listener set by setOnTipChangeListener, a touch in the tip area is consumed
		// but opens nothing.
		if(mOnTipChangeListener != null)
		{
			TipDialog dialog = new TipDialog(mContext, mOnTipChangeListener, mSheet, mPlace.getCurrency());
			dialog.show();
		}
	}
	
	private int getSwypeSensitivity()
	{
		return toPx(SWYPE_SENSITIVITY);
	}
	
	/**
	 * Deactivate current row selection
	 */
	public void deactivateSelection()
	{
		// Clears an active swipe so the next release adds or removes nothing; mSwypeType is left
		// as it was, but the reset on each touch down covers that.
		if(mSwyping)
		{
			mSelectedRow = -1;
			mSwyping = false;
			refreshSheet(false);
		}
	}
	
}
