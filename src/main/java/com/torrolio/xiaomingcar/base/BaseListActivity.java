/*
 * Adds paged list loading on top of BaseActivity. The subclass's requestData fetches the page
 * named by PageIndex, and its reply goes through handleResult and then
 * listViewNotifyDataSetChanged or GridViewNotifyDataSetChanged. Page 1 replaces the rows and moves
 * loadingLayout between loading, empty and error states, while later pages append to them.
 * Pull-down resets PageIndex to 1, pull-up increments it, and a failed later page steps it back.
 */
package com.torrolio.xiaomingcar.base;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.adapter.ConvertViewAdapter;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.utils.Constant;
import com.torrolio.xiaomingcar.utils.NetUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.view.LoadingLayout;
import com.torrolio.xiaomingcar.vo.ResponseResult;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<T> extends BaseActivity {
	protected ConvertViewAdapter<T> xAdapter;
	/**
	 * Guards onListViewRefresh so the refresh listener is registered only while no load is marked
	 * in progress; onListViewLoad clears it.
	 */
	private boolean isLoading;
	/**listView网格控件**/
	protected PullToRefreshListView pullToRefreshListView;
	protected PullToRefreshGridView pullToRefreshGridView;
	/**数据的记载方式**/
	protected LoadingLayout loadingLayout;
	/**数据列表信息存储**/
	protected List<T> xList = new ArrayList<T>();
	/** 当前数据页面 */
	protected int PageIndex = 1;

	/**
	 *停止listView刷新
	 */
	protected void onListViewLoad(){
		if (pullToRefreshListView != null) {
			pullToRefreshListView.onRefreshComplete();
		}

		isLoading = false;
	}
	/**
	 * 刷新listView,加载数据
	 * @param tList
	 */
	protected void listViewNotifyDataSetChanged(List<T> tList) {
		// Page 1 starts fresh, so rows from an earlier pull are dropped before the new ones are
		// added.
		if (PageIndex == 1) {
			xList.clear();
			// 停止进度，加载list有数据，无数据，隐藏进度判断
			loadingLayout.setLoadStop(true, null, 0);
		}
		// A null or empty reply adds nothing. On page 1 it shows the empty-state message; on a
		// later page the existing rows and the current mode stay as they were.
		if (tList != null && tList.size() >= 1) {
			xList.addAll(tList);
			xAdapter.update(xList);
			// A page with fewer rows than Constant.LIST_PAGE_COUNT is treated as the last, so only
			// pull-down stays on. A full page keeps pull-up on so the next page can be asked for.
			xAdapter.notifyDataSetChanged();
			// 不足一页（15条）时关闭上拉加载
			if (Constant.LIST_PAGE_COUNT > tList.size()) {
				// 滑动条底部
				pullToRefreshListView
						.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				// 上下滑动监听
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else {
			//第一页无加载数据，设置滑动监听
			if (PageIndex == 1) {
				// 停止动画，无数据提示
				loadingLayout.setLoadStop(false, null,
						R.string.load_null);
				pullToRefreshListView
						.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
		}
	}
	/**
	 * 刷新GridView,加载数据
	 * @param tList
	 */
	protected void GridViewNotifyDataSetChanged(List<T> tList) {
		// Same steps as listViewNotifyDataSetChanged, but it switches the grid's modes, so
		// pullToRefreshGridView must be set. Both methods also need loadingLayout and xAdapter.
		if (PageIndex == 1) {
			xList.clear();
			// 停止进度，加载list有数据，无数据，隐藏进度判断
			loadingLayout.setLoadStop(true, null, 0);
		}
		if (tList != null && tList.size() >= 1) {
			xList.addAll(tList);
			xAdapter.update(xList);
			xAdapter.notifyDataSetChanged();
			// 不足一页（15条）时关闭上拉加载
			if (Constant.LIST_PAGE_COUNT > tList.size()) {
				// 滑动条底部
				pullToRefreshGridView
						.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				// 上下滑动监听
				pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else {
			//第一页无加载数据，设置滑动监听
			if (PageIndex == 1) {
				// 停止动画，无数据提示
				loadingLayout.setLoadStop(false, null,
						R.string.load_null);
				pullToRefreshGridView
						.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
		}
	}


	/**
	 * Ends the refresh animation and the dialog before checking the result. On failure, only page
	 * 1 switches loadingLayout to the error state. Later pages keep their rows and only show a
	 * toast, and the page index steps back so the next pull-up asks for that page again.
	 */
	protected boolean handleResult(ResponseResult result) {
		boolean success = false;

		// Both are closed first so the spinner stops whatever the outcome.
		onListViewLoad();
		dismissDialog();

		if (result == null) {
			//第一页显示错误状态
			if (PageIndex == 1) {
				loadingLayout.setLoadStop(false, null, R.string.data_error);
			}
			UiUtils.toast(context, R.string.data_error);
		} else {
			if (result.getMsgCode() != HttpResponseStatus.OK) {
				//第一页显示错误状态
				if (PageIndex == 1) {
					loadingLayout.setLoadStop(false, null, result.getMessage());
				}
				UiUtils.toast(context, result.getMessage());
			} else {
				/**正常刷新数据**/
				success = true;
			}
		}
		// A later page that failed is asked for again by the next pull-up.
		if (!success && PageIndex > 1) {
			// Example: page 3 fails, PageIndex drops to 2, and the next pull-up raises it back to
			// 3.
			PageIndex--;
		}

		return success;
	}

	@Override
	protected boolean handleObjResult(ResponseResult result) {
		// Unlike BaseActivity's version, this does not dismiss the wait dialog, so a caller that
		// showed one must close it itself.
		boolean success = false;
		if (result == null) {
			UiUtils.toast(context, R.string.data_error);
		} else {
			if (result.getMsgCode() != HttpResponseStatus.OK) {
				UiUtils.toast(context, result.getMessage());
			} else {
				success = true;
			}
		}

		return success;
	}
	//**界面监听事件**//
	
	protected void setBaseListener() {
		// Retry checks connectivity first, so a tap while offline shows the network error state
		// instead of starting a request.
		loadingLayout.setBtnRetry(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断网络访问状态
				if (NetUtil.checkNetIsAccess(context)) {
					// 显示加载进度
					loadingLayout.setLoadStrat();
					requestData();
				} else {
					// 停止动画，联网加载失败
					loadingLayout.setLoadStop(false, null,
							R.string.network_exception);
					UiUtils.toast(context,
							R.string.network_exception);
				}
			}
		});
		onListViewRefresh();
	}
	
	public void onListViewRefresh(){
			if (!isLoading) {
			isLoading = true;
			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Pull-down restarts from page 1, which makes the notify methods clear
							// the stored rows when the reply arrives.
							PageIndex = 1;
							requestData();

							// 最后更新时间
							String label = DateUtils.formatDateTime(
									context, System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
						}

						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							PageIndex++;// 累计页数增加
							requestData();
						}
					});
		}
	}
	//**加载数据**//
	public abstract void requestData();

}
