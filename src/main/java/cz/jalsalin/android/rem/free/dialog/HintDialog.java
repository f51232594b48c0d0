/*
 * Shows a modal hint message with an OK button and a tappable "do not show again" check mark. It
 * reports the user's choice back through OnHintConfirmedListener, along with the caller's request
 * code. The back key can't cancel the dialog, so OK is the only way out, and the callback fires
 * before dismiss.
 */
package cz.jalsalin.android.rem.free.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalsalin.android.rem.free.R;

public class HintDialog extends Dialog implements View.OnClickListener {

	public interface OnHintConfirmedListener {
		public void onHintConfirmed(int requestCode, boolean doNotShowAgain);
	}

	private static final String TAG = HintDialog.class.getName();

	private boolean mChecked;
	private ImageView mCheckView;
	private LinearLayout mCheckLayout;
	private Button mOkButton;

	private OnHintConfirmedListener mCallback;
	private int mRequestCode;

	public HintDialog(Context context, int messageId, int requestCode,
			OnHintConfirmedListener callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mCallback = callback;
		mRequestCode = requestCode;
		init(messageId);
	}

	private void init(int messageId) {

		setCancelable(false);
		setContentView(R.layout.dialog_hint);
		TextView messageView = (TextView) this
				.findViewById(R.id.dialogHint_message);
		messageView.setText(messageId);
		mOkButton = (Button) this.findViewById(R.id.dialogHint_ok);
		mCheckView = (ImageView) this
				.findViewById(R.id.dialogHint_doNotShowAgain);
		mCheckLayout = (LinearLayout) this
				.findViewById(R.id.dialogHint_doNotShowAgainLayout);

		mOkButton.setOnClickListener(this);
		mCheckView.setOnClickListener(this);
		mCheckLayout.setOnClickListener(this);

		// Starting false and toggling once means the dialog opens with the check mark set and the
		// checked image shown.
		mChecked = false;
		switchCheckedState();
	}

	private void switchCheckedState() {
		if (mChecked) {
			mChecked = false;
			mCheckView.setImageResource(R.drawable.ic_unchecked);
		} else {
			mChecked = true;
			mCheckView.setImageResource(R.drawable.ic_checked);
		}
	}

	@Override
	public void onClick(View v) {

		// Both the image and its surrounding layout toggle the state, so a tap anywhere on the row
		// works.
		if (v == mCheckLayout || v == mCheckView) {
			switchCheckedState();
		} else if (v == mOkButton) {
			mCallback.onHintConfirmed(mRequestCode, mChecked);
			this.dismiss();
		}
	}
}
