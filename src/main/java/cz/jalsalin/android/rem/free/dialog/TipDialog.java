/*
 * Lets the user adjust a sheet's tip in three linked ways: as a percentage, as a tip amount, or as
 * a total price. Each has repeatable plus/minus buttons, and tapping its figure opens a
 * NumberInputDialog. Every edit is converted to a percentage and written straight into the shared
 * Sheet, after which assignValues redraws all three figures from it. Because changes land on the
 * sheet immediately, cancel restores the percentage captured at construction, while OK just
 * notifies onTipChangeListener. Amount and total editing are wired only when the base price is
 * positive.
 */
package cz.jalsalin.android.rem.free.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;
import cz.jalsalin.android.rem.free.model.Currency;
import cz.jalsalin.android.rem.free.model.Sheet;
import cz.jalsalin.android.rem.free.util.CurrencyHandler;
import cz.jalsalin.android.rem.free.util.TipHandler;
import cz.jalsalin.android.rem.free.view.RepeatableButton;

public class TipDialog extends Dialog implements RepeatableButton.RepeatableButtonListener,
		NumberInputDialog.onNumberChangedListener {

	public interface onTipChangeListener {
		public void onTipChanged();
	}

	/**
	 * Request codes passed to NumberInputDialog so onNumberChanged can tell which field the typed
	 * number belongs to.
	 */
	private static final int RC_TOTAL_AMOUNT = 101;
	private static final int RC_TIP_AMOUNT = 102;
	private static final int RC_TIP_PERCENTAGE = 103;
	private static final String TAG = TipDialog.class.getName();

	private RepeatableButton mTipPercentageIncrement;
	private RepeatableButton mTipPercentageDecrement;
	private RepeatableButton mTipAmountIncrement;
	private RepeatableButton mTipAmountDecrement;
	private RepeatableButton mTotalAmountIncrement;
	private RepeatableButton mTotalAmountDecrement;
	private TextView mTipPercentageView;
	private TextView mTipAmountView;
	private TextView mTotalAmountView;

	private Sheet mSheet;
	private Currency mCurrency;
	/**
	 * Percentage at the moment the dialog was built; cancel writes it back to undo the live edits.
	 */
	private double mOriginalTipPercentage;
	private onTipChangeListener mOnTipChangedListener;
	private Context mContext;

	public TipDialog(Context context, onTipChangeListener onTipChangedListener,
			Sheet sheet, Currency currency) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mSheet = sheet;
		mCurrency = currency;
		mOriginalTipPercentage = mSheet.getTipPercentage();
		mOnTipChangedListener = onTipChangedListener;
		init();
	}

	private void init() {
		setCancelable(false);
		setContentView(R.layout.dialog_tip);
		ImageButton btnOk = (ImageButton) findViewById(R.id.dialog_tip_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnTipChangedListener.onTipChanged();
				dismiss();
			}
		});

		ImageButton btnCancle = (ImageButton) findViewById(R.id.dialog_tip_cancel);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mSheet.setTipPercentage(mOriginalTipPercentage);
				dismiss();
			}
		});

		// The base price is shown once, since nothing in this dialog changes it.
		TextView baseView = (TextView) findViewById(R.id.dialog_tip_base);
		baseView.setText(CurrencyHandler.getFormattedPrice(mSheet.getBasePrice(),
						mCurrency, true));
		mTipAmountView = (TextView) findViewById(R.id.dialog_tip_tipAmount);
		mTipPercentageView = (TextView) findViewById(R.id.dialog_tip_tipPercentage);
		mTotalAmountView = (TextView) findViewById(R.id.dialog_tip_totalAmount);
		assignValues();

		mTipPercentageIncrement = (RepeatableButton) findViewById(R.id.dialog_tip_tipPercentage_increment);
		mTipPercentageDecrement = (RepeatableButton) findViewById(R.id.dialog_tip_tipPercentage_decrement);
		mTipAmountIncrement = (RepeatableButton) findViewById(R.id.dialog_tip_tipAmount_increment);
		mTipAmountDecrement = (RepeatableButton) findViewById(R.id.dialog_tip_tipAmount_decrement);
		mTotalAmountIncrement = (RepeatableButton) findViewById(R.id.dialog_tip_totalAmount_increment);
		mTotalAmountDecrement = (RepeatableButton) findViewById(R.id.dialog_tip_totalAmount_decrement);

		mTipPercentageIncrement.setRepeatableButtonListener(this);
		mTipPercentageDecrement.setRepeatableButtonListener(this);
		mTipPercentageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Truncates to two decimals for the keypad, e.g. 15.678 becomes (int) 1567.8 =
				// 1567, then 15.67.
				double value = ((int) (mSheet.getTipPercentage() * 100)) / 100d;
				NumberInputDialog dialog = new NumberInputDialog(mContext,
						TipDialog.this, value, RC_TIP_PERCENTAGE);
				dialog.show();
			}
		});

		// amount-based editing needs a non-zero base price to compute the percentage
		if (mSheet.getBasePrice() > 0) {
			// Without these listeners the amount and total buttons and views stay inert, which
			// also keeps the divisions by base price below from running with zero.
			mTipAmountIncrement.setRepeatableButtonListener(this);
			mTipAmountDecrement.setRepeatableButtonListener(this);
			mTotalAmountIncrement.setRepeatableButtonListener(this);
			mTotalAmountDecrement.setRepeatableButtonListener(this);
			mTipAmountView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					double value = CurrencyHandler.getRoundedValue(
							mSheet.getTipAmount(), mCurrency);
					NumberInputDialog dialog = new NumberInputDialog(mContext,
							TipDialog.this, value, RC_TIP_AMOUNT);
					dialog.show();
				}
			});

			mTotalAmountView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					double value = CurrencyHandler.getRoundedValue(
							mSheet.getTotalPrice(), mCurrency);
					NumberInputDialog dialog = new NumberInputDialog(mContext,
							TipDialog.this, value, RC_TOTAL_AMOUNT);
					dialog.show();
				}
			});
		}
	}

	/**
	 * Drops the fraction before adding one, so 15.7 becomes 16 rather than 16.7, snapping the tip
	 * to whole percents.
	 */
	private void incrementTipPercentage() {
		double tipPercentage = (int) (mSheet.getTipPercentage()) + 1;
		mSheet.setTipPercentage(tipPercentage);
		assignValues();
	}

	/**
	 * Also truncates first, so both 15.7 and 15 go to 14; the result is clamped at 0.
	 */
	private void decrementTipPercentage() {
		double tipPercentage = (int) (mSheet.getTipPercentage()) - 1;
		if (tipPercentage < 0) {
			tipPercentage = 0;
		}
		mSheet.setTipPercentage(tipPercentage);
		assignValues();
	}

	/**
	 * Steps the tip amount by the currency's increment and converts it back to a percentage, e.g.
	 * base 40 and new tip 6 give 100 * 6 / 40 = 15.
	 */
	private void incrementTipAmount() {
		double tipAmount = CurrencyHandler.getIncrementValue(
				mSheet.getTipAmount(), mCurrency);
		double tipPercentage = 100d * tipAmount / mSheet.getBasePrice();
		mSheet.setTipPercentage(tipPercentage);
		assignValues();
	}

	private void decrementTipAmount() {
		double tipAmount = CurrencyHandler.getDecrementValue(
				mSheet.getTipAmount(), mCurrency);
		// A step below zero is clamped so the derived percentage never goes negative.
		if (tipAmount < 0) {
			tipAmount = 0;
		}
		double tipPercentage = 100d * tipAmount / mSheet.getBasePrice();
		mSheet.setTipPercentage(tipPercentage);
		assignValues();
	}

	/**
	 * Works in total price and converts the tip part to a percentage, e.g. base 40 and new total
	 * 46 give (46 - 40) * 100 / 40 = 15.
	 */
	private void incrementTotalAmount() {
		double totalAmount = CurrencyHandler.getIncrementValue(
				mSheet.getTotalPrice(), mCurrency);
		double tipPercentage = (totalAmount - mSheet.getBasePrice()) * 100d
				/ mSheet.getBasePrice();
		mSheet.setTipPercentage(tipPercentage);
		assignValues();
	}

	private void decrementTotalAmount() {
		double totalAmount = CurrencyHandler.getDecrementValue(
				mSheet.getTotalPrice(), mCurrency);
		// Clamping at the base price keeps the derived percentage at 0 or above.
		if (totalAmount < mSheet.getBasePrice()) {
			totalAmount = mSheet.getBasePrice();
		}
		double tipPercentage = (totalAmount - mSheet.getBasePrice()) * 100d
				/ mSheet.getBasePrice();
		mSheet.setTipPercentage(tipPercentage);
		assignValues();
	}

	/**
	 * Reads the percentage, tip amount and total back from the sheet, so the views show whatever
	 * the sheet derives from the percentage just set.
	 */
	private void assignValues() {
		mTipPercentageView.setText(TipHandler.getFormattedTip(mSheet
				.getTipPercentage()));
		mTipAmountView.setText(CurrencyHandler.getFormattedPrice(
				mSheet.getTipAmount(), mCurrency, true));
		mTotalAmountView.setText(CurrencyHandler.getFormattedPrice(
				mSheet.getTotalPrice(), mCurrency, true));
	}

	@Override
	public void onRepeateEnd(View view) {
	}

	/**
	 * Called by the repeatable buttons for each step; dispatch is by view identity, and the amount
	 * and total buttons only reach here when the base price is positive.
	 */
	@Override
	public void onHit(View view) {
		if (view == mTipPercentageIncrement) {
			incrementTipPercentage();
		} else if (view == mTipPercentageDecrement) {
			decrementTipPercentage();
		} else if (view == mTipAmountIncrement) {
			incrementTipAmount();
		} else if (view == mTipAmountDecrement) {
			decrementTipAmount();
		} else if (view == mTotalAmountIncrement) {
			incrementTotalAmount();
		} else if (view == mTotalAmountDecrement) {
			decrementTotalAmount();
		}
	}

	/**
	 * Receives the typed number from any of the three NumberInputDialogs this class opens, and
	 * converts it to a percentage according to the request code.
	 */
	@Override
	public void onNumberChanged(double number, int requestCode) {
		switch (requestCode) {
			case RC_TOTAL_AMOUNT : {
				// total amount can't be below the base price
				if (number < mSheet.getBasePrice()) {
					number = mSheet.getBasePrice();

				}
				mSheet.setTipPercentage((number - mSheet.getBasePrice()) * 100d
						/ mSheet.getBasePrice());
				assignValues();
				break;
			}
			case RC_TIP_AMOUNT : {
				// A typed tip amount becomes a percentage of the base, e.g. 5 on a base of 20
				// gives 25.
				mSheet.setTipPercentage(100 * (number) / mSheet.getBasePrice());
				assignValues();
				break;
			}
			case RC_TIP_PERCENTAGE : {
				// A typed percentage is stored as is, without the whole-number snapping of the
				// plus/minus buttons.
				mSheet.setTipPercentage(number);
				assignValues();
				break;
			}
		}

	}
}
