/*
 * Builds a WeChat pay request from the order fields in a map and sends it through the WeChat open
 * SDK.
 */
package com.example.wsq.library.tools.pay.wechat;

import android.content.Context;

import com.example.wsq.library.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WechatTools {

    //返回是否已发给微信；未安装微信时提示并返回 false
    public static boolean onPay(Context context, Map<String, String> data) {
        Map<String, ?> m = data;
        // The API object is created with the appid first, because the install check is a method of
        // that object.
        IWXAPI api = WXAPIFactory.createWXAPI(context, get(m, "appid"));
        if (!api.isWXAppInstalled()) {
            ToastUtils.onToast("请安装微信");
            return false;
        }
        PayReq req = new PayReq();
        req.appId = get(m, "appid");
        req.partnerId = get(m, "partnerid");
        req.prepayId = get(m, "prepayid");
        req.packageValue = get(m, "package");
        req.nonceStr = get(m, "noncestr");
        req.timeStamp = get(m, "timestamp");
        req.sign = get(m, "sign");
        // The result is the SDK's sendReq return, true when the request was handed over.
        return api.sendReq(req);
    }

    //值可能是 Integer（StringToMap 把整数转成 Integer）
    private static String get(Map<String, ?> m, String key) {
        Object v = m == null ? null : m.get(key);
        // A missing key gives null; an Integer such as 12345 becomes "12345".
        return v == null ? null : String.valueOf(v);
    }
}
