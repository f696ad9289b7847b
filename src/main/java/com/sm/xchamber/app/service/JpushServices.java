/*
 * Handles JPush callbacks. It stores the registration id through SharedTools, signals
 * MainActivity's static handler when a notification arrives, and clears the launcher badge when a
 * notification is opened; custom messages are only printed.
 */
package com.sm.xchamber.app.service;

import android.content.Context;
import android.os.Message;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.example.wsq.library.utils.SharedTools;
import com.sm.xchamber.app.activity.MainActivity;

public class JpushServices extends JPushMessageService {


    //注册
    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        // The id is stored under the key jPush_id, so any reader elsewhere must use the same key.
        SharedTools.getInstance(context).onPutData("jPush_id",registrationId);
        System.out.println("jPush_id是"+registrationId);
    }
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        System.out.println(customMessage.toString());

    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        System.out.println("收到通知");
        // The handler comes from a static field of MainActivity; the message carries only what = 3
        // and no payload.
        Message message = MainActivity.serviceHandler.obtainMessage();
        message.what = 3;
        MainActivity.serviceHandler.sendMessage(message);

    }



    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        System.out.println("点击通知");
        // Setting the badge to 0 clears the unread count on the app icon when any notification is
        // opened.
        JPushInterface.setBadgeNumber(this, 0);
    }

}
