/*
 * Shows ItemDataBean icons and names as tiles in the dj tile layout and reports taps through
 * OnRecyclerListener.
 */
package com.sm.xchamber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.bean.ItemDataBean;
import com.example.wsq.library.listener.OnRecyclerListener;
import com.sm.xchamber.app.R;

import java.util.List;

//图标 + 名称的格子，点击回传位置
public class ChamberDJdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<ItemDataBean> data;
    private OnRecyclerListener listener;

    /**
     * The list is held by reference; callers change it and notify this adapter themselves.
     */
    public ChamberDJdapter(Activity activity, List<ItemDataBean> data, OnRecyclerListener listener) {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is an empty anonymous subclass, so views are looked up by id on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_item_dj_tile, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        ItemDataBean bean = data.get(position);
        ((ImageView) h.itemView.findViewById(R.id.iv_img)).setImageResource(bean.getImgRes());
        ((TextView) h.itemView.findViewById(R.id.tv_name)).setText(bean.getName());
        // The position is read at tap time, so it follows later inserts and removals rather than
        // the position bound here.
        h.itemView.setOnClickListener(v -> listener.onListener(h.getAdapterPosition(), v));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
