/*
 * Tests the messaging path: MyService keeps a WebSocket to the test server's /ws, and client()
 * opens extra OkHttp sockets that bind as other users. Those sockets send frames built by chat()
 * and collect whatever arrives in got. Tests check the frames the server logged, the home
 * conversation rows, MessageDB contents, notifications, and the JPush and HMS receivers. setUp
 * resets MyService's static message id, and tearDown disconnects the service and closes every test
 * socket so no binding carries into the next test. The last test drives MessageDB on its own.
 */
package com.sm.xchamber.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static cn.jpush.android.api.JPushInterface.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;
import com.hyphenate.chat.EMClient;
import com.sm.xchamber.app.db.MessageDB;
import com.sm.xchamber.app.entity.FriendDBInfo;
import com.sm.xchamber.app.entity.MessageDBInfo;
import com.sm.xchamber.app.fragment.message.im.ChatFragment;
import com.sm.xchamber.app.fragment.user.LoginFragment;
import com.sm.xchamber.app.service.JpushServices;
import com.sm.xchamber.app.service.MyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** IM: MyService and a second client (李四) on the server's /ws, the home list, ChatFragment, push receivers. */
public class ImTest extends AppTest {
    /**
     * ME is the signed-in user's message id, PEER the second client's, as bound on the server.
     */
    private static final String ME = "sjh_1_1", PEER = "sjh_1_2";
    /**
     * Copy-on-write because OkHttp's listener thread adds frames while the test thread reads them.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * Every socket opened by client(), closed in tearDown.
     */
    private final List<WebSocket> sockets = new ArrayList<>();

    @Before
    public void setUp() {
        MyService.setMyMessageId(""); // as in a fresh process
    }

    @After
    public void tearDown() {
        // service stays null in tests that never start MyService.
        if (service != null) service.get().disConnect();
        // Code 1000 is a normal WebSocket closure.
        for (WebSocket w : sockets) w.close(1000, "");
    }

    @Test
    public void liveMessagesAreAckedStoredListedAndNotified() {
        login("13800000001");
        // MyService must be bound before the peer sends, or the frames are not delivered live.
        waitFor(() -> server.imBound(ME));
        WebSocket peer = client(PEER);
        peer.send(chat("single_chat", "to_id", ME, "你好", ""));
        peer.send(chat("group_chat", "group_id", "12", "周末出游", "旅游群"));
        // The app acknowledges each kind of message to the server.
        waitFor(() -> sent(ME, "single_receiver_request") && sent(ME, "group_msg_ack"));
        // Rows read name|last text|unread; here the group, whose message came last, is listed
        // first.
        waitFor(() -> rows().equals("旅游群|周末出游|1;李四|你好|1"));
        assertEquals("你好", MessageDB.getInstance().queryMessages(ME, PEER).get(0).getContent());
        assertEquals("周末出游", MessageDB.getInstance().queryMessages(ME, "12").get(0).getContent());
        // The notification shows the sender's name as title and the group message as text.
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("李四 周末出游", n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT));

        // 张三 leaves 旅游群 on the server, then writes to it from the chat
        ((List<?>) server.groups().get(12).get("members")).remove((Object) 1);
        tap(view(R.id.rv_message), 0);
        assertTrue(top() instanceof ChatFragment);
        assertEquals("旅游群", text(R.id.tv_title));
        type(R.id.et_message, "好的");
        click(R.id.tv_send);
        // The server refuses the message and the app shows this toast.
        waitFor(() -> "你已不在群组内".equals(getTextOfLatestToast()));
        // The refused text never reaches the peer's socket.
        assertFalse(got.toString().contains("好的"));
    }

    @Test
    public void offlineMessagesComeWithTheBindAndTheChatReadsThem() {
        client(ME).close(1000, ""); // an earlier test's connection must not take them
        // The server must drop the binding so the next frames are held offline.
        waitFor(() -> !server.imBound(ME));
        WebSocket peer = client(PEER);
        peer.send(chat("single_chat", "to_id", ME, "在吗", ""));
        peer.send(chat("single_chat", "to_id", ME, "晚上聚餐", ""));
        peer.send(chat("group_chat", "group_id", "11", "明天开会", "项目群"));
        // All three frames are queued for ME before it logs in.
        waitFor(() -> server.imOffline(ME).size() == 3);

        login("13800000001");
        // The bind delivers the queued frames; the group shows one unread and 李四 two.
        waitFor(() -> rows().equals("项目群|明天开会|1;李四|晚上聚餐|2"));
        tap(view(R.id.rv_message), 1);
        waitFor(() -> top() instanceof ChatFragment && listSize() == 2);
        assertEquals("[在吗, 晚上聚餐]", contents(MessageDB.getInstance().queryMessages(ME, PEER)));
        assertEquals(1, server.imOffline(ME).size()); // the group one waits for its chat
        // Opening the chat resets the stored unread count to "0".
        assertEquals("0", MessageDB.getInstance().queryFriends(ME).get(1).getCount());

        click(R.id.tv_send);
        // An empty message is refused locally.
        assertEquals("请输入内容", getTextOfLatestToast());
        type(R.id.et_message, "收到");
        click(R.id.tv_send);
        // The peer receives a service_single_chat frame carrying the text and ME.
        waitFor(() -> got.stream().anyMatch(f -> f.contains("service_single_chat") && f.contains("收到") && f.contains(ME)));
        // The sent message joins the two that were read.
        assertEquals(3, listSize());
    }

    @Test
    public void signOutAndDestroyCloseTheConnection() {
        login("13800000001");
        waitFor(() -> server.imBound(ME));
        shared().onPutData("token", "unknown-token"); // expired: the next request signs out
        // These taps start a request with the bad token, which signs the user out.
        tap(home().findViewById(R.id.rv_tiles), 0);
        tap(view(R.id.rv_RecyclerView), 0);
        waitFor(() -> top() instanceof LoginFragment && !server.imBound(ME));
        settle(1000); // the close reaches MyService
        // The Robolectric clock jumps past two heartbeat periods, so any reconnect would have
        // rebound ME.
        idleFor(25000); // two heartbeats
        settle(1000);
        assertFalse(server.imBound(ME));

        // Signing in again must rebind.
        signIn("13800000001");
        waitFor(() -> server.imBound(ME));
        // Destroying the service alone closes the connection.
        service.destroy();
        waitFor(() -> !server.imBound(ME));
    }

    @Test
    public void startingAgainWhileTheConnectionOpensRetriesLater() {
        // Set directly because no login sets the id here.
        MyService.setMyMessageId(ME);
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        // Parking the test thread leaves the looper idle, so the socket opens on OkHttp's thread
        // while its callbacks queue.
        LockSupport.parkNanos(500_000_000L); // the socket is open, its callbacks wait for the main thread
        service.startCommand(0, 2); // as each MainActivity start does
        // The second start during the open must still end with ME bound.
        waitFor(() -> server.imBound(ME));
    }

    @Test
    public void pushServicesStoreTheIdReloadTheListAndClearTheBadge() {
        login("13800000001");
        waitFor(() -> server.imBound(ME));
        settle(500); // the bind summary has reloaded the list by then
        // Saved only locally, so it appears once a push reloads the list.
        MessageDB.getInstance().saveFriend(new FriendDBInfo("11", "项目群", "推送", "1", "0", "", "2", ME, ""));
        push(ACTION_REGISTRATION_ID, EXTRA_REGISTRATION_ID, "reg-1");
        // The registration id is stored under jPush_id and does not reload the list.
        assertEquals("reg-1", shared().onGetString("jPush_id"));
        assertEquals("", rows());
        push(ACTION_NOTIFICATION_RECEIVED, EXTRA_ALERT, "新通知");
        // A received notification reloads the list from MessageDB.
        assertEquals("项目群|推送|1", rows());
        setBadgeNumber(app(), 5);
        push(ACTION_NOTIFICATION_OPENED, EXTRA_ALERT, "新通知");
        // Opening a notification clears the badge set to 5.
        assertEquals(0, getBadgeNumber());

        for (String token : new String[]{"hms-1", ""}) { // an empty one is ignored
            app().sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).putExtra("device_token", token));
            idle();
            // The empty token leaves the earlier one in place.
            assertEquals("hms-1", EMClient.getInstance().getHMSPushToken());
        }
    }

    @Test
    public void messageDbKeepsConversationsApart() {
        // Initialized directly, with no login.
        MessageDB.init(app());
        MessageDB db = MessageDB.getInstance();
        for (String[] m : new String[][]{{"a", ME, ME, PEER}, {"b", PEER, "", ME}, {"c", ME, "11", "11"}, {"d", "11", "11", ME},
                {"e", ME, ME, "sjh_1_3"}, {"f", "sjh_1_3", "sjh_1_3", PEER}}) db.savePerson(msg(m[0], m[1], m[2], m[3]));
        // a and b make up the ME–PEER conversation; c and d belong to 11, e to sjh_1_3, and f to
        // sjh_1_3 with PEER.
        assertEquals("[a, b]", contents(db.queryMessages(ME, PEER)));
        // Deleting the ME–PEER conversation removes both of its messages and leaves the others.
        db.delMessage(ME, PEER, "1");
        assertEquals("[]", contents(db.queryMessages(ME, PEER)));
        assertEquals("[c, d]", contents(db.queryMessages(ME, "11")));
        assertEquals("[e]", contents(db.queryMessages(ME, "sjh_1_3")));
        assertEquals("[f]", contents(db.queryMessages("sjh_1_3", PEER)));

        db.saveFriend(new FriendDBInfo(PEER, "李四", "a", "2", "1", "", "1", ME, ""));
        db.saveFriend(new FriendDBInfo("11", "项目群", "c", "1", "2", "", "2", ME, ""));
        db.saveFriend(new FriendDBInfo(PEER, "李四", "x", "1", "3", "", "1", "sjh_2_1", ""));
        db.saveFriend(new FriendDBInfo(PEER, "李四", "b", "1", "4", "", "1", ME, ""));
        List<FriendDBInfo> mine = db.queryFriends(ME);
        assertEquals(2, mine.size());
        // The second save for ME and PEER replaced content a with b, leaving one row with count 3;
        // the sjh_2_1 row is kept apart.
        assertEquals(PEER + " b 3", mine.get(0).getUserId() + " " + mine.get(0).getContent() + " " + mine.get(0).getCount());
        // Only ME's row for PEER goes, so sjh_2_1 still has its own.
        db.delFriend(PEER, ME);
        assertEquals("11", db.queryFriends(ME).get(0).getUserId());
        assertEquals(1, db.queryFriends(ME).size());
        assertEquals(1, db.queryFriends("sjh_2_1").size());
    }

    /** Lets the connection's callbacks run for a while. */
    private void settle(long millis) {
        // Wall-clock time, not the Robolectric clock, because the socket callbacks come from real
        // threads.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private WebSocket client(String id) {
        WebSocket w = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + server.getPort() + "/ws").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket s, String text) {
                        got.add(text);
                    }
                });
        sockets.add(w);
        // The bind frame registers the socket under id; waitFor returns once the server shows it
        // bound.
        w.send("{\"type\":\"bind\",\"user_id\":\"" + id + "\"}");
        waitFor(() -> server.imBound(id));
        return w;
    }

    private static String chat(String type, String key, String to, String text, String group) {
        // append is serialized on its own and nested as a string, so the frame carries it
        // JSON-encoded twice.
        String append = new Gson().toJson(Map.of("user_name", "李四", "user_header", "", "company_name", "四方科技",
                "group_name", group, "name", "李四"));
        // key is to_id for a single chat and group_id for a group; Map.of rejects null values,
        // which is why an empty group name is passed.
        return new Gson().toJson(Map.of("type", type, key, to, "content", text, "msg_type", "1", "append", append));
    }

    private boolean sent(String id, String type) {
        // Matching the quoted type avoids hits on longer type names that contain it.
        return server.imFrames(id).stream().anyMatch(f -> f.contains("\"" + type + "\""));
    }

    /** name|last text|unread of each conversation shown. */
    private String rows() {
        return names(view(R.id.rv_message), R.id.tv_content, R.id.tv_count);
    }

    private void push(String action, String key, String value) {
        // Runs JpushServices with the given action and extra, then idles so any list reload
        // reaches the UI.
        Robolectric.buildService(JpushServices.class, new Intent(action).putExtra(key, value)).create().startCommand(0, 1);
        idle();
    }

    private static String contents(List<MessageDBInfo> list) {
        List<String> r = new ArrayList<>();
        for (MessageDBInfo m : list) r.add(m.getContent());
        // Gives strings like "[a, b]" for the assertions.
        return r.toString();
    }
}
