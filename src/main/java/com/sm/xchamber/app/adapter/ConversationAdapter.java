/*
 * Binds stored conversations to rows of name, last message and an unread badge, and reports taps
 * by adapter position.
 */
package com.sm.xchamber.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.listener.OnRecyclerListener;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.entity.FriendDBInfo;

import java.util.List;

/** 会话列表: 名称, 最后一条, 未读数; 点击 -> onListener(position, v) */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.Holder> {
    private final Activity mContext;
    private final List<FriendDBInfo> mData;
    private final OnRecyclerListener mListener;

    /**
     * The list is held by reference; replacing items needs a notify on this adapter.
     */
    public ConversationAdapter(Activity context, List<FriendDBInfo> data, OnRecyclerListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mContext.getLayoutInflater().inflate(R.layout.layout_item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FriendDBInfo f = mData.get(position);
        holder.tv_name.setText(f.getUserName());
        holder.tv_content.setText(f.getContent());
        String count = f.getCount();
        // The badge shows only for a non-empty count other than "0": "3" shows 3, while null, ""
        // or "0" hide it.
        boolean unread = count != null && !count.isEmpty() && !"0".equals(count);
        holder.tv_count.setText(unread ? count : "");
        holder.tv_count.setVisibility(unread ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind, so it tracks list
                // changes.
                mListener.onListener(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the three text views so binding skips findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_content, tv_count;

        Holder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_content = v.findViewById(R.id.tv_content);
            tv_count = v.findViewById(R.id.tv_count);
        }
    }
}
