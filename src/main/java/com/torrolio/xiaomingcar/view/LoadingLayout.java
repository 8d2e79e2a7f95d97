/*
 * Wraps an inflated loading panel that shows either a progress view or an error view, and hides
 * itself once loading succeeds. Every constructor stores the context and calls initViews, so the
 * child view fields are set before any public method runs. setLoadStrat switches the panel to its
 * progress state. Either setLoadStop overload stops the progress bar animation, then shows the
 * error state or hides the panel and reveals a given content view. setBtnRetry makes the whole
 * panel clickable.
 */
package com.torrolio.xiaomingcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;

public class LoadingLayout extends RelativeLayout {

	private TextView errTv;
	private RelativeLayout loadingLayout;
	private LinearLayout ingLayout, errLayout;
    private Context context;
	private ProgressBar progressBar1;

	public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	public LoadingLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout as children of this view, so the lookups
		// below search the inflated tree.
		View view = mInflater.inflate(R.layout.loading, this);
		errTv = (TextView) view.findViewById(R.id.errText);
		loadingLayout = (RelativeLayout) view
				.findViewById(R.id.loadingLayout);
		ingLayout = (LinearLayout) view.findViewById(R.id.loadLayoutIng);
		errLayout = (LinearLayout) view.findViewById(R.id.loadLayoutErr);
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
	}

	/**
	 * On failure the panel stays visible with the error view shown, and a null message keeps
	 * whatever text the error view already has. On success the whole panel is hidden, and vi, if
	 * not null, is made visible.
	 */
	public void setLoadStop(boolean ok, View vi, String errmessage) {
		if (progressBar1 != null) {
			progressBar1.clearAnimation();
		}
		if (!ok) {
			loadingLayout.setVisibility(View.VISIBLE);
			ingLayout.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			if (errmessage != null) {
				errTv.setText(errmessage);
			}
		} else {
			loadingLayout.setVisibility(View.GONE);
			if (vi != null) {
				vi.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Works like the String overload but looks the text up from a string resource, where 0 keeps
	 * the current error text.
	 */
	public void setLoadStop(boolean ok, View vi, int resmessage) {
		if (progressBar1 != null) {
			progressBar1.clearAnimation();
		}
		if (!ok) {
			loadingLayout.setVisibility(View.VISIBLE);
			ingLayout.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			if (resmessage != 0) {
				errTv.setText(getResources().getString(resmessage));
			}
		} else {
			loadingLayout.setVisibility(View.GONE);
			if (vi != null) {
				vi.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets the outer panel visible again, so this can follow a successful setLoadStop that hid it.
	 */
	public void setLoadStrat() {
		loadingLayout.setVisibility(View.VISIBLE);
		errLayout.setVisibility(View.GONE);
		ingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The listener sits on the outer panel, so a click anywhere on it fires it in both the
	 * progress and the error state.
	 */
	public void setBtnRetry(OnClickListener clickListener) {
		loadingLayout.setOnClickListener(clickListener);
	}

}
