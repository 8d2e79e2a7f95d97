/*
 * Shows a service screen whose title is chosen from the integer type extra. It is entered through
 * enterActivity with a push-left animation and left through finish with a push-right one. Helpers
 * are also present to request service info for the current type over Volley and to open the dialer
 * for a number after the user confirms in an InquiryDialog.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.ServiceWrapperEntity;
import com.torrolio.xiaomingcar.widget.InquiryDialog;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DialServiceActivity extends Activity implements View.OnClickListener {

    // 界面控件
    private NavigationBar nav;// 标题栏

    // 业务相关
    private int type = 0;
    /**
     * Shared by retriveServiceInfo and its error callback, which dismisses whatever dialog the
     * field holds at that moment.
     */
    private WaitProgressDialog waitDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dial_service);
        initView();
        initData();
    }

    private void initData() {
    }

    /**
     * 初始化各个控件
     */
    private void initView() {
        nav = (NavigationBar) findViewById(R.id.nav);
        // Values other than 1, 2 or 3, including the default 0, match no case and keep the
        // layout's own title.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                nav.setTitle("更换电瓶");
                break;
            case 2:
                nav.setTitle("更换备胎");
                break;
            case 3:
                nav.setTitle("拖车");
                break;
        }
        NavigationBar.Listener listener = new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                // Only the left view closes the screen; it is made visible just below.
                switch (button) {
                    case NavigationBar.LEFT_VIEW:
                        finish();
                        break;
                }
            }
        };

        nav.showView(NavigationBar.LEFT_VIEW);
        nav.setListener(listener);
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() with the push-right mode, the reverse of the push-left mode
        // enterActivity uses.
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
    }



    // 执行跳转
    public static void enterActivity(WeakReference<Activity> mReference, int type) {
        // Nothing happens when the weakly held caller has been collected; otherwise type is the
        // only extra passed.
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, DialServiceActivity.class);
            intent.putExtra("type",type);
            mActivity.startActivity(intent);
            // Uses the caller's reference, not the new screen, and runs right after startActivity.
            UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_PUSH_LEFT);
        }
    }

    private void retriveServiceInfo() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);

        HashMap<String,String> hashMap = new HashMap<>();
        // type is sent as a decimal string, e.g. 2 becomes "2", merged into a URI that already
        // carries actionType.
        hashMap.put("type", ""+ type);
        String uri = "http://carservice.example/User?actionType=serviceInfo";
        // The dialog is shown with a loading message before the request is queued.
        waitDialog = WaitProgressDialog.show(this,"加载中，请稍后...",true,0,null);
        GsonRequest<ServiceWrapperEntity> request = new GsonRequest<ServiceWrapperEntity>(Request
                .Method.POST, HttpNewUtils.mergeUrlParams(uri,hashMap), ServiceWrapperEntity
                .class, new Response.Listener<ServiceWrapperEntity>() {
            @Override
            public void onResponse(ServiceWrapperEntity response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
            }
        });

        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           
        }
    }

    /**
     * mobile is final so the positive-button listener can capture it.
     */
    private void callPhone(final String mobile) {
        InquiryDialog callDialog = new InquiryDialog.Builder(this).setTitle(R.string.tips_help)
                .setMessage(R.string.call_phone_service).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.call_phone,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is required.
                        intent.setAction(Intent.ACTION_DIAL);
                        // The tel: scheme is put in front of the raw number, e.g. 12345 becomes
                        // tel:12345.
                        intent.setData(Uri.parse("tel:" + mobile));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).create();
        callDialog.show();

    }
}
