/*
 * Shows and edits the signed-in user's personal and car details: name, mobile, sex, a licence
 * plate split into province, letter and number, brand/series/model, usual address, VIN and engine
 * number. Creating the screen binds the views and at once posts a read request, whose response
 * fills the form and seeds carModelX. Brand, series, model and the two plate prefixes are picked
 * in other activities and come back through onActivityResult, told apart by request codes 0 to 3.
 * The save button runs submit, which checks the form and posts an edit request; on success the
 * returned credential replaces the stored one and the screen closes.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.Config;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.model.LocationService;
import com.torrolio.xiaomingcar.utils.FileUtils;
import com.torrolio.xiaomingcar.utils.Logger;
import com.torrolio.xiaomingcar.utils.LoginUtils;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.CarModelX;
import com.torrolio.xiaomingcar.vo.CredentialEntity;
import com.torrolio.xiaomingcar.vo.LoginWrapperEntity;
import com.torrolio.xiaomingcar.vo.PersonalInfoInnerWrapperEntity;
import com.torrolio.xiaomingcar.vo.PersonalInfoWrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 车辆信息
 */
public class CarInfoActivity extends Activity implements View.OnClickListener{

    private NavigationBar nav;
    private View iv_about1;
    private View iv_about2;
    private TextView tv_location;

    private RequestQueue mRequestQueue;

    private WaitProgressDialog waitDialog;

    private View mSaveBtn;

    /**
     * The plate is held in three views; submit joins them in the order province, letter, number
     * into one string that must be exactly 7 characters long.
     */
    private TextView mLisenceLetterView;
    private TextView mLisenceProvinceView;
    private EditText mLisenceNumView;

    private View mBrandView;
    private TextView mBrandTextView;
    private View mSeriesView;
    private TextView mSeriesTextView;
    private View mModelView;
    private TextView mModelTextView;
    private EditText mUsuallyGoView;
    private EditText mCarIdentificationNumView;
    private EditText mEngineNumView;

    private EditText mNameView;
    private EditText mMobileView;
    private RadioButton mSexMaleView;
    private RadioButton mSexFemaleView;


    private int groupId = 0;
    private String branch = null;
    /**
     * Current car selection. It is handed to the chooser screens, replaced by their results, and
     * its car_model_id is what submit checks and sends.
     */
    private CarModelX carModelX = null;
    /**
     * Starts at 1 and is overwritten by the car_model_id from the read response; submit sends
     * carModelX's id rather than this field.
     */
    private int mCarModelId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_car_info);
        initViews();
        initDatas();

    }

    private void initDatas() {
        // initCarInfo ignores a null argument, so the car fields stay empty until the read
        // response arrives.
        initCarInfo(null);
    }

    /**
     * Binds every view and registers this activity as the click handler for the clickable rows.
     * The read request is started last because its response writes into these fields, which must
     * already be bound.
     */
    private void initViews() {
        nav = (NavigationBar) findViewById(R.id.nav);
        nav.setTitle("个人信息");

        NavigationBar.Listener listener = new NavigationBar.Listener() {
            public void onButtonClick(int button) {
                if (button == NavigationBar.LEFT_VIEW) {
                    finish();
                }
            }
        };

        nav.showView(NavigationBar.LEFT_VIEW);
        nav.setListener(listener);

        iv_about1 = findViewById(R.id.iv_about1);
        iv_about2 = findViewById(R.id.iv_about2);

        iv_about1.setOnClickListener(this);
        iv_about2.setOnClickListener(this);
        mNameView = (EditText) findViewById(R.id.car_info_name);
        mMobileView = (EditText) findViewById(R.id.car_info_mobile);
        mSexMaleView = (RadioButton) findViewById(R.id.car_info_sex_male);
        mSexFemaleView = (RadioButton) findViewById(R.id.car_info_sex_female);
        mLisenceLetterView = (TextView) findViewById(R.id.car_info_license_letter);
        mLisenceProvinceView = (TextView) findViewById(R.id.car_info_license_province);
        mLisenceNumView = (EditText) findViewById(R.id.car_info_license_num);
        mBrandView = findViewById(R.id.car_info_brand);
        mSeriesView = findViewById(R.id.car_info_series);
        mModelView = findViewById(R.id.car_info_model);
        mUsuallyGoView = (EditText) findViewById(R.id.car_info_usually_go);
        mCarIdentificationNumView = (EditText) findViewById(R.id.car_info_identification_num);
        mEngineNumView = (EditText) findViewById(R.id.car_info_engine_num);
        mBrandView.setOnClickListener(this);
        mSeriesView.setOnClickListener(this);
        mModelView.setOnClickListener(this);
        mLisenceLetterView.setOnClickListener(this);
        mLisenceProvinceView.setOnClickListener(this);

        mSaveBtn = findViewById(R.id.save_btn);
        mSaveBtn.setOnClickListener(this);

        mBrandTextView = (TextView) findViewById(R.id.car_info_brand_text);
        mSeriesTextView = (TextView) findViewById(R.id.car_info_series_text);
        mModelTextView = (TextView) findViewById(R.id.car_info_model_text);

        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);

        // Female is preselected so one sex button is always checked; the read response switches to
        // male only when sex is 1.
        mSexFemaleView.setChecked(true);
        retrievePersonalInfo();
    }

    /**
     * Copies brand, series and model into their text views and writes empty text for any null
     * part. A null argument changes nothing, not even carModelX.
     */
    private void initCarInfo(CarModelX mCarModelX) {
        if (mCarModelX != null) {

            if (mCarModelX != null) {
                carModelX = mCarModelX;
            }
            if (carModelX != null && carModelX.getBrand() != null) {
                mBrandTextView.setText(carModelX.getBrand());
            } else {
                mBrandTextView.setText("");
            }
            if (carModelX != null && carModelX.getSeries() != null) {
                mSeriesTextView.setText(carModelX.getSeries());
            } else {
                mSeriesTextView.setText("");
            }
            if (carModelX != null && carModelX.getModel() != null) {
                mModelTextView.setText(carModelX.getModel());
            } else {
                mModelTextView.setText("");
            }
        }
    }

    /**
     * Opens the screen with plain startActivity, so no result goes back to the caller. If the
     * caller has already been collected, it returns without doing anything.
     */
    public static void enterActivity4Result(WeakReference<Activity> mReference) {
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, CarInfoActivity.class);
            mActivity.startActivity(intent);

            mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Every exit, including the back button and the close after a save, passes through here, so
     * the reverse slide always matches the slide-in used at entry.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_about1:
                // Opens LookCardActivity with request code 7; onActivityResult has no branch for
                // code 7.
                LookCardActivity.enterActivity4Result(new WeakReference<Activity>(this), 7);
                break;

            case R.id.tv_location:
                // Fills the usual-address field from the current location. An empty address is
                // ignored, and any exception from the lookup is swallowed, leaving the field
                // unchanged.
                try {
                    LocationService locationService = LocationService.getInstance();
                    String address = locationService.getCurrentLocation().getAddrStr();
                    if (!StringUtil.isEmpt(address)) {
                        mUsuallyGoView.setText(address);
                    }
                } catch (Exception e) {

                }
                break;

            case R.id.car_info_license_province:
                // The province chooser uses request code 0 and the letter chooser uses 1;
                // onActivityResult reads the "result" string extra for each code.
                ChooseCarNoActivity.enterActivity4Result(new WeakReference<Activity>(this), 0, "请选择省");
                break;

            case R.id.car_info_license_letter:
                ChooseCarNoActivity.enterActivity4Result(new WeakReference<Activity>(this), 1, "请选择字母");
                break;

            case R.id.car_info_brand:
                // Brand, series and model use request codes 1, 2 and 3, and each passes the
                // current carModelX to the chooser.
                ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(this), ChooseCarInfoActivity.CAR_BARND, carModelX, 1);
                break;

            case R.id.car_info_series:
                // Series can be picked only after the brand text is non-empty, and model only
                // after the series text is, which keeps the order brand, series, model.
                if (mBrandTextView.getText().toString().length() > 0)
                    ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(this), ChooseCarInfoActivity.CAR_SERIES, carModelX, 2);
                else
                    Toast.makeText(this, "请先选择车辆品牌", Toast.LENGTH_LONG).show();
                break;

            case R.id.car_info_model:
                if (mSeriesTextView.getText().toString().length() > 0)
                    ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(this), ChooseCarInfoActivity.CAR_TYPE, carModelX, 3);
                else
                    Toast.makeText(this, "请先选择车系", Toast.LENGTH_LONG).show();
                break;
            case R.id.iv_about2:
                LookCardActivity.enterActivity4Result(new WeakReference<Activity>(this), 0);
                break;
            case R.id.save_btn:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 获取个人 资料
     */
    private void retrievePersonalInfo() {

        // The wait dialog is shown before the request is queued and is dismissed in both the
        // success and the error listener.
        waitDialog = WaitProgressDialog.show(this);
        mRequestQueue = MyApplication.getRequestQueue(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // actionType goes into the URL through mergeUrlParams; this request sets no body
        // parameters.
        params.put("actionType", "readPersonalInfo");
        String url = HttpNewUtils.mergeUrlParams("http://carservice.example/User?", params);


        GsonRequest<PersonalInfoWrapperEntity> request = new GsonRequest<PersonalInfoWrapperEntity>(Method.POST, url,
                PersonalInfoWrapperEntity.class, new Listener<PersonalInfoWrapperEntity>() {
            @Override
            public void onResponse(PersonalInfoWrapperEntity response) {
                waitDialog.dismiss();
                if (response != null) {
                    PersonalInfoInnerWrapperEntity result = response.getResult();
                    // The login check is given the whole wrapper before its result is read.
                    LoginUtils.validateLogin(new WeakReference<Activity>(CarInfoActivity.this), response);
                    if (result != null) {
                        // A fresh CarModelX is built from the flat result fields so that the
                        // choosers and submit start from the server's values.
                        carModelX = new CarModelX();
                        carModelX.setCar_model_id(result.getCar_model_id());
                        carModelX.setBrand(result.getBrand());
                        carModelX.setModel(result.getModel());
                        carModelX.setSeries(result.getSeries());
                        initCarInfo(carModelX);

                        if (result.getName() != null) {
                            mNameView.setText(result.getName());
                        }
                        if (result.getMobile() != null) {
                            mMobileView.setText(result.getMobile());
                        }
                        if (result.getSex() == 1) {
                            mSexMaleView.setChecked(true);
                        } else {
                            mSexFemaleView.setChecked(true);
                        }
                        if (result.getCarlicece() != null) {
                            // The stored plate is split into its first character (province),
                            // second character (letter) and the rest (number). For example, a
                            // 7-character plate gives 1 + 1 + 5 characters, which submit joins
                            // back into the same 7.
                            mLisenceProvinceView.setText(result.getCarlicece().substring(0, 1));
                            mLisenceLetterView.setText(result.getCarlicece().substring(1, 2));
                            mLisenceNumView.setText(result.getCarlicece().substring(2));
                        }
                        // These repeat what initCarInfo just wrote, and only for non-null values.
                        if (result.getBrand() != null) {
                            mBrandTextView.setText(result.getBrand());
                        }
                        if (result.getSeries() != null) {
                            mSeriesTextView.setText(result.getSeries());
                        }

                        if (result.getModel() != null) {
                            mModelTextView.setText(result.getModel());
                        }

                        mCarModelId = result.getCar_model_id();

                        if (result.getUsualaddr() != null) {
                            mUsuallyGoView.setText(result.getUsualaddr());
                        }
                        if (result.getCarvin() != null) {
                            mCarIdentificationNumView.setText(result.getCarvin());
                        }
                        if (result.getEngineno() != null) {
                            mEngineNumView.setText(result.getEngineno());
                        }

                    }

                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
            }
        }, this);
        mRequestQueue.add(request);
    }


    /**
     * Checks the fields in a fixed order. The first failing check shows a toast and no request is
     * sent. Only when every check passes does it disable the button, add the remaining fields and
     * post the edit.
     */
    private void submit() {
        String name = mNameView.getText().toString();
        String mobile = mMobileView.getText().toString();
        mRequestQueue = MyApplication.getRequestQueue(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("actionType", "editPersonalInfo");
        params.put("name", mNameView.getText().toString());
        params.put("mobile", mMobileView.getText().toString());
        // Male is sent as "1" and female as "0", the same mapping the read response uses for sex.
        if (mSexMaleView.isChecked()) {
            params.put("gender", "1");
        } else if (mSexFemaleView.isChecked()) {
            params.put("gender", "0");
        }
        String carLisence = mLisenceProvinceView.getText().toString() + mLisenceLetterView.getText().toString()
                + mLisenceNumView.getText().toString();

        // The name must be non-empty; its content is not checked further.
        if (name == null || name.equals("") || name.length() == 0) {
            UiUtils.toast(this, "请您正确填写姓名");
        } else if (mobile.length() != 11) {
            UiUtils.toast(this, "请您正确填写手机号码");
        } else if (carLisence.length() != 7 || carLisence.contains(" ")) {
            UiUtils.toast(this, "请您正确填写车牌号码");
        } else if (carModelX == null || carModelX.getCar_model_id() <= 0) {

            UiUtils.toast(this, "请您选择车辆信息");

        } else if (mEngineNumView.getText().toString() != null && !"".equals(mEngineNumView.getText().toString()) && (
                mEngineNumView.getText().toString().length() < 6 || mEngineNumView.getText().toString().length() > 30)) {

            Toast.makeText(this, "发动机号必须在6-30位之间", Toast.LENGTH_SHORT).show();

        } else if (mEngineNumView.getText().toString() != null && !"".equals(mEngineNumView.getText().toString()) && (
                mEngineNumView.getText().toString().contains(" "))) {

            Toast.makeText(this, "发动机号填写有空格", Toast.LENGTH_SHORT).show();

        } else if (!mCarIdentificationNumView.getText().toString().equals("") && mCarIdentificationNumView.getText()
                .toString() != null && (mCarIdentificationNumView.getText().toString().length() != 17)) {

            Toast.makeText(this, "车辆识别号必须为17位字母、数字", Toast.LENGTH_LONG).show();

        } else if (!mCarIdentificationNumView.getText().toString().equals("") && mCarIdentificationNumView.getText()
                .toString() != null && (mCarIdentificationNumView.getText().toString().contains(" "))) {

            Toast.makeText(this, "车辆识别号有空格", Toast.LENGTH_LONG).show();

        } else {

            // The button stays disabled until either listener re-enables it, so repeated taps
            // cannot queue a second save while one is pending.
            mSaveBtn.setEnabled(false);

            waitDialog = WaitProgressDialog.show(this);

            params.put("carlicence", carLisence);

            params.put("carvin", mCarIdentificationNumView.getText().toString());

            params.put("engineno", mEngineNumView.getText().toString());

            params.put("usualaddr", mUsuallyGoView.getText().toString());

            // The id comes from carModelX, so a model picked in this session overrides the id
            // loaded from the server.
            params.put("car_model_id", carModelX.getCar_model_id() + "");

            // actionType appears both in this URL and in params; the params are attached as the
            // request body through setParams below.
            String url = "http://carservice.example/User?actionType=editPersonalInfo";

            GsonRequest<LoginWrapperEntity> request = new GsonRequest<LoginWrapperEntity>(Method.POST, url,
                    LoginWrapperEntity.class, new Listener<LoginWrapperEntity>() {
                @Override
                public void onResponse(LoginWrapperEntity response) {
                    mSaveBtn.setEnabled(true);
                    waitDialog.dismiss();
                    if (response != null) {
                        LoginUtils.validateLogin(new WeakReference<Activity>(CarInfoActivity.this), response);
                        // A null message, or any code other than OK, leaves the screen open with
                        // no toast; the message is only logged.
                        if (response.getMessage() != null) {
                            Logger.i(response.getMessage());
                            if (response.getMsgCode() == HttpResponseStatus.OK) {
                                CredentialEntity mCredentialEntity = response.getResult();
                                // The current token is copied onto the returned credential before
                                // it is stored, so the saved credential keeps the token held
                                // before this save.
                                if (DataManager.getInstance().getCredentialEntity() != null) {
                                    mCredentialEntity.setToken(
                                            DataManager.getInstance().getCredentialEntity().getToken());
                                }
                                // The credential is written to the file first and then put into
                                // DataManager, so both hold the same updated object.
                                FileUtils.writeObject(getApplicationContext(), Config.MEMBER_MODEL_FILE,
                                        mCredentialEntity);
                                DataManager.getInstance().setCredentialEntity(mCredentialEntity);
                                UiUtils.toast(CarInfoActivity.this, "保存成功");
                                finish();
                            }
                        }
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mSaveBtn.setEnabled(true);
                    waitDialog.dismiss();
                    UiUtils.toast(CarInfoActivity.this, "保存失败");
                }
            }, this);

            request.setParams(params);
            mRequestQueue.add(request);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2 || requestCode == 3)) {
            CarModelX mCarModelX = (CarModelX) data.getSerializableExtra("CarModelX");
            if (mCarModelX != null) {
                carModelX = mCarModelX;
            }
            if (carModelX != null && carModelX.getBrand() != null) {
                mBrandTextView.setText(carModelX.getBrand());
            } else {
                mBrandTextView.setText("");
            }
            if (carModelX != null && carModelX.getSeries() != null) {
                mSeriesTextView.setText(carModelX.getSeries());
            } else {
                mSeriesTextView.setText("");
            }
            if (carModelX != null && carModelX.getModel() != null) {
                mModelTextView.setText(carModelX.getModel());
            } else {
                mModelTextView.setText("");
            }
        }
        if (resultCode == RESULT_OK && requestCode == 0) {
            String result = data.getStringExtra("result");
            if (result != null) {
                mLisenceProvinceView.setText(result);
            }
        }
        if (resultCode == RESULT_OK && requestCode == 1) {
            String result = data.getStringExtra("result");
            if (result != null) {
                mLisenceLetterView.setText(result);
            }
        }
    }
}
