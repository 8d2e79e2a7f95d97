// Stand-in for the WeChat pay SDK (billing service): answers unpaid unless a test sets it paid.
package billing;

public class WechatPay {

    public static final int PAID = 0;
    public static final int UNPAID = -1;

    private static boolean paid;

    /** Test hook: whether the next payment is answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static int pay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
                          String packageValue, String sign) {
        return paid ? PAID : UNPAID;
    }
}
