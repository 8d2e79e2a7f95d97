/*
 * onTouchEvent maps the finger's y to a letter index, stores it in choose and redraws, and onDraw
 * paints that index in blue and the rest in grey. choose is -1 whenever no finger is down, so
 * nothing is highlighted.
 */
package com.torrolio.xiaomingcar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.ChooseCarInfoActivity;

/**
 * Vertical A-Z index bar. Each letter gets an equal share of the height; touching or moving over
 * one reports it, and lifting the finger reports onTouchingUp.
 */
public class MyLetterListView extends View {

	private String[] letters = ChooseCarInfoActivity.LABELS;
	private OnTouchingLetterChangedListener listener;
	private int choose = -1;
	private Paint paint = new Paint();

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.MyLetterListViewTextSize));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			// Each baseline sits half of (row height plus text size) into its row: a 520 px bar
			// with 26 letters gives 20 px rows, and 12 px text puts the first baseline at 16.
			float y = singleHeight * i + (singleHeight + paint.getTextSize()) / 2;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// y 130 on a 520 px bar with 26 letters gives index 6; a finger dragged below the bar
		// gives an index past the end, which the check below ignores.
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Reports a letter only when the index changes, so moving within one row does not
				// call the listener again.
				if (index != choose && index >= 0 && index < letters.length) {
					choose = index;
					if (listener != null) {
						listener.onTouchingLetterChanged(letters[index]);
					}
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				if (listener != null) {
					listener.onTouchingUp();
				}
				invalidate();
				break;
		}
		// Always consuming the event keeps the MOVE and UP events after a DOWN coming to this
		// view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);

		public void onTouchingUp();
	}
}
