/*
 * Receives each HTTP request's lifecycle callbacks for one view and turns raw JSON responses into
 * calls on that view. onRequestConfig runs first: it adds the stored token to the outgoing
 * parameters, keeps them and the URL, and may show the loading indicator. onSuccess parses the
 * response into a map and routes a few messaging endpoints by full URL. For the rest it strips the
 * API host, applies login-specific handling and a shared result-code check, and shapes each
 * endpoint's result before calling view.onResponse. onFailure, onComplete and the upload and
 * download callbacks forward to the view, cast to whichever view interface it implements.
 */
package com.sm.xchamber.app.listener;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.example.wsq.library.bean.ContactBean;
import com.example.wsq.library.bean.ItemDataBean;
import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.okhttp.callback.OnResponseListener;
import com.example.wsq.library.tools.pay.alipay.AlipayTools;
import com.example.wsq.library.tools.pay.wechat.WechatTools;
import com.example.wsq.library.utils.NetworkUtils;
import com.example.wsq.library.utils.PinyinUtils;
import com.example.wsq.library.utils.SharedTools;
import com.example.wsq.library.utils.StringToMap;
import com.example.wsq.library.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.sm.xchamber.app.tools.IndustryTools;
import com.sm.xchamber.app.tools.MyUtils;
import com.sm.xchamber.app.view.ApplyJoinView;
import com.sm.xchamber.app.view.CreateChamberView;
import com.sm.xchamber.app.view.DownloadView;
import com.sm.xchamber.app.view.ForgetPsdView;
import com.sm.xchamber.app.view.HomeView;
import com.sm.xchamber.app.view.IndustryView;
import com.sm.xchamber.app.view.LoginView;
import com.sm.xchamber.app.view.PlaceOrderView;
import com.sm.xchamber.app.view.ShareFileView;
import com.sm.xchamber.app.view.UploadFileView;
import com.sm.xchamber.app.weight.CloseAccountDialog;
import com.sm.xchamber.app.weight.CustomRDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the view every result goes to; endpoint branches cast it to narrower view interfaces, and a
 * wrong cast throws inside onSuccess and is reported through onException.
 */
public class OnHttpResultListener<T extends BaseView> implements OnResponseListener<T, String> {

    /**
     * Null until setView is called; the callbacks test it before showing loading or failure
     * states.
     */
    private T view;
    /**
     * The same map object passed to onRequestConfig, with the token added; onSuccess copies
     * entries from it (mobile number, pay_type, format, file_path and others) back into results.
     */
    private Map<String, String> param;
    /**
     * Request URL kept so onComplete can tell whether the finished request was login.
     */
    private String mUrl;

    @Override
    public void setView(T view) {
        this.view = view;
    }

    /**
     * Mutates the caller's map by adding the saved token, so the token is sent with every request
     * made while a view is set. The loading indicator appears only for login, upload, upfile and
     * version URLs or when format is exactly "1"; a missing format becomes the text "null" through
     * string concatenation and does not match.
     */
    @Override
    public void onRequestConfig(String url, Map<String, String> map) {
        if (null != view) {
            String token = SharedTools.getInstance(view.getContext()).onGetString("token");
            map.put("token", token);
        }
        this.param = map;
        this.mUrl = url;
        Logger.d("请求地址：{%s}, 请求参数：{%s},", url, maskParams(map));
        //登录、上传、文件上传、版本检查或format为1时才显示加载框
        if (null != view && (mUrl.endsWith("api/login") || mUrl.endsWith("api/upload") ||
                mUrl.endsWith("api/upfile") || mUrl.endsWith("api/version") ||
                "1".equals("" + map.get("format")))) {
            view.showLoadding();
        }
    }

    /**
     * Returns a copy for logging in which token and user_password values, when present, become
     * asterisks; the map actually sent is left untouched, and a null map gives null.
     */
    private static Map<String, String> maskParams(Map<String, String> map) {
        if (map == null) return null;
        Map<String, String> copy = new HashMap<>(map);
        for (String key : new String[]{"token", "user_password"}) {
            if (copy.containsKey(key)) copy.put(key, "******");
        }
        return copy;
    }

    /**
     * Returns false only when the network is down and a view exists, after showing a network error
     * on it; with no view or a working connection it returns true.
     */
    @Override
    public boolean onNetWorkException() {
        if (!NetworkUtils.isConnected()) {
            if (null != view) {
                view.loadFail("请检查网络！");
                return false;
            }
        }
        return true;
    }

    /**
     * Any exception thrown here, from a non-numeric code, a failed cast, a missing key or a URL
     * shorter than the API host, is caught at the end and passed to view.onException.
     */
    @Override
    public void onSuccess(String url, String response) {
        Logger.d("response: " + response);
        try {
            Map<String, Object> data = StringToMap.onString2Map(response);
            /*im接口的code与其他接口不同，成功时为1*/
            if (url.equals("http://" + MyUtils.IM_HOST + "/api/single_message/getOfflineMessage")) {
                // These messaging endpoints skip host stripping and the shared code check; the
                // result reaches the view only when code is 1 and is otherwise dropped without a
                // message.
                int code = Integer.parseInt("" + data.get("code"));
                if (code == 1) view.onResponse(url, data);
                return;
            }
            // The messaging file upload is delivered whatever its code.
            if (url.equals("http://platform.files.example/api/im/uploadFileForIM")){
                view.onResponse(url, data);
                return;
            }
            if (url.equals("http://" + MyUtils.IM_HOST + "/api/group_message/getofflineMessage")){
                int code = Integer.parseInt("" + data.get("code"));
                if (code == 1) view.onResponse(url, data);
                return;
            }

            // Cuts off as many leading characters as API_HOST has, without checking that they
            // match; for example API_HOST followed by "api/login" becomes "api/login", the key
            // every branch below uses.
            String rgUrl = url.substring(MyUtils.API_HOST.length());
            if (view == null) return;
            // Login codes are handled before the shared check: 1024 passes the submitted mobile
            // number to the login view, and 1010 is only toasted here instead of reaching
            // onReLogin below. Each of these branches hides the loading indicator itself because
            // onComplete skips that for login.
            if (rgUrl.equals("api/login")) {
                int code = Integer.parseInt("" + data.get("code"));
                if (code == 1024) {
                    ((LoginView) view).onUnEnableChamber(param.get("user_mobile"));
                    view.dismissLoadding();
                    return;
                } else if (code == 1010) {
                    ToastUtils.onToast("" + data.get("msg"));
                    view.dismissLoadding();
                    return;
                } else if (code == 1000) {//账号注销提醒
                    view.dismissLoadding();
                    // Two-step confirmation: OK on the first dialog opens a second one, and only
                    // OK there reports back, using "1" as the URL key so the view can tell it from
                    // a normal login result; cancelling either dialog just closes it.
                    CloseAccountDialog.Builder builder = new CloseAccountDialog.Builder(view.getContext());
                    builder.setType(0)
                            .setTitle("您的账号已申请注销，提交七天后会自动 注销,注销等待期间不可登录。")
                            .setMessage(data.get("msg") + "")
                            .setOkBtn(new CloseAccountDialog.OnDialogResultLisenter() {
                                @Override
                                public void onResult(String result, int code) {

                                    CustomRDialog.Builder builder = new CustomRDialog.Builder(view.getContext());
                                    builder.setTitle("您确定撤销申请")
                                            .setOkBtn(new CustomRDialog.OnDialogResultLisenter() {
                                                @Override
                                                public void onResult(String result, int code) {
                                                    view.onResponse("1", data);
                                                }
                                            }).setCancelBtn(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            }).setCancle(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
            }

            // showniche skips the code check and gets the request parameters merged into its
            // result; allowniche also skips the check but continues to the switch, where the
            // default branch delivers it.
            if (rgUrl.equals("api/showniche")) {
                data.putAll(param);
                view.onResponse(rgUrl, data);
                return;
            } else if (rgUrl.equals("api/allowniche")) {
                //不做通用code校验
            } else {
                // A response without a code key goes straight to the switch. Codes 1012 and 1010
                // call onReLogin, any code other than 2000 shows the server message, and only 2000
                // continues; for example code 1005 ends at loadFail with msg.
                if (data.containsKey("code")) {
                    int code = Integer.parseInt("" + data.get("code"));
                    //判断是通用异常的处理
                    if (code == 1012 || code == 1010) {
                        view.onReLogin();
                        return;
                    } else if (code != 2000) {// 请求失败的回执
                        String msg = data.get("msg") + "";
                        view.loadFail(msg);
                        return;
                    }
                }
            }

            // 功能分类
            switch (rgUrl) {
                // Every field of the returned user object is stored in preferences under its own
                // key, plus the mobile number from the request; the view gets a null payload and
                // reads what it needs from preferences. Successful login hides its loading
                // indicator here.
                case "api/login":
                    Map<String, ?> user = (Map<String, ?>) data.get("data");
                    for (Map.Entry<String, ?> entry : user.entrySet()) {
                        SharedTools.getInstance(view.getContext()).onPutData(entry.getKey(), entry.getValue());
                    }
                    SharedTools.getInstance(view.getContext()).onPutData("user_mobile", param.get("user_mobile"));

                    view.onResponse(rgUrl, null);
                    view.dismissLoadding();
                    break;
                // The timer method called depends on the view's type; a view matching none of the
                // four types gets nothing.
                case "api/sms":
                    if (view instanceof ForgetPsdView)
                        ((ForgetPsdView) view).onStartTimer(data);
                    else if (view instanceof LoginView)
                        ((LoginView) view).onStartTimer();
                    else if (view instanceof CreateChamberView)
                        ((CreateChamberView) view).onStartTimer(data);
                    else if (view instanceof ApplyJoinView)
                        ((ApplyJoinView) view).onStartTimer(data);
                    break;
                // As with login, each user field is copied into preferences, but the full response
                // is also delivered.
                case "api/getUserInfo":
                    Map<String, ?> userInfo = (Map<String, ?>) data.get("data");
                    for (Map.Entry<String, ?> entry : userInfo.entrySet()) {
                        SharedTools.getInstance(view.getContext()).onPutData(entry.getKey(), entry.getValue());
                    }
                    view.onResponse(rgUrl, data);
                    break;
                case "api/updateUser":
                    data.putAll(param);
                    view.onResponse(rgUrl, data);
                    break;
                // Data that is not a list leaves mapList null, which counts as no chambers.
                case "api/chambers":
                    List<Map<String, Object>> mapList = null;
                    if (data.get("data") instanceof List)
                        mapList = (List<Map<String, Object>>) data.get("data");
                    //isContinue为1时直接返回数据，不处理当前商会
                    if (param.containsKey("isContinue") && param.get("isContinue").equals("1")) {
                        view.onResponse(rgUrl, data);
                        return;
                    }
                    if (mapList == null || mapList.size() == 0) {//对于空商会（未加入任何商会）处理
                        view.loadFail("您还没有加入商会");
                        return;
                    }
                    // Picks the chamber to show: the one the home view already holds, else an
                    // entry with is_default "1" (the loop does not stop, so the last such entry
                    // wins), else the first entry. For example, with none current and defaults on
                    // entries 2 and 4, entry 4 is chosen.
                    Map<String, String> cmap = ((HomeView) view).onCurChamber();
                    String chamber_id = cmap.get("chamber_id");
                    String chamber_name = cmap.get("chamber_name");
                    if (TextUtils.isEmpty(chamber_id)) {//如果是空，取默认商会
                        for (Map<String, Object> m : mapList) {
                            if (("" + m.get("is_default")).equals("1")) {
                                chamber_id = "" + m.get("chamber_id");
                                chamber_name = "" + m.get("name");
                            }
                        }
                    }
                    //仍为空则取第一个商会
                    if (TextUtils.isEmpty(chamber_id) && mapList.size() > 0) {
                        chamber_id = "" + mapList.get(0).get("chamber_id");
                        chamber_name = "" + mapList.get(0).get("name");
                    }
                    // The chosen id and name are added to the response, and banners for that
                    // chamber are requested only after the view has received it.
                    data.put("chamber_id", chamber_id);
                    data.put("name", chamber_name);
                    view.onResponse(rgUrl, data);
                    ((HomeView) view).getPersenter().onBanner(chamber_id);
                    break;
                case "api/banners":
                    view.onResponse(rgUrl, data);
                    break;
                // pay_type "1" hands the data string to Alipay with the view's handler for the
                // outcome, and "2" hands the data map to WeChat Pay; no onResponse is sent here. A
                // missing pay_type throws and is reported through onException.
                case "api/order":
                    String pay_type = param.get("pay_type");
                    PlaceOrderView placeOrderView = (PlaceOrderView) view;
                    if (pay_type.equals("1")) {
                        AlipayTools.getInstance().onStartAlipay(view.getContext(), "" + data.get("data"), placeOrderView.onHandler());
                    } else if (pay_type.equals("2")) {
                        Map<String, String> wxdata = (Map<String, String>) data.get("data");
                        WechatTools.onPay(view.getContext(), wxdata);
                    } else {
                        Logger.d("未知的支付类型");
                    }
                    break;
                case "api/industries":
                    List<Map<String, String>> list = (List<Map<String, String>>) data.get("data");
                    // The industry list is converted with the view's default selection before
                    // delivery.
                    view.onResponse(rgUrl, IndustryTools.onParseIndustry(list, ((IndustryView) view).getDefaultSelect()));
                    break;
                case "api/upfile":
                    // The local file path from the request is echoed back so the view knows which
                    // file this result belongs to.
                    data.put("file_path", param.get("file_path"));
                    view.onResponse(rgUrl, data);
                    break;
                case "api/contacts":
                case "api/groupusers":
                    List<Map<String, Object>> tlist = (List<Map<String, Object>>) data.get("data");
                    //format为0时不格式化联系人数据
                    if ("0".equals(param.get("format"))) {
                        view.onResponse(rgUrl, data);
                        return;
                    }
                    // Each raw entry becomes a ContactBean; the first entry in server order is
                    // marked leader before sorting, so after sorting the leader need not be first.
                    List<ContactBean> resultList = new ArrayList<>();
                    //当前用户自己的条目不可用
                    String userId = "" + SharedTools.getInstance(view.getContext()).onGetInt("user_id");
                    int i = 0;
                    for (Map<String, Object> map : tlist) {
                        ContactBean bean = new ContactBean();
                        bean.setId("" + map.get("user_id"));
                        if (i == 0) bean.setLeader(true);
                        if (rgUrl.equals("api/groupusers")) {//群成员列表
                            bean.setName("" + map.get("nick_name"));
                            if (map.containsKey("group_owner"))
                                bean.setMainGroup("1".equals("" + map.get("group_owner")));
                        } else {//通讯录
                            bean.setName("" + map.get("user_name"));
                        }
                        // The index letter is the first pinyin character upper-cased, e.g. "zhang"
                        // gives "Z"; a name with no pinyin gets empty pinyin and an empty letter.
                        String pinyin = PinyinUtils.getPingYin(bean.getName());
                        if (TextUtils.isEmpty(pinyin)) pinyin = "";
                        bean.setPinyin(pinyin);//汉字转换成拼音
                        bean.setSpell(PinyinUtils.getFirstSpell(bean.getName()));
                        if (pinyin.length() > 0)
                            bean.setLetters(pinyin.substring(0, 1).toUpperCase());
                        else bean.setLetters("");
                        bean.setRole_id("" + map.get("role_id"));
                        bean.setCompany_name("" + map.get("company_name"));
                        if (map.containsKey("role_name"))
                            bean.setRole_name("" + map.get("role_name"));
                        if (map.containsKey("position"))
                            bean.setPosition("" + map.get("position"));
                        bean.setAvatar("" + map.get("user_head"));
                        if (userId.equals(bean.getId())) bean.setEnable(false);
                        resultList.add(bean);
                        i++;
                    }
                    //根据a-z进行排序源数据
                    Collections.sort(resultList, new PinyinComparator());
                    // The raw list under data is replaced by the sorted beans.
                    data.put("data", resultList);
                    view.onResponse(rgUrl, data);
                    break;
                case "api/roleandmember":
                    // The requested type is echoed back with the result.
                    data.put("type", param.get("type"));
                    view.onResponse(rgUrl, data);
                    break;
                case "api/setrole":
                case "api/collectniche":
                case "api/editmember":
                case "api/delfile":
                case "api/delmembers":
                case "api/editgroup":
                case "api/creategroup":
                case "api/agreeapply":
                    // The request's parameters are merged into the result so the view can read
                    // back what it sent.
                    data.putAll(param);
                    view.onResponse(rgUrl, data);
                    break;
                case "api/movemember":
                    // Only the requested position is echoed back.
                    data.put("position", param.get("position"));
                    view.onResponse(rgUrl, data);
                    break;
                case "api/helplist":
                    // Each help entry becomes an ItemDataBean with its numeric id and title;
                    // entries with a non-empty url get next type 1 and carry the url. A
                    // non-numeric id throws and ends in onException.
                    List<Map<String, Object>> hlist = (List<Map<String, Object>>) data.get("data");
                    List<ItemDataBean> ilist = new ArrayList<>();
                    for (Map<String, Object> m : hlist) {
                        ItemDataBean itbean = new ItemDataBean(Integer.parseInt("" + m.get("id")), "" + m.get("title"), "", true);
                        if (m.containsKey("url") && !TextUtils.isEmpty("" + m.get("url"))) {
                            itbean.setNext_Type(1);
                            itbean.setWeb_url("" + m.get("url"));
                        }
                        ilist.add(itbean);
                    }
                    data.put("data", ilist);
                    view.onResponse(rgUrl, data);
                    break;
                default:
                    // Endpoints not listed, allowniche included, get the parsed map unchanged.
                    view.onResponse(rgUrl, data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != view)
                view.onException(e.getMessage());
        }
    }

    @Override
    public void onFailure(String error) {
        // Passes the transport error text to the view as a load failure.
        if (null != view) view.loadFail(error);
    }

    @Override
    public void onComplete() {
        // Login is skipped because its indicator is hidden inside onSuccess, in the success branch
        // and the 1024, 1010 and 1000 branches.
        if (view != null) {
            //不请求登录数据时
            if (!mUrl.endsWith("api/login"))
                view.dismissLoadding();
        }
    }

    @Override
    public void onStart() {

    }

    //上传文件进度更新
    @Override
    public void onFileProgress(int progress) {
        if (view == null) return;
        // Progress goes only to views implementing UploadFileView; others ignore it.
        if (view instanceof UploadFileView) {
            ((UploadFileView) view).onUploadProgress(progress);
        }
    }

    //文件下载成功回调实现
    @Override
    public void onDownloadSuccess(String url, String path) {
        if (view == null) return;
        // DownloadView is checked first, so a view implementing both interfaces is treated as a
        // download view.
        if (view instanceof DownloadView) {
            ((DownloadView) view).downloadSuccess(path);
        } else if (view instanceof ShareFileView) {
            ((ShareFileView) view).downloadSuccess(path);
        }
    }

    @Override
    public void onDownloadFail() {
        if (view == null) return;
        if (view instanceof DownloadView) {
            ((DownloadView) view).downloadError("下载失败!");
        } else if (view instanceof ShareFileView) {
            ((ShareFileView) view).downloadError("下载失败!");
        }
    }

    @Override
    public void onDownProgress(int progress) {
        if (view == null) return;
        if (view instanceof DownloadView) {
            ((DownloadView) view).downloadProgress(progress);
        } else if (view instanceof ShareFileView) {
            ((ShareFileView) view).downloadProgress(progress);
        }
    }

    @Override
    public void onStartDownload() {
        // Download start reuses the general loading indicator.
        if (null != view) view.showLoadding();
    }

    //A-Z排序
    public class PinyinComparator implements Comparator<ContactBean> {
        /**
         * Entries whose pinyin is exactly "#" sort first and "@" last; all others compare by the
         * full pinyin string, so "li" comes before "liu" and "zhang". For example compare("zhang",
         * "#") returns 1, placing "#" ahead.
         */
        @Override
        public int compare(ContactBean o1, ContactBean o2) {
            //根据拼音排序，"@"和"#"单独处理
            if (o1.getPinyin().equals("@")
                    || o2.getPinyin().equals("#")) {
                return 1;
            } else if (o1.getPinyin().equals("#")
                    || o2.getPinyin().equals("@")) {
                return -1;
            }
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    }
}
