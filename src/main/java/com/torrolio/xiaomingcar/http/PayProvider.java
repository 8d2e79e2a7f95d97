/*
 * Starts a WeChat payment and reports its outcome to PayActivity. The code returned by
 * WechatPay.pay is put, with a matching text, into an intent that brings PayActivity forward.
 */
package com.torrolio.xiaomingcar.http;

import android.content.Context;
import android.content.Intent;

import com.torrolio.xiaomingcar.activity.PayActivity;

import billing.WechatPay;

/**
 * 微信支付
 */
public class PayProvider {

    /**
     * 发起微信支付，支付结果通过 onNewIntent 回到 PayActivity（payMsgCode：0 为成功）
     */
    public static void wxPay(Context ctx, String partnerId, String prepayId, String nonceStr, String timeStamp,
                             String packageValue, String sign) {
        int code = WechatPay.pay(Config.WX_APP_ID, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);
        Intent intent = new Intent(ctx, PayActivity.class);
        // CLEAR_TOP removes activities above an existing PayActivity, and SINGLE_TOP lets that
        // instance take the intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payMsgCode", code);
        // Any code other than 0 gets the failure text.
        intent.putExtra("payMsgStr", code == 0 ? "支付成功" : "支付失败");
        ctx.startActivity(intent);
    }
}
