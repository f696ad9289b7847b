/*
 * Runs one conversation, single or group, for the FriendDBInfo passed under friend. On open it
 * shows the messages stored in MessageDB, marks them read and requests offline messages, which are
 * saved and appended as they arrive. Sending goes through the MainActivity service binder; the
 * message is then stored and the conversation row updated locally. onReceiveMessage rebuilds the
 * list from the database. Tapping a file message downloads it with progress and offers it to a
 * share chooser.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.listener.OnRecyclerListener;
import com.example.wsq.library.utils.SharedTools;
import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.activity.MainActivity;
import com.sm.xchamber.app.adapter.ChatAdapter;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.db.MessageDB;
import com.sm.xchamber.app.entity.FriendDBInfo;
import com.sm.xchamber.app.entity.MessageDBInfo;
import com.sm.xchamber.app.presenter.MessagePresenter;
import com.sm.xchamber.app.service.MyService;
import com.sm.xchamber.app.tools.GsonUtils;
import com.sm.xchamber.app.view.ShareFileView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 单聊 / 群聊 (friend type "1" / "2") */
public class ChatFragment extends BaseFragment<ShareFileView, MessagePresenter<ShareFileView>> implements ShareFileView, View.OnClickListener {
    public static final String TAG = ChatFragment.class.getName();
    private TextView tv_title;
    private EditText et_message;
    private RecyclerView rv_RecyclerView;
    private ChatAdapter mAdapter;
    private final List<MessageDBInfo> mData = new ArrayList<>();
    private FriendDBInfo friend;
    /**
     * myId is the local user from friend. chatId is the peer's user id or, in a group, the group
     * id.
     */
    private String myId, chatId;
    /**
     * True only when the friend type is exactly 2.
     */
    private boolean isGroup;
    /**
     * Created on the first progress callback and reused for later downloads.
     */
    private ProgressDialog progressDialog;

    public static ChatFragment getInstance() {
        return new ChatFragment();
    }

    @Override
    protected MessagePresenter<ShareFileView> createPresenter() {
        return new MessagePresenter<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_chat;
    }

    @Override
    protected void initView() throws Exception {
        View v = getView();
        friend = (FriendDBInfo) getArguments().getSerializable("friend");
        myId = friend.getMyId();
        chatId = friend.getUserId();
        isGroup = "2".equals(friend.getType());
        tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText(friend.getUserName());
        TextView tv_affirm = v.findViewById(R.id.tv_affirm);
        tv_affirm.setText("设置");
        tv_affirm.setVisibility(View.VISIBLE);
        tv_affirm.setOnClickListener(this);
        v.findViewById(R.id.ll_back).setOnClickListener(this);
        v.findViewById(R.id.tv_send).setOnClickListener(this);
        et_message = v.findViewById(R.id.et_message);
        rv_RecyclerView = v.findViewById(R.id.rv_RecyclerView);
        onInitRecyclerView_L(rv_RecyclerView);
        // The adapter holds mData itself, so every change below edits this list and then notifies.
        mAdapter = new ChatAdapter(getActivity(), mData, myId, mListener);
        rv_RecyclerView.setAdapter(mAdapter);
        mData.addAll(MessageDB.getInstance().queryMessages(myId, chatId));
        onShowLast();
        // Marks read only after the stored messages are on screen; offline ones are marked again
        // when they arrive.
        MessageDB.getInstance().onRead(chatId, myId);
        ipresenter.onLoadOfflineMessage(myId, chatId, friend.getType());
    }

    private void onShowLast() {
        mAdapter.notifyDataSetChanged();
        // Skips scrolling when the list is empty, since the last index would be -1.
        if (mData.size() > 0) rv_RecyclerView.scrollToPosition(mData.size() - 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            onBack();
        } else if (id == R.id.tv_send) {
            onSend();
        } else if (id == R.id.tv_affirm) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("friend", friend);
            bundle.putString("chamber_id", getArguments().getString("chamber_id"));
            // getInt gives 0 when the caller passed no position.
            bundle.putInt("position", getArguments().getInt("position"));
            bundle.putString("type", friend.getType());
            GroupRoomSettingFragment fragment = GroupRoomSettingFragment.getInstance();
            fragment.setOnGroupChangeListener(new GroupRoomSettingFragment.OnGroupChangeListener() {
                @Override
                public void onGroupChange(int type, int position, String data) {
                    // Type 0 carries the new name in data. It is also written to friend, so later
                    // settings pages and the row saved by onSend use it.
                    if (type == 0) {
                        friend.setUserName(data);
                        tv_title.setText(data);
                    } else if (type == 3) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        MainActivity.serviceHandler.sendEmptyMessage(3); // the dissolved group leaves the home list
                    }
                }
            });
            onStartFragment(fragment, GroupRoomSettingFragment.TAG, bundle);
        }
    }

    private void onSend() {
        String text = et_message.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.onToast("请输入内容");
            return;
        }
        MyService.MyBinder binder = ((MainActivity) getActivity()).getBinder();
        // Without a connected service nothing is sent or stored, so the text stays in the input.
        if (binder == null) {
            ToastUtils.onToast("消息服务未连接");
            return;
        }
        SharedTools st = SharedTools.getInstance(getActivity());
        // append travels as a JSON string inside the message and is stored as that same string;
        // group_name is empty in a single chat.
        Map<String, String> append = new HashMap<>();
        append.put("user_name", st.onGetString("user_name"));
        append.put("user_header", st.onGetString("user_head"));
        append.put("company_name", st.onGetString("company_name"));
        append.put("group_name", isGroup ? friend.getUserName() : "");
        append.put("name", st.onGetString("user_name"));
        String appendJson = GsonUtils.toJson(append);
        Map<String, String> msg = new HashMap<>();
        msg.put("type", isGroup ? "group_chat" : "single_chat");
        // The peer id goes under group_id for a group and under to_id otherwise.
        msg.put(isGroup ? "group_id" : "to_id", chatId);
        msg.put("content", text);
        msg.put("msg_type", "1");
        msg.put("append", appendJson);
        // The message is sent before the local save, so the displayed copy appears only after the
        // binder call returns.
        binder.sendTextMessage(GsonUtils.toJson(msg));

        // Seconds since the epoch as text; for example 12345678 ms gives 12345.
        String time = "" + System.currentTimeMillis() / 1000;
        MessageDBInfo info = new MessageDBInfo();
        info.setType(msg.get("type"));
        info.setAppend(appendJson);
        info.setContent(text);
        info.setMessage_type("1");
        // An outgoing message has no server id yet, so msgid is empty.
        info.setMsgid("");
        info.setTime(time);
        info.setUser_id(myId);
        info.setTo_id(chatId);
        info.setGroup_id(isGroup ? chatId : "");
        // Outgoing rows use user_id myId and to_id chatId, the reverse of the offline rows saved
        // in onResponse.
        MessageDB.getInstance().savePerson(info);
        MessageDB.getInstance().saveFriend(new FriendDBInfo(chatId, friend.getUserName(), text, "0", time,
                friend.getHeader(), friend.getType(), myId, friend.getCompanyName()));
        mData.add(info);
        onShowLast();
        et_message.setText("");
    }

    /** MainActivity 收到新消息 (已存库) 时调用: 按会话条件重读本会话 */
    public void onReceiveMessage() {
        // Reloads everything rather than appending, so the list follows the database order and
        // includes messages stored by MainActivity.
        mData.clear();
        mData.addAll(MessageDB.getInstance().queryMessages(myId, chatId));
        onShowLast();
        MessageDB.getInstance().onRead(chatId, myId);
    }

    @Override
    public void onResponse(String tag, Map<String, Object> map) {
        super.onResponse(tag, map);
        // The suffix match ignores case; a response without a list under data is ignored.
        if (!tag.toLowerCase().endsWith("getofflinemessage") || !(map.get("data") instanceof List)) return;
        for (Map<String, Object> d : (List<Map<String, Object>>) map.get("data")) {
            MessageDBInfo info = new MessageDBInfo();
            info.setAppend("" + d.get("append"));
            info.setContent("" + d.get("content"));
            // The server type field maps to message_type; a missing field becomes the text null
            // through string concatenation.
            info.setMessage_type("" + d.get("type"));
            info.setMsgid("" + d.get("msgid"));
            info.setTime("" + d.get("send_time"));
            // 与 MyService 存法一致: 发给我的, 来自 chatId (群聊 group_id = 群)
            info.setType(isGroup ? "service_group_chat" : "service_single_chat");
            info.setTo_id(myId);
            info.setGroup_id(isGroup ? chatId : myId);
            info.setUser_id(chatId);
            MessageDB.getInstance().savePerson(info);
            // Offline messages are appended after the stored ones without sorting by time.
            mData.add(info);
        }
        onShowLast();
        MessageDB.getInstance().onRead(chatId, myId);
    }

    OnRecyclerListener mListener = new OnRecyclerListener() {
        @Override
        public void onListener(int position, View view) {
            if (position < 0 || position >= mData.size()) return;
            MessageDBInfo m = mData.get(position);
            // Only message_type 3 is treated as a file; its content is the download URL.
            if (!"3".equals(m.getMessage_type())) return;
            String url = m.getContent();
            File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
            // The file name is the text after the last slash: a URL ending in /a/b.pdf saves
            // b.pdf, and with no slash the whole string is used.
            ipresenter.onDownloadFile(url, new File(dir, url.substring(url.lastIndexOf('/') + 1)).getAbsolutePath());
        }
    };

    @Override
    public void downloadProgress(int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage("正在下载");
        }
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setProgress(progress);
    }

    @Override
    public void downloadSuccess(String path) {
        if (progressDialog != null) progressDialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        // Shares the downloaded file as a file Uri with a wildcard type through a chooser.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startActivity(Intent.createChooser(intent, "分享文件"));
    }

    @Override
    public void downloadError(String msg) {
        if (progressDialog != null) progressDialog.dismiss();
        ToastUtils.onToast(msg);
    }
}
