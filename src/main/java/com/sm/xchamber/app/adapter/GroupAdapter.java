/*
 * Shows option maps as text tiles, highlighting the one whose isClick is true; a tap makes it the
 * only selected option and reports its position.
 */
package com.sm.xchamber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.listener.OnRecyclerListener;
import com.sm.xchamber.app.R;

import java.util.List;
import java.util.Map;

//有效天数选项，点中的一项标记 isClick
public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<Map<String, Object>> data;
    private OnRecyclerListener listener;

    public GroupAdapter(Activity activity, List<Map<String, Object>> data, OnRecyclerListener listener) {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the dj tile layout with the image hidden once per holder, leaving only the text.
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_item_dj_tile, parent, false);
        v.findViewById(R.id.iv_img).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        Map<String, Object> m = data.get(position);
        // A missing or non-Boolean isClick counts as unselected.
        boolean click = Boolean.TRUE.equals(m.get("isClick"));
        String text = "" + m.get("text");
        TextView tv = h.itemView.findViewById(R.id.tv_name);
        // Pure digits get a 天 suffix, e.g. "7" becomes "7天"; any other text shows as it is.
        tv.setText(text.matches("\\d+") ? text + "天" : text);
        tv.setTextColor(ContextCompat.getColor(activity, click ? R.color.color_white : R.color.color_text));
        h.itemView.setBackgroundResource(click ? R.color.color_theme : R.color.default_backgroud_color);
        h.itemView.setOnClickListener(v -> {
            int p = h.getAdapterPosition();
            // Every map is rewritten so only the tapped one is true, then all rows rebind before
            // the listener runs, so it sees the new state.
            for (int i = 0; i < data.size(); i++) data.get(i).put("isClick", i == p);
            notifyDataSetChanged();
            listener.onListener(p, v);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
