/*
 * Sets up app-wide services at startup: the model layer through ModelManager and the shared image
 * loader. It also hands out one lazily created Volley queue stored on the Application object.
 * Activities reach that queue through the static getRequestQueue, which finds this instance from
 * any context.
 */
package com.torrolio.xiaomingcar;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torrolio.xiaomingcar.model.ModelManager;

public class MyApplication extends Application {
    private RequestQueue requestQueue;

    /** The app's one Volley queue, started on first use; every screen sends its requests through it. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The cast works only when this class is the app's declared Application. Building the
        // queue on the application context keeps it from holding any activity.
        MyApplication application = (MyApplication) context.getApplicationContext();
        if (application.requestQueue == null) {
            application.requestQueue = Volley.newRequestQueue(application);
        }
        return application.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ModelManager.getInstance().initialize(getApplicationContext());

        //初始化imageLoader
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(2)
                .memoryCache(new FIFOLimitedMemoryCache(20 * 1000))//内存缓存
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(configuration);
    }


}
