/*
 * Binds ContactBean rows with a letter header, name and company, and in CHECK or REMOVE mode adds
 * a checkbox or a remove button. Selection state lives in each bean, so taps change the list
 * itself and rebinding redraws from it.
 */
package com.sm.xchamber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.bean.ContactBean;
import com.example.wsq.library.listener.OnRecyclerListener;
import com.sm.xchamber.app.R;

import java.util.List;
import java.util.Objects;

//联系人/群成员：字母分组头、姓名、公司；CHECK 模式可勾选（不可用的行不能选），REMOVE 模式每行有“移除”
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The mode is fixed at construction; PLAIN shows neither control.
     */
    public static final int PLAIN = 0, CHECK = 1, REMOVE = 2;
    private Activity activity;
    private List<ContactBean> data;
    private int mode;
    private OnRecyclerListener listener;

    public ContactAdapter(Activity activity, List<ContactBean> data, int mode, OnRecyclerListener listener) {
        this.activity = activity;
        this.data = data;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_item_contact, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        ContactBean bean = data.get(position);
        View v = h.itemView;
        TextView letter = v.findViewById(R.id.tv_letter);
        letter.setText(bean.getLetters());
        // The header shows only on the first row of a letter group, so the list must be sorted by
        // letters; Objects.equals also handles null letters.
        letter.setVisibility(position == 0 || !Objects.equals(bean.getLetters(), data.get(position - 1).getLetters()) ? View.VISIBLE : View.GONE);
        ((TextView) v.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) v.findViewById(R.id.tv_company)).setText(bean.getCompany_name());
        CheckBox cb = v.findViewById(R.id.cb_check);
        cb.setVisibility(mode == CHECK ? View.VISIBLE : View.GONE);
        cb.setEnabled(bean.isEnable());
        cb.setChecked(bean.isSelect());
        View remove = v.findViewById(R.id.tv_remove);
        remove.setVisibility(mode == REMOVE && bean.isEnable() ? View.VISIBLE : View.GONE);
        // Disabled rows are half transparent, and their checkbox is disabled and remove button
        // hidden.
        v.setAlpha(bean.isEnable() ? 1f : 0.5f);
        // Shared by row, checkbox and remove button; the listener gets the clicked view, so
        // callers can tell them apart by id.
        View.OnClickListener click = x -> {
            int p = h.getAdapterPosition();
            // A negative position means the holder is no longer bound to an item.
            if (p < 0) return;
            ContactBean b = data.get(p);
            // Only enabled rows in CHECK mode toggle; a checkbox tap has already flipped the box
            // itself, so setChecked then resyncs it with the bean.
            if (mode == CHECK && b.isEnable()) b.setSelect(!b.isSelect());
            cb.setChecked(b.isSelect());
            if (listener != null) listener.onListener(p, x);
        };
        v.setOnClickListener(click);
        cb.setOnClickListener(click);
        remove.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
