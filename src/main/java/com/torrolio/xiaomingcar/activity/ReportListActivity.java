/*
 * Shows the logged-in user's car health reports in a pull-to-refresh list and loads them from the
 * server. Every load, whether at creation, on a pull-down or after ReportActivity answers, goes
 * through requestFirst, which empties the adapter and then queues one Volley request for page 1.
 * The response listener fills the adapter, and both listeners close the wait dialog and end the
 * refresh animation. A row click hands the tapped Report to ReportActivity and waits for its
 * result.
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
import com.torrolio.xiaomingcar.adapter.ReportListAdapter;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.LoginUtils;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.Report;
import com.torrolio.xiaomingcar.vo.ReportWrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The user's car health reports. A row opens ReportActivity, whose result code 200 (after agree
 * or doubt) reloads the list, as does a row's own confirm button and a pull-down.
 */
public class ReportListActivity extends Activity {

    private PullToRefreshListView mListView;
    private ReportListAdapter mAdapter;
    private NavigationBar nav;

    /**
     * Fetched from MyApplication on each request, not at creation.
     */
    private RequestQueue mRequestQueue;
    /**
     * The dialog of the latest request; it is replaced on every request and dismissed by whichever
     * listener answers.
     */
    private WaitProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report_list);
        initViews();
    }

    private void initViews() {
        nav = (NavigationBar) findViewById(R.id.nav);
        nav.setTitle("车辆健康报告");
        nav.setListener(new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                if (button == NavigationBar.LEFT_VIEW) {
                    finish();
                }
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.report_list_list);
        // Only pull-down refresh is enabled, with no pull-up to load more, in line with the fixed
        // page 1 below.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new ReportListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                // The item is read through the ListView that reported the position rather than
                // from mAdapter by index.
                Report report = (Report) listView.getItemAtPosition(position);
                ReportActivity.enterActivity4Result(new WeakReference<Activity>(ReportListActivity.this), report);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirst();
            }
        });

        // First load, made as soon as the views exist.
        requestFirst();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ReportActivity answers 200, not RESULT_OK, once the report was agreed or doubted
        if (requestCode == 100 && resultCode == 200) {
            requestFirst();
        }
    }

    /**
     * Clears the list and requests the first page of the user's reports again.
     */
    public void requestFirst() {
        // Emptying first means reloaded rows are not appended after the old ones, and a failed
        // request leaves the list empty.
        mAdapter.cleanList();
        requestReportList();
    }

    private void requestReportList() {
        waitDialog = WaitProgressDialog.show(this);
        mRequestQueue = MyApplication.getRequestQueue(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // Always page 1: the query carries no page counter.
        params.put("actionType", "search_user_car_report");
        params.put("page", "1");
        // mergeUrlParams adds the user's token when logged in, and the parameters travel in the
        // query string even though the request is a POST.
        String url = HttpNewUtils.mergeUrlParams("http://carservice.example/User?", params);
        GsonRequest<ReportWrapperEntity> request = new GsonRequest<ReportWrapperEntity>(Request.Method.POST,
                url,
                ReportWrapperEntity.class, new Response.Listener<ReportWrapperEntity>() {
            @Override
            public void onResponse(ReportWrapperEntity response) {
                // The dialog and refresh indicator are closed before the login check, so they end
                // whatever that check does.
                waitDialog.dismiss();
                mListView.onRefreshComplete();
                LoginUtils.validateLogin(new WeakReference<Activity>(ReportListActivity.this), response);
                // A null response or result adds nothing, leaving the list empty after the clear
                // in requestFirst.
                if (response != null && response.getResult() != null) {
                    mAdapter.addList(response.getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
                mListView.onRefreshComplete();
                // UiUtils reports the error; the list stays empty after the clear in requestFirst.
                UiUtils.handleVolleyError(ReportListActivity.this, error);
            }
        }, this);
        mRequestQueue.add(request);
    }

    @Override
    public void finish() {
        // Sets the exit animation before finishing. The back key also reaches finish, so the
        // animation applies there as well as to the navigation bar's left button.
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this),
                UiUtils.ANIMMODE_TOP_EXIT);
        super.finish();
    }
}
