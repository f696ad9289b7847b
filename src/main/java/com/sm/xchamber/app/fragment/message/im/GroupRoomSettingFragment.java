/*
 * Shows a group chat's settings list and routes taps on its rows to editing, member, transfer,
 * clearing, dissolving and complaint screens. initView reads the chat record and ids from the
 * fragment arguments, binds an empty list to GroupInfoAdapter, and asks MessagePresenter to load
 * the settings rows, the member list and, for some groups, the group info. Replies come back
 * through onResponse, keyed by tag. The member reply sets groupOwnerId, which gates the owner-only
 * row actions. Changes are reported to the host through OnGroupChangeListener with a type code and
 * the group's list position.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.wsq.library.bean.ContactBean;
import com.example.wsq.library.bean.ItemDataBean;
import com.example.wsq.library.listener.OnRecyclerListener;
import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.utils.SharedTools;
import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.adapter.GroupInfoAdapter;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.db.MessageDB;
import com.sm.xchamber.app.entity.FriendDBInfo;
import com.sm.xchamber.app.fragment.main.MainFragment;
import com.sm.xchamber.app.presenter.MessagePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupRoomSettingFragment extends BaseFragment<BaseView, MessagePresenter<BaseView>> implements BaseView {

    public static final String TAG = GroupRoomSettingFragment.class.getName();

    /**
     * Callback to the hosting screen. The type codes used here are 0 for a new name, 1 for a new
     * introduction or after leaving the group, 2 after the group is dissolved and 3 after messages
     * are cleared; each call also carries the group's position.
     */
    public interface OnGroupChangeListener{
        void onGroupChange(int type,int position,String data);
    }


    private String chamber_id = "";
    /**
     * Position of this group in the caller's list, read from the "position" argument and passed
     * back unchanged in every onGroupChange call.
     */
    private int group_position = 0;
    /**
     * Called without a null check, so it must be set before any row action or response that
     * reports a change.
     */
    private OnGroupChangeListener mGroupListener;

    public static GroupRoomSettingFragment getInstance() {
        return new GroupRoomSettingFragment();
    }

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.rv_RecyclerView)
    RecyclerView rv_RecyclerView;

    private GroupInfoAdapter mAdapter;
    /**
     * Rows shown by the adapter. This same list object is shared with GroupInfoAdapter, so rows
     * are changed in place and then notified. Index 0 is the name row and index 1 the introduction
     * row, as the edit and group-info code use them.
     */
    private List<ItemDataBean> mData;
    private FriendDBInfo chatRecord;

    /**
     * User id of the group owner, as a string. It starts as "0" and is replaced only when the
     * api/groupusers reply names a member with isMainGroup, so owner-only actions show the
     * no-permission toast until then.
     */
    private String groupOwnerId = "0";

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
        tv_title.setText("群组设置");
        // The arguments must carry the serialized chat record under "friend", plus "chamber_id",
        // "position" and "type". The record's user id serves as the group id throughout.
        chatRecord = (FriendDBInfo) getArguments().getSerializable("friend");

        chamber_id = getArguments().getString("chamber_id");
        group_position = getArguments().getInt("position");
        mData = new ArrayList<>();

        //设置列表
        onInitRecyclerView_L(rv_RecyclerView, 1.0f);
        mAdapter = new GroupInfoAdapter(getActivity(), mData, mListener);
        rv_RecyclerView.setAdapter(mAdapter);
        // Type "1" loads settings mode 3. Otherwise the mode is 1 for the chat with one fixed
        // display name, and 2 for any other group, which also fetches group info for the
        // introduction and meeting labels.
        if (getArguments().getString("type").equals("1")){
            tv_title.setText("设置");
            ipresenter.onLoadGroupRoomSetting(chatRecord, 3);
        }else {
            tv_title.setText("群组设置");
            if (chatRecord.getUserName().equals("商会议事厅")) {
                ipresenter.onLoadGroupRoomSetting(chatRecord, 1);
            } else {
                ipresenter.onLoadGroupRoomSetting(chatRecord, 2);
                ipresenter.onLoadGroupInfo(chatRecord.getUserId());
            }
        }

        mAdapter.setOnStateChangeListener(lisener);
        // Always loads the members, so groupOwnerId can be resolved from the reply.
        ipresenter.onLoadGroupUser(chatRecord.getUserId());
    }




    GroupInfoAdapter.OnSwitchStateChangeLisener lisener = new GroupInfoAdapter.OnSwitchStateChangeLisener() {
        @Override
        public void onSwitchChange(int position, ItemDataBean itemBean) {

        }
    };

    /**
     * Handles row taps by position. Each target screen gets a bundle with "group_id" plus a copy
     * of this fragment's own arguments. Positions with no case do nothing, and any exception is
     * shown in a dialog.
     */
    OnRecyclerListener mListener = new OnRecyclerListener() {

        @Override
        public void onListener(int position, View view) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("group_id", chatRecord.getUserId());
                // putAll runs after group_id is set, so an argument also named group_id would
                // overwrite it.
                bundle.putAll(getArguments());
                    // The stored int id becomes a string so it can be compared with groupOwnerId.
                    // For example, user 42 gives "42", which passes the owner checks only when the
                    // owner reply held id "42".
                    String userId = "" + SharedTools.getInstance(getContext()).onGetInt("user_id");
                System.out.println(userId);
                switch (position) {
                    case 0://点击群组名称
                        if (!userId.equals(groupOwnerId)) {
                            ToastUtils.onToast("暂无权限");
                            return;
                        }
                        EditGroupName editGroupName = EditGroupName.getInstance();
                        bundle.putString("title", "群组名称");
                        bundle.putString("hint", "请输入名称");
                        bundle.putString("group_name", chatRecord.getUserName());
                        // When the edit screen returns a name, row 0 is updated locally and the
                        // host is told with type 0.
                        editGroupName.setEditListener(new EditGroupName.OnEditListener() {
                            @Override
                            public void onEdit(String data) {
                                mData.get(0).setMessage(data);
                                mAdapter.notifyItemChanged(0);
                                mGroupListener.onGroupChange(0,group_position,data);
                            }
                        });
                        onStartFragment(editGroupName, EditGroupName.TAG, bundle);
                        break;
                    case 1://点击管理成员
                        // Non-owners open the member screen in type 0, the same view as the
                        // members row; the owner gets type 2.
                        if (!userId.equals(groupOwnerId)) {
                            bundle.putInt("type", 0);
                            bundle.putString("chamber_id",chamber_id);
                            onStartFragment(GroupUserFragment.getInstance(), GroupUserFragment.TAG, bundle);
                        } else {
                            bundle.putInt("type", 2);
                            bundle.putString("chamber_id",chamber_id);
                            onStartFragment(GroupUserFragment.getInstance(), GroupUserFragment.TAG, bundle);
                        }
                        break;
                    case 2://点击群组成员
                        bundle.putInt("type", 0);
                        bundle.putString("chamber_id",chamber_id);
                        onStartFragment(GroupUserFragment.getInstance(), GroupUserFragment.TAG, bundle);
                        break;
                    case 4://点击群主转让
                        if (!userId.equals(groupOwnerId)) {
                            ToastUtils.onToast("暂无权限");
                            return;
                        }
                        GroupUserFragment userFragment = GroupUserFragment.getInstance();
                        bundle.putInt("type", 1);
                        // Type 1 puts the member screen in selection mode. The chosen member goes
                        // to onTransferGroup for confirmation.
                        userFragment.setOnSelectUserListener(new GroupUserFragment.OnSelectUserListener() {
                            @Override
                            public void onSelect(ContactBean bean) {
                                onTransferGroup(bean);
                            }
                        });
                        onStartFragment(userFragment, GroupUserFragment.TAG, bundle);
                        break;
                    case 5://群组消息清空
                        // Key of this user's local message store for the chamber; for example,
                        // chamber "7" and user 42 give "sjh_7_42". It is built before the dialog,
                        // so the click handler captures it.
                        String uid = "sjh_" +chamber_id+ "_" + SharedTools.getInstance(getContext()).onGetInt("user_id");
                        onShowDoubleBtnDialog("请确定要清空群" + chatRecord.getUserName() + "的聊天记录？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A database failure is only logged. The host is still told with
                                // type 3, and the cleared toast still shows.
                                try {
                                    MessageDB.getInstance().delMessage(uid,chatRecord.getUserId(),"2");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mGroupListener.onGroupChange(3,group_position,"");
                                ToastUtils.onToast("已清空");
                            }
                        });
                        break;
                    case 6://解散群组
                        if (!userId.equals(groupOwnerId)) {
                            ToastUtils.onToast("暂无权限");
                            return;
                        }
                        onShowDoubleBtnDialog("您确定要解散群 " + chatRecord.getUserName() + "吗", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                    // Only sends the request. The local cleanup happens when the
                                    // api/delgroup reply arrives.
                                    ipresenter.onDeleteGroup(chatRecord.getUserId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    case 7://群组介绍
                        if (!userId.equals(groupOwnerId)) {
                            ToastUtils.onToast("暂无权限");
                            return;
                        }
                        EditGroupName editNotice = EditGroupName.getInstance();
                        // The edit screen's title comes from row 1's current name, which the
                        // getGroupInfo reply may have changed to the meeting label.
                        bundle.putString("title", mData.get(1).getName());
                        bundle.putString("group_name", "");
                        bundle.putString("hint", "请输入介绍");
                        editNotice.setEditListener(new EditGroupName.OnEditListener() {
                            @Override
                            public void onEdit(String data) {
                                // The introduction is held by the adapter rather than by the row,
                                // so it is set there before row 1 is refreshed.
                                mAdapter.setNotice(data);
                                mAdapter.notifyItemChanged(1);
                                mGroupListener.onGroupChange(1,group_position,data);
                            }
                        });
                        onStartFragment(editNotice, EditGroupName.TAG, bundle);
                        break;
                    case 8://投诉
                        onStartFragment(ComplaintFragment.getInstance(), ComplaintFragment.TAG, bundle);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                onShowDialog(e.getMessage());
            }
        }
    };

    @OnClick({R.id.ll_back})
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.ll_back:
                    onBack();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onShowDialog(e.getMessage());
        }
    }

    /**
     * Stores the single host callback; a later call replaces the earlier one.
     */
    public void setOnGroupChangeListener(OnGroupChangeListener groupListener){
        mGroupListener = groupListener;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);



    }

    /**
     * Asks for confirmation before sending the transfer request with the group id and the chosen
     * member's id. The result arrives under the tag api/transfergroup.
     */
    private void onTransferGroup(ContactBean bean) {
        onShowDoubleBtnDialog("您确定要将群主转让给 " + bean.getName() + " 吗", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    ipresenter.onTransferMainGroup(chatRecord.getUserId(), bean.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    onShowDialog(e.getMessage());
                }
            }
        });
    }

    /**
     * Dispatches presenter replies by tag after the base handling. Exceptions in any branch are
     * logged and otherwise ignored.
     */
    @Override
    public void onResponse(String tag, Map<String, Object> map) {
        super.onResponse(tag, map);
        try {
            // Tag "1" carries the settings rows. They are appended, so the later index-based edits
            // assume this reply came first.
            if (tag.equals("1")) {
                List<ItemDataBean> list = (List<ItemDataBean>) map.get("data");
                mData.addAll(list);
                mAdapter.notifyDataSetChanged();

            } else if (tag.equals("api/delmembers")) {
                onShowDialog("提示", "已成功退出该群", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // After leaving the group, the host is told with type 1 and an empty
                        // string before the screen closes.
                        mGroupListener.onGroupChange(1,group_position,"");
                        onBack();
                    }
                });

            } else if (tag.equals("api/editgroup")) {
                System.out.println("3333333333333");
                // The new name is taken from the reply map. A missing key becomes the text "null"
                // through string concatenation.
                mGroupListener.onGroupChange(0,group_position,"" + map.get("group_name"));
                mData.get(0).setMessage("" + map.get("group_name"));
                mAdapter.notifyItemChanged(0);

            } else if (tag.equals("api/delgroup")) {
                // Removes the group from the local contacts and tells the host with type 2. It
                // then returns to MainFragment rather than to the previous screen.
                MessageDB.getInstance().delFriend(chatRecord.getUserId(), chatRecord.getMyId());
                System.out.println(chatRecord.getUserId());
                mGroupListener.onGroupChange(2,group_position,"");
                mFunctionsManage.invokeFunction(INTERFACE_BACK, MainFragment.TAG);
            } else if (tag.equals("api/transfergroup")) {
                onShowDialog("提示", "转让成功", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onBack();
                    }
                });

            } else if (tag.equals("api/groupusers")) { //此处为获取groupOwnerId
                List<ContactBean> datas = (List<ContactBean>) map.get("data");
                // If several members are flagged, the last one wins. If none is flagged,
                // groupOwnerId keeps its previous value.
                for (ContactBean bean : datas) {
                    if (bean.isMainGroup()) {
                        groupOwnerId = bean.getId();
                    }
                }
                System.out.println(map);
            } else if (tag.equals("api/getGroupInfo")) {
                // The value is compared as text, so both the number 1 and the string "1" mark a
                // meeting, which renames rows 1 and 0. This needs the rows from tag "1" to be
                // loaded already.
                if ("1".equals(""+map.get("is_meeting"))){
                    mData.get(1).setName("会议介绍");
                    mData.get(0).setName("会议名称");
                }

                mAdapter.setNotice(""+map.get("group_introduction"));
                mAdapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
