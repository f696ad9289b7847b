/*
 * Loads one business opportunity by the oppo_id argument and shows its name and description. The
 * share button opens a SharePopup with the loaded data, but does nothing until the api/showniche
 * response has set mData.
 */
package com.sm.xchamber.app.fragment.chamber.opportunity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.wsq.library.mvp.view.BaseView;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.fragment.user.LoginFragment;
import com.sm.xchamber.app.presenter.ChamberPersenter;
import com.sm.xchamber.app.weight.SharePopup;

import java.util.Map;

//商机详情 (参数 oppo_id), 可分享
public class OppoDetailsFragment extends BaseFragment<BaseView, ChamberPersenter<BaseView>> implements View.OnClickListener {
    public static final String TAG = OppoDetailsFragment.class.getName();
    private Map<String, Object> mData;

    public static OppoDetailsFragment getInstance() {
        return new OppoDetailsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_oppo_details;
    }

    @Override
    protected ChamberPersenter<BaseView> createPresenter() {
        return new ChamberPersenter<>();
    }

    @Override
    protected void initView() throws Exception {
        ((TextView) getView().findViewById(R.id.tv_title)).setText("商机详情");
        // Only back and share are registered, so onClick treats every non-back click as share.
        LoginFragment.onSetClick(getView(), this, R.id.ll_back, R.id.tv_share);
        ipresenter.onShowNiche(getArguments().getString("oppo_id"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) onBack();
        else if (mData != null)
            new SharePopup(getActivity(), mData).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onResponse(String key, Map<String, Object> data) {
        super.onResponse(key, data);
        if (!"api/showniche".equals(key)) return;
        // Unchecked cast; the detail map is kept and changed by the next line.
        mData = (Map<String, Object>) data.get("data");
        // Copies oppo_id from the top level of the response into the detail map, so the share
        // popup receives it with the rest.
        mData.put("oppo_id", data.get("oppo_id"));
        ((TextView) getView().findViewById(R.id.tv_oppo_name)).setText("" + mData.get("oppo_name"));
        ((TextView) getView().findViewById(R.id.tv_oppo_describe)).setText("" + mData.get("oppo_describe"));
    }
}
