/*
 * Shows six fixed tiles and opens a sub-page for the one tapped. initView builds the tile list and
 * reads status from the arguments, which also decides whether the banner shows. It then hands the
 * list and mListener to the adapter. mListener copies chamber_id and status into a new Bundle. It
 * then starts ChamberDJListFragment with a per-tile type and title, or
 * ChamberDJConferenceListFragment for the last tile. onResponse adds nothing beyond the base class
 * handling.
 */
package com.sm.xchamber.app.fragment.chamber.dj;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.wsq.library.bean.ItemDataBean;
import com.example.wsq.library.listener.OnRecyclerListener;
import com.example.wsq.library.mvp.view.BaseView;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.adapter.ChamberDJdapter;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.presenter.ChamberPersenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChamberDJFragment extends BaseFragment<BaseView, ChamberPersenter<BaseView>> implements BaseView {
    public static final String TAG = ChamberDJFragment.class.getName();

    /**
     * status is set once in initView and read later by mListener. "0" selects the plain titles and
     * shows the banner; any other value selects the titles ending in 管理.
     */
    private String status = "";

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.v_dj_banner)
    View v_dj_banner;
    @BindView(R.id.rv_RecyclerView)
    RecyclerView rv_RecyclerView;

    private ChamberDJdapter mAdapter;
    private List<ItemDataBean> mData;

    public static ChamberDJFragment getInstance() {
        return new ChamberDJFragment();
    }

    @Override
    protected ChamberPersenter<BaseView> createPresenter() {
        return new ChamberPersenter<>();
    }

    @Override
    protected void initView() throws Exception {
        mData = new ArrayList<>();
        // The adapter positions follow this list order, so reordering these lines changes which
        // screen each tile opens in mListener's switch.
        mData.add(new ItemDataBean(1, R.mipmap.img_dj_1, "规章制度", "", false));
        mData.add(new ItemDataBean(2, R.mipmap.img_dj_2, "会务公开", "", false));
        mData.add(new ItemDataBean(3, R.mipmap.img_dj_3, "学习", "", false));
        mData.add(new ItemDataBean(4, R.mipmap.img_dj_4, "组织信息", "", false));
        mData.add(new ItemDataBean(5, R.mipmap.img_dj_5, "会员风采", "", false));
        mData.add(new ItemDataBean(6, R.mipmap.img_dj_6, "会议", "", false));

        tv_title.setText("商会建设");
        status = getArguments().getString("status");
        v_dj_banner.setVisibility("0".equals(status) ? View.VISIBLE : View.GONE);
        onInitRecyclerView_G(rv_RecyclerView, 3);
        mAdapter = new ChamberDJdapter(getActivity(), mData, mListener);
        rv_RecyclerView.setAdapter(mAdapter);

    }

    @OnClick({R.id.ll_back})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            // Back is requested through mFunctionsManage under INTERFACE_BACK with an empty
            // argument.
            mFunctionsManage.invokeFunction(INTERFACE_BACK, "");
        }
    }

    @Override
    public void onResponse(String key, Map<String, Object> value) {
        super.onResponse(key, value);
    }

    /**
     * Each tap builds a fresh Bundle, so arguments from an earlier tap never carry over into the
     * next fragment.
     */
    OnRecyclerListener mListener = new OnRecyclerListener() {
        @Override
        public void onListener(int position, View v) {
            Bundle bundle = new Bundle();
            bundle.putString("chamber_id", getArguments().getString("chamber_id"));
            // Positions 0 to 4 map to types 4, 2, 1, 5 and 3 in that order, so the type is not
            // simply the position plus one. For example, tapping the third tile (position 2) opens
            // the list with type 1. Any position outside 0 to 5 does nothing.
            switch (position) {
                case 0://规章制度
                    bundle.putInt("type", 4);
                    bundle.putString("status", status);
                    bundle.putString("title", status.equals("0") ? "规章制度" : "规章制度管理");
                    onStartFragment(ChamberDJListFragment.getInstance(), ChamberDJListFragment.TAG, bundle);
                    break;
                case 1://会务公开
                    bundle.putInt("type", 2);
                    bundle.putString("status", status);
                    bundle.putString("title",  status.equals("0") ? "会务公开" : "会务公开管理");
                    onStartFragment(ChamberDJListFragment.getInstance(), ChamberDJListFragment.TAG, bundle);
                    break;
                case 2://学习
                    bundle.putInt("type", 1);
                    bundle.putString("status", status);
                    bundle.putString("title", status.equals("0") ? "学习" : "学习管理");
                    onStartFragment(ChamberDJListFragment.getInstance(), ChamberDJListFragment.TAG, bundle);
                    break;
                case 3://组织信息
                    bundle.putInt("type", 5);
                    bundle.putString("status", status);
                    bundle.putString("title",  status.equals("0") ? "组织信息" : "组织信息管理");
                    onStartFragment(ChamberDJListFragment.getInstance(), ChamberDJListFragment.TAG, bundle);
                    break;
                case 4://会员风采
                    bundle.putInt("type", 3);
                    bundle.putString("status", status);
                    bundle.putString("title", status.equals("0") ? "会员风采" : "会员风采管理");
                    onStartFragment(ChamberDJListFragment.getInstance(), ChamberDJListFragment.TAG, bundle);
                    break;
                case 5://会议
                    // The last tile puts no type in the bundle, because it opens the conference
                    // list rather than ChamberDJListFragment.
                    bundle.putString("title", status.equals("0") ? "会议" : "会议管理");
                    bundle.putString("status", status);
                    onStartFragment(ChamberDJConferenceListFragment.getInstance(), ChamberDJConferenceListFragment.TAG, bundle);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_chamber_dj;
    }

}
