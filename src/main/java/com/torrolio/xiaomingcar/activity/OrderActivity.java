/*
 * Shows the signed-in user's orders in a list that loads more when pulled up, filtered by five
 * radio buttons. Checking a button sets a pay-status and order-status pair, resets paging to page
 * 1 and calls retrieveOrderList, which posts a paged request and hands the result to OrderAdapter
 * with the status and page it was asked for. Pulling up advances currentPage and fetches the next
 * page with the same filter, and every onStart after the first reloads page 1. The filter buttons,
 * the refresh listener, onStart and the error callback all share currentPayStatus,
 * currentOrderStatus and currentPage, and tapping a row opens OrderDetailActivity with that Order.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.adapter.OrderAdapter;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.Logger;
import com.torrolio.xiaomingcar.utils.LoginUtils;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.Order;
import com.torrolio.xiaomingcar.vo.OrderWrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the Activity which you can view your orders
 */
public class OrderActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    private RadioButton mAllBtn;
    private RadioButton mUnconfirmBtn;
    private RadioButton mUnpayBtn;
    private RadioButton mUncommentBtn;
    private RadioButton mFinishedBtn;
    private PullToRefreshListView mListView;
    private RequestQueue mRequestQueue;
    private OrderAdapter mAdapter;
    /**
     * Stays true until the first onStart, so that call skips a load. The load is already triggered
     * by mAllBtn.setChecked(true) in initWindow. Every later onStart, such as after coming back
     * from the detail screen, reloads page 1.
     */
    private boolean isCreate = true;
    private WaitProgressDialog waitDialog;
    private NavigationBar nav;
    /**
     * One-based page of the current filter. It goes back to 1 when the filter changes or the
     * activity restarts, and each pull-up raises it by one.
     */
    private int currentPage = 1;
    /**
     * The last chosen filter, read again by pull-up and onStart so that later pages keep it. The
     * "all" button sets both to -1 during initWindow, before any request is sent.
     */
    private int currentPayStatus;
    private int currentOrderStatus;

    /**
     * Sent as the payStatus request parameter. The filter buttons send -1 when they don't restrict
     * by pay status.
     */
    public static final int PAY_STATUS_ALL = -1;
    public static final int PAY_STATUS_UNPAY = 0;
    public static final int PAY_STATUS_PAID_WECHAT = 1;
    public static final int PAY_STATUS_UNPAY_CASH = 2;
    public static final int PAY_STATUS_PAID_CASH = 3;

    /**
     * Sent as orderStatus. OrderDetailActivity also compares these values with
     * Order.getOrderStat() to decide which buttons to show.
     */
    public static final int ORDER_STATUS_ALL = -1;
    public static final int ORDER_STATUS_SUBMITTED_SUCCESS = 0; // 已提交
    public static final int ORDER_STATUS_CANCELED = 1;// 已撤销
    public static final int ORDER_STATUS_ASSAIGNED = 2;// 已接单
    public static final int ORDER_STATUS_CONFIRMED = 3;// 确认报价
    public static final int ORDER_STATUS_FINISHED = 4;// 工单完成
    public static final int ORDER_STATUS_COMMENTED = 5;// 已评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order);

        initWindow();
    }

    private void initWindow() {
        nav = (NavigationBar) findViewById(R.id.nav);
        nav.setTitle("我的订单");

        // Must Do: Set the callback function
        NavigationBar.Listener listener = new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                if (button == NavigationBar.LEFT_VIEW) {
                    finish();
                }
            }
        };

        nav.showView(NavigationBar.LEFT_VIEW);

        // Must Do: Set the listener
        nav.setListener(listener);

        mAllBtn = (RadioButton) findViewById(R.id.order_classify_all);
        mUnconfirmBtn = (RadioButton) findViewById(R.id.order_classify_unconfirm);
        mUnpayBtn = (RadioButton) findViewById(R.id.order_classify_unpay);
        mUncommentBtn = (RadioButton) findViewById(R.id.order_classify_uncomment);
        mFinishedBtn = (RadioButton) findViewById(R.id.order_classify_finished);

        mListView = (PullToRefreshListView) findViewById(R.id.order_list);
        mAllBtn.setOnCheckedChangeListener(this);
        mUnconfirmBtn.setOnCheckedChangeListener(this);
        mUnpayBtn.setOnCheckedChangeListener(this);
        mUncommentBtn.setOnCheckedChangeListener(this);
        mFinishedBtn.setOnCheckedChangeListener(this);
        // Only pull-up is enabled, so the gesture only fetches further pages. Page 1 is reloaded
        // through the filter buttons or onStart.
        mListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mAdapter = new OrderAdapter(new ArrayList<Order>(), this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                // The item is looked up through the ListView itself rather than mAdapter, so that
                // position stays consistent with any header rows the pull-to-refresh list adds.
                Order order = (Order) listView.getItemAtPosition(position);
                OrderDetailActivity.enterActivity(new WeakReference<Activity>(OrderActivity.this), order);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request is sent, for example from 2 to 3. The
                // filters are re-read from the fields, so the new page matches the current tab.
                currentPage++;
                retrieveOrderList(currentPayStatus, currentOrderStatus, currentPage);


                // Called as soon as the request is queued, so the pull indicator resets at once.
                // The wait dialog from retrieveOrderList shows while the load runs.
                mListView.onRefreshComplete();
            }
        });
        // Checking "all" fires onCheckedChanged, which does the first load. It must come after the
        // listeners and the adapter are set, or the callback wouldn't run or mAdapter would still
        // be null.
        mAllBtn.setChecked(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isCreate) {
            currentPage = 1;
            retrieveOrderList(currentPayStatus, currentOrderStatus, currentPage);
        }
        isCreate = false;
    }

    /**
     * Does nothing if the calling activity is already gone. Otherwise it starts this screen with
     * the push-left animation.
     */
    public static void enterActivity(WeakReference<Activity> mReference) {
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, OrderActivity.class);
            mActivity.startActivity(intent);
            UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_PUSH_LEFT);
        }
    }

    /**
     * Each call shows a new wait dialog and stores it in waitDialog, and both callbacks dismiss
     * it. Pages hold 20 orders, and the statuses are sent as decimal strings, for example -1
     * becomes "-1".
     */
    public void retrieveOrderList(int payStatus, final int orderStatus, final int page) {
        waitDialog = WaitProgressDialog.show(OrderActivity.this);
        mRequestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("actionType", "userOrdersInfo");
        params.put("page", page + "");
        params.put("pageCount", "20");
        params.put("payStatus", String.valueOf(payStatus));
        params.put("orderStatus", String.valueOf(orderStatus));


        String url = HttpNewUtils.mergeUrlParams("http://carservice.example/User?", params);

        GsonRequest<OrderWrapperEntity> request = new GsonRequest<OrderWrapperEntity>(
                Request.Method.POST, url, OrderWrapperEntity.class, new Response.Listener<OrderWrapperEntity>() {
            @Override
            public void onResponse(OrderWrapperEntity response) {
                waitDialog.dismiss();
                if (response != null) {
                    // Login validation sees every non-null response before the list is touched.
                    LoginUtils.validateLogin(new WeakReference<Activity>(OrderActivity.this), response);
                    if (response.getResult() != null) {
                        Logger.i(response.getMessage());
                    }
                    // orderStatus and page are the values captured when the request was made, not
                    // the current fields, so a slow response is applied with the filter and page
                    // it was asked for.
                    mAdapter.updateList(response.getResult(), orderStatus, page);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
                // A further page that failed is asked for again by the next pull-up.
                if (page > 1 && page == currentPage) {
                    currentPage--;
                }
            }
        });

        mRequestQueue.add(request);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A button being unchecked also reaches this listener with false. Only the newly checked
        // button triggers a load, so each tab switch makes one request.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.order_classify_all:
                    currentPayStatus = PAY_STATUS_ALL;
                    currentOrderStatus = ORDER_STATUS_ALL;
                    currentPage = 1;
                    retrieveOrderList(currentPayStatus, currentOrderStatus, currentPage);
                    break;
                case R.id.order_classify_unconfirm:
                    currentPayStatus = PAY_STATUS_ALL;
                    currentOrderStatus = ORDER_STATUS_SUBMITTED_SUCCESS;
                    currentPage = 1;
                    retrieveOrderList(currentPayStatus, currentOrderStatus, currentPage);
                    break;
                // The unpaid tab pairs "unpaid" with "confirmed". This is the same pair that makes
                // OrderDetailActivity show its pay button.
                case R.id.order_classify_unpay:
                    currentPayStatus = PAY_STATUS_UNPAY;
                    currentOrderStatus = ORDER_STATUS_CONFIRMED;
                    currentPage = 1;
                    retrieveOrderList(currentPayStatus, currentOrderStatus, currentPage);
                    break;
                // The uncommented tab lists finished orders, whose detail screen shows the comment
                // button. The finished tab lists orders that are already commented.
                case R.id.order_classify_uncomment:
                    currentPayStatus = PAY_STATUS_ALL;
                    currentOrderStatus = ORDER_STATUS_FINISHED;
                    currentPage = 1;
                    retrieveOrderList(currentPayStatus, currentOrderStatus, currentPage);
                    break;
                case R.id.order_classify_finished:
                    currentPayStatus = PAY_STATUS_ALL;
                    currentOrderStatus = ORDER_STATUS_COMMENTED;
                    currentPage = 1;
                    retrieveOrderList(currentPayStatus, currentOrderStatus, currentPage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Overridden so that every exit, including the navigation bar's left button, plays the
     * push-right animation.
     */
    @Override
    public void finish() {
        super.finish();
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
    }
}
