/*
 * Provides static string and boolean storage over one private `SharedPreferences` file named by
 * `ConstantUtils.SP_NAME`, plus the key names used across the app. Each method first calls
 * `instance()`, which lazily opens the file through the context held by `DataManager`, so that
 * context must be set before first use. Writes go through `commit()` and finish before the method
 * returns. A comma-separated phone list under `KEY_LOGINED_PHONE` records numbers that have passed
 * verification.
 */
package com.torrolio.xiaomingcar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.torrolio.xiaomingcar.model.DataManager;

public class SPUtils {

    /**
     * Created on first use and kept for the life of the process.
     */
    static SharedPreferences sp;
    /**
     * Holds the editor from the latest write. Each write method replaces it with a fresh
     * `sp.edit()` before use.
     */
    static SharedPreferences.Editor editor;

    /**
     * map select
     */
    public static final String KEY_MAP_CHOOSE = "KEY_MAP_CHOOSE";

    /******************************* Start: car-bao **********************************/
    public static final String KEY_LOGINED_PHONE = "loginedPhone"; // 一个或者多个电话号码，使用逗号分隔
    public static final String KEY_NEED_PHONEVERIFIEDCHECK = "needPhoneVerifiedCheck"; // 是否需要手机号码的验证
    public static final String KEY_USER_TOKEN = "userToken";  //用户id
    public static final String KEY_USER_NAME = "userName";  //用户名

    public static final String KEY_CONFIG_UPDATE_TIME = "configUpdateTime";  //基础配置更新时间
    public static final String KEY_CONFIG_REGION_ARRAY = "configRegionArray";  //行政地区的
    public static final String KEY_CONFIG_CITY_ARRAY = "configCityArray"; //城市
    public static final String KEY_CONFIG_BANK_ARRAY = "configBankArray"; //银行
    public static final String KEY_CONFIG_SHOW_MAP_TIP = "configShowMapTip";  //是否显示提示使用地图
    /******************************* End: car-bao **********************************/

    /**************************** Start:百度push推送平台 ********************************/
    public static final String KEY_BAIDU_PUSH_USER_ID = "baidu_push_user_id";
    public static final String KEY_BAIDU_PUSH_CHANNEL_ID = "baidu_push_channel_id";
    public static final String KEY_BAIDU_PUSH_APP_ID = "baidu_push_app_id";

    /**************************** End:百度push推送平台 ********************************/

    /**
     * 首页入口
     **/
    public static final String KEY_HOME_BTW_ENTRANCE = "homeBtwEntrance";

    public static final String KEY_START_CUSTOM_ACTIVITY = "startCustomActivity";

    /**
     * 存储版本号
     */
    public static final String KEY_VERSION = "version";

    /***************
     * 初始化sp
     **************/
    private static void instance() {
        // Only the first call opens the preferences. Later calls reuse `sp`.
        if (sp == null) {
            sp = DataManager.getInstance().getContext().getSharedPreferences(ConstantUtils.SP_NAME,
                    Context.MODE_PRIVATE);
        }
    }

    /******************************
     * 以表的形式写入值
     ***********************/
    public static void put(String key, String value) {
        instance();
        editor = sp.edit();
        editor.putString(key, value);
        // `commit()` writes synchronously, so a following `get` in any caller sees the new value.
        editor.commit();
        Log.i("SPUtils->put", key);
    }

    public static void put(String key, boolean value) {
        instance();
        editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
        Log.i("SPUtils->put", key + "--->" + value);
    }

    public static void remove(String key) {
        instance();
        editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**************************
     * 根据键值取出值
     *******************/
    public static String get(String key) {
        instance();
        // A missing key yields the string "0.0" rather than null. Callers must treat "0.0" as "not
        // stored", or use the two-argument overload.
        String value = sp.getString(key, "0.0");
        Log.i("SPUtils->get", key);
        return value;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        instance();
        boolean value = sp.getBoolean(key, defValue);
        Log.i("SPUtils->get", key + "--->" + value);
        return value;
    }

    /**
     * Same lookup as `get(String)`, but it returns the caller's default and does not log.
     */
    public static String get(String key, String defaultValue) {
        instance();
        return sp.getString(key, defaultValue);
    }

    /**
     * 添加需要手机验证的电话号码，一般用于添加手机验证界面成功后，添加到已验证手机进行缓存
     *
     * @param phone
     */
    public static void addNeedPhoneVerifiedCheck(String phone) {
        instance();
        editor = sp.edit();
        // The number is appended after the existing text with a trailing comma, and no duplicate
        // check is made. For example, "123," plus "456" becomes "123,456,". It is stored under
        // `KEY_LOGINED_PHONE`, not `KEY_NEED_PHONEVERIFIEDCHECK`.
        String value = sp.getString(KEY_LOGINED_PHONE, "");
        editor.putString(KEY_LOGINED_PHONE, value + phone + ",");
        editor.commit();
    }

    /**
     * 该电话号码是否需要验证
     *
     * @param phone
     * @return
     */
    public static boolean isNeedPhoneVerifiedCheck(String phone) {
        instance();
        String value = sp.getString(KEY_LOGINED_PHONE, "");
        // An empty or absent list means no number is verified yet, so every phone needs a check.
        if (TextUtils.isEmpty(value)) {
            return true;
        }

        // `split` drops trailing empty strings, so "123,456," gives ["123", "456"], with no empty
        // entry to match.
        String[] phoneArray = value.split(",");
        for (int i = 0; i < phoneArray.length; i++) {
            // `phone` must be non-null, because `equals` is called on it. An exact match means the
            // number was stored before, so no check is needed.
            if (phone.equals(phoneArray[i])) {
                return false;
            }
        }

        return true;
    }
}
