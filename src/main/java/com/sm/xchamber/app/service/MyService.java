/*
 * Keeps a WebSocket connection to the chat server, binds it to the current user and stores
 * incoming chats. connect() opens the socket; on open it sends a binding frame with the static
 * user id and starts a ten-second heartbeat that pings while connected and reconnects otherwise.
 * Each incoming frame goes to dataTreating, which dispatches on response_type: offline summaries
 * become conversation rows, and live chats are saved, acknowledged, passed to MainActivity's
 * handler and shown as a notification. Observers get an empty notice when binding starts and after
 * offline rows are saved. Bound clients use MyBinder to send text frames or close the socket.
 */
package com.sm.xchamber.app.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.wsq.library.utils.StringToMap;
import com.example.wsq.library.utils.ToastUtils;
import com.google.gson.Gson;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.activity.MainActivity;
import com.sm.xchamber.app.db.MessageDB;
import com.sm.xchamber.app.entity.BindingInfo;
import com.sm.xchamber.app.entity.FriendDBInfo;
import com.sm.xchamber.app.entity.MessageDBInfo;
import com.sm.xchamber.app.fragment.tab.HomeFragment;
import com.sm.xchamber.app.observiced.MyObserved;
import com.sm.xchamber.app.observiced.MyObservice;
import com.sm.xchamber.app.tools.GsonUtils;
import com.sm.xchamber.app.tools.MyUtils;

import io.crossbar.autobahn.websocket.WebSocketConnection;
import io.crossbar.autobahn.websocket.WebSocketConnectionHandler;
import io.crossbar.autobahn.websocket.exceptions.WebSocketException;
import io.crossbar.autobahn.websocket.types.ConnectionResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * web服务器通信服务类
 */
public class MyService extends Service  implements MyObserved {
    private static final String TAG = "MyService";
    /**
     * There is one connection object per service instance; every connect and reconnect goes
     * through this same object.
     */
    private WebSocketConnection mConnect = new WebSocketConnection();
    /**
     * Static, so setLogin changes state shared by every instance; onOpen clears it back to empty.
     */
    private static String isLogin = "";
    /**
     * User id of the signed-in chat account. When it is empty, onOpen sends no binding frame. It
     * also fills the to_id and owner fields of saved records.
     */
    private static String myMessageId = "";

    public static void setMyMessageId(String id){
        myMessageId = id;
    }

    public static void setLogin(String login){
        isLogin = login;
    }

    @Override
    public void addobservice(MyObservice observice) {
        list.add(observice);
    }

    @Override
    public void removeobservice(MyObservice observice) {
        if (list.size() > 0) {
            list.remove(observice);
        }
    }

    @Override
    public void noticeobservice(String message) {
        // Every observer gets the same string; each call in this class passes an empty string.
        if (list.size() > 0) {
            for (MyObservice observice : list) {
                observice.upData(message);
            }
        }
    }

    //观察者对象集合
    public ArrayList<MyObservice> list =new ArrayList<>();


    /**
     * True once the socket reports a connection, or during a close started by disConnect;
     * connect() does nothing while it is true, and onClose resets it.
     */
    private boolean isExit = false;

    //通知id
    private int  num;

    //心跳时打印的内容，实际发送的是 {"type":"ping"}
    private String heartbeat="123";
    //心跳间隔
    private static final long HEART_BEAT_RATE = 10 * 1000;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * service, and the heartbeat runs there.
     */
    private Handler mHandler = new Handler();

    //创建服务
    @Override
    public void onCreate() {
        super.onCreate();

        // Registers a new HomeFragment instance so that noticeobservice reaches it.
        addobservice(new HomeFragment());
    }

    //启动服务
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command calls connect(), which returns without connecting when isExit is
        // already true.
        connect();
        Log.e("MyService", "服务启动成功");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(MyUtils.CONNECTIVITY_CHANGE);
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        return super.onStartCommand(intent, flags, startId);
    }

    //绑定服务
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("MyService", "绑定服务...");
        // A new binder is made per bind; each one works on this service's single connection.
        return new MyBinder();
    }

    //自定义IBinder，提供发送消息和关闭连接的方法
    public   class MyBinder extends Binder {

        public void closeConnect(){
            disConnect();
        }
        public void sendTextMessage(String message) {
            Log.e("消息内容",message);
                //closeConnect 之后（重新登录）再连接，onOpen 时绑定
                if (!mConnect.isConnected()) connect();
                // If isConnected is still false here, the message is neither sent nor queued.
                if (mConnect.isConnected()) {
                    Log.e(TAG, "發送消息");
                    mConnect.sendMessage(message);
                }

        }
    }



    /**
     * 与服务器创建连接
     */
    private void connect() {
        Log.e(TAG, "ws connect....");
        try {
            if (!isExit) {
                Log.e(TAG, "开始链接");
                // The URL is built from MyUtils.IM_HOST; every socket event below arrives through
                // this handler.
                mConnect.connect("ws://" + MyUtils.IM_HOST + "/ws", new WebSocketConnectionHandler() {
                    @Override
                    public void onConnect(ConnectionResponse response) {
                        Log.e(TAG, "Connected to server");
                        System.out.println("ws://im.chat.example:88/ws");
                        // Marks the socket as live, so the heartbeat pings instead of reconnecting
                        // and further connect() calls are skipped.
                        isExit = true;
                    }

                    @Override
                    public void onOpen() {

                        Log.e(TAG, "成功开启");
                        System.out.println("ws://im.chat.example:88/ws");
                        // Binding happens only once a user id is set: observers are notified
                        // first, then a BindingInfo carrying user_id is sent as JSON.
                        if(!"".equals(myMessageId)){
                            noticeobservice("");
                            BindingInfo info=new BindingInfo();
                            info.setUser_id(myMessageId);
                            System.out.println(GsonUtils.toJson(info));
                            mConnect.sendMessage(GsonUtils.toJson(info));
                        }
                        isLogin = "";
                        // Removing before posting keeps a single pending heartbeat, even when
                        // onOpen follows a retry the heartbeat already queued.
                        mHandler.removeCallbacks(heartBeatRunnable);
                        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                    }

                    @Override
                    public void onClose(int code, String reason) {
                        // Clearing the flag lets the next heartbeat tick call connect() again,
                        // while the heartbeat is still scheduled.
                        isExit = false;
                        System.out.println("错误码：" + code + "  " + reason);

                    }

                    @Override
                    public void onMessage(String message) {

                        System.out.println("收到消息: " + message);

                        dataTreating(message);

                    }
                });
            }

        } catch (WebSocketException e) {
            e.printStackTrace();
            Log.e("错误信息", e.getMessage());
            //由心跳稍后重试
            mHandler.removeCallbacks(heartBeatRunnable);
            // Same remove-then-post pair as in onOpen, so at most one retry is pending.
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        }
    }

    /**
     * 发送心跳包
     */
    private Runnable heartBeatRunnable = new Runnable() {

        @Override
        public void run() {
            System.out.println("心跳包检测websocket连接状态");
            // When connected, it sends both a protocol ping frame and a JSON text ping; otherwise
            // it tries to connect. Either way the runnable reposts itself, so it runs every 10000
            // ms until removeCallbacks stops it.
            if (isExit) {
                mConnect.sendPing();
                mConnect.sendMessage("{\"type\":\"ping\"}");
                System.out.println("客户端发送消息:" + heartbeat);
            } else {
                connect();//连接
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);

        }
    };

    /**
     * 弹出自定义消息通知
     */
    private void processCustomMessage(Map<String, Object> map) {
        Log.e("test", "来一个自定义消息");
        try {
            // The title is the name field inside append, a string that is parsed again into a map;
            // a missing key gives the text null.
            String title = StringToMap.onString2Map(map.get("append") + "").get("name") + "";
            String content = map.get("content") + "";
            NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(), R.mipmap.ic_launcher));
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), MainActivity.class);
            // Request code 0 with FLAG_CANCEL_CURRENT makes each notification cancel the previous
            // pending intent; a tap opens MainActivity with an intent that has no extras.
            builder.setContentIntent(PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
            // num is not assigned anywhere in this class, so it stays 0 and each new notification
            // replaces the one before it.
            notificationManager.notify(num, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setmConnect() {
        // Acts only when the socket is down. Clearing isExit lets connect() proceed even if a
        // close left it true, and the old heartbeat is cancelled because onOpen or the failure
        // path schedules a new one.
        if (mConnect.isConnected() == false) {
            isExit = false;

            System.out.println("1111111");
            mHandler.removeCallbacks(heartBeatRunnable);
            connect();
        }
    }


    /**
     * 关闭连接
     */
    public void disConnect() {
        mHandler.removeCallbacks(heartBeatRunnable);
        if (mConnect.isConnected()) {
            // Setting isExit before sendClose makes connect() skip until onClose clears the flag;
            // with the heartbeat removed, reconnecting needs an explicit call such as setmConnect.
            isExit = true;
            mConnect.sendClose();
        }
    }


    //销毁方法
    public void onDestroy() {
        super.onDestroy();
        // disConnect removes the heartbeat callback, which ends its repost loop along with the
        // socket.
        disConnect();
    }


    //用来接收从通知服务取得的信息
    public void dataTreating(String message) {
        Map<String, Object> map;
        try {
            // A missing response_type becomes the text null and matches no case. Any exception is
            // printed and ends handling of that frame, including a missing data map or missing
            // offline lists.
            map = StringToMap.onString2Map(message);
            switch (map.get("response_type") + "") {
                case "service_success":
                    System.out.println("im用户绑定成功");
                    // data holds two lists of conversation summaries, each with a last_msg and a
                    // count.
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    List<Map<String, Object>> single_offline_msg = new ArrayList<>();
                    single_offline_msg.addAll((Collection) data.get("single_offline_msg"));
                    if (single_offline_msg.size() > 0){
                        for  (Map<String, Object> msg: single_offline_msg){
                            Map<String,  Object> last_msg = (Map<String,  Object>)msg.get("last_msg");
                            Map<String, Object> append = StringToMap.onString2Map(last_msg.get("append") + "");
                            // Example: a summary with from_id 42 and count 3 is saved under id 42
                            // with count "3" and "1" as the seventh argument, where group rows
                            // below pass "2"; name, header and company come from the append string
                            // inside last_msg.
                            FriendDBInfo friendDBInfo = new  FriendDBInfo(msg.get("from_id") + "", append.get("user_name") + "",
                                    last_msg.get("content") + "", msg.get("count")  + "",
                                    last_msg.get("send_time") + "", append.get("user_header") + "",
                                    "1", myMessageId, append.get("company_name") + "");
                            MessageDB.getInstance().saveFriend(friendDBInfo);
                        }
                    }

                    List<Map<String, Object>> group_offline_msg = new ArrayList<>();
                    group_offline_msg.addAll((Collection) data.get("group_offline_msg"));
                    if (group_offline_msg.size() > 0){
                        for  (Map<String, Object> msg: group_offline_msg){
                            Map<String,  Object> last_msg = (Map<String,  Object>)msg.get("last_msg");
                            Map<String, Object> append = StringToMap.onString2Map(last_msg.get("append") + "");
                            // Group rows use group_id as the id and group_name as the name, while
                            // user_header still comes from the append.
                            FriendDBInfo friendDBInfo = new  FriendDBInfo(msg.get("group_id") + "", append.get("group_name") + "",
                                    last_msg.get("content") + "", msg.get("count")  + "",
                                    last_msg.get("send_time") + "", append.get("user_header") + "",
                                    "2", myMessageId, append.get("company_name") + "");
                            MessageDB.getInstance().saveFriend(friendDBInfo);
                        }
                    }
                    // Observers are notified after both lists are stored, so they see the offline
                    // rows.
                    noticeobservice("");
                    break;
                case "service_unbind":
                    Map<String, Object> data1 = (Map<String, Object>) map.get("data");
                    if ("1".equals(data1.get("bind_state") + "")) {
                        System.out.println("解除绑定成功");
                    } else {
                        System.out.println("未绑定无需解除绑定");
                    }
                    break;
                case "service_error":
                    break;
                case "service_single_receiver_ack":
                    System.out.println("服务器已知晓接受消息成功");
                    break;
                case "service_group_sender":
                    System.out.println("群消息发送成功！");
                    break;
                case "service_single_msg_ack":
                    System.out.println("发送成功！");
                    break;
                case "service_group_chat":
                    System.out.println("成功接收群聊消息");
                    // save() stores and acknowledges the chat before the notification is built;
                    // its numeric type picks the single or group branches.
                    save(map, 2, "service_group_chat");
                    processCustomMessage((Map<String, Object>) map.get("data"));
                    break;
                case "service_single_chat":
                    System.out.println("成功接收单聊消息");
                    save(map, 1, "service_single_chat");
                    processCustomMessage((Map<String, Object>) map.get("data"));
                    break;
                case "service_group_msg_error":
                    ToastUtils.onToast("你已不在群组内");
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores one live chat message, acknowledges it over the socket, then updates the conversation
     * row and hands the message to MainActivity's handler. Type 1 means a single chat; any other
     * value takes the group acknowledgement, and only 1 and 2 fill the id fields.
     */
    public void save(Map<String, Object> map, int type, String responseType) {
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        MessageDBInfo messageDBInfo = new MessageDBInfo();
        Map<String, Object> webSendMessage = new HashMap<>();
        // The acknowledgement depends on the chat kind: single chats send msgid under
        // single_receiver_request, and group chats send group_id, the own user id and msg_id under
        // group_msg_ack.
        if (type==1){
            webSendMessage.put("type", "single_receiver_request");
            webSendMessage.put("msgid", data.get("msgid") + "");
        }else{
            webSendMessage.put("type", "group_msg_ack");
            webSendMessage.put("group_id", data.get("group_id") + "");
            webSendMessage.put("user_id", myMessageId);
            webSendMessage.put("msg_id", data.get("msgid") + "");
        }


        messageDBInfo.setType(responseType);
        messageDBInfo.setAppend(data.get("append") + "");
        messageDBInfo.setContent(data.get("content") + "");
        messageDBInfo.setMessage_type(data.get("type") + "");
        messageDBInfo.setMsgid(data.get("msgid") + "");
        messageDBInfo.setTime(data.get("send_time") + "");

        if (type==1){
            // For single chats, to_id and group_id both take the data's to_id, and user_id is the
            // sender. Group chats put the own id in to_id and the group id in both group_id and
            // user_id.
            messageDBInfo.setTo_id(data.get("to_id") + "");
            messageDBInfo.setGroup_id(data.get("to_id") + "");
            messageDBInfo.setUser_id(data.get("user_id") + "");
        } else if (type==2){
            messageDBInfo.setTo_id(myMessageId);
            messageDBInfo.setGroup_id(data.get("group_id") + "");
            messageDBInfo.setUser_id(data.get("group_id") + "");
        }

        MessageDB.getInstance().savePerson(messageDBInfo);
        //保存后才告知服务器已接收
        String message_chat = new Gson().toJson(webSendMessage);
        // If savePerson throws, this line is not reached and the server gets no acknowledgement
        // for the message.
        mConnect.sendMessage(message_chat);
        Log.e("通知服务器已接收消息", message_chat);

        try {
            Map<String, Object> append = StringToMap.onString2Map(data.get("append") + "");
            String message_type = messageDBInfo.getMessage_type();
            String text;
            // Builds the preview text for the conversation row: type 1 shows its content, types 2,
            // 3, 7 and 9 show a fixed label, and any other type shows an empty string. Example: a
            // type 2 message shows 图片 instead of its content.
            switch (message_type) {
                case "1":
                    text = messageDBInfo.getContent();
                    break;
                case "2":
                    text = "图片";
                    break;
                case "3":
                    text = "文件";
                    break;
                case "7":
                    text = "语音";
                    break;
                case "9":
                    text = "名片";
                    break;
                default:
                    text = "";
                    break;
            }
            FriendDBInfo friendDBInfo;
            if (type == 1) {
            // Single-chat rows are keyed by the sender's user id and group rows by the group id;
            // both pass "1" as the count and the message time as the latest time.
            friendDBInfo = new  FriendDBInfo(messageDBInfo.getUser_id(), append.get("user_name") + "",
                        text, "1", messageDBInfo.getTime(), append.get("user_header") + "",
                        type + "", messageDBInfo.getTo_id(), append.get("company_name") + "");

            } else{
                friendDBInfo = new  FriendDBInfo(messageDBInfo.getGroup_id(), append.get("group_name") + "",
                        text, "1", messageDBInfo.getTime(), append.get("user_header") + "",
                        type + "", myMessageId, append.get("company_name") + "");

            }
           MessageDB.getInstance().saveFriend(friendDBInfo);

            // Reached only when the parsing and row saving above succeed; a failure in this block
            // comes after the acknowledgement, is printed, and the handler gets nothing.
            Message message = MainActivity.serviceHandler.obtainMessage();
            message.obj = messageDBInfo;
            message.what = 1;
            MainActivity.serviceHandler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
