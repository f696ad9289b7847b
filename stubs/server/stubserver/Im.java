package stubserver;

import static stubserver.StubServer.m;
import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

import java.io.IOException;
import java.util.*;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoWSD;

/** The IM side of StubServer (DESIGN 7): bind, single_chat, group_chat, acks, offline keeping. Calls run under the server's lock. */
class Im {
    private final StubServer srv;
    private final Map<String, Socket> bound = new HashMap<>();
    private final List<Pending> offline = new ArrayList<>();
    /** "msgid|receiver" of delivered messages not yet acked. */
    private final Set<String> unacked = new HashSet<>();
    private final Map<String, List<String>> frames = new HashMap<>();
    private long seq = 1000;

    Im(StubServer srv) {
        this.srv = srv;
    }

    /** A chat message on its way to one receiver; key = sender IM id (kind 1) or group id (kind 2). */
    private record Pending(String to, int kind, String key, Map<String, Object> msg) {}

    class Socket extends NanoWSD.WebSocket {
        String id;

        Socket(IHTTPSession s) {
            super(s);
        }

        @Override
        protected void onOpen() {}

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean byRemote) {
            synchronized (srv) {
                bound.remove(id, this);
            }
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame f) {
            synchronized (srv) {
                handle(this, f.getTextPayload());
            }
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame f) {}

        @Override
        protected void onException(IOException e) {}
    }

    void reset() {
        offline.clear();
        unacked.clear();
        frames.clear();
    }

    List<String> frames(String id) {
        synchronized (srv) {
            return new ArrayList<>(frames.getOrDefault(id, List.of()));
        }
    }

    List<Map<String, Object>> offlineOf(String id) {
        synchronized (srv) {
            return offline.stream().filter(p -> p.to.equals(id)).map(Pending::msg).toList();
        }
    }

    boolean isBound(String id) {
        synchronized (srv) {
            Socket s = bound.get(id);
            return s != null && s.isOpen();
        }
    }

    private boolean send(Socket s, Map<String, Object> frame) {
        try {
            s.send(StubServer.GSON.toJson(frame));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void error(Socket s, String msg) {
        send(s, m("response_type", "service_error", "data", m("msg", msg)));
    }

    private void handle(Socket s, String text) {
        Map<String, Object> f;
        try {
            f = Objects.requireNonNull(StubServer.GSON.fromJson(text, StubServer.MAP));
        } catch (RuntimeException e) {
            error(s, "消息格式错误");
            return;
        }
        String type = str(f.get("type"));
        if (type.equals("ping")) return;
        if (type.equals("bind")) bind(s, str(f.get("user_id")));
        if (s.id == null) {
            if (!type.equals("bind")) error(s, "请先绑定用户");
            return;
        }
        frames.computeIfAbsent(s.id, k -> new ArrayList<>()).add(text);
        switch (type) {
            case "bind":
                break;
            case "single_chat":
                single(s, f);
                break;
            case "group_chat":
                group(s, f);
                break;
            case "single_receiver_request": {
                String msgid = str(f.get("msgid"));
                if (unacked.remove(msgid + "|" + s.id)) send(s, m("response_type", "service_single_receiver_ack", "data", m("msgid", msgid)));
                else error(s, "消息不存在：" + msgid);
                break;
            }
            case "group_msg_ack": {
                String user = str(f.get("user_id"));
                unacked.remove(str(f.get("msg_id")) + "|" + (user.isEmpty() ? s.id : user));
                break;
            }
            default:
                error(s, "未知的消息类型：" + type);
        }
    }

    private void bind(Socket s, String id) {
        if (id.isEmpty()) {
            error(s, "缺少user_id");
            return;
        }
        bound.remove(s.id, s);
        bound.put(id, s);
        s.id = id;
        Map<String, List<Pending>> single = new LinkedHashMap<>(), group = new LinkedHashMap<>();
        for (Pending p : offline) {
            if (p.to.equals(id)) (p.kind == 1 ? single : group).computeIfAbsent(p.key, k -> new ArrayList<>()).add(p);
        }
        send(s, m("response_type", "service_success", "data", m("user_id", id,
                "single_offline_msg", summary(single, "from_id"), "group_offline_msg", summary(group, "group_id"))));
    }

    private static List<Object> summary(Map<String, List<Pending>> by, String keyName) {
        List<Object> r = new ArrayList<>();
        by.forEach((key, list) -> {
            Map<String, Object> last = list.get(list.size() - 1).msg;
            r.add(m(keyName, key, "count", list.size(),
                    "last_msg", m("append", last.get("append"), "content", last.get("content"), "send_time", last.get("send_time"))));
        });
        return r;
    }

    /** {chamber_id, user_id} of "sjh_<chamber_id>_<user_id>", or null. */
    private static int[] parse(String imId) {
        String[] a = imId.split("_");
        if (a.length != 3 || !a[0].equals("sjh") || num(a[1]) < 0 || num(a[2]) < 0) return null;
        return new int[]{num(a[1]), num(a[2])};
    }

    /** A new message from s with its target (to_id or group_id). */
    private Map<String, Object> message(Socket s, Map<String, Object> f, String targetKey, String target) {
        return m("msgid", "" + (++seq), "append", f.getOrDefault("append", ""), "content", str(f.get("content")),
                "type", str(f.getOrDefault("msg_type", "1")), "send_time", StubServer.now(), targetKey, target, "user_id", s.id);
    }

    private void deliver(String to, int kind, String key, Map<String, Object> msg) {
        Socket r = bound.get(to);
        if (r != null && r.isOpen()
                && send(r, m("response_type", kind == 1 ? "service_single_chat" : "service_group_chat", "data", msg))) {
            unacked.add(msg.get("msgid") + "|" + to);
        } else {
            offline.add(new Pending(to, kind, key, msg));
        }
    }

    private void single(Socket s, Map<String, Object> f) {
        String to = str(f.get("to_id"));
        int[] t = parse(to);
        if (to.isEmpty() || str(f.get("content")).isEmpty()) {
            error(s, "接收人和消息内容不能为空");
            return;
        }
        Map<String, Object> u = t == null ? null : srv.users.get(t[1]);
        if (u == null || !StubServer.inChamber(u, t[0])) {
            error(s, "用户不存在：" + to);
            return;
        }
        Map<String, Object> msg = message(s, f, "to_id", to);
        deliver(to, 1, s.id, msg);
        send(s, m("response_type", "service_single_msg_ack", "data",
                m("msgid", msg.get("msgid"), "to_id", to, "send_time", msg.get("send_time"))));
    }

    private void group(Socket s, Map<String, Object> f) {
        String gid = str(f.get("group_id"));
        Map<String, Object> g = srv.groups.get(num(gid));
        int[] me = parse(s.id);
        if (g == null || me == null || num(g.get("chamber_id")) != me[0] || !StubServer.members(g).contains(me[1])) {
            send(s, m("response_type", "service_group_msg_error", "data", m("group_id", gid, "msg", "你已不在群组内")));
            return;
        }
        if (str(f.get("content")).isEmpty()) {
            error(s, "消息内容不能为空");
            return;
        }
        Map<String, Object> msg = message(s, f, "group_id", gid);
        for (int uid : StubServer.members(g)) {
            if (uid != me[1]) deliver("sjh_" + me[0] + "_" + uid, 2, gid, msg);
        }
        send(s, m("response_type", "service_group_sender", "data",
                m("msgid", msg.get("msgid"), "group_id", gid, "send_time", msg.get("send_time"))));
    }

    /** IM HTTP offline paths: {"code":1,"data":[messages]}; the returned messages stop being offline. */
    Map<String, Object> offlineHttp(Map<String, String> p, boolean single) {
        String user = str(p.get("user_id")), other = str(p.get(single ? "from_id" : "group_id"));
        if (user.isEmpty() || other.isEmpty()) return m("code", 0, "msg", "参数错误", "data", List.of());
        List<Object> r = new ArrayList<>();
        offline.removeIf(x -> x.kind == (single ? 1 : 2) && x.to.equals(user) && x.key.equals(other) && r.add(x.msg));
        return m("code", 1, "msg", "ok", "data", r);
    }
}
