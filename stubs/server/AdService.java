package server;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the ad service of the bundled video-ad SDK (com.pc.android, app.video): auth,
 * video init, list, paged list, pop, play-count upload and error report, on the SDK's own paths.
 * It holds a few videos, serves their placeholder files itself (mp4, thumbnail, landing page, app)
 * and keeps the uploaded play counts, which spend each video's budget (not reset daily here).
 * Requests are signed with the secret of the one app it knows, {@link #APP_KEY} / {@link #APP_SECRET}.
 * The files are ASCII bytes (the server's routes answer text): a bare mp4 header and a 2x2 BMP.
 */
public final class AdService {
    public static final String APP_KEY = "fenbevex-ads", APP_SECRET = "fenbevex-ads-secret";
    public static final int TOKEN_INVALID = 20101002, BAD_SIGNATURE = 20101001;

    private static final class Video {
        final int id, duration, linkType, budget;
        final String name;
        int plays;

        Video(int id, String name, int duration, int linkType, int budget) {
            this.id = id;
            this.name = name;
            this.duration = duration;
            this.linkType = linkType;
            this.budget = budget;
        }

        boolean available() { return budget == 0 || plays < budget; }
    }

    private final StandInServer server;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Integer, Video> videos = new LinkedHashMap<>();
    private final List<Map<String, String>> errorReports = new ArrayList<>();
    private final Map<String, Integer> allowedNetworks = new LinkedHashMap<>();
    /** How many times an unaccepted play stat is sent again before the SDK drops it. */
    private static final int LOG_SYNC_NUM = 2;

    AdService(StandInServer server) {
        this.server = server;
        for (Video v : new Video[] {new Video(1, "Monster Run", 15, 1, 0), new Video(2, "Crystal Cave", 30, 2, 5),
                new Video(3, "Step Quest", 20, 2, 2)}) {
            videos.put(v.id, v);
        }
        for (String network : new String[] {"1", "2", "3", "4"}) allowedNetworks.put(network, 1);
        server.route("/auth/2/json/", (ex, body) -> auth(form(body), last(ex.getRequestURI().getPath())));
        server.route("/video/init/2/json/", (ex, body) -> answer(ex.getRequestURI().getPath(), this::init));
        server.route("/video/list/2.1/json/", (ex, body) -> answer(ex.getRequestURI().getPath(),
                p -> list(num(p, 6), "")));
        server.route("/video/list/2/json/", (ex, body) -> answer(ex.getRequestURI().getPath(),
                p -> list(num(p, 6), p.length > 7 ? p[7] : "")));
        server.route("/video/pop/2.1/json/", (ex, body) -> answer(ex.getRequestURI().getPath(), p -> pop()));
        server.route("/video/count/2/json/", (ex, body) -> answer(ex.getRequestURI().getPath(),
                p -> count(form(body).get("infos"))));
        server.route("/error/2/json/", (ex, body) -> error(ex.getRequestURI().getPath().split("/"), form(body)));
        server.route("/video/file/", (ex, body) -> file(ex.getRequestURI().getPath()));
    }

    /** Whether videos may play on a network (1 wifi, 2 2G, 3 3G, 4 4G), as init hands it out. */
    public synchronized void setNetworkAllowed(int network, boolean allowed) {
        allowedNetworks.put(String.valueOf(network), allowed ? 1 : 0);
    }

    public synchronized int plays(int videoId) { return videos.get(videoId).plays; }

    public synchronized List<Map<String, String>> errorReports() { return new ArrayList<>(errorReports); }

    private interface Answer {
        Object data(String[] path);
    }

    /** Checks the token (/video/KIND/VERSION/json/TOKEN/...) and wraps the answer as {code:-1, data}. */
    private synchronized String answer(String path, Answer answer) {
        String[] p = path.split("/", -1);
        Long expiry = p.length > 5 ? tokens.get(p[5]) : null;
        if (expiry == null || expiry < System.currentTimeMillis()) return reply(TOKEN_INVALID, null);
        return reply(-1, answer.data(p));
    }

    private synchronized String auth(Map<String, String> f, String signature) {
        if (!APP_KEY.equals(f.get("app_key")) || !signature.equals(sign(f.get("uuid"), f.get("time")))) {
            return reply(BAD_SIGNATURE, null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + 3600 * 1000L);
        return reply(-1, map("token", token, "ttl", 3600));
    }

    private Object init(String[] p) {
        return map("wall_video_allow_play_network", new LinkedHashMap<>(allowedNetworks),
                "wall_video_log_syn_num", LOG_SYNC_NUM, "time", System.currentTimeMillis() / 1000,
                "close_button_show", 1, "unfinish_loading_page", 0, "click_video_landing_page", 1,
                "wall_video_expire_list", map());
    }

    /** Up to n videos with budget left, leaving out the ids listed ("12-15"). */
    private Object list(int n, String loaded) {
        List<String> skip = List.of(loaded.split("-"));
        List<Object> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (list.size() < n && v.available() && !skip.contains(String.valueOf(v.id))) {
                Map<String, Object> item = item(v);
                item.put("w_video_name", v.name);
                item.put("w_video_screenshot", server.url() + "/video/file/" + v.id + ".bmp");
                item.put("w_video_day_budget", v.budget);
                item.put("w_video_day_budget_current", v.plays);
                list.add(item);
            }
        }
        return map("list", list);
    }

    /** The videos with budget left, the first to play and the next as its backup. */
    private Object pop() {
        List<Object> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (list.size() < 2 && v.available()) list.add(item(v));
        }
        return list;
    }

    private Map<String, Object> item(Video v) {
        String base = server.url() + "/video/file/" + v.id;
        return map("w_video_id", v.id, "w_video_url", base + ".mp4", "w_video_duration", v.duration,
                "w_video_link", base + ".html", "w_video_link_download_type", v.linkType);
    }

    /** Counts each play stat of a held video with budget left (1); others are refused (0). */
    @SuppressWarnings("unchecked")
    private Object count(String infos) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> stat : ((Map<String, Object>) Json.parse(infos)).entrySet()) {
            Object id = ((Map<String, Object>) stat.getValue()).get("w_video_id");
            Video v = id instanceof Number ? videos.get(((Number) id).intValue()) : null;
            boolean counted = v != null && v.available();
            if (counted) v.plays++;
            result.put(stat.getKey(), counted ? 1 : 0);
        }
        return result;
    }

    /** path: /error/2/json/{app_key}/{uuid}/{ts}/{signature} */
    private synchronized String error(String[] p, Map<String, String> f) {
        if (p.length != 8 || !APP_KEY.equals(p[4]) || !p[7].equals(sign(p[5], p[6]))) return reply(BAD_SIGNATURE, null);
        Map<String, String> report = new LinkedHashMap<>();
        for (String key : new String[] {"interface", "params", "error_message", "info"}) report.put(key, f.get(key));
        errorReports.add(report);
        return reply(-1, null);
    }

    private synchronized String file(String path) {
        String name = last(path);
        int dot = name.indexOf('.');
        Video v = dot > 0 && name.substring(0, dot).matches("\\d+") ? videos.get(Integer.valueOf(name.substring(0, dot))) : null;
        if (v == null) return null;
        switch (name.substring(dot + 1)) {
            case "mp4":
                return "\0\0\0\u0018ftypisom\0\0\2\0isommp41\0\0\0\u0020free" + String.format("video %-18d", v.id);
            case "bmp":
                ByteBuffer bmp = ByteBuffer.allocate(70).order(ByteOrder.LITTLE_ENDIAN);
                bmp.put((byte) 'B').put((byte) 'M').putInt(70).putInt(0).putInt(54).putInt(40).putInt(2).putInt(2)
                        .putShort((short) 1).putShort((short) 24).putInt(0).putInt(16).putInt(2835).putInt(2835).putInt(0).putInt(0);
                for (int row = 0; row < 2; row++) bmp.put(new byte[] {0x10, 0x20, (byte) (0x10 * v.id), 0x10, 0x20, (byte) (0x10 * v.id), 0, 0});
                return new String(bmp.array(), StandardCharsets.ISO_8859_1);
            case "html":
                return "<html><body><h1>" + v.name + "</h1><a href=\"/video/file/" + v.id + ".apk\">Install</a></body></html>";
            case "apk":
                return "placeholder app of video " + v.id;
            default:
                return null;
        }
    }

    private static String reply(int code, Object data) {
        return Json.write(data == null ? map("code", code) : map("code", code, "data", data));
    }

    private static String sign(String uuid, String time) {
        try {
            StringBuilder hex = new StringBuilder();
            byte[] digest = MessageDigest.getInstance("SHA1").digest((APP_SECRET + uuid + time).getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static String last(String path) { return path.substring(path.lastIndexOf('/') + 1); }

    private static int num(String[] p, int at) { return p.length > at && p[at].matches("\\d+") ? Integer.parseInt(p[at]) : 0; }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }
}
