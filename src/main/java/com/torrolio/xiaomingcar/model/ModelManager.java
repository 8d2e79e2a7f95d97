/*
 * Application-level singleton that starts the other services once, and only in the main process.
 * It keeps the context, creates a main-thread Handler, initializes DataManager, starts locating
 * and initializes sharing. It also holds a weak reference to the current activity, which callers
 * set and read.
 */
package com.torrolio.xiaomingcar.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.ShareSDK;

import com.torrolio.xiaomingcar.utils.ApplicationUtil;

import java.lang.ref.WeakReference;

public class ModelManager {
    private Context mContext;
    private static ModelManager instance = new ModelManager();

    public Handler getMainHandler() {
        return mHandler;
    }

    private Handler mHandler;
    private WeakReference<Activity> mCurrentReference;

    private ModelManager() {

    }

    public static ModelManager getInstance() {
        return instance;
    }

    public WeakReference<Activity> getCurrentReference() {
        return mCurrentReference;
    }

    public void setCurrentReference(WeakReference<Activity> mCurrentReference) {
        this.mCurrentReference = mCurrentReference;
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized void initialize(Context context) {
        String packageName = context.getPackageName();

        //只有在主进程才初始化
        if (!packageName.equals(ApplicationUtil.getCurProcessName(context))) {
            return;
        }
        // A second call in the main process returns here, so the services are initialized only
        // once. getContext and getMainHandler return null before the first call.
        if (mContext != null) {
            return;
        }

        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        DataManager.getInstance().initialize(mContext);

        //定位
        LocationService ls = LocationService.getInstance();
        ls.init(mContext);
        ls.start();

        //初始化分享
        ShareSDK.initSDK(mContext);
    }
}
