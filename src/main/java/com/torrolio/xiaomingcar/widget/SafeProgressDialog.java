/*
 * show checks the owning activity before drawing and swallows any failure from the window; dismiss
 * first moves itself onto the main thread and then does the same.
 */
package com.torrolio.xiaomingcar.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * ProgressDialog whose show and dismiss do nothing instead of throwing when the owning activity is
 * finishing or the window is already gone. dismiss may be called from any thread.
 */
public class SafeProgressDialog extends ProgressDialog {
	private Context mContext;

	public SafeProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	public void show() {
		// Only an Activity context can be checked; any other context goes straight to the guarded
		// show.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		try {
			super.show();
		} catch (Exception e) {
			// the activity's window token is no longer valid
		}
	}

	@Override
	public void dismiss() {
		// Worker threads (UploadService) hand the call to the main thread, so the catch below
		// covers it.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The posted call runs on the main thread, so the re-entry takes the lower branch and
			// ends.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
			return;
		}
		try {
			super.dismiss();
		} catch (Exception e) {
			// "not attached to window manager" after the activity was destroyed
		}
	}
}
