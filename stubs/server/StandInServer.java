package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the game's server, whose hosts in the app are placeholders: plain JDK HTTP on
 * 127.0.0.1, state in memory, every answer worked out from what the app sent before. Only paths
 * matter. Start: {@code java -cp target/classes server.StandInServer PORT}; tests: {@link #start(int)}
 * with 0 (a free port), {@link #url()}, {@link #stop()}.
 * <p>
 * Routing is a map of path prefix to {@link Route} (the longest prefix wins). To add endpoints, e.g.
 * the video-ad SDK's ad server, call {@code route("/video/list/", (exchange, body) -> replyJson)}.
 * Game endpoints reply {isSuccess, errorMessage, data} and know the member by the Token header.
 * Paths the code does not name, taken from its naming: {@code /v3/social/checkMember}
 * (SocialShareHelper.checkMembers, body {snsService, ids}), {@code /v3/member/update}
 * (MemberUpdateThread, body {History}), {@code /v3/subscription/get} (SubscriptionResponseListener).
 */
public final class StandInServer {

    /** Answers one request: the exchange gives path and headers; returns the reply's JSON text. */
    public interface Route {
        String answer(HttpExchange exchange, String body) throws Exception;
    }

    private interface Endpoint {
        Object answer(Req req);
    }

    private static final class Refusal extends RuntimeException {
        Refusal(String message) { super(message); }
    }

    private static final class Member {
        final String id, service, identifier;
        Map<String, Object> backup;
        String deviceId = "", deviceName = "", time = "", lastGiftDay = "";
        final Set<String> follows = new LinkedHashSet<>();
        final List<String> likedBy = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();

        Member(String id, String service, String identifier) {
            this.id = id;
            this.service = service;
            this.identifier = identifier;
        }
    }

    private final class Req {
        final Map<String, Object> body = new LinkedHashMap<>(), top = new LinkedHashMap<>();
        final String token, deviceId, deviceName;

        @SuppressWarnings("unchecked")
        Req(HttpExchange exchange, String text) {
            Object parsed = Json.parse(text);
            if (parsed instanceof Map) body.putAll((Map<String, Object>) parsed);
            token = exchange.getRequestHeaders().getFirst("Token");
            deviceId = Objects.toString(exchange.getRequestHeaders().getFirst("DeviceId"), "");
            deviceName = Objects.toString(exchange.getRequestHeaders().getFirst("DeviceName"), "");
        }

        String str(String key) {
            Object v = body.get(key);
            return v == null ? null : String.valueOf(v);
        }

        Member me() {
            if (token == null) throw new Refusal("Unauthorized access");
            String id = tokens.get(token);
            if (id == null) throw new Refusal("Invalid token");
            return member(id);
        }

        Member meOrNull() { return token == null ? null : me(); }
    }

    private static final long CLOCK_TOLERANCE_MS = 5 * 60 * 1000L;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, Object>> pushTokens = new HashMap<>();
    private final List<String> errorReports = new ArrayList<>();
    private final List<Map<String, Object>> offers = new ArrayList<>();
    private Map<String, Object> config;
    private long nextMemberId = 10001, nextMessageId = 1;
    public final FitbitApi fitbit = new FitbitApi(this);
    public final XiaomiHealthApi xiaomi = new XiaomiHealthApi(this);
    public final AdService ads = new AdService(this);
    public final WeiboApi weibo = new WeiboApi(this);

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in game server at " + start(Integer.parseInt(args[0])).url());
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public void route(String pathPrefix, Route route) { routes.put(pathPrefix, route); }

    /** The config startupData hands out; the app stores it when the version is newer than its own. */
    public synchronized void setConfig(int version, String configurationJson) {
        config = obj("version", version, "configuration", Json.parse(configurationJson));
    }

    /** An offer ({id, title, offerDate, expireDate, ...}) that offer/get hands out while it runs. */
    @SuppressWarnings("unchecked")
    public synchronized void addOffer(String offerJson) { offers.add((Map<String, Object>) Json.parse(offerJson)); }

    public synchronized List<String> errorReports() { return new ArrayList<>(errorReports); }

    /** The push tokens deviceToken/submit took, one a device. */
    public synchronized List<Map<String, Object>> pushTokens() { return new ArrayList<>(pushTokens.values()); }

    /** A message ({type, title, description, rewardType, rewardQuantity, ctaUrl, ...}) from the game to a member. */
    @SuppressWarnings("unchecked")
    public synchronized void sendMessage(String memberId, String messageJson) {
        Map<String, Object> message = (Map<String, Object>) Json.parse(messageJson);
        message.putAll(obj("id", nextMessageId++, "date", format(new Date()), "isRead", false));
        member(memberId).messages.add(message);
    }

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        addGameEndpoints();
        http.start();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        int status = 200;
        String reply;
        try {
            reply = best == null ? null : routes.get(best).answer(exchange, body);
            if (reply == null) { status = 404; reply = "{}"; }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Json.write(obj("error", String.valueOf(e)));
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private void game(String path, Endpoint endpoint) {
        route(path, (exchange, body) -> {
            synchronized (this) {
                Req req = new Req(exchange, body);
                Map<String, Object> reply = new LinkedHashMap<>();
                try {
                    Object data = endpoint.answer(req);
                    reply.put("isSuccess", true);
                    reply.put("errorMessage", "");
                    reply.put("data", data);
                    reply.putAll(req.top);
                } catch (Refusal refusal) {
                    reply.put("isSuccess", false);
                    reply.put("errorMessage", refusal.getMessage());
                    reply.put("data", null);
                }
                return Json.write(reply);
            }
        });
    }

    private void addGameEndpoints() {
        game("/v2/startupData/get", r -> {
            Member m = find(r.str("LoginService"), r.str("Identifier"));
            if (m != null) r.top.put("Token", issueToken(m));
            return config == null ? obj() : obj("Config", config);
        });
        game("/v3/offer/get", r -> {
            Date at = date(r.str("Date"));
            List<Object> running = new ArrayList<>();
            for (Map<String, Object> offer : offers) {
                Date from = date((String) offer.get("offerDate")), to = date((String) offer.get("expireDate"));
                if (at == null || ((from == null || !at.before(from)) && (to == null || at.before(to)))) running.add(offer);
            }
            return running;
        });
        game("/v2/utils/checkTime", r -> {
            Date sent = date(r.str("Time"));
            return sent != null && Math.abs(sent.getTime() - System.currentTimeMillis()) <= CLOCK_TOLERANCE_MS;
        });
        game("/v2/member/login", r -> {
            Member m = find(r.str("LoginService"), r.str("Identifier"));
            if (m == null) return null;
            Object client = field(section(m, "SensitiveProfile"), "client");
            if (client != null && !"android".equals(client)) {
                throw new Refusal("Not allowed to transfer data between different devices");
            }
            return obj("FenbevexId", m.id, "Token", issueToken(m));
        });
        game("/v2/member/create", r -> {
            String service = r.str("LoginService"), identifier = r.str("Identifier");
            if (service == null || identifier == null) throw new Refusal("Identifier and LoginService are required");
            if (find(service, identifier) != null) throw new Refusal("Member already exists");
            Member m = new Member(String.valueOf(nextMemberId++), service, identifier);
            members.put(m.id, m);
            storeBackup(m, r);
            return obj("FenbevexId", m.id, "Token", issueToken(m));
        });
        game("/v2/member/sync", r -> {
            Member m = r.me();
            if (m.backup == null) storeBackup(m, r);
            else r.body.forEach(m.backup::putIfAbsent);
            return m.backup;
        });
        game("/v3/member/fullUpdate", r -> {
            Member m = r.me();
            storeBackup(m, r);
            Map<String, Object> data = new LinkedHashMap<>(m.backup);
            data.putAll(obj("deviceId", m.deviceId, "deviceName", m.deviceName, "time", m.time));
            return data;
        });
        game("/v3/member/getLastUpdateInfo", r -> {
            Member m = r.me();
            return m.backup == null ? obj() : obj("deviceID", m.deviceId, "deviceName", m.deviceName, "time", m.time);
        });
        game("/v3/member/update", r -> {
            Member m = r.me();
            if (m.backup == null) m.backup = new LinkedHashMap<>();
            List<Object> history = new ArrayList<>(list(m.backup.get("History")));
            for (Object item : list(r.body.get("History"))) {
                Object id = field(item, "id");
                if (id != null) history.removeIf(old -> id.equals(field(old, "id")));
                history.add(item);
            }
            m.backup.put("History", history);
            return obj("History", history.size());
        });
        game("/v2/member/logout", r -> {
            r.me();
            tokens.remove(r.token);
            return obj();
        });
        game("/v3/member/get", r -> {
            Member me = r.me(), m = member(r.str("FenbevexId"));
            String friendship = friendship(me, m);
            return obj("id", m.id, "Friendship", friendship.isEmpty() ? "none" : friendship,
                    "BasicProfile", section(m, "BasicProfile"), "World", section(m, "World"),
                    "Monster", section(m, "Monster"), "followerCount", followers(m), "likeCount", m.likedBy.size());
        });
        game("/v3/status/get", r -> {
            Member me = r.me();
            int unread = 0;
            for (Map<String, Object> message : me.messages) if (!Boolean.TRUE.equals(message.get("isRead"))) unread++;
            return obj("unreadMessageCount", unread, "followerCount", followers(me), "likeCount", me.likedBy.size());
        });
        game("/v3/subscription/get", r -> {
            Member me = r.me();
            String today = format(new Date()).substring(0, 10);
            boolean due = !today.equals(me.lastGiftDay);
            me.lastGiftDay = today;
            return due;
        });
        game("/v3/social/leaderboardWeekly", r -> {
            Member me = r.meOrNull();
            Set<String> ids = new LinkedHashSet<>();
            if (me != null) {
                ids.add(me.id);
                ids.addAll(me.follows);
            }
            for (Object id : list(r.body.get("Friend"))) ids.add(String.valueOf(id));
            Date weekStart = date(r.str("Time"));
            List<Object> rows = new ArrayList<>();
            for (String id : ids) {
                Member m = members.get(id);
                if (m == null) continue;
                Object total = field(section(m, "Current"), "totalSteps");
                rows.add(obj("id", m.id, "WeeklyStepsGained", steps(m, weekStart),
                        "TotalStepsGained", total != null ? total : steps(m, null), "BasicProfile", section(m, "BasicProfile")));
            }
            return rows;
        });
        game("/v3/social/searchMember", r -> {
            Member me = r.me();
            String term = r.str("SearchTerm");
            List<Object> found = new ArrayList<>();
            for (Member m : members.values()) {
                Object name = field(section(m, "BasicProfile"), "name"), userName = field(section(m, "BasicProfile"), "userName");
                if (m != me && term != null && !term.isEmpty() && (m.id.equals(term) || term.equalsIgnoreCase(String.valueOf(userName))
                        || (name != null && name.toString().toLowerCase().contains(term.toLowerCase())))) {
                    found.add(memberRow(me, m));
                }
            }
            return found;
        });
        game("/v3/social/checkMember", r -> {
            Member me = r.meOrNull();
            List<String> ids = new ArrayList<>();
            for (Object id : list(r.body.get("ids"))) ids.add(String.valueOf(id));
            List<Object> rows = new ArrayList<>();
            for (Member m : members.values()) {
                if (m.service.equals(r.str("snsService")) && ids.contains(m.identifier)) rows.add(memberRow(me, m));
            }
            return obj("isMember", rows);
        });
        game("/v3/social/followMember", r -> {
            Member me = r.me(), m = member(r.str("FenbevexId"));
            if (me.follows.add(m.id)) addMessage(m, "memberFollowedYou", me, "followed you");
            return obj("Friendship", friendship(me, m));
        });
        game("/v3/social/unfollowMember", r -> {
            Member me = r.me(), m = member(r.str("FenbevexId"));
            me.follows.remove(m.id);
            return obj("Friendship", friendship(me, m));
        });
        game("/v3/social/likeMember", r -> {
            Member me = r.me(), m = member(r.str("FenbevexId"));
            m.likedBy.add(me.id);
            addMessage(m, "memberLikedYou", me, "liked you");
            return obj("likeCount", m.likedBy.size());
        });
        game("/v2/message/get", r -> {
            Member me = r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> message : me.messages) {
                Map<String, Object> copy = new LinkedHashMap<>(message);
                Member from = members.get(message.get("friendId"));
                if (from != null) copy.put("friendship", friendship(me, from));
                out.add(copy);
            }
            return out;
        });
        game("/v2/message/read", r -> {
            Member me = r.me();
            List<String> ids = new ArrayList<>();
            for (Object id : list(r.body.get("ids"))) ids.add(String.valueOf(id));
            int read = 0;
            for (Map<String, Object> message : me.messages) {
                if (ids.contains(String.valueOf(message.get("id")))) {
                    message.put("isRead", true);
                    read++;
                }
            }
            return obj("read", read);
        });
        game("/v2/deviceToken/submit", r -> {
            Member me = r.meOrNull();
            Map<String, Object> token = obj("Identifier", r.str("Identifier"), "PushProvider", r.str("PushProvider"),
                    "Language", r.str("Language"), "FenbevexId", me == null ? null : me.id);
            pushTokens.put(r.deviceId, token);
            return token;
        });
        game("/v3/utils/submitAndroidError", r -> {
            errorReports.add(r.str("reportContent"));
            return obj("reports", errorReports.size());
        });
    }

    private Member find(String service, String identifier) {
        for (Member m : members.values()) {
            if (m.service.equals(service) && m.identifier.equals(identifier)) return m;
        }
        return null;
    }

    private Member member(String id) {
        Member m = id == null ? null : members.get(id);
        if (m == null) throw new Refusal("Member not found");
        return m;
    }

    private Map<String, Object> issueToken(Member m) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, m.id);
        return obj("token", token, "issued", format(new Date()));
    }

    /** Sections sent replace the stored ones; the others stay. The sender becomes the backup's device. */
    private void storeBackup(Member m, Req r) {
        if (m.backup == null) m.backup = new LinkedHashMap<>();
        m.backup.putAll(r.body);
        m.deviceId = r.deviceId;
        m.deviceName = r.deviceName;
        m.time = format(new Date());
    }

    private String friendship(Member me, Member other) {
        if (me == null) return "";
        boolean following = me.follows.contains(other.id), follower = other.follows.contains(me.id);
        return following && follower ? "mutual" : following ? "following" : follower ? "follower" : "";
    }

    private int followers(Member m) {
        int n = 0;
        for (Member other : members.values()) if (other.follows.contains(m.id)) n++;
        return n;
    }

    private long steps(Member m, Date since) {
        long sum = 0;
        for (Object item : list(section(m, "History"))) {
            Date added = date((String) field(item, "dateAdded"));
            Object steps = field(item, "steps");
            if (steps instanceof Number && (since == null || (added != null && !added.before(since)))) {
                sum += ((Number) steps).longValue();
            }
        }
        return sum;
    }

    private Map<String, Object> memberRow(Member me, Member m) {
        return obj("id", m.id, "Friendship", friendship(me, m), "SensitiveProfile", obj("id", m.identifier),
                "BasicProfile", section(m, "BasicProfile"));
    }

    private void addMessage(Member to, String type, Member from, String what) {
        Object name = field(section(from, "BasicProfile"), "name");
        to.messages.add(obj("id", nextMessageId++, "type", type, "title", name, "description", name + " " + what,
                "date", format(new Date()), "isRead", false, "friendId", from.id, "friendName", name,
                "profilePicture", field(section(from, "BasicProfile"), "profilePicture")));
    }

    private static Object section(Member m, String key) { return m.backup == null ? null : m.backup.get(key); }

    private static Object field(Object map, String key) { return map instanceof Map ? ((Map<?, ?>) map).get(key) : null; }

    private static List<?> list(Object value) { return value instanceof List ? (List<?>) value : new ArrayList<>(); }

    /** An ordered map of the given key, value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) if (pairs[i + 1] != null) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    /** Reads the app's ISO forms: "...ss'Z'", "...ssZ" (+0800) and either with milliseconds. */
    private static Date date(String text) {
        if (text == null) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(text.replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000"));
        } catch (ParseException e) {
            return null;
        }
    }
}
