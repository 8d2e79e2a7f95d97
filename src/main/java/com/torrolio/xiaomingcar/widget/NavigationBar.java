/*
 * Custom title bar inflated from navigation_bar: a left image button, a centre title and right
 * text. Left and right clicks are forwarded to one Listener as LEFT_VIEW or RIGHT_VIEW, and
 * showView and hideView toggle each part by the same constants.
 */
package com.torrolio.xiaomingcar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;

public class NavigationBar extends RelativeLayout {

    public final static int TYPE_NONE = 0;
    public final static int TYPE_DETAIL_TRAN = 1;
    public final static int TYPE_DETAIL_OPACITY = 2;
    /**
     * Part ids for showView, hideView and the Listener; they reuse the values 1 to 3 also taken by
     * the TYPE_ constants, so an int alone does not tell which set it came from.
     */
    public final static int LEFT_VIEW = 1;
    public final static int MIDDLE_VIEW = 2;
    public final static int RIGHT_VIEW = 3;
    public ImageButton ibLeft;
    public TextView titleView;
    public TextView tvRight;
    private Listener listener = null;
    private View vContent;
    private int type;

    public NavigationBar(Context context) {
        super(context);
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this bar and the lookups
        // below find them; every constructor calls this, so the view fields are set before any
        // public method runs.
        LayoutInflater.from(getContext()).inflate(R.layout.navigation_bar,
                this, true);
        vContent = findViewById(R.id.nav_content);
        ibLeft = (ImageButton) findViewById(R.id.nav_left);
        titleView = (TextView) findViewById(R.id.nav_title);
        tvRight = (TextView) findViewById(R.id.nav_right);
        // buttonListener is a field initializer, which runs right after super() and before init(),
        // so it is already set here.
        ibLeft.setOnClickListener(buttonListener);
        tvRight.setOnClickListener(buttonListener);
    }

    public int getType() {
        return type;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Left and right clicks reach the listener only when one is set; the title gets no click
     * handler, so MIDDLE_VIEW is never reported.
     */
    OnClickListener buttonListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.nav_left) {
                if (listener != null) {
                    listener.onButtonClick(LEFT_VIEW);
                }
            }

            if (v.getId() == R.id.nav_right) {
                if (listener != null) {
                    listener.onButtonClick(RIGHT_VIEW);
                }
            }
        }
    };

    public void showView(int view) {
        if (view == LEFT_VIEW) {
            ibLeft.setVisibility(View.VISIBLE);
        } else if (view == MIDDLE_VIEW) {
            titleView.setVisibility(View.VISIBLE);
        } else if (view == RIGHT_VIEW) {
            tvRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout, so the other parts don't shift; unknown ids
     * are ignored.
     */
    public void hideView(int view) {
        if (view == LEFT_VIEW) {
            ibLeft.setVisibility(View.INVISIBLE);
        } else if (view == MIDDLE_VIEW) {
            titleView.setVisibility(View.INVISIBLE);
        } else if (view == RIGHT_VIEW) {
            tvRight.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(String string) {
        titleView.setText(string);
    }

    /**
     * The int is a string resource id, not text; a number with no such resource makes TextView
     * throw.
     */
    public void setTitle(int strResId) {
        titleView.setText(strResId);
    }

    /**
     * As with setTitle(int), the argument is a string resource id.
     */
    public void setRightText(int str) {
        tvRight.setText(str);
    }

    public void setRightText(String str) {
        tvRight.setText(str);
    }

    public interface Listener {
        void onButtonClick(int button);
    }

}
