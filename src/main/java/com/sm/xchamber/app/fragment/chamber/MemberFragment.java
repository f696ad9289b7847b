/*
 * Shows the chamber's contacts in check mode. On confirm it hands every contact whose isSelect is
 * true to the registered listener, then goes back. Contacts load by the chamber_id argument, which
 * must be present, and each api/contacts response replaces the whole list.
 */
package com.sm.xchamber.app.fragment.chamber;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.bean.ContactBean;
import com.example.wsq.library.mvp.view.BaseView;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.adapter.ContactAdapter;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.presenter.MessagePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//商会通讯录多选（自己不可选），确定后回传所选成员并返回
public class MemberFragment extends BaseFragment<BaseView, MessagePresenter<BaseView>> implements BaseView {
    public static final String TAG = MemberFragment.class.getName();

    public interface OnSelectUserListener {
        void onSelect(List<ContactBean> select);
    }

    /**
     * Optional; when unset, confirming still closes the page but the selection is dropped.
     */
    private OnSelectUserListener mListener;
    /**
     * Shared with ContactAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private final List<ContactBean> mData = new ArrayList<>();
    private ContactAdapter mAdapter;

    public static MemberFragment getInstance() {
        return new MemberFragment();
    }

    public void setOnSelectUserListener(OnSelectUserListener listener) {
        mListener = listener;
    }

    @Override
    protected MessagePresenter<BaseView> createPresenter() {
        return new MessagePresenter<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_t_r;
    }

    @Override
    protected void initView() throws Exception {
        View view = getView();
        ((TextView) view.findViewById(R.id.tv_title)).setText("选择成员");
        TextView ok = view.findViewById(R.id.tv_affirm);
        ok.setText("确定");
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(v -> {
            List<ContactBean> select = new ArrayList<>();
            // The selection lives on the beans themselves; with nothing ticked the listener gets
            // an empty list, not null.
            for (ContactBean bean : mData) if (bean.isSelect()) select.add(bean);
            // The listener runs before onBack is called.
            if (mListener != null) mListener.onSelect(select);
            onBack();
        });
        view.findViewById(R.id.ll_back).setOnClickListener(v -> onBack());
        RecyclerView rv = view.findViewById(R.id.rv_RecyclerView);
        onInitRecyclerView_L(rv, 1.0f);
        mAdapter = new ContactAdapter(getActivity(), mData, ContactAdapter.CHECK, null);
        rv.setAdapter(mAdapter);
        // getArguments must not be null here, or this line throws.
        ipresenter.onLoadContacts(getArguments().getString("chamber_id"));
    }

    @Override
    public void onResponse(String key, Map<String, Object> value) {
        super.onResponse(key, value);
        if ("api/contacts".equals(key)) {
            mData.clear();
            // Unchecked cast: data must already be a list of ContactBean.
            mData.addAll((List<ContactBean>) value.get("data"));
            mAdapter.notifyDataSetChanged();
        }
    }
}
