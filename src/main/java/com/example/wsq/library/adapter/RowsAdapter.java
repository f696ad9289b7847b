/*
 * Shows a list of ItemDataBean entries as rows inflated from lib_item_rows. Each bean's name and
 * message go into two text views, and a row tap reports the bean's id and the tapped view to an
 * OnRecyclerListener. The adapter keeps the caller's list by reference, so changes to it show only
 * after the caller notifies the adapter.
 */
package com.example.wsq.library.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.R;
import com.example.wsq.library.bean.ItemDataBean;
import com.example.wsq.library.listener.OnRecyclerListener;

import java.util.List;

public class RowsAdapter extends RecyclerView.Adapter<RowsAdapter.Holder> {
    private final Activity mContext;
    private final List<ItemDataBean> mData;
    private final OnRecyclerListener mListener;

    public RowsAdapter(Activity context, List<ItemDataBean> data, OnRecyclerListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView and leaves attaching to the RecyclerView itself.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.lib_item_rows, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ItemDataBean bean = mData.get(position);
        holder.tv_name.setText(bean.getName());
        holder.tv_message.setText(bean.getMessage());
        // Holders are recycled, so a new click listener is set on every bind; it captures the bean
        // bound at that moment, so a tap reports the id of the bean last shown in the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (mListener != null) mListener.onListener(bean.getId(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return mData == null ? 0 : mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_message;

        Holder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            tv_message = v.findViewById(R.id.tv_message);
        }
    }
}
