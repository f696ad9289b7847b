package stubserver;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;

import java.io.*;
import java.lang.reflect.Type;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoWSD;

/** Stands in for the app's API server and IM server (DESIGN 7): /api/..., /ws and /files/... on one 127.0.0.1 port. */
public class StubServer extends NanoWSD {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(in -> {
        String s = in.nextString();
        if (s.contains(".")) return Double.valueOf(s);
        return Integer.valueOf(s);
    }).create();
    static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    private static final Set<String> OPEN = Set.of("api/login", "api/sms", "api/forget", "api/apply", "api/version");
    private static StubServer shared;

    final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>(), chambers = new LinkedHashMap<>(), groups = new LinkedHashMap<>();
    final List<Map<String, Object>> banners = new ArrayList<>(), oppos = new ArrayList<>(), industries = new ArrayList<>(),
            party = new ArrayList<>(), reasons = new ArrayList<>(), reports = new ArrayList<>(), applies = new ArrayList<>(),
            orders = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> validCodes = new HashMap<>(), lastCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Im im = new Im(this);
    private Map<String, Object> version;
    private String host;
    private int uploads;

    private StubServer() {
        super("127.0.0.1", 0);
    }

    /** One server per JVM on a free port; sets api.host and im.host. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            StubServer s = new StubServer();
            try {
                s.start(0, true); // no read timeout: idle WebSockets stay open
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            s.host = "http://127.0.0.1:" + s.getPort() + "/";
            s.reset();
            System.setProperty("api.host", s.host);
            System.setProperty("im.host", "127.0.0.1:" + s.getPort());
            shared = s;
        }
        return shared;
    }

    public int getPort() {
        return getListeningPort();
    }

    public String getHost() {
        return host;
    }

    public String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Logs a user in without the app (tests that start logged in). */
    public synchronized String tokenFor(int userId) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) if (e.getValue() == userId) return e.getKey();
        String t = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + userId;
        tokens.put(t, userId);
        return t;
    }

    public Map<Integer, Map<String, Object>> users() { return users; }
    public Map<Integer, Map<String, Object>> chambers() { return chambers; }
    /** group: group_id, chamber_id, group_name, group_introduction, is_meeting, group_valid, owner, members (List of user ids) */
    public Map<Integer, Map<String, Object>> groups() { return groups; }
    public List<Map<String, Object>> reports() { return reports; }
    /** party items: id, chamber_id, kind ("dynamic" | "conference"), type (dynamic), title, thumb, content, create_time, publisher */
    public List<Map<String, Object>> partyItems() { return party; }
    public List<Map<String, Object>> applies() { return applies; }
    public List<Map<String, Object>> orders() { return orders; }
    /** Text frames received from this IM id since its bind (pings left out). */
    public List<String> imFrames(String imId) { return im.frames(imId); }
    /** Chat messages kept offline for this IM id. */
    public List<Map<String, Object>> imOffline(String imId) { return im.offlineOf(imId); }
    public boolean imBound(String imId) { return im.isBound(imId); }

    /** Reloads seed.json and the served files; tokens stay valid. */
    public synchronized void reset() {
        Map<String, Object> seed;
        try {
            seed = GSON.fromJson(Files.readString(Paths.get("stubs/server/seed.json")).replace("{HOST}", host), MAP);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        index(users, seed.get("users"), "user_id");
        index(chambers, seed.get("chambers"), "chamber_id");
        index(groups, seed.get("groups"), "group_id");
        fill(banners, seed.get("banners"));
        fill(oppos, seed.get("oppos"));
        fill(industries, seed.get("industries"));
        fill(party, seed.get("party"));
        fill(reasons, seed.get("reasons"));
        reports.clear();
        applies.clear();
        orders.clear();
        version = map(seed.get("version"));
        files.clear();
        files.put("page.html", ("<html><body><h1>服务协议</h1>" + "<p>用户应遵守本协议。</p>".repeat(80) + "</body></html>").getBytes());
        files.put("app.apk", "PK\3\4stub-apk".getBytes());
        files.put("img.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        im.reset();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    private static void index(Map<Integer, Map<String, Object>> into, Object src, String key) {
        into.clear();
        for (Object o : list(src)) into.put(num(map(o).get(key)), map(o));
    }

    private static void fill(List<Map<String, Object>> into, Object src) {
        into.clear();
        for (Object o : list(src)) into.add(map(o));
    }

    // ---- small helpers ----
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static int num(Object o) {
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o).trim();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> pick(Map<String, Object> src, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, src.getOrDefault(k, ""));
        return r;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> ok(Object data) {
        return m("code", 2000, "msg", "ok", "data", data);
    }

    private static String need(Map<String, String> p, String k, String msg) {
        String v = str(p.get(k));
        if (v.isEmpty()) throw new Fail(1001, msg);
        return v;
    }

    private static int needId(Map<String, String> p, String k, String msg) {
        int v = num(need(p, k, msg));
        if (v < 0) throw new Fail(1001, msg);
        return v;
    }

    private static List<Integer> ids(String s) {
        List<Integer> r = new ArrayList<>();
        for (String t : s.split("[^0-9]+")) if (!t.isEmpty() && !r.contains(Integer.parseInt(t))) r.add(Integer.parseInt(t));
        return r;
    }

    @SuppressWarnings("unchecked")
    static List<Integer> members(Map<String, Object> g) {
        return (List<Integer>) g.get("members");
    }

    static boolean inChamber(Map<String, Object> u, int chamberId) {
        return list(u.get("chambers")).contains(chamberId);
    }

    private static int maxId(Collection<Integer> ids) {
        return ids.isEmpty() ? 0 : Collections.max(ids);
    }

    // ---- HTTP ----
    @Override
    protected WebSocket openWebSocket(IHTTPSession s) {
        return im.new Socket(s);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Response serveHttp(IHTTPSession s) {
        String uri = s.getUri();
        if (uri.startsWith("/files/")) {
            String name = uri.substring(7);
            byte[] b = files.get(name);
            if (b == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + name);
            String mime = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
            return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(b), b.length);
        }
        Map<String, Object> r;
        try {
            Map<String, String> tmp = new HashMap<>();
            if (s.getMethod() == Method.POST || s.getMethod() == Method.PUT) s.parseBody(tmp);
            Map<String, String> p = new HashMap<>(s.getParms());
            String path = uri.substring(1);
            synchronized (this) {
                if (path.equals("api/single_message/getOfflineMessage")) r = im.offlineHttp(p, true);
                else if (path.equals("api/group_message/getofflineMessage")) r = im.offlineHttp(p, false);
                else r = api(path, p, tmp);
            }
        } catch (Exception e) {
            Fail f = e instanceof Fail ? (Fail) e : new Fail(1005, "服务器错误：" + e);
            r = m("code", f.code, "msg", f.getMessage());
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", GSON.toJson(r));
    }

    private Map<String, Object> api(String path, Map<String, String> p, Map<String, String> tmp) throws IOException {
        Map<String, Object> me = null;
        if (!OPEN.contains(path)) {
            Integer uid = tokens.get(str(p.get("token")));
            if (uid == null || !users.containsKey(uid)) throw new Fail(1012, "登录已失效，请重新登录");
            me = users.get(uid);
        }
        switch (path) {
            case "api/login": return login(p);
            case "api/sms": return sms(p);
            case "api/forget": return forget(p);
            case "api/apply": return apply(p);
            case "api/version": return ok(version);
            case "api/chambers": return chambers(me);
            case "api/banners": return banners(p);
            case "api/industries": return ok(industries);
            case "api/createchamber": return createChamber(p, me);
            case "api/order": return order(p, me);
            case "api/showniche": return showNiche(p);
            case "api/contacts": return contacts(p, me);
            case "api/groupusers": return groupUsers(p);
            case "api/creategroup": return createGroup(p, me);
            case "api/getGroupInfo": return groupInfo(p);
            case "api/editgroup": return editGroup(p, me);
            case "api/delgroup": return delGroup(p, me);
            case "api/transfergroup": return transferGroup(p, me);
            case "api/delmembers": return delMembers(p, me);
            case "api/getImComplaintReason": return ok(m("data", reasons));
            case "api/report": return report(p, me);
            case "api/upfile": return upfile(p, tmp);
            case "api/chamber/getPartyDynamicList": return partyList(p, "dynamic");
            case "api/chamber/getPartyConferenceList": return partyList(p, "conference");
            case "api/chamber/getPartyDynamic":
            case "api/chamber/getPartyDynamicDetail": return partyItem(p, "dynamic");
            case "api/chamber/getPartyConference":
            case "api/chamber/getPartyConferenceDetail": return partyItem(p, "conference");
            case "api/chamber/addPartyDynamic": return addParty(p, me, "dynamic");
            case "api/chamber/addPartyConference": return addParty(p, me, "conference");
            default: throw new Fail(1004, "接口不存在：" + path);
        }
    }

    // ---- account ----
    private Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> u : users.values()) if (mobile.equals(u.get("user_mobile"))) return u;
        return null;
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty()) throw new Fail(1001, "请输入验证码");
        if (!code.equals(validCodes.get(mobile))) throw new Fail(1002, "验证码错误");
        validCodes.remove(mobile);
    }

    private Map<String, Object> login(Map<String, String> p) {
        String mobile = need(p, "user_mobile", "请输入手机号");
        String pwd = str(p.get("user_password")), code = str(p.get("code"));
        if (pwd.isEmpty() && code.isEmpty()) throw new Fail(1001, "请输入密码或验证码");
        if (pwd.isEmpty()) checkCode(mobile, code);
        Map<String, Object> u = userByMobile(mobile);
        if (u == null || (!pwd.isEmpty() && !pwd.equals(u.get("password")))) throw new Fail(1010, "账号或密码错误");
        if (num(u.get("enabled")) == 0) throw new Fail(1024, "您所在的商会尚未开通");
        if (num(u.get("closing")) == 1) {
            if (!"1".equals(str(p.get("revoke")))) throw new Fail(1000, "如需继续使用，请撤销注销申请");
            u.put("closing", 0);
        }
        int uid = num(u.get("user_id"));
        return ok(m("user_id", uid, "user_name", u.get("user_name"), "user_head", str(u.get("user_head")),
                "token", tokenFor(uid), "company_name", u.get("company_name"), "role_id", u.get("role_id")));
    }

    private Map<String, Object> sms(Map<String, String> p) {
        String mobile = need(p, "user_mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw new Fail(1001, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        validCodes.put(mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("[stub sms] " + mobile + " type " + str(p.get("type")) + ": " + code);
        return ok(m("user_mobile", mobile, "type", str(p.get("type"))));
    }

    private Map<String, Object> forget(Map<String, String> p) {
        String mobile = need(p, "user_mobile", "请输入手机号");
        String code = need(p, "code", "请输入验证码");
        String pwd = need(p, "user_password", "请输入新密码");
        if (pwd.length() < 6) throw new Fail(1001, "密码不能少于6位");
        Map<String, Object> u = userByMobile(mobile);
        if (u == null) throw new Fail(1001, "该手机号未注册");
        checkCode(mobile, code);
        u.put("password", pwd);
        return ok(null);
    }

    private Map<String, Object> apply(Map<String, String> p) {
        String mobile = need(p, "user_mobile", "请输入手机号");
        String code = need(p, "code", "请输入验证码");
        String name = need(p, "user_name", "请输入姓名");
        String company = need(p, "company_name", "请输入公司名称");
        String chamberCode = need(p, "chamber_code", "请输入商会编码");
        Map<String, Object> c = null;
        for (Map<String, Object> x : chambers.values()) if (chamberCode.equalsIgnoreCase(str(x.get("code")))) c = x;
        if (c == null) throw new Fail(1001, "商会编码不存在");
        Object cid = c.get("chamber_id");
        if (applies.stream().anyMatch(a -> mobile.equals(a.get("user_mobile")) && cid.equals(a.get("chamber_id")))) {
            throw new Fail(1001, "您已提交过申请，请等待审核");
        }
        checkCode(mobile, code);
        Map<String, Object> a = m("apply_id", applies.size() + 1, "user_mobile", mobile, "user_name", name,
                "company_name", company, "chamber_id", cid, "status", 0, "create_time", now());
        applies.add(a);
        return ok(m("apply_id", a.get("apply_id")));
    }

    // ---- chambers ----
    private Map<String, Object> chambers(Map<String, Object> me) {
        List<Object> r = new ArrayList<>();
        for (Object id : list(me.get("chambers"))) {
            Map<String, Object> c = chambers.get(num(id));
            if (c != null) r.add(pick(c, "chamber_id", "name", "is_default"));
        }
        return ok(r);
    }

    private Map<String, Object> banners(Map<String, String> p) {
        int cid = needId(p, "chamber_id", "缺少商会ID");
        return ok(banners.stream().filter(b -> num(b.get("chamber_id")) == cid).map(b -> pick(b, "image", "link_url", "type", "oppo_id")).toList());
    }

    private Map<String, Object> createChamber(Map<String, String> p, Map<String, Object> me) {
        String name = need(p, "name", "请输入商会名称");
        String industry = need(p, "industry_id", "请选择所属行业");
        String mobile = need(p, "user_mobile", "请输入联系人手机号");
        String code = need(p, "code", "请输入验证码");
        if (industries.stream().noneMatch(i -> industry.equals(str(i.get("id"))))) throw new Fail(1001, "所属行业不存在");
        for (Map<String, Object> c : chambers.values()) if (name.equals(c.get("name"))) throw new Fail(1001, "商会名称已存在");
        checkCode(mobile, code);
        int id = maxId(chambers.keySet()) + 1;
        chambers.put(id, m("chamber_id", id, "name", name, "is_default", 0, "code", "C" + id, "industry_id", industry,
                "user_mobile", mobile, "creator", me.get("user_id"), "paid", 0));
        return ok(m("chamber_id", id));
    }

    private Map<String, Object> order(Map<String, String> p, Map<String, Object> me) {
        int cid = needId(p, "chamber_id", "缺少商会ID");
        String type = need(p, "pay_type", "请选择支付方式");
        if (!chambers.containsKey(cid)) throw new Fail(1001, "商会不存在");
        if (!type.equals("1") && !type.equals("2")) throw new Fail(1001, "不支持的支付方式");
        String no = "SO" + now() + (orders.size() + 1);
        orders.add(m("order_no", no, "chamber_id", cid, "pay_type", type, "user_id", me.get("user_id"), "status", "unpaid"));
        if (type.equals("1")) {
            return ok("out_trade_no=" + no + "&total_amount=0.01&sign=stub");
        }
        return ok(m("appid", "wx01", "partnerid", "1901", "prepayid", "wx" + no, "package", "Sign=WXPay",
                "noncestr", "" + random.nextInt(), "timestamp", "" + now(), "sign", "STUB"));
    }

    private Map<String, Object> showNiche(Map<String, String> p) {
        int id = needId(p, "oppo_id", "缺少商机ID");
        for (Map<String, Object> o : oppos) if (num(o.get("oppo_id")) == id) return ok(new LinkedHashMap<>(o));
        throw new Fail(1001, "商机不存在");
    }

    private Map<String, Object> contacts(Map<String, String> p, Map<String, Object> me) {
        int cid = needId(p, "chamber_id", "缺少商会ID");
        if (!inChamber(me, cid)) throw new Fail(1003, "您不是该商会成员");
        return ok(users.values().stream().filter(u -> inChamber(u, cid))
                .map(u -> pick(u, "user_id", "user_name", "company_name", "role_id", "role_name", "position", "user_head")).toList());
    }

    // ---- groups ----
    private Map<String, Object> group(Map<String, String> p) {
        Map<String, Object> g = groups.get(needId(p, "group_id", "缺少群组ID"));
        if (g == null) throw new Fail(1001, "群组不存在");
        return g;
    }

    private static Map<String, Object> ownGroup(Map<String, Object> g, Map<String, Object> me, String msg) {
        if (num(g.get("owner")) != num(me.get("user_id"))) throw new Fail(1003, msg);
        return g;
    }

    private Map<String, Object> groupUsers(Map<String, String> p) {
        Map<String, Object> g = groups.get(needId(p, "group_id", "缺少群组ID"));
        List<Object> r = new ArrayList<>();
        if (g == null) return ok(r);
        int owner = num(g.get("owner"));
        List<Integer> order = new ArrayList<>(members(g));
        order.sort((a, b) -> (b == owner ? 1 : 0) - (a == owner ? 1 : 0));
        for (int uid : order) {
            Map<String, Object> u = users.get(uid);
            if (u == null) continue;
            r.add(m("user_id", uid, "nick_name", u.get("user_name"), "group_owner", uid == owner ? 1 : 0,
                    "role_id", u.get("role_id"), "company_name", u.get("company_name"), "user_head", str(u.get("user_head"))));
        }
        return ok(r);
    }

    private Map<String, Object> createGroup(Map<String, String> p, Map<String, Object> me) {
        int cid = needId(p, "chamber_id", "缺少商会ID");
        String name = need(p, "group_name", "请输入群名称");
        List<Integer> picked = ids(need(p, "user_ids", "请选择群成员"));
        if (!inChamber(me, cid)) throw new Fail(1003, "您不是该商会成员");
        int uid = num(me.get("user_id"));
        List<Integer> mem = new ArrayList<>(List.of(uid));
        for (int id : picked) {
            Map<String, Object> u = users.get(id);
            if (u == null || !inChamber(u, cid)) throw new Fail(1001, "成员不在该商会：" + id);
            if (!mem.contains(id)) mem.add(id);
        }
        if (mem.size() < 2) throw new Fail(1001, "请选择群成员");
        int id = Math.max(maxId(groups.keySet()) + 1, 13);
        String meeting = str(p.get("is_meeting"));
        groups.put(id, m("group_id", id, "chamber_id", cid, "group_name", name, "group_introduction", str(p.get("group_introduction")),
                "is_meeting", meeting.equals("1") || meeting.equals("true") ? 1 : 0, "group_valid", str(p.get("group_valid")),
                "owner", uid, "members", mem));
        return ok(m("group_id", id, "group_name", name));
    }

    private Map<String, Object> groupInfo(Map<String, String> p) {
        Map<String, Object> g = group(p);
        Map<String, Object> r = ok(pick(g, "group_id", "chamber_id", "group_name", "group_introduction", "is_meeting", "group_valid", "owner"));
        for (String k : new String[]{"group_name", "is_meeting", "group_introduction"}) r.put(k, g.get(k));
        return r;
    }

    private Map<String, Object> editGroup(Map<String, String> p, Map<String, Object> me) {
        Map<String, Object> g = ownGroup(group(p), me, "只有群主可以修改群资料");
        String name = str(p.get("group_name")), intro = str(p.get("group_introduction"));
        if (!name.isEmpty()) g.put("group_name", name);
        else if (!intro.isEmpty()) g.put("group_introduction", intro);
        else throw new Fail(1001, p.containsKey("group_introduction") ? "请输入群介绍" : "请输入群名称");
        return ok(pick(g, "group_id", "group_name", "group_introduction"));
    }

    private Map<String, Object> delGroup(Map<String, String> p, Map<String, Object> me) {
        Map<String, Object> g = ownGroup(group(p), me, "只有群主可以解散群组");
        groups.remove(num(g.get("group_id")));
        return ok(m("group_id", g.get("group_id")));
    }

    private Map<String, Object> transferGroup(Map<String, String> p, Map<String, Object> me) {
        Map<String, Object> g = ownGroup(group(p), me, "只有群主可以转让群组");
        int to = needId(p, "user_id", "请选择新群主");
        if (to == num(g.get("owner"))) throw new Fail(1001, "不能转让给自己");
        if (!members(g).contains(to)) throw new Fail(1001, "该用户不在群内");
        g.put("owner", to);
        return ok(m("group_id", g.get("group_id"), "owner", to));
    }

    private Map<String, Object> delMembers(Map<String, String> p, Map<String, Object> me) {
        Map<String, Object> g = group(p);
        List<Integer> out = ids(need(p, "user_ids", "请选择要移除的成员"));
        int uid = num(me.get("user_id")), owner = num(g.get("owner"));
        for (int id : out) {
            if (id == owner) throw new Fail(1001, "群主不能退出，请先转让群组");
            if (uid != owner && id != uid) throw new Fail(1003, "只有群主可以移除成员");
            if (!members(g).contains(id)) throw new Fail(1001, "该用户不在群内：" + id);
        }
        members(g).removeAll(out);
        return ok(m("group_id", g.get("group_id"), "user_ids", out));
    }

    // ---- complaints, uploads ----
    private Map<String, Object> report(Map<String, String> p, Map<String, Object> me) {
        int reason = needId(p, "reason_id", "请选择投诉原因");
        String target = need(p, "group_id", "缺少投诉对象");
        String content = need(p, "content", "请填写投诉内容");
        if (reasons.stream().noneMatch(r -> num(r.get("id")) == reason)) throw new Fail(1001, "投诉原因不存在");
        List<String> images = new ArrayList<>();
        for (String s : str(p.get("images")).split(",")) if (!s.trim().isEmpty()) images.add(s.trim());
        int id = reports.size() + 1;
        reports.add(m("report_id", id, "reason_id", reason, "group_id", target, "content", content, "images", images,
                "user_id", me.get("user_id"), "create_time", now()));
        return ok(m("report_id", id));
    }

    private Map<String, Object> upfile(Map<String, String> p, Map<String, String> tmp) throws IOException {
        String path = tmp.get("file");
        if (path == null) throw new Fail(1001, "请选择要上传的文件");
        String orig = str(p.get("file"));
        String name = "up" + (++uploads) + (orig.matches(".*\\.[A-Za-z0-9]{1,5}") ? orig.substring(orig.lastIndexOf('.')) : "");
        byte[] b = Files.readAllBytes(Paths.get(path));
        files.put(name, b);
        return ok(m("url", host + "files/" + name, "name", name, "size", b.length));
    }

    // ---- party building ----
    private static int type(Map<String, String> p) {
        int t = needId(p, "type", "缺少分类");
        if (t < 1 || t > 5) throw new Fail(1001, "分类不存在");
        return t;
    }

    private Map<String, Object> partyList(Map<String, String> p, String kind) {
        int cid = needId(p, "chamber_id", "缺少商会ID");
        int t = kind.equals("dynamic") ? type(p) : -1;
        return ok(party.stream().filter(i -> kind.equals(i.get("kind")) && num(i.get("chamber_id")) == cid && (t < 0 || num(i.get("type")) == t))
                .sorted(Comparator.comparingInt(i -> -num(i.get("create_time"))))
                .map(i -> pick(i, "id", "title", "thumb", "create_time", "publisher")).toList());
    }

    private Map<String, Object> partyItem(Map<String, String> p, String kind) {
        int id = needId(p, "id", "缺少内容ID");
        for (Map<String, Object> i : party) {
            if (kind.equals(i.get("kind")) && num(i.get("id")) == id) {
                return ok(pick(i, "id", "title", "thumb", "create_time", "publisher", "content"));
            }
        }
        throw new Fail(1001, "内容不存在或已删除");
    }

    private Map<String, Object> addParty(Map<String, String> p, Map<String, Object> me, String kind) {
        int cid = needId(p, "chamber_id", "缺少商会ID");
        int t = kind.equals("dynamic") ? type(p) : -1;
        String title = need(p, "title", "请输入标题");
        String content = need(p, "content", "请输入内容");
        if (!inChamber(me, cid)) throw new Fail(1003, "您不是该商会成员");
        int id = maxId(party.stream().map(i -> num(i.get("id"))).toList()) + 1;
        Map<String, Object> item = m("id", id, "chamber_id", cid, "kind", kind, "title", title, "thumb", "",
                "content", content, "create_time", now(), "publisher", me.get("user_name"));
        if (t > 0) item.put("type", t);
        party.add(item);
        return ok(m("id", id));
    }
}
