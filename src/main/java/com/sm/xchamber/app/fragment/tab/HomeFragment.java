/*
 * Home tab showing the current chamber name, a banner, five shortcut tiles and the conversation
 * list read from MessageDB. The current chamber lives in SharedTools under chamber_id and
 * chamber_name, and onCurChamber reads it back for the title and for the arguments of fragments
 * started here. When the api/chambers response arrives, the chamber is saved and the IM id built
 * from it is passed to MyService and sent through the activity's binder. Conversations are then
 * reloaded for that id; they are also reloaded when one is opened and when MainActivity calls
 * onRefreshMessage.
 */
package com.sm.xchamber.app.fragment.tab;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.bean.ItemDataBean;
import com.example.wsq.library.listener.OnRecyclerListener;
import com.example.wsq.library.utils.SharedTools;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.activity.MainActivity;
import com.sm.xchamber.app.adapter.ChamberDJdapter;
import com.sm.xchamber.app.adapter.ConversationAdapter;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.base.WebFragment;
import com.sm.xchamber.app.db.MessageDB;
import com.sm.xchamber.app.entity.BindingInfo;
import com.sm.xchamber.app.entity.FriendDBInfo;
import com.sm.xchamber.app.fragment.chamber.dj.ChamberDJFragment;
import com.sm.xchamber.app.fragment.message.im.ChatFragment;
import com.sm.xchamber.app.fragment.message.im.CreateGroupFragment;
import com.sm.xchamber.app.observiced.MyObservice;
import com.sm.xchamber.app.presenter.ChamberPersenter;
import com.sm.xchamber.app.service.MyService;
import com.sm.xchamber.app.tools.GsonUtils;
import com.sm.xchamber.app.tools.MyUtils;
import com.sm.xchamber.app.view.HomeView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 首页: 当前商会, 轮播图, 功能块, 会话列表 */
public class HomeFragment extends BaseFragment<HomeView, ChamberPersenter<HomeView>> implements HomeView, MyObservice {
    public static final String TAG = HomeFragment.class.getName();
    /**
     * Labels indexed by tile position; mTileListener switches on the same positions, so reordering
     * this array changes which screen each tile opens.
     */
    private static final String[] TILES = {"商会建设", "建设管理", "发起群聊", "发起会议", "创建商会"};
    private TextView tv_title;
    private Banner banner;
    private ConversationAdapter mAdapter;
    private final List<FriendDBInfo> mFriends = new ArrayList<>();

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    protected ChamberPersenter<HomeView> createPresenter() {
        return new ChamberPersenter<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_home;
    }

    @Override
    protected void initView() throws Exception {
        View v = getView();
        v.findViewById(R.id.ll_back).setVisibility(View.GONE);
        tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText(onCurChamber().get("chamber_name"));
        banner = v.findViewById(R.id.banner);
        List<ItemDataBean> tiles = new ArrayList<>();
        // One image per label, matched by index, so it needs at least TILES.length entries.
        int[] imgs = {R.mipmap.img_dj_1, R.mipmap.img_dj_2, R.mipmap.img_dj_3, R.mipmap.img_dj_4, R.mipmap.img_dj_5};
        for (int i = 0; i < TILES.length; i++) tiles.add(new ItemDataBean(i, imgs[i], TILES[i], "", false));
        RecyclerView rv_tiles = v.findViewById(R.id.rv_tiles);
        onInitRecyclerView_G(rv_tiles, 5);
        rv_tiles.setAdapter(new ChamberDJdapter(getActivity(), tiles, mTileListener));
        RecyclerView rv_message = v.findViewById(R.id.rv_message);
        onInitRecyclerView_L(rv_message, 1.0f);
        mAdapter = new ConversationAdapter(getActivity(), mFriends, mChatListener);
        rv_message.setAdapter(mAdapter);
        // Loads conversations for the stored chamber right away; the chambers response may switch
        // the chamber and reload them.
        onRefreshMessage();
        ipresenter.onChambers();
    }

    private String getImId() {
        SharedTools st = SharedTools.getInstance(getActivity());
        // The IM id combines the stored chamber and user, for example chamber_id "12" and user_id
        // 7 give sjh_12_7; both the conversation query and the binding use it, so it changes when
        // the chamber changes.
        return "sjh_" + st.onGetString("chamber_id") + "_" + st.onGetInt("user_id");
    }

    /** 重新读取会话列表 (MainActivity 收到消息后调用) */
    public void onRefreshMessage() {
        mFriends.clear();
        // Refilled in place because the adapter holds this same list instance.
        mFriends.addAll(MessageDB.getInstance().queryFriends(getImId()));
        mAdapter.notifyDataSetChanged();
    }

    // MyService 持有的是一个没有视图的实例: 只通知 MainActivity
    @Override
    public void upData(String message) {
        // The static handler may be null before MainActivity sets it; the message text is not
        // forwarded, only the what code.
        if (MainActivity.serviceHandler == null) return;
        Message msg = MainActivity.serviceHandler.obtainMessage(1);
        MainActivity.serviceHandler.sendMessage(msg);
    }

    OnRecyclerListener mTileListener = new OnRecyclerListener() {
        @Override
        public void onListener(int position, View view) {
            String chamber_id = onCurChamber().get("chamber_id");
            Bundle bundle = new Bundle();
            bundle.putString("chamber_id", chamber_id);
            switch (position) {
                case 0:
                case 1:
                    // Tiles 0 and 1 open the same screen and are told apart by status "0" or "1".
                    bundle.putString("status", "" + position);
                    onStartFragment(ChamberDJFragment.getInstance(), ChamberDJFragment.TAG, bundle);
                    break;
                case 2:
                case 3:
                    bundle.putString("title", TILES[position]);
                    // Tiles 2 and 3 map to type 0 and 1 for CreateGroupFragment, with the tile
                    // label as the title.
                    bundle.putInt("type", position - 2);
                    onStartFragment(CreateGroupFragment.getInstance(), CreateGroupFragment.TAG, bundle);
                    break;
                case 4:
                    // Tile 4 opens a page under the API host in WebFragment with type 1.
                    bundle.putString("url", MyUtils.API_HOST + "files/page.html");
                    bundle.putInt("type", 1);
                    onStartFragment(WebFragment.getInstance(), WebFragment.TAG, bundle);
                    break;
            }
        }
    };

    OnRecyclerListener mChatListener = new OnRecyclerListener() {
        @Override
        public void onListener(int position, View view) {
            // Guards against a stale position after the list has been reloaded.
            if (position < 0 || position >= mFriends.size()) return;
            FriendDBInfo friend = mFriends.get(position);
            // Runs before the chat opens so the refresh at the end of this method reflects what
            // onRead changed.
            MessageDB.getInstance().onRead(friend.getUserId(), friend.getMyId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("friend", friend);
            bundle.putInt("position", position);
            bundle.putString("chamber_id", onCurChamber().get("chamber_id"));
            onStartFragment(ChatFragment.getInstance(), ChatFragment.TAG, bundle);
            onRefreshMessage();
        }
    };

    @Override
    public void onResponse(String tag, Map<String, Object> data) {
        super.onResponse(tag, data);
        if ("api/chambers".equals(tag)) {
            // Concatenation turns a missing value into "null", which would then be stored.
            String chamber_id = "" + data.get("chamber_id");
            String name = "" + data.get("name");
            SharedTools st = SharedTools.getInstance(getActivity());
            st.onPutData("chamber_id", chamber_id);
            st.onPutData("chamber_name", name);
            tv_title.setText(name);
            String imId = getImId();
            // The new id is set on the service before the binding is sent; the binding is skipped
            // while the activity has no binder.
            MyService.setMyMessageId(imId);
            MyService.MyBinder binder = ((MainActivity) getActivity()).getBinder();
            if (binder != null) {
                BindingInfo info = new BindingInfo();
                info.setUser_id(imId);
                binder.sendTextMessage(GsonUtils.toJson(info));
            }
            onRefreshMessage();
        } else if ("api/banners".equals(tag)) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("data");
            // Cleared even when data has no list, so the banner is then emptied.
            mBannerData.clear();
            List<Object> images = new ArrayList<>();
            List<String> links = new ArrayList<>();
            if (list != null) {
                mBannerData.addAll(list);
                for (Map<String, Object> m : list) {
                    images.add("" + m.get("image"));
                    // links stays index-aligned with images; a missing link becomes an empty
                    // string rather than "null".
                    links.add(m.get("link_url") == null ? "" : "" + m.get("link_url"));
                }
            }
            onInitBanner(banner, images, links);
        }
    }

    @Override
    public Map<String, String> onCurChamber() {
        SharedTools st = SharedTools.getInstance(getActivity());
        Map<String, String> map = new HashMap<>();
        // Values are read from SharedTools on each call, so they reflect the latest api/chambers
        // response.
        map.put("chamber_id", st.onGetString("chamber_id"));
        map.put("chamber_name", st.onGetString("chamber_name"));
        return map;
    }

    @Override
    public ChamberPersenter<HomeView> getPersenter() {
        return ipresenter;
    }
}
