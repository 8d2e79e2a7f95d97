/*
 * Turns a JPush custom message broadcast into the app's own MESSAGE_RECEIVED_ACTION broadcast,
 * copying its title, message and extras under MainActivity's keys; any other JPush action is
 * ignored.
 */
package com.torrolio.xiaomingcar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.torrolio.xiaomingcar.activity.MainActivity;

/**
 * 推送自定义消息接收，转发给主界面
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            // A field absent from the push arrives as null under its key.
            msgIntent.putExtra(MainActivity.KEY_TITLE, bundle.getString(JPushInterface.EXTRA_TITLE));
            msgIntent.putExtra(MainActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra(MainActivity.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA));
            // Sent as an ordinary broadcast, so any receiver registered for this action gets it.
            context.sendBroadcast(msgIntent);
        }
    }
}
