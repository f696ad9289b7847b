/*
 * Password reset screen: the user requests an SMS code for a mobile number, then submits the
 * number, the code and a new password. It reuses the static helpers of LoginFragment for click
 * binding, reading trimmed field text, sending the code and the 60-second resend countdown. The
 * presenter's onStartTimer call starts that countdown, and a successful api/forget response shows
 * a toast and returns to the previous screen.
 */
package com.sm.xchamber.app.fragment.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.presenter.UserPresenter;
import com.sm.xchamber.app.view.ForgetPsdView;

import java.util.Map;

//忘记密码：手机号 + 验证码 + 新密码
public class ForgetPsdFragment extends BaseFragment<ForgetPsdView, UserPresenter<ForgetPsdView>> implements ForgetPsdView, View.OnClickListener {
    public static final String TAG = ForgetPsdFragment.class.getName();

    public static ForgetPsdFragment getInstance() {
        return new ForgetPsdFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_forget_psd;
    }

    @Override
    protected UserPresenter<ForgetPsdView> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    protected void initView() throws Exception {
        ((TextView) getView().findViewById(R.id.tv_title)).setText("忘记密码");
        LoginFragment.onSetClick(getView(), this, R.id.ll_back, R.id.tv_send_code, R.id.tv_submit);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, including back, though only submit uses them.
        String mobile = LoginFragment.onText(getView(), R.id.et_mobile);
        String code = LoginFragment.onText(getView(), R.id.et_code);
        String password = LoginFragment.onText(getView(), R.id.et_password);
        switch (v.getId()) {
            case R.id.ll_back:
                onBack();
                break;
            case R.id.tv_send_code:
                // Sends code type "2", where login sends "1"; the countdown starts only when the
                // presenter calls onStartTimer.
                LoginFragment.onSendCode(getView(), ipresenter, "2");
                break;
            case R.id.tv_submit:
                // All three fields are required, and they are checked only for being non-empty
                // after trimming.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password))
                    ToastUtils.onToast("请填写完整信息");
                else ipresenter.onForget(mobile, code, password);
                break;
        }
    }

    @Override
    public void onResponse(String key, Map<String, Object> data) {
        super.onResponse(key, data);
        if ("api/forget".equals(key)) {
            ToastUtils.onToast("密码已重置，请登录");
            onBack();
        }
    }

    @Override
    public void onStartTimer(Map<String, Object> data) {
        LoginFragment.onCountDown(getView());
    }
}
