/*
 * Login screen that accepts either a password or an SMS code, and holder of static helpers that
 * ForgetPsdFragment also uses. A successful api/login response opens MainFragment, and a response
 * keyed "1" repeats the login with revoke set to "1". onUnEnableChamber opens ApplyJoinFragment
 * with the mobile number. Codes are requested through onSendCode, and the presenter's onStartTimer
 * call starts the resend countdown.
 */
package com.sm.xchamber.app.fragment.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.fragment.chamber.ApplyJoinFragment;
import com.sm.xchamber.app.fragment.main.MainFragment;
import com.sm.xchamber.app.presenter.UserPresenter;
import com.sm.xchamber.app.view.LoginView;

import java.util.Map;

//登录：密码或短信验证码
public class LoginFragment extends BaseFragment<LoginView, UserPresenter<LoginView>> implements LoginView, View.OnClickListener {
    public static final String TAG = LoginFragment.class.getName();

    public static LoginFragment getInstance() {
        return new LoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_login;
    }

    @Override
    protected UserPresenter<LoginView> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    protected void initView() throws Exception {
        ((TextView) getView().findViewById(R.id.tv_title)).setText("登录");
        getView().findViewById(R.id.ll_back).setVisibility(View.GONE);
        onSetClick(getView(), this, R.id.tv_send_code, R.id.tv_login, R.id.tv_forget);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                onSendCode(getView(), ipresenter, "1");
                break;
            case R.id.tv_login:
                onLogin("");
                break;
            case R.id.tv_forget:
                onStartFragment(ForgetPsdFragment.getInstance(), ForgetPsdFragment.TAG);
                break;
        }
    }

    //验证码为空时用密码登录
    private void onLogin(String revoke) {
        String mobile = onText(getView(), R.id.et_mobile);
        String password = onText(getView(), R.id.et_password);
        String code = onText(getView(), R.id.et_code);
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.onToast("请输入手机号");
        } else if (TextUtils.isEmpty(password) && TextUtils.isEmpty(code)) {
            ToastUtils.onToast("请输入密码或验证码");
        } else {
            // When a code is entered the password is sent empty, so a filled code wins over a
            // filled password: password abc with code 1234 sends "" and 1234.
            ipresenter.onLogin(mobile, TextUtils.isEmpty(code) ? password : "", code, revoke);
        }
    }

    @Override
    public void onResponse(String key, Map<String, Object> data) {
        super.onResponse(key, data);
        if ("api/login".equals(key)) {
            onStartFragment(MainFragment.getInstance(), MainFragment.TAG);
        } else if ("1".equals(key)) {//撤销注销申请后重新登录
            // Retries with the current field values; ordinary taps pass an empty revoke.
            onLogin("1");
        }
    }

    @Override
    public void onUnEnableChamber(String mobile) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        onStartFragment(ApplyJoinFragment.getInstance(), ApplyJoinFragment.TAG, bundle);
    }

    @Override
    public void onStartTimer() {
        onCountDown(getView());
    }

    //手机号为空时提示, 否则发验证码
    public static void onSendCode(View root, UserPresenter<?> p, String type) {
        String mobile = onText(root, R.id.et_mobile);
        if (TextUtils.isEmpty(mobile)) ToastUtils.onToast("请输入手机号");
        else p.onSms(mobile, type);
    }

    //tv_send_code 60秒倒计时, 期间不可用
    public static CountDownTimer onCountDown(View root) {
        // Captured as final so the timer callbacks keep updating this view after the method
        // returns.
        final TextView tv = root.findViewById(R.id.tv_send_code);
        tv.setEnabled(false);
        tv.setText("60s");
        // The running timer is returned to the caller, but both callers here ignore it, so it
        // always runs the full 60 seconds.
        return new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long ms) {
                // Rounds to the nearest second because ticks arrive slightly late: 58996 ms gives
                // (58996 + 500) / 1000 = 59s, where plain division would show 58s.
                tv.setText((ms + 500) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv.setEnabled(true);
                tv.setText("获取验证码");
            }
        }.start();
    }

    public static String onText(View root, int id) {
        // The cast expects the id to be a TextView, which includes EditText; an id missing from
        // root throws.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    public static void onSetClick(View root, View.OnClickListener l, int... ids) {
        // Registers the same listener on each id, and the listener tells the views apart with
        // getId.
        for (int id : ids) root.findViewById(id).setOnClickListener(l);
    }
}
