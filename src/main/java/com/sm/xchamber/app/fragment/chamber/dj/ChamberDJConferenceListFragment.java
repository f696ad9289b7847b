/*
 * Lists chamber conferences for the chamber_id argument and reloads every time the page becomes
 * visible, so an item published elsewhere shows on return. Each row opens the detail page with the
 * item id and a type that detailsType picks from status. When status is not 0, the publish button
 * is shown and opens the publish page with all of this page's arguments. Subclasses change only
 * what onLoad requests and which detail types they pass, while onResponse fills the list for any
 * key ending in List.
 */
package com.sm.xchamber.app.fragment.chamber.dj;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.utils.DateUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.presenter.ChamberPersenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//会议列表（status 非 "0" 为管理模式，可发布）；视图由 ChamberDJConferenceListFragment_ViewBinding 绑定。
public class ChamberDJConferenceListFragment extends BaseFragment<BaseView, ChamberPersenter<BaseView>> implements BaseView {
    public static final String TAG = ChamberDJConferenceListFragment.class.getName();

    TextView tv_title;
    RecyclerView rv_RecyclerView;
    SmartRefreshLayout refreshLayout;
    LinearLayout ll_not_record;
    TextView tv_affirm;

    /**
     * Read from arguments. A value of 0 hides publishing and picks the viewing detail type; any
     * other value, including null, shows publishing.
     */
    protected String status;
    protected String chamber_id;
    private final List<Map<String, Object>> mData = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    public static ChamberDJConferenceListFragment getInstance() {
        return new ChamberDJConferenceListFragment();
    }

    @Override
    protected ChamberPersenter<BaseView> createPresenter() {
        return new ChamberPersenter<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_chamber_dj_list;
    }

    @Override
    protected void initView() throws Exception {
        status = getArguments().getString("status");
        chamber_id = getArguments().getString("chamber_id");
        tv_title.setText(getArguments().getString("title"));
        tv_affirm.setText("发布");
        tv_affirm.setVisibility("0".equals(status) ? View.GONE : View.VISIBLE);
        onInitRecyclerView_L(rv_RecyclerView, 1.0f);
        // Every row uses layout_item_party and shows title, publisher and create_time formatted as
        // a date.
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.layout_item_party, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
                Map<String, Object> m = mData.get(position);
                View v = h.itemView;
                ((TextView) v.findViewById(R.id.tv_name)).setText("" + m.get("title"));
                ((TextView) v.findViewById(R.id.tv_publisher)).setText("发布人：" + m.get("publisher"));
                ((TextView) v.findViewById(R.id.tv_time)).setText(DateUtil.onDateFormat("" + m.get("create_time"), "yyyy-MM-dd"));
                v.setOnClickListener(x -> {
                    Bundle b = new Bundle();
                    // Reads the position at click time, not the bound position, because the list
                    // can be replaced between binding and the click.
                    b.putString("id", "" + mData.get(h.getAdapterPosition()).get("id"));
                    b.putString("type", detailsType());
                    onStartFragment(ChamberDJDetailsFragment.getInstance(), ChamberDJDetailsFragment.TAG, b);
                });
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        };
        rv_RecyclerView.setAdapter(mAdapter);
    }

    //每次显示时刷新（发布返回后可见新条目）
    @Override
    protected void onVisible() {
        onLoad();
    }

    protected void onLoad() {
        ipresenter.getPartyConferenceList(chamber_id);
    }

    protected String detailsType() {
        // For conferences, status 0 opens details with type 1; otherwise it uses type 3.
        return "0".equals(status) ? "1" : "3";
    }

    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            onBack();
        } else if (v.getId() == R.id.tv_affirm) {
            Bundle b = new Bundle();
            // Copies every argument, so a subclass's int type reaches the publish page, which uses
            // its presence to publish a dynamic instead of a conference.
            b.putAll(getArguments());
            onStartFragment(ChamberDJPublishFragment.getInstance(), ChamberDJPublishFragment.TAG, b);
        }
    }

    @Override
    public void onResponse(String key, Map<String, Object> value) {
        super.onResponse(key, value);
        // Matches any key ending in List, so both list requests land here. Responses that arrive
        // before initView has built the adapter are ignored.
        if (key.endsWith("List") && mAdapter != null) {
            mData.clear();
            // If data is not a list, the page stays empty and shows the no-record view.
            if (value.get("data") instanceof List) mData.addAll((List<Map<String, Object>>) value.get("data"));
            mAdapter.notifyDataSetChanged();
            ll_not_record.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
