// Stand-in for ShareSDK's entry class (sign-in/share service): only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    /** The app asks only for Wechat.NAME. */
    public static Platform getPlatform(String name) {
        // The name is ignored, unlike ShareSDK, which looks the platform up by it.
        return new Wechat();
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
