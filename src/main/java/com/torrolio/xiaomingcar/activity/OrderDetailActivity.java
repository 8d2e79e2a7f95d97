/*
 * Displays one order taken from the "order" intent extra and offers actions that depend on its
 * status. onCreate binds the views and reads the Order, then initWindow fills in the fixed fields,
 * chooses which buttons are visible and requests the order's line items. When the items arrive,
 * each one and then the labour cost is appended as a row, and only after that is the pay info
 * requested. For finished or commented orders, the pay info adds total and discount rows, so rows
 * always appear in this order. The buttons open the comment screen, confirm the order on the
 * server and close, close directly, or open PayActivity.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.LoginUtils;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.NomalIntegerWrapperEntity;
import com.torrolio.xiaomingcar.vo.Order;
import com.torrolio.xiaomingcar.vo.OrderDetailWrapperEntity;
import com.torrolio.xiaomingcar.vo.OrderPayInfo;
import com.torrolio.xiaomingcar.vo.OrdersPayInfoWrapper;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;

public class OrderDetailActivity extends Activity implements View.OnClickListener {
    private NavigationBar nav;
    private TextView mTotalPriceView;
    private TextView mServiceNameView;
    private TextView mOrderIdView;
    private TextView mContactNameView;
    private TextView mPhoneView;
    private TextView mAddressView;
    private TextView mCarModelView;
    private TextView mPlateNumView;
    private TextView mKilometresView;
    private TextView mIdentNumView;
    private TextView mEngineNumView;
    private TextView mTimeView;
    private TextView mMechanicView;
    private TextView mCreateTimeView;
    private TextView mOrderCreateTimeView;
    private View mBtnLayout;
    private Button mCommentBtn;
    private Button pay_btn;

    private Button report_confirm_btn;
    private Button report_doubt_btn;

    /**
     * Rows are appended by addItem and never removed, so the container shows every row added since
     * the screen was created.
     */
    private LinearLayout mItemContainer;
    /**
     * Every displayed field and every id sent in a request comes from this object. It is never
     * replaced by server data.
     */
    private Order order;
    /**
     * Only startAgreenOrderInfo assigns this, so it stays null until the confirm button is used.
     * That is why the pay-info error handler checks it.
     */
    private WaitProgressDialog waitDialog;
    /**
     * Assigned in retrieveServiceList and reused by getuserOrdersPayInfo. That works because
     * getuserOrdersPayInfo is only called from retrieveServiceList's success path, after the
     * assignment.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_detail);

        nav = (NavigationBar) findViewById(R.id.nav);

        mItemContainer = (LinearLayout) findViewById(R.id.order_detail_service_item_container);
        mContactNameView = (TextView) findViewById(R.id.order_detail_contact_name);
        mPhoneView = (TextView) findViewById(R.id.order_detail_phone);
        mAddressView = (TextView) findViewById(R.id.order_detail_address);
        mTimeView = (TextView) findViewById(R.id.order_detail_timee);
        mOrderIdView = (TextView) findViewById(R.id.order_detail_order_id);
        mCreateTimeView = (TextView) findViewById(R.id.order_detail_time);
        mCarModelView = (TextView) findViewById(R.id.order_detail_car_model);
        mPlateNumView = (TextView) findViewById(R.id.order_detail_plate_num);
        mKilometresView = (TextView) findViewById(R.id.order_detail_kilometres);
        mIdentNumView = (TextView) findViewById(R.id.order_detail_ident_num);
        mEngineNumView = (TextView) findViewById(R.id.order_detail_engine_num);
        mServiceNameView = (TextView) findViewById(R.id.order_detail_service_name);
        mTotalPriceView = (TextView) findViewById(R.id.order_detail_total_price);
        mMechanicView = (TextView) findViewById(R.id.order_detail_mechanic);
        mBtnLayout = findViewById(R.id.order_detail_btns_layout);
        mCommentBtn = (Button) findViewById(R.id.report_comment_btn);
        mOrderCreateTimeView = (TextView) findViewById(R.id.order_create_timee);

        report_confirm_btn = (Button) findViewById(R.id.report_confirm_btn);
        report_doubt_btn = (Button) findViewById(R.id.report_doubt_btn);
        pay_btn = (Button) findViewById(R.id.pay_btn);

        mCommentBtn.setOnClickListener(this);
        report_confirm_btn.setOnClickListener(this);
        report_doubt_btn.setOnClickListener(this);
        pay_btn.setOnClickListener(this);
        // Must be read before initWindow, which dereferences order without a null check. The extra
        // is put there by enterActivity.
        order = (Order) getIntent().getSerializableExtra("order");
        initWindow();
    }


    private void initWindow() {
        nav.setTitle("订单详情");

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

        // The action-button layout stays visible only for orders still in submitted status (0).
        // Any other status hides it.
        if (order.getOrderStat() != OrderActivity.ORDER_STATUS_SUBMITTED_SUCCESS) {
            mBtnLayout.setVisibility(View.GONE);
        }
        if (order.getOrderId() != null) {
            mOrderIdView.setText("订单号：" + order.getOrderId());
        }


        mKilometresView.setText("公里数：" + order.getKilometersNum());

        if (order.getOrderAccepterName() != null) {
            mMechanicView.setText("负责人：" + order.getOrderAccepterName());
        }
        mTotalPriceView.setText("￥" + order.getPayCount());
        if (order.getName() != null) {
            mServiceNameView.setText(order.getName());
        }

        // A 19-character timestamp keeps its first 16 characters. A string of 17 characters or
        // fewer leaves the view with the text the layout gave it.
        if (order.getCreateTime() != null) {// show date and time without seconds
            String time = order.getCreateTime();
            if (time != null && !"".equals(time) && time.length() > 17) {
                mCreateTimeView.setText(time.substring(0, 16));
            }
        }

        // The comment button shows only for finished orders (4), not for ones already commented
        // (5).
        if (order.getOrderStat() == OrderActivity.ORDER_STATUS_FINISHED) {
            mCommentBtn.setVisibility(View.VISIBLE);
        }
        // Both conditions are needed: pay status unpaid (0) and order status confirmed (3).
        if (order.getPayStatus() == OrderActivity.PAY_STATUS_UNPAY && order.getOrderStat() == OrderActivity.ORDER_STATUS_CONFIRMED) {
            pay_btn.setVisibility(View.VISIBLE);
        }

        // The model line is brand, series and model joined by single spaces.
        String carModel = order.getBrand() + " " + order.getSeries() + " " + order.getModel();
        String CarNum = order.getCarNum();

        if (carModel != null) {
            mCarModelView.setText("车型：" + carModel);
        }
        if (CarNum != null) {
            mPlateNumView.setText("车牌号：" + CarNum);
        }

        mContactNameView.setText("客户姓名：" + order.getContactName());
        mPhoneView.setText("手机号：" + order.getMobile());
        mAddressView.setText("地址：" + order.getAddress());
        mTimeView.setText("保养时间：" + order.getTime());
        // Unlike mCreateTimeView above, this line shows the creation time untrimmed.
        mOrderCreateTimeView.setText("下单时间：" + order.getCreateTime());

        // Without an order id, no item rows are requested. Because the pay-info request is chained
        // from the item response, no total or discount rows appear either.
        if (order.getOrderId() != null) {
            retrieveServiceList(order.getOrderId());
        }
    }

    private void retrieveOrderInfo(String orderId) {// 未使用
        mRequestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("orderId", orderId);


        String url = HttpNewUtils.mergeUrlParams("http://carservice.example/User?actionType=userOrderDetailsInfo", params);

        GsonRequest<OrderDetailWrapperEntity> request = new GsonRequest<OrderDetailWrapperEntity>(
                Request.Method.POST, url, OrderDetailWrapperEntity.class, new Response.Listener<OrderDetailWrapperEntity>() {
            @Override
            public void onResponse(OrderDetailWrapperEntity response) {


                LoginUtils.validateLogin(new WeakReference<Activity>(OrderDetailActivity.this), response);

                if (response != null) {
                    if (response.getResult() != null) {
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, this);

        mRequestQueue.add(request);
    }

    /**
     * Posts the order id with the detail action. A failed request is silently ignored: no rows are
     * added and pay info is never requested.
     */
    private void retrieveServiceList(String orderId) {
        mRequestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("actionType", "userOrderDetailsInfo");
        params.put("orderId", orderId);


        String url = HttpNewUtils.mergeUrlParams("http://carservice.example/User?", params);

        GsonRequest<OrderDetailWrapperEntity> request = new GsonRequest<OrderDetailWrapperEntity>(
                Request.Method.POST, url, OrderDetailWrapperEntity.class, new Response.Listener<OrderDetailWrapperEntity>() {
            @Override
            public void onResponse(OrderDetailWrapperEntity response) {
                if (response != null && response.getResult() != null) {
                    for (int i = 0; i < response.getResult().size(); i++) {
                        // Each row's label is "project-name" when the item has a project name,
                        // else just the name. For example, project "A" and name "B" give "A-B".
                        String name = "";
                        if (response.getResult().get(i).getProject_name() != null) {
                            name = name + response.getResult().get(i).getProject_name() + "-";
                        }
                        name = name + response.getResult().get(i).getName();
                        // Each item row shows that item's material price without highlighting.
                        addItem(name,response.getResult().get(i).getPay_material(),false);
                    }
                    // The labour row comes from the Order, not the response. It is appended after
                    // the items whenever the result list is non-null, even if it is empty.
                    addItem("人工费用",order.getPay_work(),false);


                    // Chained here so the pay-info rows land below the item and labour rows. It
                    // also means pay info loads only after the item list has succeeded.
                    getuserOrdersPayInfo();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        mRequestQueue.add(request);


    }

    /**
     * Posts the order id. Rows are added only when msgCode is OK and the order is finished or
     * commented, and other outcomes change nothing.
     */
    protected void getuserOrdersPayInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", order.getOrderId());
        String url = HttpNewUtils.mergeUrlParams(
                "http://carservice.example/User?actionType=userOrdersPayInfo", params);
        GsonRequest<OrdersPayInfoWrapper> request = new GsonRequest<OrdersPayInfoWrapper>(
                Request.Method.POST, url, OrdersPayInfoWrapper.class,
                new Response.Listener<OrdersPayInfoWrapper>() {
                    @Override
                    public void onResponse(OrdersPayInfoWrapper response) {
                        if (response.getMsgCode() == HttpResponseStatus.OK) {
                            OrderPayInfo entity = response.getResult();
                            if (order.getOrderStat() == OrderActivity.ORDER_STATUS_FINISHED
                                    || order.getOrderStat() == OrderActivity.ORDER_STATUS_COMMENTED) {

                                // original total = paid amount plus all discounts
                                BigDecimal originalTotal = BigDecimal.valueOf(order.getPayCount()).add(BigDecimal.valueOf(order.getDiscount())).add(BigDecimal.valueOf(entity.getScoreValue()).divide(new BigDecimal(100))).add(BigDecimal.valueOf(entity.getWeixinShareValue())).add(BigDecimal.valueOf(entity.getRedPaperValue()));
                                addItem("总价格：", originalTotal.doubleValue(),true);

                                // The discount is the total minus what was paid. With the numbers
                                // above, that is 100 - 80 = 20.
                                addItem("优惠：", originalTotal.subtract(BigDecimal.valueOf(order.getPayCount())).doubleValue(), true);

                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the confirm dialog if one was ever shown, then reports the error
                // through UiUtils using the application context.
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }

                UiUtils.handleVolleyError(getApplicationContext(), error);
            }
        });
        mRequestQueue.add(request);
    }

    /**
     * Appends one row at the end of mItemContainer, so call order is display order. The price uses
     * the double's default text, for example 20.0 shows as "￥20.0". A null name keeps the layout's
     * text, and highlighted rows colour the name with R.color.car.
     */
    private void addItem(String name, double price,boolean highlight) {


        View item = LayoutInflater.from(this).inflate(R.layout.item_order_detail_list, null, false);
        TextView nameView = (TextView) item.findViewById(R.id.item_order_detail_name);
        TextView priceView = (TextView) item.findViewById(R.id.item_order_detail_price);

        if (name != null) {
            nameView.setText(name);
        }
        if(highlight==true){
            nameView.setTextColor(getResources().getColor(R.color.car));
        }
        priceView.setText("￥" + price);
        mItemContainer.addView(item);
    }

    /**
     * The Order travels as a Serializable extra, matching getSerializableExtra in onCreate.
     * Nothing happens if the caller is already gone.
     */
    public static void enterActivity(WeakReference<Activity> mReference, Order order) {
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            intent.putExtra("order", order);
            mActivity.startActivity(intent);
            UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_PUSH_LEFT);
        }
    }

    /**
     * Posts a confirmation for this order id. On an OK reply it shows a toast and closes, and
     * OrderActivity's next onStart reloads page 1 with the new status. Any other reply or a
     * network error shows the failure toast and stays on the screen.
     */
    private void startAgreenOrderInfo() {

        RequestQueue requestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("orderId", order.getOrderId());


        String uri = "http://carservice.example//User?actionType=userConfirmOrder";

        // Kept in the field so both callbacks here, and the pay-info error handler, can dismiss
        // it.
        waitDialog = WaitProgressDialog.show(OrderDetailActivity.this,
                "加载中，请稍后...", true, 0, null);

        GsonRequest<NomalIntegerWrapperEntity> request = new GsonRequest<NomalIntegerWrapperEntity>(
                Request.Method.POST, HttpNewUtils.mergeUrlParams(uri, hashMap), NomalIntegerWrapperEntity.class, new Response.Listener<NomalIntegerWrapperEntity>() {
            @Override
            public void onResponse(NomalIntegerWrapperEntity response) {
                waitDialog.dismiss();
                if (response != null && response.getMsgCode() == HttpResponseStatus.OK) {
                    Toast.makeText(OrderDetailActivity.this, "确认成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(OrderDetailActivity.this, "确认失败", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
                Toast.makeText(OrderDetailActivity.this, "确认失败", Toast.LENGTH_LONG).show();
            }
        });

        // Add the request to the RequestQueue.
        requestQueue.add(request);

    }


    /**
     * Every exit, including after a successful confirm, plays the push-right animation.
     */
    @Override
    public void finish() {
        super.finish();
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
    }

    @Override
    public void onClick(View v) {
        // Comment passes only the order id to CommentActivity, while pay passes the whole Order.
        // Doubt just closes the screen without a request.
        switch (v.getId()) {
            case R.id.report_comment_btn:
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("orderId", order.getOrderId());
                startActivity(intent);
                break;

            case R.id.report_confirm_btn:
                // 请求服务器
                startAgreenOrderInfo();
                break;
            case R.id.report_doubt_btn:
                finish();
                break;
            case R.id.pay_btn:
                PayActivity.enterActivity(new WeakReference<Activity>(this), order);
                break;
            default:
                break;
        }
    }
}
