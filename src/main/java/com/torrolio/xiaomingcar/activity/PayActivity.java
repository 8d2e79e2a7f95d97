/*
 * Runs the payment screen for one order: it reads the Order from the launching intent, binds the
 * views, and fires independent requests for share text, coin balance, service lines, red papers
 * and prepaid state, whose responses fill the screen in any order. The user's red paper, coin
 * amount and completed share feed caculateTotalPrice, which every discount change calls to redraw
 * the total. Paying goes either through pay() for cash or through getRequestParamsNew, whose
 * signature arrives in handleMessage and is handed to PayProvider.wxPay. The WeChat outcome
 * returns later through onNewIntent, which either goes home or reloads the prepaid state.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.base.BaseActivity;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.http.PayProvider;
import com.torrolio.xiaomingcar.utils.HttpNewXUtils;
import com.torrolio.xiaomingcar.utils.LoginUtils;
import com.torrolio.xiaomingcar.utils.NetUtil;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.Order;
import com.torrolio.xiaomingcar.vo.OrderDetailWrapperEntity;
import com.torrolio.xiaomingcar.vo.OrderPayInfo;
import com.torrolio.xiaomingcar.vo.OrdersPayInfoWrapper;
import com.torrolio.xiaomingcar.vo.PaySignInfo;
import com.torrolio.xiaomingcar.vo.PaySignWrapper;
import com.torrolio.xiaomingcar.vo.RedPagerWrapper;
import com.torrolio.xiaomingcar.vo.RedPaper;
import com.torrolio.xiaomingcar.vo.ResponseResult;
import com.torrolio.xiaomingcar.vo.ShareWrapper;
import com.torrolio.xiaomingcar.vo.WrapperEntity;
import com.torrolio.xiaomingcar.vo.XiaomingWrapper;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Is both the click listener for the red-paper label and the shared checked-change listener for
 * the three payment radio buttons.
 */
public class PayActivity extends BaseActivity implements OnClickListener,OnCheckedChangeListener {
    /**
     * handleMessage treats a message with this what value as the signature response of
     * getRequestParamsNew, which passes the matching code 1 to HttpNewXUtils.
     */
    public static final int RequestParamsNew = 1;
    private TextView btnPay;
    /**
     * Coins per yuan for the discount label, so 250 coins show as -￥2.5; caculateTotalPrice
     * divides by its own literal 100, so both must change together.
     */
    public static final double XIAOMING_DISCOUNT = 100.0;
    public static final double SHARED_DISCOUNT = 50.0;
    /**
     * Replaced wholesale by the requestLuckyMoneyList response; until it arrives the popup offers
     * only the do-not-use entry.
     */
    private ArrayList<RedPaper> mLuckyMoneyList = new ArrayList<RedPaper>();
    private RadioButton mWechatPayBox;
    private RadioButton mOnlineBankBox;
    private RadioButton mCashBox;
    private CheckBox mUseLuckyMoneyBox;
    private TextView mUseLuckyMoneyTextView;
    private TextView mRedPagerDiscountView;
    private CheckBox mUseXiaomingBox;
    private EditText mUseXiaomingView;
    private TextView mXiaomingDiscountView;
    private TextView mShareDiscountView;
    private TextView mMyXiaomingView;
    LinearLayout redPaperLayout;
    LinearLayout xiaomingbi_layout;
    LinearLayout share_layout;
    private TextView mTotalPriceView;
    /**
     * Balance from requestXiaoming, used as the upper bound for the coin field; it stays 0 until
     * that response arrives, so an earlier entry is clamped to 0.
     */
    private int mTotalXiaoming;
    /**
     * Null means no red paper; otherwise its id is sent as redPaper with every pay request and its
     * value is subtracted from the total.
     */
    private RedPaper mPickedLuckyMoney;
    private NavigationBar nav;
    TextView order_price_tv;
    TextView service_price_tv;
    TextView msg_tv;
    private RequestQueue mRequestQueue;
    private LinearLayout mOrderItemContainer;
    private WaitProgressDialog waitDialog;
    private Order order;
    /**
     * Set only after a share completes; caculateTotalPrice subtracts weixinShareCount only while
     * this is true.
     */
    private boolean mShared = false;
    /**
     * Empty until requestShare answers; showOneKeyShare falls back to its default text while it is
     * empty.
     */
    String  shareContent = "";
    /**
     * Share discount in whole yuan from requestSharePrice, subtracted as is, so 5 means 5 yuan
     * off.
     */
    private int weixinShareCount=0;
    private CheckBox cb_share;
    Context context;
    /**
     * preData must run before initViews, because initViews reads the order's price, service fee
     * and message straight away.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content, or the
        // platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_activity);
        context = this;
        preData();
        initViews();
    }

    /**
     * These BaseActivity hooks stay empty; all setup happens in onCreate through preData and
     * initViews.
     */
    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Reads the Order under the same "Order" key that enterActivity writes, and initializes
     * ShareSDK before any share dialog can open.
     */
    private void preData() {
        order = (Order)getIntent().getSerializableExtra("Order");
        ShareSDK.initSDK(this);
    }

    private void initViews() {
        nav = (NavigationBar) findViewById(R.id.nav);
        nav.setTitle("支付");
        // Safe to fire before the views are found, since its callback only stores shareContent.
        requestShare();
        mRedPagerDiscountView = (TextView)findViewById(R.id.pay_use_lucky_money_discount);
        mXiaomingDiscountView = (TextView)findViewById(R.id.pay_use_xiaoming_discount);
        mShareDiscountView = (TextView)findViewById(R.id.pay_share_discount);
        redPaperLayout = (LinearLayout) findViewById(R.id.redPaperLayout);
        xiaomingbi_layout = (LinearLayout) findViewById(R.id.xiaomingbi_layout);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);
        mTotalPriceView = (TextView)findViewById(R.id.pay_total_price);
        order_price_tv = (TextView) findViewById(R.id.order_price_tv);
        service_price_tv = (TextView) findViewById(R.id.service_price_tv);
        msg_tv = (TextView) findViewById(R.id.msg_tv);
        // The order's pay count is the base price that every later total is computed from.
        order_price_tv.setText("￥" + order.getPayCount());
        service_price_tv.setText("￥" + order.getPay_work());
        msg_tv.setText(order.getMsg());

        // Only the left navigation button is handled, and it closes the screen through the
        // overridden finish.
        NavigationBar.Listener listener = new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                switch (button) {
                    case NavigationBar.LEFT_VIEW:
                        finish();
                        break;
                }
            }

        };


        btnPay = (TextView) findViewById(R.id.pay);
        // Only cash and WeChat start a request; any other state, including the online-bank option,
        // just asks the user to choose a method.
        btnPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCashBox.isChecked()) {
                    pay();
                }else if(mWechatPayBox.isChecked()){
                    getRequestParamsNew();
                }else{
                    UiUtils.toast(PayActivity.this, "请选择支付方式");
                }
            }
        });

        nav.showView(NavigationBar.LEFT_VIEW);
        nav.setListener(listener);
        mRequestQueue = MyApplication.getRequestQueue(this);
        mOrderItemContainer = (LinearLayout) findViewById(R.id.pay_order_item_container);
        mWechatPayBox = (RadioButton)findViewById(R.id.pay_wechat_pay);
        mOnlineBankBox = (RadioButton)findViewById(R.id.pay_online_bank);
        mCashBox = (RadioButton)findViewById(R.id.pay_cash);
        // All three buttons share onCheckedChanged, which unchecks the other two whenever one
        // changes.
        mCashBox.setOnCheckedChangeListener(this);
        mWechatPayBox.setOnCheckedChangeListener(this);
        mOnlineBankBox.setOnCheckedChangeListener(this);
        mUseLuckyMoneyTextView = (TextView)findViewById(R.id.pay_use_lucky_money_text);
        mUseLuckyMoneyBox = (CheckBox)findViewById(R.id.pay_use_lucky_money_box);
        // Tapping the red-paper label opens the choice popup through this class's onClick.
        mUseLuckyMoneyTextView.setOnClickListener(this);

        mUseXiaomingBox = (CheckBox)findViewById(R.id.pay_use_xiaoming_box);
        mUseXiaomingView = (EditText)findViewById(R.id.pay_use_xiaoming_et);
        mMyXiaomingView = (TextView)findViewById(R.id.pay_my_xiaoming);
        // onTextChanged only ticks or clears the coin checkbox; the clamping and price updates
        // happen in afterTextChanged.
        mUseXiaomingView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0) {
                    if(Integer.valueOf(s.toString())>0){
                        mUseXiaomingBox.setChecked(true);
                    }else{
                        mUseXiaomingBox.setChecked(false);
                    }
                } else {
                    mUseXiaomingBox.setChecked(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    // Coins already spent on a prepaid order (the field is then disabled) are not
                    // held to the balance.
                    if(mUseXiaomingView.isEnabled() && Integer.valueOf(s.toString()) > mTotalXiaoming) {

                        // Replacing the text re-enters this watcher once with the clamped value,
                        // which is no longer above the balance, so it stops; with a balance of
                        // 300, typing 500 leaves 300.
                        s.clear();
                        s.append(mTotalXiaoming + "");
                    }
                    // Recomputed after the clamp, so the total always uses the amount that will
                    // actually be sent as score.
                    mTotalPriceView.setText("￥" + caculateTotalPrice());
                    double tmp = 0.0;
                    if(s.toString().length() > 0) {
                        tmp = Double.valueOf(s.toString());
                    }
                    // Reads the text again after the clamp, so the label matches the stored
                    // amount; 120 coins shows -￥1.2.
                    mXiaomingDiscountView.setText("-￥" + tmp/XIAOMING_DISCOUNT);
                } else {
                    mXiaomingDiscountView.setText("-￥0.0");
                }
            }
        });
        cb_share = (CheckBox) findViewById(R.id.cb_share);
        // A click has already toggled the box, so it is forced back off; only the share callback's
        // onComplete may check it, after a share really succeeds.
        cb_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb_share.isChecked()) {
                    cb_share.setChecked(false);
                }
                showOneKeyShare(null, false);
            }
        });
        // Starts with the undiscounted price; later discount changes overwrite it through
        // caculateTotalPrice.
        mTotalPriceView.setText("￥"+order.getPayCount());
        // The four loads below run in parallel, and each response only touches its own views and
        // fields, so arrival order does not matter except for the prepaid coin value noted in
        // getuserOrdersPayInfo.
        requestXiaoming();
        if(order != null) {
            retrieveServiceList(order.getOrderId());
        }
        requestLuckyMoneyList();
        getuserOrdersPayInfo();
    }

    /**
     * Asks the server for a WeChat payment signature; the reply is delivered to handleMessage,
     * which dismisses the wait dialog shown here and starts wxPay.
     */
    protected void getRequestParamsNew() {
        waitDialog = WaitProgressDialog.show(this);
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("ip", NetUtil.GetHostIp(context));
        mParams.put("orderId", order.getOrderId());
        mParams.put("device_info", NetUtil.getDeviceId(context));
        // Sent as the raw field text, so an empty field sends an empty score rather than 0.
        mParams.put("score", mUseXiaomingView.getText().toString());
        // The redPaper key is left out entirely when no red paper is picked.
        if(mPickedLuckyMoney != null){
            mParams.put("redPaper", mPickedLuckyMoney.getId());
        }
        mParams.put("isWeixinShare", cb_share.isChecked()?"true":"false");
        String mUrl = HttpNewUtils.mergeUrlParams("http://autocare.example/User?actionType=weixinPayInterface", mParams);

        HashMap<String, String> mPostParams = new HashMap<String, String>();
        // Same action as pay(), which sends type 2 instead; here the discounts travel in the URL
        // while type goes in the POST body.
        mPostParams.put("type", "1");
        httpPostUtils = new HttpNewXUtils(context,mPostParams,
                mUrl,1,
                handler,new TypeToken<ResponseResult<PaySignInfo>>() {}.getType());
        httpHandler = httpPostUtils.httpPost();
    }

    /**
     * Builds the same signature request as getRequestParamsNew but sends it through the Volley
     * queue and handles the reply inline instead of through handleMessage.
     */
    protected void getRequestParams() {
        waitDialog = WaitProgressDialog.show(this);
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("ip", NetUtil.GetHostIp(context));
        mParams.put("orderId", order.getOrderId());
        mParams.put("device_info", NetUtil.getDeviceId(context));
        mParams.put("score", mUseXiaomingView.getText().toString());
        if(mPickedLuckyMoney != null){
            mParams.put("redPaper", mPickedLuckyMoney.getId());
        }
        mParams.put("isWeixinShare", cb_share.isChecked()?"true":"false");
        String mUrl = HttpNewUtils.mergeUrlParams("http://autocare.example/User?actionType=weixinPayInterface", mParams);

        GsonRequest<PaySignWrapper> mRequest = new GsonRequest<PaySignWrapper>(
                Request.Method.POST,
                mUrl,
                PaySignWrapper.class,
                new Response.Listener<PaySignWrapper>() {// 请求成功时的回调
                    @Override
                    public void onResponse(PaySignWrapper response) {
                        waitDialog.dismiss();
                        // A msgCode of 100 is treated as success by every response handler in this
                        // class.
                        if (response.getMsgCode() == 100) {
                            UiUtils.toast(context, "正在跳转微信");
                            PaySignInfo entity = response.getResult();
                            PayProvider.wxPay(PayActivity.this, entity.getPartnerid(), entity.getPrepayid(),
                                    entity.getNoncestr(),
                                    entity.getTimestamp(), entity.getPackage_str(), entity.getSign());
                            // After handing off to WeChat the discount inputs are locked so the
                            // screen keeps matching what was sent with the signed order.
                            mUseXiaomingView.setEnabled(false);
                            mUseXiaomingView.setFocusable(false);
                            cb_share.setEnabled(false);
                            mUseLuckyMoneyTextView.setEnabled(false);
                        } else {
                            UiUtils.toast(context, response.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {// 请求失败时的回调
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        waitDialog.dismiss();
                        UiUtils.handleVolleyError(getApplicationContext(), error);
                    }
                }
        );

        mRequestQueue.add(mRequest);
    }


    /**
     * Loads the order's prepaid state; when the order was already prepaid, the coin, share and
     * red-paper inputs are set to the server's values, locked, and their rows hidden if that
     * discount was not used.
     */
    protected void getuserOrdersPayInfo() {
        waitDialog = WaitProgressDialog.show(this);
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("orderId", order.getOrderId());
        String mUrl = HttpNewUtils.mergeUrlParams("http://autocare.example/User?actionType=userOrdersPayInfo", mParams);

        GsonRequest<OrdersPayInfoWrapper> mRequest = new GsonRequest<OrdersPayInfoWrapper>(
                Request.Method.POST,
                mUrl,
                OrdersPayInfoWrapper.class,
                new Response.Listener<OrdersPayInfoWrapper>() {// 请求成功时的回调
                    @Override
                    public void onResponse(OrdersPayInfoWrapper response) {
                        waitDialog.dismiss();
                        if (response.getMsgCode() == 100) {
                            OrderPayInfo entity = response.getResult();
                            // Non-prepaid orders leave every input editable and unchanged.
                            if (entity.isIsPrepay()) {
                                // This first setText runs while the field is still enabled, so
                                // afterTextChanged may clamp it to mTotalXiaoming.
                                mUseXiaomingView.setText(entity.getScoreValue() + "");
                                mUseXiaomingView.setEnabled(false);
                                cb_share.setChecked(entity.isWeixinShare());
                                cb_share.setEnabled(false);
                                // Set again once the field is disabled, so the clamp is skipped
                                // and the server's prepaid value is restored, even if the balance
                                // had not arrived and was still 0.
                                mUseXiaomingView.setText(entity.getScoreValue() + "");
                                mUseXiaomingView.setEnabled(false);
                                mUseLuckyMoneyBox.setChecked(entity.isRedPaper());
                                mUseLuckyMoneyTextView.setText(entity.getRedPaperValue() + "元红包");
                                mUseLuckyMoneyTextView.setEnabled(false);
                                if (entity.isRedPaper()) {
                                    redPaperLayout.setVisibility(LinearLayout.VISIBLE);
                                } else {
                                    redPaperLayout.setVisibility(LinearLayout.GONE);
                                }
                                if (entity.isWeixinShare()) {
                                    share_layout.setVisibility(LinearLayout.VISIBLE);
                                } else {
                                    share_layout.setVisibility(LinearLayout.GONE);
                                }
                                // A prepaid score of 0 means no coins were used, so both the coin
                                // row and the balance label are hidden.
                                if (entity.getScoreValue() == 0) {
                                    xiaomingbi_layout.setVisibility(LinearLayout.GONE);
                                    mMyXiaomingView.setVisibility(LinearLayout.GONE);
                                } else {
                                    xiaomingbi_layout.setVisibility(LinearLayout.VISIBLE);
                                    mMyXiaomingView.setVisibility(LinearLayout.VISIBLE);
                                }
                            }

                        } else {
                            UiUtils.toast(context, response.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {// 请求失败时的回调
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        waitDialog.dismiss();
                        UiUtils.handleVolleyError(getApplicationContext(), error);
                    }
                }
        );

        mRequestQueue.add(mRequest);
    }


    /**
     * The push-right transition has to come after super.finish so it replaces the default exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
    }

    /**
     * The WeChat result arrives here as a new intent; -999 is the default used when no payMsgCode
     * is present, and such intents are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        int payMsgCode = intent.getIntExtra("payMsgCode", -999);
        intent.getStringExtra("payMsgStr");
        // Code 0 is success: the result is reported as OK and the task is reset to the home
        // screen.
        if (payMsgCode == 0) {
            setResult(RESULT_OK);
            UiUtils.toast(getApplicationContext(), "支付成功");
            goHomePage();
        } else if (payMsgCode != -999) {
            // On any other code the prepaid state is reloaded, so the locked inputs reflect what
            // the server recorded for the failed attempt.
            getuserOrdersPayInfo();
            UiUtils.toast(getApplicationContext(), "支付失败");
        }
        super.onNewIntent(intent);
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the current task before MainActivity starts, so
     * Back cannot return to this payment screen.
     */
    private void goHomePage(){
        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Does nothing if the calling activity has already been collected; otherwise it passes the
     * Order under the key preData reads and plays the push-left transition.
     */
    public static void enterActivity(WeakReference<Activity> mReference, Order order){
        Activity mActivity = mReference.get();
        if(mActivity != null) {
            Intent intent = new Intent(mActivity, PayActivity.class);
            intent.putExtra("Order", order);
            mActivity.startActivity(intent);
            UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_PUSH_LEFT);
        }
    }

    public void showOneKeyShare(String platform, boolean silent) {
        showOneKeyShare(platform, silent, null);
    }

    /**
     * Builds the share dialog from the fixed title and link, using the server share text when it
     * has loaded.
     */
    public void showOneKeyShare(String platform, boolean silent,String shareStr) {
        final OnekeyShare oks = new OnekeyShare();
        String url = "http://autocare.example";
        oks.setTitle("爱车养护");
        oks.setTitleUrl(url);
        if (StringUtil.isNull(shareContent)) {
            oks.setText("爱车养护介绍\n" + url);
        } else {
            oks.setText(shareContent);
        }
        oks.setImageUrl(null);
        oks.setImagePath(null);
        oks.setUrl(url);
        oks.setComment("你对该分享的评价");
        oks.setSite("http://autocare.example");
        oks.setSiteUrl(url);
        oks.setSilent(silent);
        // A platform is pinned only when one is given; the checkbox click passes null and not
        // silent.
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // Clears an image field for the three named platforms before their share is sent.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("TencentWeibo".equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                }
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setImagePath(null);
                }
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                }
            }
        });
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform plat, int action, Throwable throwable) {
                Toast.makeText(PayActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                onShareComplete(plat);
                Toast.makeText(PayActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                requestSharePrice();
                // Checked and locked so later pay requests send isWeixinShare as true and the
                // share cannot be repeated.
                cb_share.setChecked(true);
                cb_share.setEnabled(false);
                mShared = true;
            }

            @Override
            public void onCancel(Platform plat, int action) {
                Toast.makeText(PayActivity.this,"分享取消",Toast.LENGTH_SHORT).show();
            }
        });
        oks.show(this);
    }

    /**
     * Empty hook called on every completed share, before the success toast.
     */
    protected void onShareComplete(Platform plat) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause are reported to Umeng as a pair to track the page session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only the red-paper label is routed here; the pay button and share box have their own
     * listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_use_lucky_money_text:
                showPopUpWindow(mUseLuckyMoneyTextView);
                break;
        }
    }

    /**
     * Builds a fresh popup listing the loaded red papers plus a do-not-use entry, each row as a
     * TextView whose tap applies or clears the choice and redraws the total.
     */
    private void showPopUpWindow(View anchor) {
        final PopupWindow popupWindow = new PopupWindow();
        View popView = LayoutInflater.from(this).inflate(R.layout.popup_window_pay_lucky_money, null, false);
        LinearLayout container = (LinearLayout)popView.findViewById(R.id.pay_lucky_money_container);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ArrayList<RedPaper> luckyMoneyList = new ArrayList<RedPaper>();
        // Works on a copy so the sentinel entry is never added to mLuckyMoneyList itself.
        luckyMoneyList.addAll(mLuckyMoneyList);
        // This entry has only an id set, so it relies on its value not being above 0: it then
        // shows its id text and clears the selection when tapped.
        RedPaper doNotUse = new RedPaper();
        doNotUse.setId("不使用红包");
        luckyMoneyList.add(doNotUse);
        for(final RedPaper rp : luckyMoneyList) {
            if(rp != null) {
                TextView tv = new TextView(this);
                tv.setLayoutParams(lp);
                tv.setPadding(50, 16, 50, 16);
                tv.setTextColor(0xff333333);
                if(rp.getValue() > 0) {
                    tv.setText(rp.getValue() + "元红包");
                } else {
                    tv.setText(rp.getId());
                }
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A positive value picks that red paper and shows its discount; anything
                        // else clears the pick, the box and the discount label.
                        double value = rp.getValue();
                        if(value > 0) {
                            mUseLuckyMoneyBox.setChecked(true);
                            mUseLuckyMoneyTextView.setText(value + "元红包");
                            mPickedLuckyMoney = rp;
                            mRedPagerDiscountView.setText("-￥" + rp.getValue());
                        } else {
                            mUseLuckyMoneyBox.setChecked(false);
                            mUseLuckyMoneyTextView.setText("选择红包");
                            mPickedLuckyMoney = null;
                            mRedPagerDiscountView.setText("");
                        }
                        // The total is recomputed in both cases before the popup closes.
                        mTotalPriceView.setText("￥" + caculateTotalPrice());
                        popupWindow.dismiss();
                    }
                });
                container.addView(tv);
            }
        }

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // A background drawable is set so outside taps and Back can dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popView);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Drops the local copy when the popup closes; the next open builds a new list.
                luckyMoneyList.clear();
            }
        });

        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Subtracts each active discount in BigDecimal and floors the result at 0; for example a pay
     * count of 120, a 10 yuan red paper, 250 coins and a 5 yuan share give 120 - 10 - 2.5 - 5 =
     * 102.5.
     */
    private double caculateTotalPrice() {
        BigDecimal total = BigDecimal.valueOf(order.getPayCount());

        if(mPickedLuckyMoney != null) {
            total = total.subtract(BigDecimal.valueOf(mPickedLuckyMoney.getValue()));
        }
        if(mUseXiaomingView.getText().toString().length() > 0) {
            // The field is parsed as a double, so fractional coin text is accepted here.
            BigDecimal xiaoming = BigDecimal.valueOf(Double.valueOf(mUseXiaomingView.getText().toString()));

            // Dividing by 100 always ends in a finite decimal, so this unscaled BigDecimal divide
            // cannot throw for an inexact result.
            total = total.subtract(xiaoming.divide(new BigDecimal(100)));
        }
        if(mShared) {
            total = total.subtract(BigDecimal.valueOf(weixinShareCount));
        }

        // A 10 yuan red paper on an 8 yuan order gives -2, which is shown as 0.
        if(total.doubleValue() < 0) {
            total = new BigDecimal(0);
        }
        return total.doubleValue();
    }

    /**
     * Fetches the user's red papers; the login check runs on every reply, and failures are
     * ignored, leaving the previous list in place.
     */
    private void requestLuckyMoneyList() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> map = new HashMap<String, String>();
        String url = HttpNewUtils.mergeUrlParams("http://autocare.example/User?actionType=userRedpaperInfo", map);

        GsonRequest<RedPagerWrapper> request = new GsonRequest<RedPagerWrapper>(
                Request.Method.POST,
                url,
                RedPagerWrapper.class,
                new Response.Listener<RedPagerWrapper>() {// 请求成功时的回调
                    @Override
                    public void onResponse(RedPagerWrapper response) {
                        LoginUtils.validateLogin(new WeakReference<Activity>(PayActivity.this), response);
                        if(response != null && response.getResult() != null) {
                            // Replaced only when the result is non-null, so an empty reply without
                            // a list keeps the old one.
                            mLuckyMoneyList = response.getResult();
                        }
                    }
                },
                new Response.ErrorListener() {// 请求失败时的回调
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        requestQueue.add(request);
    }

    /**
     * Takes the share text from the first entry of the result; an empty or missing list leaves
     * shareContent empty.
     */
    private void requestShare() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> map = new HashMap<String, String>();
        String url = HttpNewUtils.mergeUrlParams("http://autocare.example/User?actionType=getShare", map);

        GsonRequest<ShareWrapper> request = new GsonRequest<ShareWrapper>(
                Request.Method.GET,
                url,
                ShareWrapper.class,
                new Response.Listener<ShareWrapper>() {// 请求成功时的回调
                    @Override
                    public void onResponse(ShareWrapper response) {
                        if(response != null && response.getResult() != null && !response.getResult().isEmpty()) {
                            shareContent = response.getResult().get(0).getShare();
                        }
                    }
                },
                new Response.ErrorListener() {// 请求失败时的回调
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        requestQueue.add(request);
    }

    /**
     * Fetches the share discount after a successful share and immediately applies it to the total
     * and the share discount label.
     */
    private void requestSharePrice() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> map = new HashMap<String, String>();
        String url = HttpNewUtils.mergeUrlParams("http://autocare.example/User?actionType=weixinShareDiscount", map);

        GsonRequest<XiaomingWrapper> request = new GsonRequest<XiaomingWrapper>(
                Request.Method.GET,
                url,
                XiaomingWrapper.class,
                new Response.Listener<XiaomingWrapper>() {// 请求成功时的回调
                    @Override
                    public void onResponse(XiaomingWrapper response) {
                        if(response != null) {
                            weixinShareCount = response.getResult();
                            mTotalPriceView.setText("￥" + caculateTotalPrice());
                            mShareDiscountView.setText("-￥" + weixinShareCount);
                        }
                    }
                },
                new Response.ErrorListener() {// 请求失败时的回调
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        requestQueue.add(request);
    }

    /**
     * Cash payment: the same action as the WeChat request with type 2 in the URL; success goes
     * straight to the home screen.
     */
    private void pay() {
        waitDialog = WaitProgressDialog.show(this);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", order.getOrderId());
        map.put("score", mUseXiaomingView.getText().toString());
        if(mPickedLuckyMoney != null) {
            map.put("redPaper", mPickedLuckyMoney.getId());
        }
        map.put("type", "2");
        map.put("isWeixinShare", cb_share.isChecked()?"true":"false");
        String url = HttpNewUtils.mergeUrlParams("http://autocare.example/User?actionType=weixinPayInterface", map);


        GsonRequest<WrapperEntity> request = new GsonRequest<WrapperEntity>(
                Request.Method.POST,
                url,
                WrapperEntity.class,
                new Response.Listener<WrapperEntity>() {// 请求成功时的回调
                    @Override
                    public void onResponse(WrapperEntity response) {
                        waitDialog.dismiss();
                        // A reply without a message only dismisses the dialog, with no toast and
                        // no navigation.
                        if(response != null && response.getMessage() != null) {
                            if (response.getMsgCode() == 100){
                                UiUtils.toast(PayActivity.this, "现金支付成功");
                                goHomePage();
                            }else{
                                UiUtils.toast(PayActivity.this, response.getMessage());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {// 请求失败时的回调
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        waitDialog.dismiss();
                    }
                }
        );

        requestQueue.add(request);
    }

    /**
     * Loads the coin balance that bounds the coin field and shows it in the balance label.
     */
    private void requestXiaoming() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> map = new HashMap<String, String>();
        String url = HttpNewUtils.mergeUrlParams("http://autocare.example/User?actionType=userScoreInfo", map);

        GsonRequest<XiaomingWrapper> request = new GsonRequest<XiaomingWrapper>(
                Request.Method.POST,
                url,
                XiaomingWrapper.class,
                new Response.Listener<XiaomingWrapper>() {
                    @Override
                    public void onResponse(XiaomingWrapper response) {
                        // The balance is taken only when the reply carries a message; otherwise
                        // mTotalXiaoming stays 0.
                        if(response != null && response.getMessage() != null) {
                            mTotalXiaoming = response.getResult();
                            mMyXiaomingView.setText("小明币：" + mTotalXiaoming);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        requestQueue.add(request);
    }

    /**
     * Appends one service row to the item container; a null name leaves the layout's own text and
     * the price is prefixed with ￥.
     */
    private void addItem(String name, double price) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_order_detail_list, null, false);
        TextView nameView = (TextView)view.findViewById(R.id.item_order_detail_name);
        TextView priceView = (TextView)view.findViewById(R.id.item_order_detail_price);
        if(name != null) {
            nameView.setText(name);
        }
        priceView.setText("￥" + price);
        mOrderItemContainer.addView(view);
    }

    /**
     * Loads the order's service lines; here actionType goes in the parameter map rather than in
     * the base URL.
     */
    private void retrieveServiceList(String orderId) {
        mRequestQueue = MyApplication.getRequestQueue(this);

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("actionType", "userOrderDetailsInfo");
        data.put("orderId", orderId);
        String url = HttpNewUtils.mergeUrlParams("http://autocare.example/User?", data);

        GsonRequest<OrderDetailWrapperEntity> request = new GsonRequest<OrderDetailWrapperEntity>(
                Request.Method.POST,
                url,
                OrderDetailWrapperEntity.class,
                new Response.Listener<OrderDetailWrapperEntity>() {
                    @Override
                    public void onResponse(OrderDetailWrapperEntity response) {
                        if(response != null && response.getResult() != null) {
                            for(int i = 0; i < response.getResult().size(); i++) {
                                // Each row's label joins the project name and item name, and its
                                // price is the material cost.
                                addItem(
                                        response.getResult().get(i).getProject_name() + response.getResult().get(i).getName(),
                                        response.getResult().get(i).getPay_material());
                            }
                            if(response.getResult() != null &&response.getResult().size() > 0) {

                            }
                        }
                    }
                },
                new Response.ErrorListener() {// 请求失败时的回调
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
            );

        mRequestQueue.add(request);
    }

    /**
     * Each button's change unchecks the other two and reasserts its own new state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView == mWechatPayBox) {
            mCashBox.setChecked(false);
            mOnlineBankBox.setChecked(false);
            mWechatPayBox.setChecked(isChecked);
        } else if(buttonView == mOnlineBankBox) {
            mCashBox.setChecked(false);
            mWechatPayBox.setChecked(false);
            mOnlineBankBox.setChecked(isChecked);
        } else if(buttonView == mCashBox) {
            mWechatPayBox.setChecked(false);
            mOnlineBankBox.setChecked(false);
            mCashBox.setChecked(isChecked);
        }
    }

    /**
     * Handles the signature reply from getRequestParamsNew: the wait dialog is closed, and only a
     * result accepted by handleObjResult leads to wxPay and locks the discount inputs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case RequestParamsNew:
                waitDialog.dismiss();
                ResponseResult<PaySignInfo> result = (ResponseResult<PaySignInfo>) msg.obj;
                if(handleObjResult(result)) {
                    PaySignInfo entity = result.getResult();
                    UiUtils.toast(context, "正在跳转微信");
                    // 调用微信支付模块
                    PayProvider.wxPay(this, entity.getPartnerid(), entity.getPrepayid(),
                            entity.getNoncestr(),
                            entity.getTimestamp(), entity.getPackage_str(), entity.getSign());
                    mUseXiaomingView.setEnabled(false);
                    mUseXiaomingView.setFocusable(false);
                    cb_share.setEnabled(false);
                    mUseLuckyMoneyTextView.setEnabled(false);
                }
                break;
        }
        // Returns false for every message, including the one handled above.
        return false;
    }



}
