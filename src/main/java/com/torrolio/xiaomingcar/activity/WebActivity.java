/*
 * Shows a web page described by a WebViewEntity passed in the intent, with the entity's name as
 * the navigation-bar title. A static page is loaded with a GET, the default; otherwise the URL is
 * POSTed with no body. A wait dialog stays up and network images stay blocked until progress
 * reaches 100. A page counter, bumped by the WebViewClient, lets back presses walk the in-page
 * history before the screen closes. A delayed Handler message cancels any notification posted by
 * showNotification after two seconds.
 */
package com.torrolio.xiaomingcar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.WebViewEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;

/**
 * Web页
 */

public class WebActivity extends Activity {

    /** 静态页面与动态页面 */
    public static final String ARG_AD_OBJECT = "ARG_AD_OBJECT", ARG_IS_STATIC_PAGE = "ARG_IS_STATIC_PAGE";

    /** 右上角按钮类型
     * 1反馈
     * 2分享
     */
    public static final int RIGHT_BTN_FEEDBACK = 1, RIGHT_BTN_SHARE = 2;
    /** 传参*/
    public static final String ARG_RIGHT_BTN = "ARG_RIGHT_BTN";
    /**
     * Read in init from ARG_RIGHT_BTN, and 0 when the caller did not supply it.
     */
    private int mRightBtnType;

    public static final String URL_FINISH = "chujian://finish";

    /**
     * When a result arrives with this code and RESULT_OK, onActivityResult reloads the page with
     * the same GET or POST choice as before.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    private WebView mWebView;

    /**
     * This is incremented for each navigation that shouldOverrideUrlLoading lets through and
     * decremented on each back step. It starts at 0, so the first page never counts as a step
     * back.
     */
    private int mPageCount;
    private WebViewEntity entity;
    private boolean isStaticPage;

    /**
     * mHandler is created in init before any notification can be scheduled. showNotification
     * relies on it being non-null.
     */
    private Handler mHandler;

    private static final int MSG_WHAT_CANCEL_NOTIFY = 1;

    /**
     * 标题、左按钮、右按钮（最多）显示控制
     */
    private NavigationBar nav;

    /**
     * 加载等待框
     */
    private WaitProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);

        /** 导航栏及网页基础信息设定 */

        nav = (NavigationBar) findViewById(R.id.web_nav);
        nav.showView(NavigationBar.RIGHT_VIEW);
        NavigationBar.Listener listener = new NavigationBar.Listener() {

            @Override
            public void onButtonClick(int button) {
                // Only the left button is handled here and it closes the page. Presses on other buttons
                // are ignored.
                switch (button) {
                    case NavigationBar.LEFT_VIEW:
                        finish();
                        break;
                }
            }
        };
        nav.showView(NavigationBar.LEFT_VIEW);
        nav.setListener(listener);

        mWebView = (WebView) findViewById(R.id.web);

        init();
    }

    private void init() {
        /** 获取传参 */
        entity = (WebViewEntity) getIntent().getSerializableExtra(ARG_AD_OBJECT);
        // A missing extra defaults to true, which makes loadWeb use a plain GET.
        isStaticPage = getIntent().getBooleanExtra(ARG_IS_STATIC_PAGE, true);

        /** 获取右上按钮类型 */
        mRightBtnType = getIntent().getIntExtra(ARG_RIGHT_BTN, 0);

        /** 获取控件 */
        initNavBar();
        // The order matters. entity must already be read for initNavBar, and initWebView must
        // create waitDialog and the chrome client before loadWeb starts. The WebViewClient is also
        // attached before loading, so later navigations are counted.
        initWebView();
        initHandlerForCancelingNotification();

        mWebView.setWebViewClient(webViewClient);

        /** 加载网页 */
        loadWeb();
        loadImage();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        /** 滚动条覆盖在内容之上 */
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        /** 图片加载优化设置 */
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked while the page text loads. onProgressChanged lifts the block
        // once progress reaches 100.
        mWebView.getSettings().setBlockNetworkImage(true);

        /** 提示框 */
        waitDialog = WaitProgressDialog.show(this, "\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...", true, 0, null);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) { //页面加载完后再加载图片
                    waitDialog.dismiss();
                    view.getSettings().setBlockNetworkImage(false);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // Allow calls invoke(origin, true, true), which grants access and retains the
                // decision for that origin. Deny and cancel both call invoke(origin, false,
                // false), so the WebView gets an answer however the dialog closes.
                new AlertDialog.Builder(WebActivity.this)
                        .setMessage(origin + " \u8bf7\u6c42\u83b7\u53d6\u60a8\u7684\u4f4d\u7f6e\u4fe1\u606f")
                        .setPositiveButton("\u5141\u8bb8", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, true);
                            }
                        })
                        .setNegativeButton("\u62d2\u7edd", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
        });
    }

    private void loadWeb() {
        if (isStaticPage) {
            // A static page uses loadUrl. Otherwise postUrl sends a POST with null post data.
            mWebView.loadUrl(entity.getWapURL());
        } else {
            mWebView.postUrl(entity.getWapURL(), null);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // In this code processCustomScheme always returns false. Every URL therefore falls
            // through, increments mPageCount and is left to the WebView to load.
            boolean isConsumed = processCustomScheme(url);
            if (isConsumed) {
                return true;
            } else {
                mPageCount++;
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    };

    private boolean processCustomScheme(String url) {
        return false;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Back steps through the web history only while the WebView can go back and the counter is
        // positive. For example, after two followed links, two back presses go back and the third
        // one finishes the screen.
        if (mWebView.canGoBack() && mPageCount > 0) {
            mPageCount--;
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private void loadImage() {
        if (entity != null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .build();
        }
    }

    /**
     * Posts notification id 777, then schedules its cancellation 2000 ms later. The manager and
     * the id travel in msg.obj and msg.arg1, so the handler cancels exactly this notification.
     */
    private void showNotification(String message) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(getBaseContext()).setSmallIcon(R.drawable.ic_launcher).setTicker(message).setContentTitle(getString(R.string.app_name)).setContentText(message).setAutoCancel(true).build();
        manager.notify(777, notification);

        //2s后取消
        Message msg = new Message();
        msg.what = MSG_WHAT_CANCEL_NOTIFY;
        msg.obj = manager;
        msg.arg1 = 777;
        mHandler.sendMessageDelayed(msg, 2000);
    }

    private void initHandlerForCancelingNotification() {
        // A Handler created without a Looper is bound to the creating thread's looper. That is the
        // main thread here, because init runs from onCreate.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_WHAT_CANCEL_NOTIFY) {
                    NotificationManager manager = (NotificationManager) msg.obj;
                    manager.cancel(msg.arg1);
                }
            }

        };
    }

    /**
     * 初始化navBar
     */
    private void initNavBar() {
        // entity must already be read from the intent, which init does before calling this.
        nav.titleView.setText(entity.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {
            loadWeb();
        }
    }

    @Override
    public void finish() {
        super.finish();
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
    }

    /**
     * 调用活动
     * @param mReference
     * @param mWebViewEntity 网页信息
     * @param isStaticPage   是否静态
     */
    public static void enterActivity(WeakReference<Activity> mReference,WebViewEntity mWebViewEntity, boolean isStaticPage) {
        // If the caller has been collected, nothing is started. The extra keys used here are the
        // same ones init reads back.
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, WebActivity.class);
            intent.putExtra(ARG_AD_OBJECT, mWebViewEntity);
            intent.putExtra(ARG_IS_STATIC_PAGE, isStaticPage);
            mActivity.startActivity(intent);
            UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_PUSH_LEFT);
        }
    }
}
