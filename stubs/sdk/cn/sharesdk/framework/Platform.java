// Stand-in for ShareSDK's Platform (sign-in/share service): only the members the app calls.
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    protected PlatformActionListener listener;

    public abstract String getName();

    public abstract PlatformDb getDb();

    /** Reports the user's identity to the listener set at the time of delivery. */
    public abstract void showUser(String account);

    /**
     * This clears nothing, unlike ShareSDK, where it drops the stored authorization.
     */
    public void removeAccount() {
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public static class ShareParams {

        public void setImageUrl(String imageUrl) {
        }

        public void setImagePath(String imagePath) {
        }
    }
}
