/*
 * Presents a keypad for typing a non-negative decimal number, seeded with a starting value. It
 * hands the parsed result to onNumberChangedListener together with the request code the caller
 * supplied. Digit, point, backspace and clear keys edit a single text view. OK parses that text
 * and closes the dialog only if parsing succeeds, while cancel closes without any callback. The
 * mFirst flag makes the first key press replace the seeded value rather than append to it.
 */
package cz.jalsalin.android.rem.free.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberInputDialog extends Dialog {
	public interface onNumberChangedListener {
		void onNumberChanged(double number, int requestCode);
	}

	public final static int INPUT_COLOR = Color.parseColor("#dddddd");
	public final static int INVALID_INPUT_COLOR = Color.parseColor("#ee2222");
	private int mRequestCode;

	private static final String TAG = NumberInputDialog.class.getName();

	private TextView mInput;
	private onNumberChangedListener mOnNumberChangedListener;
	/**
	 * True until the first edit; a digit or point typed while it is set wipes the preset value
	 * first, whereas backspace and clear just reset the flag.
	 */
	private boolean mFirst;

	public NumberInputDialog(Context context,
			onNumberChangedListener onNumberChangeListener, double number,
			int requestCode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mRequestCode = requestCode;
		mOnNumberChangedListener = onNumberChangeListener;
		init(number);
	}

	private void init(double number) {
		mFirst = true;
		setCancelable(false);
		setContentView(R.layout.dialog_number_input);
		Button btnOk = (Button) findViewById(R.id.calc_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNumberSet();
			}
		});

		Button btnCancle = (Button) findViewById(R.id.calc_cancel);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes without notifying the listener, so the caller keeps its previous
				// value.
				dismiss();
			}
		});

		mInput = (TextView) findViewById(R.id.calc_input);
		// US symbols give a dot separator, matching the dot the point key appends and the one
		// Double.parseDouble expects; at most three decimals are kept, e.g. 12.5 shows as "12.5",
		// 3.0 as "3" and 1.23456 as "1.235".
		DecimalFormat df = new DecimalFormat("#.###", new DecimalFormatSymbols(
				Locale.US));
		mInput.setText(df.format(number));

		TextView n0 = (TextView) findViewById(R.id.calc_n0);
		n0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue("0");
			}
		});

		TextView n1 = (TextView) findViewById(R.id.calc_n1);
		n1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue("1");
			}
		});

		TextView n2 = (TextView) findViewById(R.id.calc_n2);
		n2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue("2");
			}
		});

		TextView n3 = (TextView) findViewById(R.id.calc_n3);
		n3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue("3");
			}
		});

		TextView n4 = (TextView) findViewById(R.id.calc_n4);
		n4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue("4");
			}
		});

		TextView n5 = (TextView) findViewById(R.id.calc_n5);
		n5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue("5");
			}
		});

		TextView n6 = (TextView) findViewById(R.id.calc_n6);
		n6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue("6");
			}
		});

		TextView n7 = (TextView) findViewById(R.id.calc_n7);
		n7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue("7");
			}
		});

		TextView n8 = (TextView) findViewById(R.id.calc_n8);
		n8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue("8");
			}
		});

		TextView n9 = (TextView) findViewById(R.id.calc_n9);
		n9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue("9");
			}
		});

		TextView dot = (TextView) findViewById(R.id.calc_point);
		dot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addValue(".");
			}
		});

		ImageView backsapce = (ImageView) findViewById(R.id.calc_backspace);
		backsapce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backspace();
			}
		});

		TextView clear = (TextView) findViewById(R.id.calc_clear);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearInput();
			}
		});
	}

	/**
	 * Appends a key's character, except that a lone "0" is replaced rather than extended, so
	 * typing 7 after "0" gives "7", not "07".
	 */
	private void addValue(String value) {
		if (mFirst) {
			clearInput();
		}
		// Resets a red error colour left by a failed OK press.
		mInput.setTextColor(INPUT_COLOR);
		if ("0".equals(mInput.getText().toString())) {
			mInput.setText(value);
		} else {
			mInput.append(value);
		}

	}

	private void backspace() {
		mFirst = false;
		mInput.setTextColor(INPUT_COLOR);
		String input = mInput.getText().toString();
		// Guards the substring call, which would throw on an empty string.
		if (mInput.getText().length() > 0) {
			mInput.setText(input.substring(0, input.length() - 1));
		}
	}

	private void clearInput() {
		mFirst = false;
		mInput.setTextColor(INPUT_COLOR);
		mInput.setText("");
	}

	/**
	 * Parses the text, treating an empty field as 0; input with two points such as "1.2.3" throws
	 * NumberFormatException, which turns the text red and keeps the dialog open for correction.
	 */
	private void onNumberSet() {
		try {
			String text = mInput.getText().toString();
			if ("".equals(text)) {
				text = "0";
			}
			double number = Double.parseDouble(text);
			// The listener runs before dismiss, so it gets the value while this dialog is still
			// showing.
			mOnNumberChangedListener.onNumberChanged(number, mRequestCode);
			dismiss();
		} catch (NumberFormatException nfe) {
			mInput.setTextColor(INVALID_INPUT_COLOR);
		}
	}
}
