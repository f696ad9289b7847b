/*
 * Shares plain text to one chosen app by sending ACTION_SEND with a fixed target package.
 */
package com.sm.xchamber.app.tools;

import android.app.Activity;
import android.content.Intent;

import com.example.wsq.library.utils.ToastUtils;

public class ShareTools {
    private Activity mActivity;

    public ShareTools(Activity activity) {
        this.mActivity = activity;
    }

    //channel: 1 微信, 2 朋友圈, 3 QQ, 5 微博
    public void onShare(int channel, String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // 3 targets QQ, 5 targets Weibo, and any other channel targets WeChat, so channels 1 and 2
        // send the same intent.
        intent.setPackage(channel == 3 ? "com.tencent.mobileqq" : channel == 5 ? "com.sina.weibo" : "com.tencent.mm");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        // When the target app is not installed, startActivity throws and a toast is shown instead.
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.onToast("分享失败");
        }
    }
}
