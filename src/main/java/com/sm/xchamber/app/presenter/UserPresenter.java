/*
 * Presenter for sign-in and account screens. Each method sends one form POST through
 * MessagePresenter.request, except onDownload, which downloads through OkHttpTools with a listener
 * bound to the view.
 */
package com.sm.xchamber.app.presenter;

import android.text.TextUtils;

import com.example.wsq.library.mvp.presenter.BasePresenter;
import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.okhttp.OkHttpTools;

public class UserPresenter<V extends BaseView> extends BasePresenter<V> {

    private void onPost(String method, String... kv) {
        MessagePresenter.request(getView(), method, kv);
    }

    //密码为空时用验证码登录
    public void onLogin(String mobile, String password, String code, String revoke) {
        // E.g. password "" with code "1234" sends user_mobile, code=1234 and revoke; a non-empty
        // password sends user_password in place of code.
        boolean byPsd = !TextUtils.isEmpty(password);
        // An empty revoke is put into the map with a null value instead of being left out.
        onPost("api/login", "user_mobile", mobile, byPsd ? "user_password" : "code", byPsd ? password : code,
                "revoke", TextUtils.isEmpty(revoke) ? null : revoke);
    }

    //type: 1 登录, 2 忘记密码, 3 申请加入, 4 创建商会
    public void onSms(String mobile, String type) {
        onPost("api/sms", "user_mobile", mobile, "type", type);
    }

    public void onForget(String mobile, String code, String password) {
        onPost("api/forget", "user_mobile", mobile, "code", code, "user_password", password);
    }

    public void onApply(String mobile, String code, String name, String company, String chamber_code) {
        onPost("api/apply", "user_mobile", mobile, "code", code, "user_name", name,
                "company_name", company, "chamber_code", chamber_code);
    }

    public void onVersion() {
        onPost("api/version");
    }

    public void onDownload(String url, String savePath) {
        OkHttpTools.download(url, savePath, MessagePresenter.listener(getView()));
    }

    public void onLoadComplaintData() {
        onPost("api/getImComplaintReason");
    }
}
