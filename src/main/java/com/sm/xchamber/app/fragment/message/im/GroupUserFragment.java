/*
 * Lists the members of one group and handles taps according to the integer type argument. Type 1
 * titles the screen for picking a new owner, type 2 shows remove buttons, and any other value only
 * views. mData is filled by onLoadGroupUser at start, replaced on each api/groupusers response,
 * and reloaded after each api/delmembers response so a removed member disappears. In type 1 a tap
 * on an enabled member passes it to the OnSelectUserListener and closes the fragment.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.bean.ContactBean;
import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.adapter.ContactAdapter;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.presenter.MessagePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//群成员：type 0 查看，1 选一人（回传后返回），2 管理（移除成员）
public class GroupUserFragment extends BaseFragment<BaseView, MessagePresenter<BaseView>> implements BaseView {
    public static final String TAG = GroupUserFragment.class.getName();

    public interface OnSelectUserListener {
        void onSelect(ContactBean bean);
    }

    private OnSelectUserListener mListener;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * reassigned, and notifyDataSetChanged then shows the new rows.
     */
    private final List<ContactBean> mData = new ArrayList<>();
    private ContactAdapter mAdapter;
    /**
     * Kept as a field because the delete response needs it to reload the list.
     */
    private String group_id;

    public static GroupUserFragment getInstance() {
        return new GroupUserFragment();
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
        int type = getArguments().getInt("type");
        group_id = getArguments().getString("group_id");
        ((TextView) view.findViewById(R.id.tv_title)).setText(type == 1 ? "选择新群主" : type == 2 ? "管理成员" : "群组成员");
        view.findViewById(R.id.ll_back).setOnClickListener(v -> onBack());
        RecyclerView rv = view.findViewById(R.id.rv_RecyclerView);
        onInitRecyclerView_L(rv, 1.0f);
        mAdapter = new ContactAdapter(getActivity(), mData, type == 2 ? ContactAdapter.REMOVE : ContactAdapter.PLAIN, (position, v) -> {
            ContactBean bean = mData.get(position);
            // Remove-button taps are checked first, so they trigger removal; other taps act only
            // in type 1 and only for members whose isEnable is true.
            if (v.getId() == R.id.tv_remove) {
                ipresenter.onDelMembers(group_id, bean.getId());
            } else if (type == 1 && bean.isEnable()) {
                if (mListener != null) mListener.onSelect(bean);
                onBack();
            }
        });
        rv.setAdapter(mAdapter);
        ipresenter.onLoadGroupUser(group_id);
    }

    @Override
    public void onResponse(String key, Map<String, Object> value) {
        super.onResponse(key, value);
        if ("api/groupusers".equals(key)) {
            mData.clear();
            // The cast expects a List of ContactBean under data; a null value there makes addAll
            // throw.
            mData.addAll((List<ContactBean>) value.get("data"));
            mAdapter.notifyDataSetChanged();
        } else if ("api/delmembers".equals(key)) {
            ToastUtils.onToast("已移除");
            ipresenter.onLoadGroupUser(group_id);
        }
    }
}
