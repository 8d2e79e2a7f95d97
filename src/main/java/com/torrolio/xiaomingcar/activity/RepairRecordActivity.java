/*
 * Shows the user's maintenance records as a pull-to-refresh list of Order items. initViews builds
 * the navigation bar and list, starts the adapter with an empty list, and ends by calling
 * requestRepairRecord, which posts the query once and replaces the adapter's list when the reply
 * has a result. Tapping a row opens OrderDetailActivity for that Order. A pull gesture only ends
 * the refresh indicator and never fetches again.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.adapter.RepairRecordAdapter;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.Logger;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.Order;
import com.torrolio.xiaomingcar.vo.OrderWrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RepairRecordActivity extends Activity {

    private PullToRefreshListView mListView;
    private RepairRecordAdapter mAdapter;
    private NavigationBar nav;

    private RequestQueue mRequestQueue;
    private WaitProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_repair_record);
        initViews();
        // Empty; the only data load is started at the end of initViews.
        initDatas();
    }


    private void initDatas(){

    }
    private void initViews(){
        nav = (NavigationBar) findViewById(R.id.nav);
        nav.setTitle("保养记录");
        NavigationBar.Listener listener = new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                if (button == NavigationBar.LEFT_VIEW) {
                    finish();
                }
            }
        };
        nav.setListener(listener);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Both pull directions are on, but either one just triggers the onRefresh below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The list starts empty and is filled later by updateList when the reply arrives.
        mAdapter = new RepairRecordAdapter(new ArrayList<Order>(),this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The lookup goes through the ListView rather than mAdapter, so the position is
                // resolved against the list's own wrapped adapter, including any header rows.
                ListView listView = (ListView)parent;
                Order order = (Order)listView.getItemAtPosition(position);
                OrderDetailActivity.enterActivity(new WeakReference<Activity>(RepairRecordActivity.this), order);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only closes the refresh indicator; the records are not requested again.
                mListView.onRefreshComplete();
            }
        });

        // Runs once per creation, after the adapter is in place, so the reply always has an
        // adapter to update.
        requestRepairRecord();
    }
    /**
     * 跳转界面
     */
    public static void enterActivity(WeakReference<Activity> mReference) {
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, RepairRecordActivity.class);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    private void requestRepairRecord() {
        // The dialog is shown before queueing, and both listeners dismiss it whatever the outcome.
        waitDialog = WaitProgressDialog.show(this);
        mRequestQueue = MyApplication.getRequestQueue(this);
        HashMap<String,String> params = new HashMap<String,String>();
        // actionType is passed as a merged parameter onto a base URL ending in "?" instead of
        // being written into the URL. serviceType is fixed at "4".
        params.put("actionType","userOrdersInfo");
        params.put("serviceType","4");
        String url = HttpNewUtils.mergeUrlParams("http://carservice.example/User?",params);
        GsonRequest<OrderWrapperEntity> request = new GsonRequest<OrderWrapperEntity>(Request.Method.POST,
                url,
                OrderWrapperEntity.class, new Response.Listener<OrderWrapperEntity>() {
            @Override
            public void onResponse(OrderWrapperEntity response) {
                waitDialog.dismiss();
                // A null response or a null result leaves the list as it was; the dialog is still
                // dismissed above.
                if (response != null &&  response.getResult() != null) {
                    Logger.i(response.getMessage());
                    mAdapter.updateList(response.getResult());
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog, so a failed load leaves the list empty with no
                // message shown.
                waitDialog.dismiss();
            }
        });
        mRequestQueue.add(request);
    }
    @Override
    public void finish() {
        // Unlike RegisterActivity, the top-exit animation is requested before super.finish() runs.
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this),
                UiUtils.ANIMMODE_TOP_EXIT);
        super.finish();
    }
}
