/*
 * Binds stored chat messages to rows showing sender name and a text preview, aligning the user's
 * own messages to the end.
 */
package com.sm.xchamber.app.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.listener.OnRecyclerListener;
import com.example.wsq.library.utils.StringToMap;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.entity.MessageDBInfo;

import java.util.List;

/** 聊天消息: 发送人 + 内容, 自己的靠右; 点击 -> onListener(position, v) */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
    private final Activity mContext;
    private final List<MessageDBInfo> mData;
    /**
     * Compared with each message's user_id to decide alignment.
     */
    private final String myId;
    private final OnRecyclerListener mListener;

    public ChatAdapter(Activity context, List<MessageDBInfo> data, String myId, OnRecyclerListener listener) {
        mContext = context;
        mData = data;
        this.myId = myId;
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mContext.getLayoutInflater().inflate(R.layout.layout_item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MessageDBInfo m = mData.get(position);
        String name = "";
        // The sender name sits under user_name in the append string; if parsing throws, the name
        // stays empty.
        try {
            name = "" + StringToMap.onString2Map(m.getAppend()).get("user_name");
        } catch (Exception ignored) {
        }
        String content = m.getContent();
        // Type "2" shows a picture placeholder and "3" the file name after the last '/', e.g.
        // "files/a/report.pdf" gives "[文件] report.pdf"; with no slash lastIndexOf is -1 and the
        // whole content is kept.
        if ("2".equals(m.getMessage_type())) content = "[图片]";
        else if ("3".equals(m.getMessage_type())) content = "[文件] " + content.substring(content.lastIndexOf('/') + 1);
        holder.tv_name.setText(name);
        holder.tv_content.setText(content);
        ((LinearLayout) holder.itemView).setGravity(myId.equals(m.getUser_id()) ? Gravity.END : Gravity.START);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows later changes to the list.
                mListener.onListener(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_content;

        Holder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_content = v.findViewById(R.id.tv_content);
        }
    }
}
