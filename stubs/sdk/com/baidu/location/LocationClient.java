// Stand-in for Baidu location's LocationClient: after start() it reports the fix it holds (settable by tests) on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private static BDLocation fix = new BDLocation(23.1291, 113.2644, "广东省广州市越秀区中山五路1号");

    private BDLocationListener listener;
    private boolean started;

    /** Test hook: the fix the next start() reports (0, 0 reads as a failed fix). */
    public static void setFix(double latitude, double longitude, String addrStr) {
        fix = new BDLocation(latitude, longitude, addrStr);
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        // There is one report per start, whatever the options; Baidu's client repeats at a scan
        // span of 1000 ms or more.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
