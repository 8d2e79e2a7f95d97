/*
 * Home screen: four fragments switched by a bottom radio group, placed inside a left sliding menu
 * whose entries open account pages. onCreate attaches the drawer first, because the content layout
 * and the menu layout are both set through it and all views are found through it. initViews builds
 * the fragment list before the first switch. initDatas then starts a version check, push alias
 * registration, a coin balance request and a broadcast receiver. Each onResume refreshes the
 * balance and the login display from DataManager's credential. Logout clears that credential and
 * its saved file, and menu entries that need an account open LoginActivity when nobody is logged
 * in.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.member.LoginActivity;
import com.torrolio.xiaomingcar.activity.member.RedPaperActivity;
import com.torrolio.xiaomingcar.activity.notice.NoticeInfoActivity;
import com.torrolio.xiaomingcar.activity.vo.VersionWrapper;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.fragment.CompanyInfoFragment;
import com.torrolio.xiaomingcar.fragment.DriveLearningFragment;
import com.torrolio.xiaomingcar.fragment.HomePageFragment;
import com.torrolio.xiaomingcar.fragment.UploadPhotoFragment;
import com.torrolio.xiaomingcar.http.Config;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.utils.FileUtils;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.CredentialEntity;
import com.torrolio.xiaomingcar.vo.Version;
import com.torrolio.xiaomingcar.vo.XiaomingWrapper;
import com.torrolio.xiaomingcar.widget.NavigationBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = "MainActivity";
	private RadioGroup mRadioGroup;
	/**
	 * Read back from the saved-state key "LoginingStatus" in initViews when the activity is
	 * recreated.
	 */
	private boolean isLoginingStatus = false;
	/**
	 * Id of the radio button last checked, written by the radio group listener.
	 */
	private int currentCheckId;
	private NavigationBar nav;
	/**
	 * Built once by initFragments. Indexes 0 to 3 match the positions used by setFragmentByPos,
	 * and index 0 is always cast to HomePageFragment.
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * Holds both the content tree and the menu tree, so every view of this screen is looked up
	 * through it.
	 */
	private MenuDrawer mMenuDrawer;
	/**
	 * Visible only while a credential exists; showUserName and the logout dialog toggle it.
	 */
	private View mLogoutView;
	private View mMenuMyOrderView;
	private TextView mAccountView;
	private TextView mMenuXiaomingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The drawer wraps the activity window, so it must be attached before any content is set.
		// MENU_DRAG_CONTENT makes the content slide while the menu stays behind it.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_CONTENT);

		// Fullscreen touch mode lets a swipe starting anywhere on the content open the menu, not
		// only from the edge.
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
		mMenuDrawer.setContentView(R.layout.activity_main);
		mMenuDrawer.setMenuView(R.layout.menu);

		mAccountView = (TextView) mMenuDrawer.findViewById(R.id.menu_name);
		mAccountView.setOnClickListener(this);
		mMenuXiaomingView = (TextView) mMenuDrawer.findViewById(R.id.menu_xiaoming);
		// initViews creates the fragment list that onResume's showUserName reads, and onResume
		// always runs after onCreate.
		initViews(savedInstanceState);
		initDatas();
	}

	private void initDatas() {
		// The three network and push calls are independent and asynchronous; their results arrive
		// later on the main thread.
		requestCheckUpdate();
		initAlias();
		requestXiaoming();
		// Registered once per creation and unregistered in onDestroy, so the two calls stay
		// paired.
		registerMessageReceiver();
	}

	private void requestCheckUpdate() {
		// 创建请求队列
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("phoneSys", "0");
		String url = "http://carcare.example/User?actionType=getVersion";
		GsonRequest<VersionWrapper> request = new GsonRequest<VersionWrapper>(
				Method.POST, HttpNewUtils.mergeUrlParams(url, hashMap),
				VersionWrapper.class, new Response.Listener<VersionWrapper>() {

			@Override
			public void onResponse(VersionWrapper response) {
				// Volley delivers this callback on the main thread, so the dialog can be shown
				// directly. Only a reply with an OK status is considered.
				if (response != null && response.getMsgCode() == HttpResponseStatus.OK) {
					PackageManager manager = MainActivity.this
							.getPackageManager();
					// Stays null if the package lookup fails, which skips the update prompt.
					String versionName = null;
					try {
						PackageInfo info = manager
								.getPackageInfo(MainActivity.this
										.getPackageName(), 0);
						versionName = info.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// Only the first entry is compared, by exact string equality, so any
					// difference prompts. For example, server "2.1" against installed "2.1.0"
					// shows the dialog, and so does an older server version.
					if(null != versionName && response.getResult().size() > 0){
						if (!response.getResult().get(0).getVersionNum()
								.equals(versionName)) {
							showUpdateDialog(response.getResult().get(0));
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			// A failed check shows nothing and leaves the screen as it is.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		requestQueue.add(request);
	}

	@Override
	protected void onResume() {
		// 开启推送功能
		JPushInterface.resumePush(getApplicationContext());
		// Both refreshes run on every resume so changes made in login or other screens show when
		// the user comes back.
		requestXiaoming();
		showUserName();
		MobclickAgent.onResume(this);
		// The superclass call comes after the refreshes here.
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 根据手机号或nick显示用户名
	 */
	private void showUserName() {
		CredentialEntity credential = DataManager.getInstance().getCredentialEntity();
		if (null != credential) {
			// A nickname is preferred when it is non-null and not the literal text "null".
			// Otherwise the mobile number is used if StringUtil.isNull rejects it as empty. If
			// neither passes, the label keeps its previous text.
			if (credential.getName() != null && !"null".equals(credential.getName())) {// 昵称
				mAccountView.setText(credential.getName());
			} else if (!StringUtil.isNull(credential.getMobile())) {// 电话
				mAccountView.setText(credential.getMobile());
			}
			((HomePageFragment) fragments.get(0)).updateLoginInfo();
			mLogoutView.setVisibility(View.VISIBLE);
		}else{
			// Shown when there is no credential; onClick on this label opens the login screen only
			// in that case.
			mAccountView.setText("请登录");
			mLogoutView.setVisibility(View.GONE);
			((HomePageFragment) fragments.get(0)).setLoggedOut();
		}
	}

	/*
	 * 获取小明币
	 */
	private void requestXiaoming() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The parameter map is left empty and passed as is.
		String url = "http://carcare.example/User?actionType=userScoreInfo";
		GsonRequest<XiaomingWrapper> request = new GsonRequest<XiaomingWrapper>(
				Method.POST, HttpNewUtils.mergeUrlParams(url, hashMap),
				XiaomingWrapper.class, new Response.Listener<XiaomingWrapper>() {

					@Override
					public void onResponse(XiaomingWrapper response) {
						// Only a non-null message is checked here, not a status code.
						if (response != null
								&& response.getMessage() != null) {
							// The prefix "小明币：" is four characters long, so a span from index 4 to
							// the end colours only the value. For example, a result of 120 gives
							// "小明币：120" with indexes 4 to 7 drawn in blue.
							String xiaomingStr = "小明币：" + response.getResult();
							SpannableStringBuilder style = new SpannableStringBuilder(xiaomingStr);
							ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
							style.setSpan(blueSpan, 4,
									xiaomingStr.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mMenuXiaomingView.setText(style);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		requestQueue.add(request);
	}

	/**
	 * 显示更新dialog
	 *
	 * @param version
	 */
	private void showUpdateDialog(final Version version) {
		// The dialog cannot be cancelled, so the user must press one of the two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("新版本");
		builder.setMessage(version.getVerexplain())
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// If startActivity throws, for example because no app can open the
								// address, the exception is swallowed and dismiss is skipped, so
								// the dialog stays open.
								try {
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri
											.parse(version.getAddress()));
									startActivity(intent);
									dialog.dismiss();
								}catch (Exception ignor){
								}
							}
						})
				.setNegativeButton("下次再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// When forced equals 1, declining closes this activity; finish
								// also stops push.
								if (version.getForced() == 1) {
									finish();
								}
							}
						}).setCancelable(false).show();
	}

	private void initViews(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			isLoginingStatus = savedInstanceState.getBoolean("LoginingStatus");
		}
		mRadioGroup = (RadioGroup) findViewById(R.id.bottomRg);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ids map to positions 0 to 3; any other id leaves the fragment unchanged.
						currentCheckId = checkedId;
						switch (checkedId) {
						case R.id.rbOne:
							setFragmentByPos(0);
							break;
						case R.id.rbTwo:
							setFragmentByPos(1);
							break;
						case R.id.rbThree:
							setFragmentByPos(2);
							break;
						case R.id.rbFour:
							setFragmentByPos(3);
							break;
						}
					}
				});

		nav = (NavigationBar) findViewById(R.id.nav);
		// The list must exist before setFragmentByPos indexes into it.
		initFragments();
		// The home fragment is shown directly, without going through the radio listener.
		setFragmentByPos(0);

		mLogoutView = mMenuDrawer.findViewById(R.id.menu_logout);
		mMenuMyOrderView = mMenuDrawer.findViewById(R.id.menu_order);
		mMenuMyOrderView.setOnClickListener(this);

		nav.ibLeft.setImageResource(R.drawable.icon_homepage_left);
		nav.tvRight.setText("上门汽车保养专家");
		nav.tvRight.setVisibility(View.VISIBLE);
		nav.showView(NavigationBar.LEFT_VIEW);

		nav.setListener(new NavigationBar.Listener() {
			@Override
			public void onButtonClick(int button) {
				// Only the left button is handled; it opens the side menu.
				if(button == NavigationBar.LEFT_VIEW){
					mMenuDrawer.openMenu();
				}
			}
		});
		// Every menu entry routes to this activity's onClick, which switches on the view id.
		mMenuDrawer.findViewById(R.id.menu_mine_info).setOnClickListener(this);
		mMenuXiaomingView.setOnClickListener(this);
		mMenuDrawer.findViewById(R.id.menu_redpager).setOnClickListener(this);
		mMenuDrawer.findViewById(R.id.menu_repair_record).setOnClickListener(this);
		mMenuDrawer.findViewById(R.id.menu_car_health).setOnClickListener(this);
		mMenuDrawer.findViewById(R.id.menu_notice).setOnClickListener(this);
		mMenuDrawer.findViewById(R.id.menu_resetting_password).setOnClickListener(this);
		mLogoutView.setOnClickListener(this);

	}

	private void initFragments() {
		// The same four instances are reused on every switch; replace only swaps which one sits in
		// the container.
		fragments = new ArrayList<Fragment>();
		fragments.add(new HomePageFragment());
		fragments.add(new UploadPhotoFragment());
		fragments.add(new DriveLearningFragment());
		fragments.add(new CompanyInfoFragment());
	}

	/**
	 * 初始化设置别名
	 */
	private void initAlias() {
		// The alias is the credential token. A null or empty token skips registration, and the
		// callback ignores the result code.
		String alias = null;
		if (DataManager.getInstance().getCredentialEntity() != null) {
			alias = DataManager.getInstance().getCredentialEntity().getToken();
		}
		if (!StringUtil.isEmpt(alias)) {
			JPushInterface.setAliasAndTags(MainActivity.this, alias, null,
					new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias,
								Set<String> tags) {
						}
					});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics agent sees each visit's start and
		// end.
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// 关闭推送功能
		JPushInterface.stopPush(getApplicationContext());
		super.finish();
	}

	/**
	 * For a position outside 0 to 3 the title is left unchanged, but fragments.get then throws
	 * IndexOutOfBoundsException. The fragment tag is the position as text, for example "2".
	 */
	public void setFragmentByPos(int pos) {
		switch (pos) {
		case 0:
			nav.setTitle("小明养车");
			break;
		case 1:
			nav.setTitle("拍照上传");
			break;
		case 2:
			nav.setTitle("小明学堂");
			break;
		case 3:
			nav.setTitle("关于小明");
			break;
		default:
			break;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragments.get(pos), pos + "")
				.commit();

	}

	/**
	 * Maps radio ids the same way as the radio listener, except that rbTwo opens the side menu
	 * instead of showing position 1.
	 */
	public void setFragmentById(int rbId) {
		switch (rbId) {
		case R.id.rbOne:
			setFragmentByPos(0);
			break;
		case R.id.rbTwo:
			mMenuDrawer.openMenu();
			break;
		case R.id.rbThree:
			setFragmentByPos(2);
			break;
		case R.id.rbFour:
			setFragmentByPos(3);
			break;
		}
	}

	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (null != mActivity) {
			Intent intent = new Intent(mActivity, MainActivity.class);
			mActivity.startActivity(intent);
			// The fade animation is applied through the same weak reference after the start call.
			UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_FADE);
		}
	}

	@Override
	public void onClick(View v) {
		// Assigned only in the car health branch, which builds its Intent directly instead of
		// using a helper.
		Intent intent;
		switch (v.getId()) {
		case R.id.menu_name:
			// When already logged in, a tap on the account label does nothing.
			if (!DataManager.getInstance().isLoggedIn()) {
				LoginActivity.enterActivity(new WeakReference<Activity>(this));
			}
			break;
		case R.id.menu_mine_info:
			if(DataManager.getInstance().isLoggedIn()) {
				CarInfoActivity.enterActivity4Result(new WeakReference<Activity>(this));
			}else{
				LoginActivity.enterActivity(new WeakReference<Activity>(this));
			}
			break;
		case R.id.menu_xiaoming:
			// Tapping the balance sends the request again to refresh the shown value.
			requestXiaoming();
			break;
		case R.id.menu_redpager:
			if(DataManager.getInstance().isLoggedIn()) {
				RedPaperActivity.enterActivity(new WeakReference<Activity>(this));
			}else{
				LoginActivity.enterActivity(new WeakReference<Activity>(this));
			}
			break;
		case R.id.menu_order:
			if (DataManager.getInstance().isLoggedIn()) {
				OrderActivity.enterActivity(new WeakReference<Activity>(this));
			} else {
				LoginActivity.enterActivity(new WeakReference<Activity>(this));
			}
			break;
		case R.id.menu_repair_record:
			if (DataManager.getInstance().isLoggedIn()) {
				RepairRecordActivity.enterActivity(new WeakReference<Activity>(this));
			} else {
				LoginActivity.enterActivity(new WeakReference<Activity>(this));
			}
			break;
		case R.id.menu_car_health:
			if (DataManager.getInstance().isLoggedIn()) {
				intent = new Intent(this, ReportListActivity.class);
				startActivity(intent);
			} else {
				LoginActivity.enterActivity(new WeakReference<Activity>(this));
			}
			break;
		case R.id.menu_notice:
			if (DataManager.getInstance().isLoggedIn()) {
				NoticeInfoActivity.enterActivity(new WeakReference<Activity>(this));
			} else {
				LoginActivity.enterActivity(new WeakReference<Activity>(this));
			}
			break;
		case R.id.menu_resetting_password:
			if (DataManager.getInstance().isLoggedIn()) {
				ChangePasswordActivity.enterActivity(new WeakReference<Activity>(this));
			} else {
				LoginActivity.enterActivity(new WeakReference<Activity>(this));
			}
			break;
		case R.id.menu_logout:
			// Logout is confirmed first; "取消" only closes the dialog.
			new AlertDialog.Builder(MainActivity.this)
					.setMessage("确定要退出登录吗？")
					.setPositiveButton("退出登录",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Clears the in-memory credential and writes null to the saved
									// member file. The drawer and home fragment are then updated
									// the same way showUserName does for a missing credential.
									DataManager.getInstance().setCredentialEntity(null);
									FileUtils.writeObject(MainActivity.this, Config.MEMBER_MODEL_FILE, null);
									mAccountView.setText("请登录");
									mLogoutView.setVisibility(View.GONE);
									((HomePageFragment) fragments.get(0)).setLoggedOut();
									// The menu closes so the user sees the updated home page.
									mMenuDrawer.closeMenu();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		}
	}

	private MessageReceiver mMessageReceiver;
	/**
	 * Any broadcast with this action opens the notice list. The title, message and extras keys
	 * below are not read in this class.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.torrolio.xiaomingcar.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only matters for ordered broadcasts, where it lets this receiver run before
		// lower-priority ones.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-checks the action so that only the notice broadcast opens the notice screen.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				NoticeInfoActivity.enterActivity(new WeakReference<Activity>(MainActivity.this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Must match the single registration in initDatas; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
}
