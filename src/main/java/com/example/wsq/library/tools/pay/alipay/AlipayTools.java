/*
 * Starts an Alipay payment for an order string through the Alipay SDK and delivers the SDK's
 * result map to a Handler.
 */
package com.example.wsq.library.tools.pay.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayTools {
    private static final AlipayTools INSTANCE = new AlipayTools();

    public static AlipayTools getInstance() {
        return INSTANCE;
    }

    //结果在后台线程取得，what 1、obj 为结果 Map（含 resultStatus）发给 handler
    public void onStartAlipay(final Activity activity, final String order, final Handler handler) {
        // payV2 blocks until the payment flow ends, so it runs on a new thread. The Handler
        // delivers the message on its own Looper's thread, and a null handler drops the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(order, true);
                if (handler != null) handler.sendMessage(handler.obtainMessage(1, result));
            }
        }).start();
    }
}
