/*
 * Lists Price entries with the formatted amount and creation date. At most one row is expanded at
 * a time, revealing date-edit, price-edit and delete buttons plus the interval the price applied
 * to. mSelection holds the expanded position and setExpansion toggles it. The buttons only forward
 * the row's Price to the ChangePriceListener supplied by the caller. Intervals treat position 0 as
 * the current price and each higher position as an older one: a row's interval ends the day before
 * the next newer row's date, and the top row's interval ends today.
 */
package cz.jalsalin.android.rem.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Price;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.DateHandler;

import java.util.List;

public class PriceArrayAdapter extends ArrayAdapter<Price>
{
	/**
	 * The value of mSelection when no row is expanded.
	 */
	private static final int NO_SELECTION = -1;
	private static final String TAG = PriceArrayAdapter.class.getName();

	/**
	 * Callbacks receive the Price of the row whose button was tapped.
	 */
	public interface ChangePriceListener
	{
		void onChangeDate(Price price);
		void onChangePrice(Price price);
		void onDeletePrice(Price price);
	}

	private List<Price> mPrices;
	private Currency mCurrency;
	/**
	 * May be null, and is only used to start the interval of the last row.
	 */
	private String mOldestSheetDate;
	private Context mContext;

	private ChangePriceListener mChangePriceListener;

	private int mSelection = NO_SELECTION;

	public PriceArrayAdapter(Context context, List<Price> prices, Currency currency, String oldestSheetDate, ChangePriceListener listener)
	{
		super(context, R.layout.price_row, R.id.price_row_price, prices);
		mOldestSheetDate = oldestSheetDate;
		mPrices = prices;
		mCurrency = currency;
		mChangePriceListener = listener;
		mContext = context;
	}

	/**
	 * Selecting the expanded row again collapses it, and any other position moves the expansion
	 * there; for example, with 2 expanded, setExpansion(2) sets -1 and setExpansion(4) sets 4.
	 */
	public void setExpansion(int selection)
	{
		if (selection == mSelection)
		{
			mSelection = NO_SELECTION;
		}
		else
		{
			mSelection = selection;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int possition, View rowView, ViewGroup parent)
	{

		ViewHolder holder = null;
		if (rowView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.price_row, null);
			holder = new ViewHolder();
			holder.price = (TextView) rowView.findViewById(R.id.price_row_price);
			holder.date = (TextView) rowView.findViewById(R.id.price_row_date);
			holder.expand = (ImageView) rowView.findViewById(R.id.price_row_expand);
			holder.expansion = (LinearLayout) rowView.findViewById(R.id.price_row_expansion);
			holder.interval = (TextView) rowView.findViewById(R.id.price_row_interval);
			holder.editDate = (ImageView) rowView.findViewById(R.id.price_row_changeDate);
			holder.editPrice = (ImageView) rowView.findViewById(R.id.price_row_changePrice);
			holder.remove = (ImageView) rowView.findViewById(R.id.price_row_delete);

			rowView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) rowView.getTag();
		}

		final Price price = mPrices.get(possition);

		if (mSelection == possition)
		{
			holder.expansion.setVisibility(View.VISIBLE);

			// Listeners are attached on every expanded bind because recycled rows may hold
			// listeners for another Price; the final local captures this row's Price.
			holder.remove.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					mChangePriceListener.onDeletePrice(price);
				}
			});

			holder.editDate.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					mChangePriceListener.onChangeDate(price);
				}
			});

			holder.editPrice.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					mChangePriceListener.onChangePrice(price);
				}
			});

			holder.expand.setImageResource(R.drawable.img_up);

			String intervalFrom;
			// Any row except the last starts its interval at its own creation date.
			if(possition < getCount()-1)
			{
				intervalFrom = DateHandler.getFormattedDate(mContext, price.getCreated());
			}
			else
			{
				// The last row starts at the earlier of the oldest sheet date and its own creation
				// date. The comparison is on strings, so it orders dates correctly only if the
				// format sorts in time order, such as year-month-day.
				String date = mOldestSheetDate;
				if(date == null)
				{
					date = price.getCreated();
				}
				else
				{
					if(date.compareTo(price.getCreated()) > 0)
					{
						date = price.getCreated();
					}
				}
				intervalFrom = DateHandler.getFormattedDate(mContext, date);
			}

			String intervalTo;
			if(possition > 0)
			{
				// Ends the day before the next newer price, which sits one position up.
				intervalTo = DateHandler.getFormattedDateDayBefore(mContext, mPrices.get(possition - 1).getCreated());
			}
			else
			{
				// The top row has no newer price, so its interval runs until today.
				intervalTo = DateHandler.getFormattedDateToday(mContext);
			}
			holder.interval.setText(intervalFrom + " - " + intervalTo);
		}
		else
		{
			holder.expansion.setVisibility(View.GONE);
			holder.expand.setImageResource(R.drawable.img_down);
		}


		// The currency sign is always shown here, whatever the preference says.
		holder.price.setText(CurrencyHandler.getFormattedPrice(price.getPrice(), mCurrency, true));
		holder.date.setText(DateHandler.getFormattedDate(mContext, price.getCreated()));

		return rowView;
	}

	static class ViewHolder
	{
		public TextView price;
		public TextView date;
		public TextView interval;
		public ImageView expand;
		public ImageView editDate;
		public ImageView editPrice;
		public ImageView remove;
		public LinearLayout expansion;
	}
}
