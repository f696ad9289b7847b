/*
 * Forwards the push token reported by the HMS push library to the chat client for server
 * registration, and logs an error when the token is null or empty.
 */
package com.sm.xchamber.app.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;

public class HMSPushReceiver extends PushReceiver{

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // 接收push token
        if(token != null && !token.equals("")) {
            EMLog.d("HWHMSPush", "register huawei hms push token success token:" + token);
            // Null and empty tokens never reach this call.
            EMClient.getInstance().sendHMSPushTokenToServer(token);
        }else{
            EMLog.e("HWHMSPush", "register huawei hms push token fail!");
        }
    }
}
