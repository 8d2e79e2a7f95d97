/*
 * Paged list of system notices built on BaseListActivity. The base class supplies the
 * pull-to-refresh list, loading layout, adapter wrapper, page index, handler and the xList data
 * used here. onCreate wires the views and calls requestData, which asks for page PageIndex with 15
 * items of type 1. The reply returns as a message tagged R.id.http_message; handleMessage passes
 * it to handleResult and then to listViewNotifyDataSetChanged. Tapping a row opens that notice in
 * UserMsgDetailActivity.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.adapter.ConvertViewAdapter;
import com.torrolio.xiaomingcar.adapter.MessageAdapter;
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

public class MessageInfoActivity extends BaseListActivity<MessageInfo> {

    public WaitProgressDialog waitDialog;
    /**
     * Row adapter; the list itself receives it wrapped in ConvertViewAdapter.
     */
    MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.public_listview);

        nav = (NavigationBar) findViewById(R.id.nav);
        nav.setTitle("系统公告");
        NavigationBar.Listener listener = new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                if(button == NavigationBar.LEFT_VIEW){
                    finish();
                }
            }
        };
        nav.setListener(listener);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadLayout);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.public_list_view);
        // Both pull directions are enabled; what each one does is set by setBaseListener.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MessageAdapter(context);
        xAdapter = new ConvertViewAdapter(getLayoutInflater(), adapter);
        pullToRefreshListView.setAdapter(xAdapter);
        pullToRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // PullToRefreshListView puts its own header row at position 0, so list
                        // position 1 is xList index 0.
                        UserMsgDetailActivity.enterActivity(xList.get(position - 1), new WeakReference<Activity>(MessageInfoActivity.this));

                    }

                });

        // Listeners are set before the first request so the first reply is handled the same way as
        // later ones.
        setBaseListener();
        requestData();
    }

    /**
     * These hooks are left empty; all setup happens in onCreate.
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
    public void requestData() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The page index comes from the base class; the page size is fixed at 15.
        requestParams.put("pageNo", PageIndex+"");
        requestParams.put("pageSize", "15");
        requestParams.put("type", "1");
        // The TypeToken carries the full generic type so the JSON reply can be parsed into
        // ResponseResult<List<MessageInfo>>. R.id.http_message becomes the message's what code.
        httpPostUtils = new HttpNewXUtils(context, requestParams, "http://carcare.example/User?actionType=SearchAllContent", R.id.http_message, handler, new TypeToken<ResponseResult<List<MessageInfo>>>() {
        }.getType());
        // The request handle is kept in httpHandler.
        httpHandler = httpPostUtils.httpGet();
    }

    public static void enterActivity(WeakReference<Activity> mReference){
        Activity mActivity = mReference.get();
        if(null != mActivity){
            Intent intent = new Intent(mActivity, MessageInfoActivity.class);
            mActivity.startActivity(intent);
            // Plays a slide-left transition into the list.
            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.http_message:
                handListResuest(msg);
                break;
        }
        // Returns false for every message, including handled ones.
        return false;
    }

    /**
     * 处理列表数据请求
     *
     * @param msg
     */
    private void handListResuest(Message msg) {
        ResponseResult<List<MessageInfo>> result = (ResponseResult<List<MessageInfo>>) msg.obj;
        // The list is refreshed only when handleResult accepts the reply.
        if (handleResult(result)) {
            List<MessageInfo> messageInfo = result.getResult();
            listViewNotifyDataSetChanged(messageInfo);
        }
    }
}
