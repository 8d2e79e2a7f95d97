/*
 * Singleton wrapper around the location client that collects one good fix at a time and passes it
 * to listeners. init creates the client and sets its options; start begins locating. Each fix
 * arrives in locationListener. A bad fix sends onError to every listener. A good fix is stored as
 * current, stops the client, and is delivered first to the single update observer and then to
 * every registered observer. Registered observers stay until they are removed. The update observer
 * is a single slot that updateLocation replaces and cancelUpdate clears. start and stop do nothing
 * until init has been called.
 */
package com.torrolio.xiaomingcar.model;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 功能：定位服务
 *
 */
public class LocationService {

    private final static String LOG_TAG = "LocationService";
    private final static int MAX_RETRY = 15;

    /**
     * 定位监听
     *
     * @see LocationService
     */
    public static abstract class Observer {
        /**
         * 定位回调
         *
         * @param loc 定位结果
         */
        public abstract void onLocationUpdate(BDLocation loc);

        /**
         * Does nothing by default, so a subclass overrides it only to react to failures. errorCode
         * is the fix's location type, or 0 when no location object arrived.
         */
        public void onError(int errorCode) {
        }
    }

    private static LocationService instance;
    private LocationClient client;
    private Context mContext;
    private List<Observer> observers = new ArrayList<Observer>();
    /**
     * Null until the first good fix. It keeps the last good fix after later failures.
     */
    private BDLocation current = null;
    private int retry;
    private Observer updateObserver;

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location, or a latitude or longitude below 0.0000001, counts as no fix. For
            // example, a fix reported at 0.0, 0.0 goes to onError with that fix's type.
            if (null == location || location.getLatitude() < 0.0000001 || location.getLongitude() < 0.0000001) {
                for (int i = 0; i < observers.size(); i++) {
                    Observer observer = observers.get(i);
                    observer.onError(null == location ? 0 : location.getLocType());
                }
                if(null != updateObserver){
                    updateObserver.onError(null != location ? location.getLocType() : 0);
                }
            } else {
                current = location;
                // Stopping here makes each run one-shot. A newer position needs start, or
                // updateLocation with needRefreshNow set to true.
                stop();
                notifyUpdateObserver();
                notifyObservers();
            }
        }
    };

    public static LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    /**
     * 初始化定位服务
     *
     * @param context 上下文
     */
    public void init(Context context) {
        this.mContext = context;

        client = new LocationClient(mContext);
        client.registerLocationListener(locationListener);
        setLocationOption();
    }

    /**
     * 启动定位
     */
    public void start() {
        Log.d(LOG_TAG, "Start locating...");

        // Does nothing before init or while the client is already running. retry is reset only on
        // a real start.
        if (client != null && !client.isStarted()) {
            retry = 0;
            client.start();
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        if (client != null && client.isStarted()) {
            Log.d(LOG_TAG, "Stop locating...");
            client.stop();
        }
    }

    public BDLocation getCurrentLocation() {
        return current;
    }

    /**
     * 设置定位更新的监听，并立即通知当前定位
     *
     * @param observer 定位监听
     */
    public void updateLocation(Observer observer) {
        updateLocation(observer, false);
    }

    /**
     * 设置定位更新的监听
     * 如果needRefreshNow为false，则立即通知当前定位，否则重新启动定位
     *
     * @param observer       定位监听
     * @param needRefreshNow 是否刷新定位
     */
    public void updateLocation(Observer observer, boolean needRefreshNow) {
        updateObserver = observer;
        if (!needRefreshNow) {
            // Delivers the stored fix at once. It is null if no good fix has arrived yet.
            notifyUpdateObserver();
        } else {
            Log.d(LOG_TAG, "Start again locating...");
            // Has no effect if the client is still running. The observer then receives the fix
            // from that run.
            start();
        }
    }

    /**
     * 取消更新定位
     *
     * @param observer 定位监听
     */
    public void cancelUpdate(Observer observer) {
        if (updateObserver == observer) {
            updateObserver = null;
        }
    }

    /**
     * 注册定位监听
     *
     * @param observer
     */
    public void registerObserver(Observer observer) {
        // Adding the same observer twice makes it notified twice. removeObserver takes out one
        // entry per call.
        observers.add(observer);
    }

    /**
     * 移除定位监听
     *
     * @param observer
     */
    public void removeObserver(Observer observer) {
        int index = observers.indexOf(observer);
        if (index >= 0) {
            observers.remove(index);
        }
    }

    /**
     * 通知定位监听定位数据改变
     */
    public void notifyObservers() {
        for (int i = 0; i < observers.size(); i++) {
            Observer observer = observers.get(i);
            observer.onLocationUpdate(current);
        }
    }

    /**
     * 通知定位更新的监听
     */
    public void notifyUpdateObserver() {
        if (null != updateObserver)
            updateObserver.onLocationUpdate(current);
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setProdName("xiaomingcar");
        option.setCoorType("gcj02");
        // Requests a fix every 60 seconds while running, but the listener stops the client after
        // the first good fix.
        option.setScanSpan(60 * 1000);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        client.setLocOption(option);
    }

    public static double[] getLastLocation() {
        // Returns latitude and longitude in that order, or 0 and 0 while no good fix has arrived.
        double latitude = 0;
        double longitude = 0;
        BDLocation location = LocationService.getInstance().getCurrentLocation();
        if (null != location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return new double[]{latitude, longitude};
    }
}
