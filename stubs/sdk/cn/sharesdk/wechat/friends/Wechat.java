// Stand-in for ShareSDK's Wechat platform: reports the identity it holds (settable by tests) on the main looper.
package cn.sharesdk.wechat.friends;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    private static String unionId = "wx-union-0001";
    private static String openId = "wx-open-0001";

    /** Test hook: the identity the next sign-in reports. */
    public static void setIdentity(String unionid, String openid) {
        unionId = unionid;
        openId = openid;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public PlatformDb getDb() {
        return new PlatformDb(openId);
    }

    /**
     * This answers without network and with only unionid and openid, whereas ShareSDK's Wechat
     * also returns profile fields such as nickname.
     */
    @Override
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    HashMap<String, Object> res = new HashMap<String, Object>();
                    res.put("unionid", unionId);
                    res.put("openid", openId);
                    listener.onComplete(Wechat.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }
}
