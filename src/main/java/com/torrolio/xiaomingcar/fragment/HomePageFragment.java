/*
 * Builds the app's home screen. The fragment inflates the home layout, registers itself as the one
 * click listener for every service tile, and `onClick` routes each view id to its own screen. Most
 * screens are opened through static `enterActivity` helpers that take a `WeakReference` to the
 * host activity. Login state is read from the `DataManager` singleton. It decides the banner's
 * text, its icon and whether tapping the banner opens login. `updateLoginInfo` and `setLoggedOut`
 * are public so the host can refresh the banner after the session changes.
 */
package com.torrolio.xiaomingcar.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.CarInfoActivity;
import com.torrolio.xiaomingcar.activity.RegisterActivity;
import com.torrolio.xiaomingcar.activity.ViolationQueryActivity;
import com.torrolio.xiaomingcar.activity.WebActivity;
import com.torrolio.xiaomingcar.activity.battery.OtherServiceActivity;
import com.torrolio.xiaomingcar.activity.gohome.BookingCarInfoActivity;
import com.torrolio.xiaomingcar.activity.insurance.CarInsuranceActivity;
import com.torrolio.xiaomingcar.activity.member.LoginActivity;
import com.torrolio.xiaomingcar.activity.taxation.TaxesRemindActivity;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.vo.WebViewEntity;
import com.torrolio.xiaomingcar.widget.InquiryDialog;
import com.torrolio.xiaomingcar.widget.MapChooserWidget;

import java.lang.ref.WeakReference;

/**
 * HomePage Fragment
 *
 */
public class HomePageFragment extends Fragment implements View.OnClickListener{
    /**
     * Returns a new instance of this fragment.
     */
    public static HomePageFragment newInstance() {
        // No arguments bundle is set, so the fragment carries no state into a recreation.
        HomePageFragment fragment = new HomePageFragment();

        return fragment;
    }

    private TextView cb_1, cb_2, cb_3, cb_4, cb_5, cb_6;
    private ImageView iv_car;
    private TextView tv_1, tv_2, tv_3, tv_4, tv_6, tv_7, tv_8;
    private View mView;
    private ImageView btnRegister;

    /**
     * This field is static, so all instances share it. It holds the activity from the latest
     * `initViews` call, and the click handlers and dialog builders below read it from there.
     */
    private static FragmentActivity mActivity;

    // 欢迎您
    private View mRegisterView;
    /**
     * The banner group: the container takes clicks, the icon is hidden once logged in, and the
     * text shows either the welcome line or the login prompt.
     */
    private ImageView mRegisterIconView;
    private TextView mRegisterTextView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // `initViews` relies on `getView()` being non-null. That holds here because `onCreateView`
        // has already returned the inflated layout.
        super.onActivityCreated(savedInstanceState);
        initViews();
        obtainData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("HomePageFragment", "onResume");
    }

    private void initViews() {
        mView = getView();
        mActivity = getActivity();
        btnRegister = (ImageView) mView.findViewById(R.id.register);
        btnRegister.setOnClickListener(this);
        iv_car = (ImageView) mView.findViewById(R.id.iv_car);
        iv_car.setOnClickListener(this);

        cb_1 = (TextView) mView.findViewById(R.id.cb_1);
        cb_2 = (TextView) mView.findViewById(R.id.cb_2);
        cb_3 = (TextView) mView.findViewById(R.id.cb_3);
        cb_4 = (TextView) mView.findViewById(R.id.cb_4);
        cb_5 = (TextView) mView.findViewById(R.id.cb_5);
        cb_6 = (TextView) mView.findViewById(R.id.cb_6);
        cb_1.setOnClickListener(this);
        cb_2.setOnClickListener(this);
        cb_3.setOnClickListener(this);
        cb_4.setOnClickListener(this);
        cb_5.setOnClickListener(this);
        cb_6.setOnClickListener(this);

        tv_1 = (TextView) mView.findViewById(R.id.tv_1);
        tv_2 = (TextView) mView.findViewById(R.id.tv_2);
        tv_3 = (TextView) mView.findViewById(R.id.tv_3);
        tv_4 = (TextView) mView.findViewById(R.id.tv_4);

        // The banner's click listener is attached later, by `updateLoginInfo`, and only when
        // logged out.
        mRegisterView = mView.findViewById(R.id.homepage_register);
        mRegisterIconView = (ImageView) mView.findViewById(R.id.homepage_register_icon);
        mRegisterTextView = (TextView) mView.findViewById(R.id.homepage_register_text);

        tv_6 = (TextView) mView.findViewById(R.id.tv_6);
        tv_7 = (TextView) mView.findViewById(R.id.tv_7);
        tv_8 = (TextView) mView.findViewById(R.id.tv_8);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_7.setOnClickListener(this);
        tv_8.setOnClickListener(this);

        // This runs last, so the three banner fields are assigned before `updateLoginInfo` reads
        // them.
        updateLoginInfo();
    }

    private void obtainData() {

    }

    /**
     * When logged in, the text becomes a newline, the welcome words, another newline, then the
     * credential's name, or the mobile number if `StringUtil.isNull` reports the name missing. The
     * icon is hidden and the listener removed. When logged out, only the listener is attached; the
     * text and icon are left as they are, and `setLoggedOut` resets those.
     */
    public void updateLoginInfo() {
        if (DataManager.getInstance().isLoggedIn()) {
            if (!StringUtil.isNull(DataManager.getInstance().getCredentialEntity().getName())) {
                mRegisterTextView.setText("\n" + "欢迎您" + "\n"
                        + DataManager.getInstance().getCredentialEntity().getName());
            } else {
                mRegisterTextView.setText("\n" + "欢迎您" + "\n"
                        + DataManager.getInstance().getCredentialEntity().getMobile());
            }
            mRegisterIconView.setVisibility(View.GONE);
            mRegisterView.setOnClickListener(null);
        } else {
            mRegisterView.setOnClickListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager adds the returned view itself. The
        // container supplies only the layout parameters.
        View rootView = inflater.inflate(R.layout.fragment_homepage, container,
                false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_1:
                // 违章查询
                ViolationQueryActivity.enterActivity(new WeakReference<>(mActivity));
                break;
            // Fee reminders need a session; without one, the user is sent to the login screen
            // instead.
            case R.id.tv_2:
                // 费用提醒
                if (DataManager.getInstance().isLoggedIn()) {
                    TaxesRemindActivity.enterActivity(new WeakReference<>(mActivity));
                } else {
                    // This branch passes `getActivity()` directly rather than the cached static
                    // field.
                    LoginActivity.enterActivity(new WeakReference<>(getActivity()));
                }
                break;
            case R.id.register:
                // 注册
                RegisterActivity.enterActivity(new WeakReference<>(mActivity));
                break;
            // Only reachable while logged out, because `updateLoginInfo` clears this listener
            // after login.
            case R.id.homepage_register:
                LoginActivity.enterActivity(new WeakReference<>(mActivity));
                break;
            case R.id.iv_car:
                // 在家养车
                int type = 4;
                // The fixed type 4 is handed unchanged to the booking screen.
                BookingCarInfoActivity.enterActivity4Result(new WeakReference<>(mActivity), type);
                break;
            case R.id.tv_6:
                // 汽车救援
                Intent intent = new Intent();
                // `ACTION_DIAL` only opens the dialer with the number filled in, so no call
                // permission is needed and the user still presses call. This uses the fragment's
                // own `startActivity`, so the fragment must be attached.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:400-000-0000"));
                startActivity(intent);
                break;
            // The six tiles share one screen and differ only by a numeric code and a title. The
            // codes rise with the tile number: `cb_1` to `cb_6` send 6 through 11, so `cb_3` sends
            // 8.
            case R.id.cb_1:
                // 更换电瓶
                OtherServiceActivity.enterActivity(new WeakReference<>(getActivity()), 6,
                        "更换电瓶");
                break;
            case R.id.cb_2:
                // 更换备胎
                OtherServiceActivity.enterActivity(new WeakReference<>(mActivity), 7, "更换备胎");
                break;
            case R.id.cb_3:
                // 拖车
                OtherServiceActivity.enterActivity(new WeakReference<>(mActivity), 8, "拖车服务");
                break;
            case R.id.cb_4:
                // 专业维修
                OtherServiceActivity.enterActivity(new WeakReference<>(mActivity), 9, "专业维修");
                break;
            case R.id.cb_5:
                // 钣金喷漆
                OtherServiceActivity.enterActivity(new WeakReference<>(mActivity), 10, "钣金喷漆");
                break;
            case R.id.cb_6:
                // 轮胎更换
                OtherServiceActivity.enterActivity(new WeakReference<>(mActivity), 11, "轮胎更换");
                break;
            case R.id.tv_3:
                // 车险
                CarInsuranceActivity.enterActivity(new WeakReference<>(mActivity));
                break;
            case R.id.tv_4:
                // 代驾
                WebViewEntity mWebViewEntity = new WebViewEntity();
                mWebViewEntity.setName("e代驾");
                String url = "http://h5.edaijia.cn/app/index.html?from=PARTNER_ID";
                mWebViewEntity.setWapURL(url);
                WebActivity.enterActivity(new WeakReference<>(mActivity), mWebViewEntity, true);
                break;
            case R.id.tv_7:
                // 一号专车
                mWebViewEntity = new WebViewEntity();
                mWebViewEntity.setName("一号专车");
                url = "http://m.vvipone.com/h5/order/order.html";
                mWebViewEntity.setWapURL(url);
                WebActivity.enterActivity(new WeakReference<>(mActivity), mWebViewEntity, true);
                break;
            case R.id.tv_8:
                // 线下门店
                double glat = 23.137646;
                double gLng = 113.420431;
                double glat1 = 23.131599;
                double gLng1 = 113.413947;
                MapChooserWidget mapChooser = new MapChooserWidget(mActivity, glat, gLng,glat1, gLng1, "示例车行");
                mapChooser.show(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * A dialog appears only when a credential exists and `StringUtil.isEmpt` reports its name
     * empty. A null credential does nothing. Cancel just closes the dialog; the positive button
     * closes it and opens the car-info screen.
     */
    public void preBooking() {
        if (DataManager.getInstance().getCredentialEntity() != null
                && StringUtil.isEmpt(DataManager.getInstance().getCredentialEntity().getName())) {
            InquiryDialog noCarDialog = new InquiryDialog.Builder(mActivity)
                    .setTitle(R.string.tips_help)
                    .setMessage(R.string.no_add_car)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is dismissed before navigating, so it is not left open
                            // behind the new screen.
                            CarInfoActivity.enterActivity4Result(new WeakReference<>(mActivity));
                        }
                    })
                    .create();
            noCarDialog.show();
        }
    }

    /**
     * Reverses the logged-in branch of `updateLoginInfo`: it restores the banner's listener, shows
     * the icon again and sets the login prompt.
     */
    public void setLoggedOut() {
        mRegisterView.setOnClickListener(this);
        mRegisterIconView.setVisibility(View.VISIBLE);
        // Unlike the welcome text, the prompt has no leading newline.
        mRegisterTextView.setText("登录/注册");
    }

    /**
     * 拨打客服电话
     */
    private void callPhone(final String mobile) {
        // Asks for confirmation before dialing. The positive button builds a dial intent from
        // `"tel:"` plus the given number, and cancel only closes the dialog.
        InquiryDialog callDialog = new InquiryDialog.Builder(mActivity)
                .setTitle(R.string.tips_help)
                .setMessage(R.string.call_phone_service)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.call_phone,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + mobile));
                                // The dialer is started first and the dialog closed afterwards.
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).create();
        callDialog.show();
    }
}
