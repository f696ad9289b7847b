/*
 * Binds group-setting rows of name and message, substituting the notice text in the row whose id
 * is 7, and reports taps by row id rather than position.
 */
package com.sm.xchamber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.bean.ItemDataBean;
import com.example.wsq.library.listener.OnRecyclerListener;
import com.sm.xchamber.app.R;

import java.util.List;

//群设置行：名称 + 内容，id 7 的行显示群介绍；点击回传行 id
public class GroupInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callback for a switch change on a row, given its position and bean.
     */
    public interface OnSwitchStateChangeLisener {
        void onSwitchChange(int position, ItemDataBean itemBean);
    }

    private Activity activity;
    private List<ItemDataBean> data;
    private OnRecyclerListener listener;
    private OnSwitchStateChangeLisener switchListener;
    /**
     * Shown in the id-7 row; empty until setNotice is called.
     */
    private String notice = "";

    public GroupInfoAdapter(Activity activity, List<ItemDataBean> data, OnRecyclerListener listener) {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
    }

    public void setNotice(String notice) {
        // Null or the literal string "null" becomes empty, so neither is displayed.
        this.notice = notice == null || "null".equals(notice) ? "" : notice;
    }

    public void setOnStateChangeListener(OnSwitchStateChangeLisener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.lib_item_rows, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        ItemDataBean bean = data.get(position);
        ((TextView) h.itemView.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) h.itemView.findViewById(R.id.tv_message)).setText(bean.getId() == 7 ? notice : bean.getMessage());
        // The id is captured at bind time, so callers switch on row ids, not list positions.
        h.itemView.setOnClickListener(v -> listener.onListener(bean.getId(), v));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
