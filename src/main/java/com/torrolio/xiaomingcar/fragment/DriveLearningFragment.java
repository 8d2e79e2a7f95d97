/*
 * Lists article titles for one of five categories picked by CheckBoxes. The category index, 0 to
 * 4, is kept in currentType, saved with the instance state and read back in preData before the
 * first request. A rebuilt fragment therefore asks for the same category. Each click, and startup,
 * sends article_type as the index plus one. The reply refills mDatas in place for the adapter,
 * which shares that list, and tapping a row opens ArticleActivity with that article's id.
 */
package com.torrolio.xiaomingcar.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.ArticleActivity;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.vo.Article;
import com.torrolio.xiaomingcar.vo.ArticleListWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DriveLearningFragment extends Fragment implements
		View.OnClickListener {
	private Activity mActivity;
	private View mView;

	private List<Article> mDatas;
	private ListView mListView;
	private MyAdapter mAdpater;
	private RequestQueue requestQueue;
	/**
	 * Index of the selected category, 0 for the first; it stays 0 when no state was saved.
	 */
	private int currentType;
	private CheckBox cbinfo;
	private CheckBox cbUpkeep;
	private CheckBox cbUsecar;
	private CheckBox cbShufty;
	private CheckBox cbDynamic;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		preData(savedInstanceState);
		initViews();
		obtainData();
	}

	/**
	 * Must run before obtainData so the restored index is the one requested.
	 */
	private void preData(Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			currentType=savedInstanceState.getInt("CurrentType");
		}
	}

	/**
	 * The queue must exist before requestAcademy runs. Index 0, or the index restored after a
	 * rebuild, is requested automatically here.
	 */
	private void obtainData() {
		requestQueue = MyApplication.getRequestQueue(mActivity);
		requestAcademy(currentType);//默认请求第一类
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_category, container,
				false);
		return rootView;
	}

	private void initViews() {
		mView = getView();
		mActivity = getActivity();
		mListView = (ListView) mView.findViewById(R.id.list);
		// Kept if already set, so a new view on the same instance shows the rows it already had.
		if (mDatas == null) {
			mDatas = new ArrayList<Article>();
		}
		mAdpater = new MyAdapter(mActivity, mDatas);
		mListView.setAdapter(mAdpater);
		
		cbinfo = (CheckBox) mView
				.findViewById(R.id.academy_info);
		cbUpkeep = (CheckBox) mView
				.findViewById(R.id.academy_upkeep);
		cbUsecar = (CheckBox) mView
				.findViewById(R.id.academy_usecar);
		cbShufty = (CheckBox) mView
				.findViewById(R.id.academy_shufty);
		cbDynamic = (CheckBox) mView
				.findViewById(R.id.academy_dynamic);
		cbinfo.setOnClickListener(this);
		cbUpkeep.setOnClickListener(this);
		cbUsecar.setOnClickListener(this);
		cbShufty.setOnClickListener(this);
		cbDynamic.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header row is added to the list, so position indexes mDatas directly.
				int articleId = mDatas.get(position).getArticle_id();
				ArticleActivity.enterActivity(new WeakReference<Activity>(mActivity), articleId);
			}
		});
	}

	/**
	 * 请求网络
	 */
	public void requestAcademy(int type){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Concatenation runs left to right, so type+1 is added as integers before becoming text:
		// index 3 sends "4", not "31".
		hashMap.put("article_type", type+1 + "");
		String uri = "http://carservice.example/User?actionType=carMaintainInfo";

		// 将类作为Request的泛型传到构造函数中。
		GsonRequest<ArticleListWrapper> mGsonRequest = new GsonRequest<ArticleListWrapper>(
				Request.Method.POST, HttpNewUtils.mergeUrlParams(uri, hashMap),
				ArticleListWrapper.class,
				new Response.Listener<ArticleListWrapper>() {
					@Override
					public void onResponse(ArticleListWrapper response) {
						if(response==null||response.getResult()==null){
							return;
						}
						// Clearing and refilling the list the adapter already holds keeps the
						// adapter in step without handing it a new list. A null reply or result
						// leaves the previous rows shown.
						mDatas.clear();
						mDatas.addAll(response.getResult());
						mAdpater.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		requestQueue.add(mGsonRequest);
	}
	
	static class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<Article> mDatas;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<Article> datas) {
			mContext = context;
			mDatas = datas;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Article getItem(int position) {
			return mDatas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Rows are recycled, and the cast requires the item_article layout's root to be a
			// TextView.
			if (convertView == null) {
				tv = (TextView) mInflater.inflate(R.layout.item_article,
						parent, false);
			} else {
				tv = (TextView) convertView;
			}
			Article article=getItem(position);
			tv.setText(article.getArticle_title());
			return tv;
		}
	}

	/**
	 * Unchecks all five so onClick can then check only the tapped one.
	 */
	private void restoreCheckBox(){
		cbDynamic.setChecked(false);
		cbinfo.setChecked(false);
		cbShufty.setChecked(false);
		cbUpkeep.setChecked(false);
		cbUsecar.setChecked(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A CheckBox toggles itself before its click listener runs. Setting the tapped box to true
		// after restoreCheckBox keeps it checked even when it was already selected.
		case R.id.academy_info:
			restoreCheckBox();
			cbinfo.setChecked(true);
			currentType=0;
			requestAcademy(0);
			break;
		case R.id.academy_upkeep:
			restoreCheckBox();
			cbUpkeep.setChecked(true);
			currentType=1;
			requestAcademy(1);
			break;
		case R.id.academy_usecar:
			restoreCheckBox();
			cbUsecar.setChecked(true);
			currentType=2;
			requestAcademy(2);
			break;
		case R.id.academy_shufty:
			restoreCheckBox();
			cbShufty.setChecked(true);
			currentType=3;
			requestAcademy(3);
			break;
		case R.id.academy_dynamic:
			restoreCheckBox();
			cbDynamic.setChecked(true);
			currentType=4;
			requestAcademy(4);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back by preData under the same key.
		outState.putInt("CurrentType", currentType);
	}
}
