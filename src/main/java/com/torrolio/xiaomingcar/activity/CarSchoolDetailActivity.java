/*
 * Shows a fixed screen with only a navigation bar whose back button closes it. The screen is
 * opened through enterActivity with a push-left animation and closed through finish with a
 * push-right animation. The check-change listener is registered on nothing here and has an empty
 * body.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;

public class CarSchoolDetailActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    private NavigationBar nav;

    private WaitProgressDialog waitDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_car_school_detail);
        initWindow();

    }

    private void initWindow() {
        nav = (NavigationBar) findViewById(R.id.nav);
        nav.setTitle("小明学堂");

        NavigationBar.Listener listener = new NavigationBar.Listener() {
            public void onButtonClick(int button) {
                if (button == NavigationBar.LEFT_VIEW) {
                    finish();
                }
            }
        };

        nav.showView(NavigationBar.LEFT_VIEW);
        nav.setListener(listener);
    }

    /**
     * Returns without starting anything if the caller has already been collected; otherwise the
     * push-left animation is applied to the caller right after startActivity.
     */
    public static void enterActivity(WeakReference<Activity> mReference) {
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, CarSchoolDetailActivity.class);
            mActivity.startActivity(intent);
            UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_PUSH_LEFT);
        }
    }

    /**
     * The back button also ends up here, so every way out plays the push-right transition.
     */
    public void finish() {
        super.finish();
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
