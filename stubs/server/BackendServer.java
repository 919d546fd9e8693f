// Stands in for the app's own backend (URLs.OUR_SERVICE_HOSTS) and the public radio-browser API
// (URLs.RADIO_BROWSER_HOSTS), which cannot be reached here. Every reply is computed from the request
// and the catalog in stubs/server/data (areas, genres, radio categories, podcasts with episodes,
// stations); audio (a short WAV tone) and images (plain PNG tiles) are made per request.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** A small HTTP server on 127.0.0.1 (free port) that serves every path the app requests. */
public final class BackendServer {
    /** Items per page when a request names no size. */
    public static final int PAGE_SIZE = 4;

    /**
     * Stands in for both services without any persistence: logins, synced user data and uploads
     * are held in memory only and vanish when stop() runs or the process ends. The radio-browser
     * replies cover just the language list, station search and stations by language, and any other
     * /json/ path gets an empty array.
     */
    private final JsonObject catalog;
    private final HttpServer http;
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, JsonObject> syncData = new HashMap<>();
    /** Every report, device sync and subscription upload received, as path plus parameters. */
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();

    private BackendServer(JsonObject catalog) throws IOException {
        this.catalog = catalog;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server over the catalog file data/catalog.json under dataDir. */
    public static BackendServer start(File dataDir) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()), StandardCharsets.UTF_8);
        return new BackendServer(JsonParser.parseString(text).getAsJsonObject());
    }

    /** The base URL, e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/files/")) {
                files(ex, path);
            } else if (path.startsWith("/json/")) {
                send(ex, 200, "application/json", radioBrowser(path, p, base).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject reply = new JsonObject();
                JsonElement data;
                try {
                    data = ourService(path, p, base);
                    reply.addProperty("status", data == null ? 404 : 0);
                    if (data != null) reply.add("data", data);
                    else reply.addProperty("msg", "not found: " + path);
                } catch (IllegalArgumentException e) {
                    reply.addProperty("status", 400);
                    reply.addProperty("msg", e.getMessage());
                }
                send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the app's own service: the value of "data", or null when nothing matches ----

    private JsonElement ourService(String path, Map<String, String> p, String base) {
        Matcher m;
        switch (path) {
            case "/v1.0/fm/areas":
            case "/v1.0/podcast/areas":
                return catalog.getAsJsonArray("areas");
            case "/v1.0/podcast/categories":
                return genres(catalog.getAsJsonArray("genres"), base);
            case "/v1.0/fm/list/by_area":
                return page(filter(stations(base), "areaCode", p.get("area")), p);
            case "/v1.0/fm/list/by_state":
                return page(filter(filter(stations(base), "areaCode", p.get("area")), "state", p.get("state")), p);
            case "/v1.0/fm/query/batch/by_ids":
                return byIds(stations(base), p.get("fm_ids"));
            case "/v1.0/podcast/trending/by_area_v3":
            case "/v1.0/podcast/trending/by_cate_v3":
                return page(trending(p, base), p);
            case "/v1.0/podcast/episodes/trending_v2":
                return newest(episodesOf(podcastsWhere("area", p.get("area")), base));
            case "/v1.0/podcast/episodes/trending":
                return newest(episodesOf(podcastsWhere("language", p.get("lang")), base));
            case "/v1.0/podcast/episodes/batch": {
                JsonObject out = new JsonObject();
                for (String id : csv(p.get("feed_id"))) {
                    JsonObject pod = podcast(id);
                    if (pod != null) out.add(id, episodes(pod, base, 0));
                }
                return out;
            }
            case "/v1.0/podcast/query/by_id_v3": {
                JsonObject pod = podcast(required(p, "feed_id"));
                return pod == null ? null : podcastJson(pod, base, true);
            }
            case "/v1.0/podcast/query/batch/by_ids_v3": {
                JsonArray out = new JsonArray();
                for (String id : csv(p.get("feed_ids"))) {
                    JsonObject pod = podcast(id);
                    if (pod != null) out.add(podcastJson(pod, base, false));
                }
                return out;
            }
            case "/v1.0/podcast/query/by_rss_v3": {
                JsonArray out = new JsonArray();
                for (String rss : csv(p.get("rss"))) {
                    for (JsonElement e : catalog.getAsJsonArray("podcasts")) {
                        if (rss.equals(e.getAsJsonObject().get("url").getAsString())) out.add(podcastJson(e.getAsJsonObject(), base, false));
                    }
                }
                return out;
            }
            case "/v1.0/podcast/episode/batch/by_ids": {
                JsonArray out = new JsonArray();
                for (String id : csv(p.get("episode_ids"))) {
                    JsonObject ep = episode(id, base);
                    if (ep != null) out.add(ep);
                }
                return out;
            }
            case "/v1.0/podcast/search_v3": {
                String key = required(p, "keyword").toLowerCase(Locale.ROOT);
                JsonArray out = new JsonArray();
                for (JsonElement e : catalog.getAsJsonArray("podcasts")) {
                    JsonObject pod = e.getAsJsonObject();
                    if (contains(pod, key, "title", "author", "description")) out.add(podcastJson(pod, base, false));
                }
                return out;
            }
            case "/v1.0/podcast/episodes/search": {
                String key = required(p, "keyword").toLowerCase(Locale.ROOT);
                JsonArray out = new JsonArray();
                for (JsonElement e : catalog.getAsJsonArray("podcasts")) {
                    for (JsonElement ep : episodes(e.getAsJsonObject(), base, 0)) {
                        if (contains(ep.getAsJsonObject(), key, "title", "description")) out.add(ep);
                    }
                }
                return out;
            }
            case "/v1.0/podcast/user/login":
                return login(required(p, "p_uid"));
            case "/v1.0/podcast/user/sync":
                return sync(required(p, "user_id"), p.get("user_data"), p.get("version"));
            case "/v1.0/podcast/device/sync":
            case "/v1.1/feedback/inform/rpp":
            case "/v1.0/podcast/subscription/report":
            case "/v1.0/podcast/subscription/sync": {
                Map<String, String> kept = new LinkedHashMap<>(p);
                kept.put("path", path);
                uploads.add(kept);
                return new JsonObject();
            }
            default:
        }
        if (path.startsWith("/log/")) {
            // the analytics upload: POST <url>/<appKey> with the events as data=<json>, kept
            Map<String, String> kept = new LinkedHashMap<>(p);
            kept.put("path", path);
            uploads.add(kept);
            return new JsonObject();
        }
        if ((m = Pattern.compile("/v1\\.0/fm/categories/(\\w+)").matcher(path)).matches()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : catalog.getAsJsonArray("radioCategories")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("labelType").getAsString().equals(m.group(1))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("key", c.get("key").getAsString());
                    o.addProperty("title", c.get("title").getAsString());
                    o.addProperty("cover", base + "/files/img/category-" + c.get("key").getAsString() + ".png");
                    out.add(o);
                }
            }
            return out;
        }
        if ((m = Pattern.compile("/v1\\.0/fm/list/by_category/([^/]+)").matcher(path)).matches()) {
            List<JsonObject> list = filter(stations(base), "category", m.group(1));
            return page(filter(list, "areaCode", p.get("area")), p);
        }
        if ((m = Pattern.compile("/v1\\.0/podcast/([^/]+)/episodes").matcher(path)).matches()) {
            JsonObject pod = podcast(m.group(1));
            return pod == null ? null : episodes(pod, base, 0);
        }
        if ((m = Pattern.compile("/v1\\.0/podcast/([^/]+)/episodes/recent").matcher(path)).matches()) {
            JsonObject pod = podcast(m.group(1));
            String since = p.get("published_ts");
            return pod == null ? null : episodes(pod, base, since == null ? 0 : Long.parseLong(since));
        }
        if ((m = Pattern.compile("/v1\\.0/podcast/episode/([^/]+)").matcher(path)).matches()) {
            return episode(m.group(1), base);
        }
        return null;
    }

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing " + key);
        return v;
    }

    private static List<String> csv(String text) {
        List<String> out = new ArrayList<>();
        if (text != null) {
            for (String s : text.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static boolean contains(JsonObject o, String key, String... fields) {
        for (String f : fields) {
            if (o.has(f) && o.get(f).getAsString().toLowerCase(Locale.ROOT).contains(key)) return true;
        }
        return false;
    }

    private JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int size = p.containsKey("size") ? Integer.parseInt(p.get("size")) : PAGE_SIZE;
        int page = p.containsKey("page") ? Math.max(1, Integer.parseInt(p.get("page"))) : 1;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("size", size);
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> in, String field, String value) {
        if (value == null || value.isEmpty() || "global".equals(value)) return in;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) {
            if (o.has(field) && value.equalsIgnoreCase(o.get(field).getAsString())) out.add(o);
        }
        return out;
    }

    private static JsonArray byIds(List<JsonObject> in, String ids) {
        List<String> wanted = csv(ids);
        JsonArray out = new JsonArray();
        for (JsonObject o : in) if (wanted.contains(o.get("id").getAsString())) out.add(o);
        return out;
    }

    // ---- podcasts and episodes ----

    private JsonArray genres(JsonArray in, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject g = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", g.get("id").getAsInt());
            o.addProperty("name", g.get("name").getAsString());
            o.addProperty("cover", base + "/files/img/genre-" + g.get("id").getAsInt() + ".png");
            o.addProperty("weight", g.get("weight").getAsInt());
            if (g.has("subs")) o.add("subs", genres(g.getAsJsonArray("subs"), base));
            out.add(o);
        }
        return out;
    }

    private String genreName(int id) {
        for (JsonElement e : catalog.getAsJsonArray("genres")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("id").getAsInt() == id) return g.get("name").getAsString();
            for (JsonElement s : g.getAsJsonArray("subs")) {
                if (s.getAsJsonObject().get("id").getAsInt() == id) return s.getAsJsonObject().get("name").getAsString();
            }
        }
        return String.valueOf(id);
    }

    private JsonObject podcast(String id) {
        for (JsonElement e : catalog.getAsJsonArray("podcasts")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> podcastsWhere(String field, String value) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("podcasts")) all.add(e.getAsJsonObject());
        return filter(all, field, value);
    }

    private List<JsonObject> trending(Map<String, String> p, String base) {
        List<JsonObject> pods = filter(podcastsWhere("area", p.get("area")), "language", p.get("lang"));
        String cate = p.get("cate");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pod : pods) {
            boolean inGenre = cate == null;
            for (JsonElement g : pod.getAsJsonArray("categories")) inGenre |= g.getAsString().equals(cate);
            if (inGenre) out.add(podcastJson(pod, base, false));
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get("newestItemPublishedTime").getAsLong()).reversed());
        return out;
    }

    private JsonObject podcastJson(JsonObject pod, String base, boolean withEpisodes) {
        JsonObject o = new JsonObject();
        o.addProperty("id", pod.get("id").getAsString());
        o.addProperty("url", pod.get("url").getAsString());
        o.addProperty("title", pod.get("title").getAsString());
        o.addProperty("description", pod.get("description").getAsString());
        o.addProperty("image", base + pod.get("image").getAsString());
        o.addProperty("author", pod.get("author").getAsString());
        JsonObject cats = new JsonObject();
        for (JsonElement g : pod.getAsJsonArray("categories")) cats.addProperty(g.getAsString(), genreName(g.getAsInt()));
        o.add("categories", cats);
        o.addProperty("language", pod.get("language").getAsString());
        o.addProperty("itunesId", pod.get("itunesId").getAsLong());
        long newest = 0;
        for (JsonElement e : pod.getAsJsonArray("episodes")) newest = Math.max(newest, e.getAsJsonObject().get("datePublished").getAsLong());
        o.addProperty("newestItemPublishedTime", newest);
        if (withEpisodes) o.add("episodes", episodes(pod, base, 0));
        return o;
    }

    /** The podcast's episodes published after sinceSeconds, newest first. */
    private JsonArray episodes(JsonObject pod, String base, long sinceSeconds) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : pod.getAsJsonArray("episodes")) {
            JsonObject ep = e.getAsJsonObject();
            if (ep.get("datePublished").getAsLong() > sinceSeconds) list.add(episodeJson(pod, ep, base));
        }
        return newest(list);
    }

    private static JsonArray newest(List<JsonObject> episodes) {
        List<JsonObject> sorted = new ArrayList<>(episodes);
        sorted.sort(Comparator.comparingLong((JsonObject o) -> o.get("datePublished").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : sorted) out.add(o);
        return out;
    }

    private List<JsonObject> episodesOf(List<JsonObject> pods, String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pod : pods) {
            for (JsonElement e : pod.getAsJsonArray("episodes")) out.add(episodeJson(pod, e.getAsJsonObject(), base));
        }
        return out;
    }

    private JsonObject episode(String id, String base) {
        for (JsonElement p : catalog.getAsJsonArray("podcasts")) {
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("episodes")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return episodeJson(p.getAsJsonObject(), e.getAsJsonObject(), base);
            }
        }
        return null;
    }

    private JsonObject episodeJson(JsonObject pod, JsonObject ep, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ep.get("id").getAsString());
        o.addProperty("title", ep.get("title").getAsString());
        o.addProperty("enclosureUrl", host + ep.get("audio").getAsString());
        o.addProperty("description", ep.get("description").getAsString());
        o.addProperty("datePublished", ep.get("datePublished").getAsLong());
        o.addProperty("image", host + pod.get("image").getAsString());
        o.addProperty("feedTitle", pod.get("title").getAsString());
        o.addProperty("feedId", pod.get("id").getAsString());
        o.addProperty("area", pod.get("area").getAsString());
        o.addProperty("duration", ep.get("duration").getAsLong());
        o.addProperty("mediaType", 2);
        return o;
    }

    // ---- stations ----

    private List<JsonObject> stations(String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", s.get("id").getAsString());
            o.addProperty("title", s.get("title").getAsString());
            o.addProperty("icon", base + s.get("icon").getAsString());
            o.addProperty("loc", s.get("loc").getAsString());
            o.addProperty("area", s.get("area").getAsString());
            o.addProperty("sty", s.get("tags").getAsString());
            JsonArray streams = new JsonArray();
            JsonObject stream = new JsonObject();
            stream.addProperty("stream", base + s.get("stream").getAsString());
            streams.add(stream);
            o.add("streams", streams);
            // filter keys, not read by the app
            o.addProperty("areaCode", s.get("area").getAsString());
            o.addProperty("category", s.get("category").getAsString());
            o.addProperty("state", s.get("state").getAsString());
            out.add(o);
        }
        return out;
    }

    private JsonElement radioBrowser(String path, Map<String, String> p, String base) {
        List<JsonObject> stations = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("stations")) stations.add(e.getAsJsonObject());
        // Radio-browser sorts languages by name by default and takes order, reverse and filter
        // parameters; here languages come in the order each first appears in the catalog, and
        // every parameter is ignored.
        if (path.equals("/json/languages")) {
            Map<String, JsonObject> byName = new LinkedHashMap<>();
            for (JsonObject s : stations) {
                JsonObject l = byName.computeIfAbsent(s.get("language").getAsString(), n -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", n);
                    o.addProperty("iso_639", s.get("iso").getAsString());
                    o.addProperty("stationcount", 0);
                    return o;
                });
                l.addProperty("stationcount", l.get("stationcount").getAsInt() + 1);
            }
            JsonArray out = new JsonArray();
            byName.values().forEach(out::add);
            return out;
        }
        List<JsonObject> hits;
        if (path.equals("/json/stations/search")) {
            hits = new ArrayList<>();
            String name = p.getOrDefault("name", "").toLowerCase(Locale.ROOT);
            for (JsonObject s : stations) if (s.get("title").getAsString().toLowerCase(Locale.ROOT).contains(name)) hits.add(s);
            String order = p.getOrDefault("order", "name");
            // Unlike radio-browser, where order sorts ascending unless reverse=true is sent, a
            // clickcount order here always puts the most-clicked station first and reverse is
            // never read; any other order value sorts by title.
            if ("clickcount".equals(order)) {
                hits.sort(Comparator.comparingInt((JsonObject s) -> s.get("clickcount").getAsInt()).reversed());
            } else {
                hits.sort(Comparator.comparing((JsonObject s) -> s.get("title").getAsString()));
            }
        } else if (path.startsWith("/json/stations/bylanguage/")) {
            // Radio-browser's bylanguage matches part of the language name; here the whole name
            // must match, ignoring case, and an empty or "global" term returns every station.
            hits = filter(stations, "language", path.substring("/json/stations/bylanguage/".length()));
        } else {
            return new JsonArray();
        }
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "100000"));
        JsonArray out = new JsonArray();
        for (int i = offset; i < Math.min(hits.size(), offset + limit); i++) {
            JsonObject s = hits.get(i);
            // Radio-browser sends many more fields per station; only these are built, with
            // stationuuid made from the catalog id and serveruuid left empty.
            JsonObject o = new JsonObject();
            o.addProperty("stationuuid", "9f0c" + s.get("id").getAsString() + "-radio");
            o.addProperty("name", s.get("title").getAsString());
            o.addProperty("url", base + s.get("stream").getAsString());
            o.addProperty("url_resolved", base + s.get("stream").getAsString());
            o.addProperty("favicon", base + s.get("icon").getAsString());
            o.addProperty("tags", s.get("tags").getAsString().replace(' ', ','));
            o.addProperty("country", s.get("loc").getAsString());
            o.addProperty("countrycode", s.get("area").getAsString().toUpperCase(Locale.ROOT));
            o.addProperty("language", s.get("language").getAsString());
            o.addProperty("clickcount", s.get("clickcount").getAsInt());
            o.addProperty("serveruuid", "");
            out.add(o);
        }
        return out;
    }

    // ---- users and sync ----

    private synchronized JsonObject login(String thirdPartyId) {
        String userId = userIds.computeIfAbsent(thirdPartyId, k -> String.valueOf(10001 + userIds.size()));
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("sync_version", version(userId));
        return o;
    }

    private long version(String userId) {
        JsonObject kept = syncData.get(userId);
        return kept == null ? 0 : kept.get("sync_version").getAsLong();
    }

    /** A push (user_data with content) replaces the kept data and raises the version; a pull only reads. */
    private synchronized JsonObject sync(String userId, String userData, String version) {
        if (!userIds.containsValue(userId)) throw new IllegalArgumentException("unknown user " + userId);
        JsonObject kept = syncData.get(userId);
        if (kept == null) {
            kept = new JsonObject();
            kept.addProperty("sync_version", 0L);
            kept.addProperty("user_id", Long.parseLong(userId));
            kept.add("user_data", new Gson().fromJson("{\"episods\":[],\"feeds\":{},\"fms\":[]}", JsonObject.class));
            syncData.put(userId, kept);
        }
        JsonObject pushed = userData == null || userData.isEmpty() ? null : JsonParser.parseString(userData).getAsJsonObject();
        if (pushed != null && hasContent(pushed)) {
            long given = version == null || version.isEmpty() ? 0 : Long.parseLong(version);
            kept.add("user_data", pushed);
            kept.addProperty("sync_version", Math.max(given, kept.get("sync_version").getAsLong()) + 1);
        }
        return kept.deepCopy();
    }

    private static boolean hasContent(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonArray() && v.getAsJsonArray().size() > 0) return true;
            if (v.isJsonObject() && v.getAsJsonObject().size() > 0) return true;
        }
        return false;
    }

    // ---- files: a WAV tone per audio name, a plain PNG tile per image name ----

    private void files(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int seed = name.hashCode();
        if (path.startsWith("/files/audio/") && name.endsWith(".wav")) {
            send(ex, 200, "audio/wav", wav(220 + Math.floorMod(seed, 440), 2));
        } else if (path.startsWith("/files/img/") && name.endsWith(".png")) {
            send(ex, 200, "image/png", png(64, 0x404040 | (seed & 0x7f7f7f)));
        } else {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A mono 8 kHz 16-bit PCM sine tone. */
    static byte[] wav(int hertz, int seconds) {
        int rate = 8000, samples = rate * seconds, dataLen = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataLen);
        writeAscii(out, "RIFF"); le32(out, 36 + dataLen); writeAscii(out, "WAVE");
        writeAscii(out, "fmt "); le32(out, 16); le16(out, 1); le16(out, 1); le32(out, rate); le32(out, rate * 2); le16(out, 2); le16(out, 16);
        writeAscii(out, "data"); le32(out, dataLen);
        for (int i = 0; i < samples; i++) le16(out, (int) (Math.sin(2 * Math.PI * hertz * i / rate) * 8000));
        return out.toByteArray();
    }

    /** A square PNG of one RGB colour. */
    static byte[] png(int side, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < side; y++) {
            raw.write(0);
            for (int x = 0; x < side; x++) {
                raw.write((rgb >> 16) & 0xff); raw.write((rgb >> 8) & 0xff); raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89); writeAscii(out, "PNG\r\n\u001a\n");
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        be32(ihdr, side); be32(ihdr, side); ihdr.write(8); ihdr.write(2); ihdr.write(0); ihdr.write(0); ihdr.write(0);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        be32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        be32(out, (int) crc.getValue());
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    private static void le16(ByteArrayOutputStream out, int v) { out.write(v & 0xff); out.write((v >> 8) & 0xff); }

    private static void le32(ByteArrayOutputStream out, int v) { le16(out, v); le16(out, v >> 16); }

    private static void be32(ByteArrayOutputStream out, int v) {
        out.write((v >> 24) & 0xff); out.write((v >> 16) & 0xff); out.write((v >> 8) & 0xff); out.write(v & 0xff);
    }

    // ---- HTTP plumbing ----

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
