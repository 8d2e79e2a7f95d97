/*
 * Shows a full-screen picture of one of seven car cards, picked by an integer passed in the
 * launching Intent, and closes on any tap on the card layout. Callers go through
 * enterActivity4Result, which stores that integer under "type". onCreate builds the views before
 * reading the integer, because initDatas writes into the ImageView that initViews looks up.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.torrolio.xiaomingcar.R;

import java.lang.ref.WeakReference;

public class LookCardActivity extends Activity {
    private int type;
    private ImageView iv_car_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // feature is requested after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_look_card);
        initViews();
        initDatas();
    }


    /**
     * 根据类型显示对应图片
     */
    private void initDatas() {
        // A missing extra gives 0, and 0 or any value outside 1 to 7 matches no case, so the
        // ImageView keeps the image the layout gives it.
        type = getIntent().getIntExtra("type", 0);
        switch (type){
            case 1:
                iv_car_view.setImageResource(R.drawable.view_car_info_1);
                break;
            case 2:
                iv_car_view.setImageResource(R.drawable.view_car_info_2);
                break;
            case 3:
                iv_car_view.setImageResource(R.drawable.view_car_info_3);
                break;
            case 4:
                iv_car_view.setImageResource(R.drawable.view_car_info_4);
                break;
            case 5:
                iv_car_view.setImageResource(R.drawable.view_car_info_5);
                break;
            case 6:
                iv_car_view.setImageResource(R.drawable.view_car_info_6);
                break;
            case 7:
                iv_car_view.setImageResource(R.drawable.view_car_info_7);
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // A tap anywhere on the card container closes the screen.
        findViewById(R.id.layout_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_car_view = (ImageView) findViewById(R.id.iv_car_view);
    }

    /**
     * Does nothing if the calling activity has already been collected. It starts the screen with a
     * plain startActivity and no request code.
     */
    public static void enterActivity4Result(WeakReference<Activity> mReference, int type) {
        Activity mActivity = mReference.get();
        if (null != mActivity) {
            Intent intent = new Intent(mActivity, LookCardActivity.class);
            intent.putExtra("type", type);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

}
