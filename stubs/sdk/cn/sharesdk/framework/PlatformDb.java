// Stand-in for ShareSDK's PlatformDb (sign-in/share service): only the members the app calls.
package cn.sharesdk.framework;

public class PlatformDb {

    private final String userId;

    public PlatformDb(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
