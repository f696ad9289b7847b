/*
 * Runs chamber creation in two stages on one page. It loads industries into a spinner and creates
 * the chamber with name, selected industry id, mobile and code. It then swaps the create button
 * for the payment row and orders payment for the returned chamber_id. A second presenter,
 * UserPresenter, is attached only to send the code. Alipay results arrive as a Map through the
 * Handler returned by onHandler, while a WeChat order is reported as not paid as soon as its
 * loading ends.
 */
package com.sm.xchamber.app.fragment.chamber;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.fragment.user.LoginFragment;
import com.sm.xchamber.app.presenter.ChamberPersenter;
import com.sm.xchamber.app.presenter.UserPresenter;
import com.sm.xchamber.app.view.CreateChamberView;
import com.sm.xchamber.app.view.IndustryView;
import com.sm.xchamber.app.view.PlaceOrderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//创建商会：名称、行业、联系手机 + 验证码 -> 创建 -> 支付宝 / 微信支付
public class CreateChamberFragment extends BaseFragment<BaseView, ChamberPersenter<BaseView>>
        implements CreateChamberView, IndustryView, PlaceOrderView, View.OnClickListener {
    public static final String TAG = CreateChamberFragment.class.getName();
    /**
     * Separate from ipresenter; it is attached to this fragment in initView and detached in
     * onDestroy.
     */
    private UserPresenter<BaseView> userPresenter;
    private Spinner sp_industry;
    /**
     * Industry ids kept in the same order as the spinner names, so a spinner position indexes
     * straight into this list.
     */
    private List<String> mIndustryIds = new ArrayList<>();
    private String chamber_id;
    //微信支付的结果不回到本页: 下单请求结束即为未支付
    private boolean isWechatPaying;

    /**
     * Bound to the main looper so onPayResult touches views on the UI thread. msg.obj must be a
     * Map, and only the exact string 9000 under resultStatus counts as paid, so a missing status
     * (text null) reports not completed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onPayResult("9000".equals("" + ((Map<?, ?>) msg.obj).get("resultStatus")));
        }
    };

    public static CreateChamberFragment getInstance() {
        return new CreateChamberFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_create_chamber;
    }

    @Override
    protected ChamberPersenter<BaseView> createPresenter() {
        return new ChamberPersenter<>();
    }

    @Override
    protected void initView() throws Exception {
        ((TextView) getView().findViewById(R.id.tv_title)).setText("创建商会");
        sp_industry = getView().findViewById(R.id.sp_industry);
        userPresenter = new UserPresenter<>();
        userPresenter.attachView(this);
        LoginFragment.onSetClick(getView(), this, R.id.ll_back, R.id.tv_send_code, R.id.tv_create, R.id.tv_alipay, R.id.tv_wechat);
        // Industries are requested at once; until they arrive the spinner is empty and
        // getDefaultSelect yields an empty id.
        ipresenter.onIndustries();
    }

    @Override
    public void onClick(View v) {
        View root = getView();
        String mobile = LoginFragment.onText(root, R.id.et_mobile);
        switch (v.getId()) {
            case R.id.ll_back:
                onBack();
                break;
            case R.id.tv_send_code:
                LoginFragment.onSendCode(root, userPresenter, "4");
                break;
            case R.id.tv_create:
                String name = LoginFragment.onText(root, R.id.et_name);
                String code = LoginFragment.onText(root, R.id.et_code);
                if (TextUtils.isEmpty(name)) ToastUtils.onToast("请输入商会名称");
                else if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) ToastUtils.onToast("请输入手机号和验证码");
                else ipresenter.onCreateChamber(name, getDefaultSelect(), mobile, code);
                break;
            case R.id.tv_alipay:
                ipresenter.onOrder(chamber_id, "1");
                break;
            case R.id.tv_wechat:
                // The flag is set before the order so dismissLoadding can report the result when
                // the request finishes.
                isWechatPaying = true;
                ipresenter.onOrder(chamber_id, "2");
                break;
        }
    }

    @Override
    public void onResponse(String key, Map<String, Object> data) {
        super.onResponse(key, data);
        if ("api/industries".equals(key)) {
            List<String> names = new ArrayList<>();
            mIndustryIds.clear();
            // Rebuilds both lists together so they stay aligned; a null id or name becomes the
            // text null.
            for (Object o : (List<?>) data.get("data")) {
                Map<?, ?> m = (Map<?, ?>) o;
                mIndustryIds.add("" + m.get("id"));
                names.add("" + m.get("name"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_industry.setAdapter(adapter);
            // select must be an Integer in data, or the cast throws.
            sp_industry.setSelection((int) data.get("select"));
        } else if ("api/createchamber".equals(key)) {
            chamber_id = "" + ((Map<?, ?>) data.get("data")).get("chamber_id");
            getView().findViewById(R.id.tv_create).setVisibility(View.GONE);
            getView().findViewById(R.id.ll_pay).setVisibility(View.VISIBLE);
            ToastUtils.onToast("商会已创建，请支付");
        }
    }

    private void onPayResult(boolean paid) {
        // Results can arrive after the view is gone, so this returns early instead of touching
        // views.
        if (getView() == null) return;
        String msg = paid ? "支付成功" : "支付未完成";
        ((TextView) getView().findViewById(R.id.tv_pay_state)).setText(msg);
        ToastUtils.onToast(msg);
    }

    @Override
    public void dismissLoadding() {
        super.dismissLoadding();
        // Only a WeChat order sets the flag, so other loading ends leave the pay state untouched.
        if (isWechatPaying) {
            isWechatPaying = false;
            onPayResult(false);
        }
    }

    @Override
    public String getDefaultSelect() {
        // Position -1 means nothing is selected and gives an empty id. Example: industries with
        // ids 5 and 8 at position 1 give 8.
        int i = sp_industry.getSelectedItemPosition();
        return i < 0 ? "" : mIndustryIds.get(i);
    }

    @Override
    public Handler onHandler() {
        return mHandler;
    }

    @Override
    public void onStartTimer(Map<String, Object> data) {
        LoginFragment.onCountDown(getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userPresenter != null) userPresenter.deachView();
        // Drops queued pay results so none is handled after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
