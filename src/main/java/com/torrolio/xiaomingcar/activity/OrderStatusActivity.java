/*
 * Shows a pull-to-refresh list of MessageInfo items fetched from the server, on top of the paging
 * and list plumbing that BaseListActivity supplies. onCreate builds the navigation bar and list,
 * wraps an OrderStatusAdapter in a ConvertViewAdapter, then calls requestData. requestData sends
 * the current PageIndex to the server through HttpNewXUtils and tags the reply with
 * R.id.http_usermessage. That reply comes back through handleMessage, which passes it to
 * handListResuest; the list is updated there only if handleResult accepts the response.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.adapter.ConvertViewAdapter;
import com.torrolio.xiaomingcar.adapter.OrderStatusAdapter;
import com.torrolio.xiaomingcar.base.BaseListActivity;
import com.torrolio.xiaomingcar.utils.HttpNewXUtils;
import com.torrolio.xiaomingcar.view.LoadingLayout;
import com.torrolio.xiaomingcar.vo.MessageInfo;
import com.torrolio.xiaomingcar.vo.ResponseResult;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class OrderStatusActivity extends BaseListActivity<MessageInfo> {
    public WaitProgressDialog waitDialog;
    /**
     * Renders each MessageInfo row. It is never bound to the list directly; onCreate wraps it in
     * ConvertViewAdapter and hands the wrapper to the list.
     */
    OrderStatusAdapter adapter;
    /**
     * The base-class template hooks below stay empty, because all setup is done in onCreate.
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

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the window
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.public_listview);
        nav = (NavigationBar) findViewById(R.id.nav);
        nav.setTitle("订单状态");
        NavigationBar.Listener listener = new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                // Only the left navigation button is handled, and it closes the screen; any other
                // button does nothing.
                if (button == NavigationBar.LEFT_VIEW) {
                    finish();
                }
            }
        };
        nav.setListener(listener);
        loadingLayout=(LoadingLayout)findViewById(R.id.loadLayout);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.public_list_view);
        // BOTH turns on both the pull-down and the pull-up gesture.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter=new OrderStatusAdapter(context);
        xAdapter=new ConvertViewAdapter(getLayoutInflater(),adapter);
        pullToRefreshListView.setAdapter(xAdapter);
        // This runs only after nav, loadingLayout, pullToRefreshListView and xAdapter have been
        // assigned above, and requestData is the last step of setup.
        setBaseListener();
        requestData();

    }
    /**
     *请求数据
     */
    @Override
    public void requestData() {

        // The page number comes from the inherited PageIndex and the page size is fixed, so
        // PageIndex 2 sends pageNo "2" and pageSize "15".
        HashMap<String,String> requestParams=new HashMap<String,String>();
        requestParams.put("pageNo",PageIndex+"");
        requestParams.put("pageSize","15");
        requestParams.put("type","3");
        // R.id.http_usermessage is the msg.what that handleMessage matches. The anonymous
        // TypeToken keeps the full generic type ResponseResult<List<MessageInfo>> for parsing,
        // which type erasure would otherwise lose.
        httpPostUtils=new HttpNewXUtils(context,requestParams, "http://carservice.example/User?actionType=SearchUserInfoContent", R.id.http_usermessage,handler,new TypeToken<ResponseResult<List<MessageInfo>>>() {}.getType());
        httpHandler= httpPostUtils.httpGet();

    }
    /**
     * Does nothing if the calling activity has already been garbage-collected.
     */
    public static void enterActivity(WeakReference<Activity> mReference) {
        Activity mActivity=mReference.get();
        if(mActivity!=null){
            Intent intent=new Intent(mActivity,OrderStatusActivity.class);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the list reply is handled; any other message falls through to return false.
        switch (msg.what) {
            //请求数据回调
            case R.id.http_usermessage:
                handListResuest(msg);
                break;
        }
        // With a Handler.Callback, returning false means the message is not consumed here.
        return false;
    }
    private void handListResuest(Message msg) {
        // This is a raw cast, because the payload type was fixed by the TypeToken passed in
        // requestData.
        ResponseResult responseResult = (ResponseResult) msg.obj;
        if(handleResult(responseResult)){
            List<MessageInfo> messageInfos = (List<MessageInfo>) responseResult.getResult();
            listViewNotifyDataSetChanged(messageInfos);
        }
    }

}
