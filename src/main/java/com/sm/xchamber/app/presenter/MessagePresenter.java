/*
 * Presenter for group and chat screens, and the request path the other presenters share. request
 * picks the URL, params folds alternating strings into a form map, and listener binds a new
 * OnHttpResultListener to the view, so each reply goes back to that view. Most public methods are
 * a single POST. onLoadGroupRoomSetting answers locally without a request, while onUpload and
 * onDownloadFile use OkHttpTools' upload and download.
 */
package com.sm.xchamber.app.presenter;

import com.example.wsq.library.bean.ContactBean;
import com.example.wsq.library.bean.ItemDataBean;
import com.example.wsq.library.mvp.presenter.BasePresenter;
import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.okhttp.OkHttpTools;
import com.sm.xchamber.app.entity.FriendDBInfo;
import com.sm.xchamber.app.listener.OnHttpResultListener;
import com.sm.xchamber.app.tools.MyUtils;
import com.sm.xchamber.app.view.CreateGroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagePresenter<V extends BaseView> extends BasePresenter<V> {
    //设置页各行名称，下标即行id（点击码）
    private static final String[] ROWS = {"群组名称", "群组成员", "群组成员", "", "群主转让", "清空聊天记录", "解散群组", "群组介绍", "投诉"};

    private void post(String method, String... kv) {
        request(getView(), method, kv);
    }

    //各 presenter 共用: 新建结果监听并以表单 POST; method 为接口名或完整地址 (IM)
    static <V extends BaseView> void request(V view, String method, String... kv) {
        // A method that starts with "http" is a full address and is sent unchanged, as in
        // onLoadOfflineMessage; any other method is an endpoint name that the view's
        // getRequestHost turns into a URL.
        OkHttpTools.post(method.startsWith("http") ? method : view.getRequestHost(method), params(kv), listener(view));
    }

    static <V extends BaseView> OnHttpResultListener<V> listener(V view) {
        OnHttpResultListener<V> l = new OnHttpResultListener<>();
        l.setView(view);
        return l;
    }

    //params: key, value, key, value ...
    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        // i + 1 < length drops an unpaired last key, e.g. ("a","1","b") gives {a=1}; a repeated
        // key keeps its last value.
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    public void onCreateGroup() {
        // The attached view must be a CreateGroupView, otherwise this cast throws
        // ClassCastException.
        CreateGroupView v = (CreateGroupView) getView();
        StringBuilder ids = new StringBuilder();
        // Ids are joined with commas and no leading comma, e.g. ids 3 and 7 give "3,7"; no members
        // give "".
        for (ContactBean b : v.onGroupMember()) ids.append(ids.length() > 0 ? "," : "").append(b.getId());
        post("api/creategroup", "chamber_id", v.getChamber_id(), "group_name", v.getGroupName(),
                "group_valid", v.getGroupValid(), "is_meeting", v.isMeeting() ? "1" : "0",
                "group_introduction", v.getIntroduce(), "user_ids", ids.toString());
    }

    //本地设置项：mode 1 商会议事厅，2 群组，3 单聊
    public void onLoadGroupRoomSetting(FriendDBInfo friend, int mode) {
        // Each id indexes ROWS and also becomes the row's id: mode 1 gives 0, 2, 5, mode 3 gives
        // 5, 8, and any other mode gives the seven rows in this order.
        int[] ids = mode == 1 ? new int[]{0, 2, 5} : mode == 3 ? new int[]{5, 8} : new int[]{0, 7, 1, 4, 5, 6, 8};
        List<ItemDataBean> rows = new ArrayList<>();
        // Only row 0 reads friend, so friend may be null in mode 3.
        for (int id : ids) rows.add(new ItemDataBean(id, ROWS[id], id == 0 ? friend.getUserName() : "", true));
        Map<String, Object> map = new HashMap<>();
        map.put("data", rows);
        // The rows go straight to the view through onResponse, with code "1" and key "data", and
        // no network call is made.
        getView().onResponse("1", map);
    }

    public void onLoadGroupInfo(String group_id) {
        post("api/getGroupInfo", "group_id", group_id);
    }

    public void onLoadGroupUser(String group_id) {
        post("api/groupusers", "group_id", group_id);
    }

    public void onDeleteGroup(String group_id) {
        post("api/delgroup", "group_id", group_id);
    }

    public void onTransferMainGroup(String group_id, String user_id) {
        post("api/transfergroup", "group_id", group_id, "user_id", user_id);
    }

    public void onEditGroup(String group_id, String key, String value) {
        post("api/editgroup", "group_id", group_id, key, value);
    }

    public void onDelMembers(String group_id, String user_ids) {
        post("api/delmembers", "group_id", group_id, "user_ids", user_ids);
    }

    public void onLoadContacts(String chamber_id) {
        post("api/contacts", "chamber_id", chamber_id);
    }

    public void onUpload(String filePath) {
        // The path is sent both as the file_path form field and as the file itself.
        OkHttpTools.upload(getView().getRequestHost("api/upfile"), params("file_path", filePath), filePath, listener(getView()));
    }

    public void onReport(String reason_id, String group_id, String content, String images) {
        post("api/report", "reason_id", reason_id, "group_id", group_id, "content", content, "images", images);
    }

    //type "1" 单聊，"2" 群聊
    public void onLoadOfflineMessage(String myId, String chatId, String type) {
        String im = "http://" + MyUtils.IM_HOST;
        if ("1".equals(type)) post(im + "/api/single_message/getOfflineMessage", "user_id", myId, "from_id", chatId);
        else post(im + "/api/group_message/getofflineMessage", "user_id", myId, "group_id", chatId);
    }

    public void onDownloadFile(String url, String savePath) {
        OkHttpTools.download(url, savePath, listener(getView()));
    }
}
