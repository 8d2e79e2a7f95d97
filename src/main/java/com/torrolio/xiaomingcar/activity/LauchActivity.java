/*
 * Shows a splash screen for two seconds, then hands off to MainActivity. onCreate initialises push
 * through JPushInterface and posts a delayed message to MyHandler, whose handleMessage calls
 * goMainActivity. Push resumes and stops with this screen's resume and pause, and onDestroy
 * removes the pending message.
 */
package com.torrolio.xiaomingcar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.torrolio.xiaomingcar.R;

import java.lang.ref.WeakReference;

/**
 * 启动界面
 */
@SuppressLint("HandlerLeak")
public class LauchActivity extends Activity {

    private Handler handler = new MyHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 防止进入后台重启app时，启动页又打开一次
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // When the task is brought back from the background, this copy closes at once, with no
            // layout, no push init and no timer.
            finish();
        } else {
            setContentView(R.layout.activity_lauch);

            // 推送设初始化
            JPushInterface.init(getApplicationContext());
            // Posts message 0 after 2000 ms; onDestroy removes the same what value.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    protected void onResume() {
        // Push resumes on every resume and stops on every pause, so it runs only while this screen
        // is in front.
        JPushInterface.resumePush(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.stopPush(getApplicationContext());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Without this, pressing back during the delay would still launch MainActivity after this
        // screen is gone.
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * 跳转到主页面
     */
    public void goMainActivity() {
        // 界面跳转
        finish();
        MainActivity.enterActivity(new WeakReference<Activity>(this));
    }


    /**
     * A non-static inner class, so handleMessage can call goMainActivity on the enclosing
     * activity.
     */
    class MyHandler extends Handler {

        public void handleMessage(Message msg) {
            goMainActivity();
            super.handleMessage(msg);
        }
    }

}
