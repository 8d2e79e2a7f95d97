/*
 * Shows a pull-to-refresh list of personal messages fetched page by page from the car service.
 * onCreate sets up the navigation bar, puts a UserMsgAdapter inside a ConvertViewAdapter on the
 * list and then calls requestData. requestData sends the inherited PageIndex with a fixed page
 * size, and hands the request the handler and the id R.id.http_message. handleMessage matches that
 * id and passes the reply to handListResuest, which gives the parsed list to the base class only
 * when handleResult accepts it.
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
import com.torrolio.xiaomingcar.adapter.UserMsgAdapter;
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

/**
 * 
 * @描述 个人消息
 * 
 */
public class UserMsgActivity extends BaseListActivity<MessageInfo> {
	UserMsgAdapter adapter;
	public WaitProgressDialog waitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_listview);
		nav = (NavigationBar) findViewById(R.id.nav);
		nav.setTitle("个人消息");
		NavigationBar.Listener listener = new NavigationBar.Listener() {
			@Override
			public void onButtonClick(int button) {
				switch (button) {
				// Only the left navigation button does anything, and it closes the screen; every
				// other button id falls through to default.
				case NavigationBar.LEFT_VIEW:
					finish();
					break;
				default:
					break;
				}
			}
		};
		nav.setListener(listener);
		loadingLayout = (LoadingLayout) findViewById(R.id.loadLayout);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.public_list_view);
		// Mode.BOTH enables both the pull-from-start and the pull-from-end gesture; what each one
		// triggers depends on the listeners installed by setBaseListener.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new UserMsgAdapter(context);
		// The list receives the ConvertViewAdapter wrapper, not UserMsgAdapter directly.
		xAdapter = new ConvertViewAdapter<MessageInfo>(getLayoutInflater(),adapter);
		pullToRefreshListView.setAdapter(xAdapter);
		setBaseListener();
		requestData();
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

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
	protected void loadViewLayout() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void requestData() {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// PageIndex is turned into text by string concatenation, so a page index of 1 is sent as
		// "1"; each page asks for 15 rows.
		requestParams.put("pageNo", PageIndex+"");
		requestParams.put("pageSize", "15");
		requestParams.put("type", "2");//type=2：个人消息
		// The anonymous TypeToken subclass keeps the full generic type
		// ResponseResult<List<MessageInfo>> despite erasure, so the parser can build the nested
		// list.
		httpPostUtils = new HttpNewXUtils(context, requestParams,
				"http://carservice.example/User?actionType=SearchUserInfoContent",
				R.id.http_message, handler,
				new TypeToken<ResponseResult<List<MessageInfo>>>() {}.getType());
		// The value returned by httpGet is stored in the inherited httpHandler field.
		httpHandler = httpPostUtils.httpGet();
	}

	/**
	 * If the calling activity has already been garbage-collected, the weak reference is empty and
	 * nothing is started.
	 */
	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity,UserMsgActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only R.id.http_message is handled, and the method returns false for every message.
		switch (msg.what) {
		case R.id.http_message:
			handListResuest(msg);
			break;
		}
		return false;
	}

	private void handListResuest(Message msg) {
		ResponseResult result = (ResponseResult) msg.obj;
		if (handleResult(result)) {
			// This unchecked cast depends on the TypeToken given in requestData, which makes the
			// result a List<MessageInfo>.
			List<MessageInfo> list = (List<MessageInfo>) result.getResult();
			listViewNotifyDataSetChanged(list);
		}
	}

}
