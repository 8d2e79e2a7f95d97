/*
 * Builder collects texts from string resources and listeners, and create inflates layout_dialog,
 * fills its two text views and wires both buttons through bindButton into a new InquiryDialog
 * using the app's Dialog style. The buttons never dismiss the dialog on their own, so each
 * listener decides whether to call dismiss.
 */
package com.torrolio.xiaomingcar.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;

/**
 * App-styled question dialog (layout_dialog): a title, a message and two buttons. Built through
 * Builder, whose button listeners get this dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE.
 */
public class InquiryDialog extends Dialog {

	public InquiryDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence negativeText;
		private CharSequence positiveText;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int titleResId) {
			title = context.getText(titleResId);
			return this;
		}

		public Builder setMessage(int messageResId) {
			message = context.getText(messageResId);
			return this;
		}

		public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
			negativeText = context.getText(textResId);
			negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
			positiveText = context.getText(textResId);
			positiveListener = listener;
			return this;
		}

		public InquiryDialog create() {
			final InquiryDialog dialog = new InquiryDialog(context, R.style.Dialog);
			// Must come before setContentView, as Android requires for window features; it drops
			// the platform title bar since layout_dialog carries its own title view.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = View.inflate(context, R.layout.layout_dialog, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			// A button whose setter was never called shows no text and does nothing on click,
			// since its text and listener stay null.
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_btn_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.dialog_btn_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bindButton(final InquiryDialog dialog, Button button, CharSequence text,
								final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener leaves the dialog open; a set one gets the dialog and the
					// which constant fixed when the button was bound.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
