/*
 * Lets a user apply to join a chamber. It fills the mobile field from an optional argument, sends
 * a verification code through UserPresenter, and submits mobile, code, name, company and chamber
 * code only once all five are non-empty. A send-code request ends in onStartTimer, which starts
 * the countdown, and an api/apply response shows a toast and leaves the page.
 */
package com.sm.xchamber.app.fragment.chamber;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.fragment.user.LoginFragment;
import com.sm.xchamber.app.presenter.UserPresenter;
import com.sm.xchamber.app.view.ApplyJoinView;

import java.util.Map;

//申请加入商会 (参数 mobile 可选)
public class ApplyJoinFragment extends BaseFragment<ApplyJoinView, UserPresenter<ApplyJoinView>> implements ApplyJoinView, View.OnClickListener {
    public static final String TAG = ApplyJoinFragment.class.getName();

    public static ApplyJoinFragment getInstance() {
        return new ApplyJoinFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_apply_join;
    }

    @Override
    protected UserPresenter<ApplyJoinView> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    protected void initView() throws Exception {
        ((TextView) getView().findViewById(R.id.tv_title)).setText("申请加入");
        // Arguments are optional; without them the mobile field starts empty.
        if (getArguments() != null)
            ((TextView) getView().findViewById(R.id.et_mobile)).setText(getArguments().getString("mobile"));
        // Passes this fragment and the three ids that onClick handles.
        LoginFragment.onSetClick(getView(), this, R.id.ll_back, R.id.tv_send_code, R.id.tv_submit);
    }

    @Override
    public void onClick(View v) {
        View root = getView();
        // Read once before the switch because both the send-code and submit branches need it.
        String mobile = LoginFragment.onText(root, R.id.et_mobile);
        switch (v.getId()) {
            case R.id.ll_back:
                onBack();
                break;
            case R.id.tv_send_code:
                // This page sends code purpose 3; CreateChamberFragment sends 4 for its own code.
                LoginFragment.onSendCode(root, ipresenter, "3");
                break;
            case R.id.tv_submit:
                String code = LoginFragment.onText(root, R.id.et_code);
                String name = LoginFragment.onText(root, R.id.et_name);
                String company = LoginFragment.onText(root, R.id.et_company);
                String chamberCode = LoginFragment.onText(root, R.id.et_chamber_code);
                // If any of the five fields is empty, one toast stops the request; the presenter
                // is called only when all are filled.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code) || TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(company) || TextUtils.isEmpty(chamberCode))
                    ToastUtils.onToast("请填写完整信息");
                else ipresenter.onApply(mobile, code, name, company, chamberCode);
                break;
        }
    }

    @Override
    public void onResponse(String key, Map<String, Object> data) {
        super.onResponse(key, data);
        // Other keys are left to the base class; only the api/apply key closes the page after the
        // toast.
        if ("api/apply".equals(key)) {
            ToastUtils.onToast("申请已提交，请等待审核");
            onBack();
        }
    }

    @Override
    public void onStartTimer(Map<String, Object> data) {
        LoginFragment.onCountDown(getView());
    }
}
