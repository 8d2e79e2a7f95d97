/*
 * Shows company text sections as HTML in five TextViews. On activity creation it first fills them
 * from a copy cached in the COMPANY_INFO_MODEL_FILE object file. It then posts a request through
 * the app's Volley queue. A reply whose first entry has a non-empty contact is written to that
 * file and shown, so the next visit starts from it.
 */
package com.torrolio.xiaomingcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.FileUtils;
import com.torrolio.xiaomingcar.vo.CompanyInfo;
import com.torrolio.xiaomingcar.vo.CompanyInfoWrapper;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.util.HashMap;

public class CompanyInfoFragment extends Fragment {
	//Acitivy公用实例
	private static FragmentActivity mActivity;
	private View mView;
	//关于我们的界面元素
	private TextView companyIntroduceView,companyCultrueView,companyEmployView,companyContactView,companyReliefView;
	//一个请求相应的队列
	private RequestQueue requestQueue;
	/**
	 * Made visible only once a CompanyInfo, cached or fresh, is available to show.
	 */
	private LinearLayout allLayoutView;
	private WaitProgressDialog waitDialog;

	public static CompanyInfoFragment newInstance() {
		CompanyInfoFragment fragment = new CompanyInfoFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		obtainData();
	}

	/**
	 * getView() must be non-null, so this runs from onActivityCreated, after onCreateView.
	 */
	private void initViews() {
		mView = getView();
		mActivity = getActivity();
		// The queue comes from MyApplication and is used by retriveCompanyInfo, so initViews must
		// run before obtainData.
		requestQueue = MyApplication.getRequestQueue(mActivity);
		//获取页面控件
		companyIntroduceView = (TextView) mView
				.findViewById(R.id.tv_company_introduce);
		companyCultrueView = (TextView) mView
				.findViewById(R.id.tv_company_cultrue);
		companyEmployView = (TextView) mView
				.findViewById(R.id.tv_company_employ);
		companyContactView = (TextView) mView
				.findViewById(R.id.tv_company_contact);
		companyReliefView = (TextView) mView.findViewById(R.id.tv_company_relief);
		allLayoutView = (LinearLayout) mView.findViewById(R.id.layout_all);
	}

	/**
	 * Cache first and network second, so the screen has content while the request is in flight.
	 */
	private void obtainData() {
		//初始化数据
		refreshCompanyInfoView(null);
		//从服务器端获取最新的数据
		retriveCompanyInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_company_info,
				container, false);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 从服务器中获取公司最新的信息
	 */
	public void retriveCompanyInfo(){

		HashMap<String, String> hashMap=new HashMap<String,String>();
		String uri = "http://carservice.example/User?actionType=getCompany";

		GsonRequest<CompanyInfoWrapper> mGsonRequest = new GsonRequest<CompanyInfoWrapper>(
				Request.Method.POST, HttpNewUtils.mergeUrlParams(uri, hashMap),CompanyInfoWrapper.class, new Response.Listener<CompanyInfoWrapper>() {
					@Override
					public void onResponse(CompanyInfoWrapper response) {

						// A missing or empty result returns early and leaves whatever the cache
						// put on screen. Only the first entry of a non-empty list is used.
						if(response==null||response.getResult()==null||response.getResult().size()<=0){
							return;
						}
						CompanyInfo mCompanyInfo=response.getResult().get(0);
						refreshCompanyInfoView(mCompanyInfo);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		requestQueue.add(mGsonRequest);
	}

	/**
	 * 刷新公司信息
	 */
	protected void refreshCompanyInfoView(CompanyInfo mCompanyInfo){
		//在这”COMPANY_INFO_MODEL_FILE“中缓存
		try {
			// The contact field decides validity. A CompanyInfo with a null or empty contact is
			// replaced by the cached one, while a valid one overwrites the cache. A failed read or
			// write is swallowed, and the method goes on with whatever mCompanyInfo held.
			if(mCompanyInfo ==null||mCompanyInfo.getContact()==null||"".equals(mCompanyInfo.getContact())){
				mCompanyInfo=(CompanyInfo) FileUtils.readObject(mActivity, "COMPANY_INFO_MODEL_FILE");
			}else{
				FileUtils.writeObject(mActivity, "COMPANY_INFO_MODEL_FILE", mCompanyInfo);
			}
		} catch (Exception e) {
			
		}
		
		// If neither the argument nor the cache supplied data, the views keep their current text.
		if(mCompanyInfo !=null){
			if(allLayoutView!=null){
				allLayoutView.setVisibility(View.VISIBLE);
			}
			//获取数据
			String contact=mCompanyInfo.getContact();
			String employment=mCompanyInfo.getEmployment();
			String introduction=mCompanyInfo.getIntroduction();
			String culture=mCompanyInfo.getCulture();
			String mianze=mCompanyInfo.getProtocol();
			//刷新标签
			companyIntroduceView.setText(Html.fromHtml(introduction));
			companyCultrueView.setText(Html.fromHtml(culture));
			companyEmployView.setText(Html.fromHtml(employment));
			companyContactView.setText(Html.fromHtml(contact));
			companyReliefView.setText(Html.fromHtml(mianze));
		
		}
	}
	

}
