/*
 * Shows a wait dialog with a message and a progress bar inflated from wait_progress_dialog. The
 * static create picks a theme from type and fills in the message and cancel settings, and show
 * then displays the dialog. The inflated view is only installed as content in onCreate, when the
 * dialog is first shown. Type 0 uses the tips theme and dims the window behind it. Any other type
 * uses the alert theme without dimming.
 */
package com.torrolio.xiaomingcar.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;

public class WaitProgressDialog extends SafeProgressDialog {
	private int mType;
	private Context mContext;
	private View mView;
	private TextView mTextView;
	private ProgressBar mProgressBar;

	public WaitProgressDialog(Context context, int theme, int type) {
		super(context, theme);
		mType = type;
		mContext = context;
		mView = View.inflate(mContext, R.layout.wait_progress_dialog, null);
		mTextView = (TextView)mView.findViewById(R.id.progress_dialog_msg);
		mProgressBar = (ProgressBar)mView.findViewById(R.id.progress_dialog_bar);

		// create overrides this setting later, so it only holds for dialogs built with the
		// constructor directly.
		setCanceledOnTouchOutside(true);
	}

	public static WaitProgressDialog create(Context context, CharSequence message,
											boolean cancelable, int type,
											DialogInterface.OnCancelListener cancelListener) {
		int theme;
		if (type == 0) { // Tips的方式
			theme = R.style.waitTipsDialog;
		}
		else {
			theme = R.style.waitAlertdialog;
		}
		WaitProgressDialog customProgressDialog = new WaitProgressDialog(context, theme, type);
		customProgressDialog.setMessage(message);
		customProgressDialog.setCancelable(cancelable);
		customProgressDialog.setOnCancelListener(cancelListener);
		// Must come after setCancelable, which also sets touch-outside to its flag. This turns it
		// back off, so the back key may cancel but outside taps never do.
		customProgressDialog.setCanceledOnTouchOutside(false);

		return customProgressDialog;
	}

	public static WaitProgressDialog show(Context context, CharSequence message,
										  boolean cancelable, int type,
										  DialogInterface.OnCancelListener cancelListener) {
		WaitProgressDialog dialog = create(context, message, cancelable, type, cancelListener);
		dialog.show();

		return dialog;
	}

	public static WaitProgressDialog show(Context context) {
		// Defaults to a cancelable tips-style dialog with no cancel listener.
		return show(context, "加载中，请稍后...", true, 0, null);
	}

	// 隐藏进度条
	public final void setProgressGone() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		if (mType == 0) {
			// Tips方式时使背景变暗
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			lp.dimAmount = 0.65f;
		}

		// lp is the window's own attributes object edited in place. Passing it back applies the
		// full-width, content-height sizing and any dimming.
		onWindowAttributesChanged(lp);
	}

	@Override
	public final void setCancelable(boolean flag) {
		super.setCancelable(flag);
		setCanceledOnTouchOutside(flag);
	}

	@Override
	public final void setMessage(CharSequence message) {
		// Writes straight to the inflated text view without calling the parent, and the view
		// exists from the constructor on, so this works before the dialog is shown.
		mTextView.setText(message);
	}
}
